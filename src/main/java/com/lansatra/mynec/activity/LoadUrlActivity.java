/*
 * Shows a web page in a WebView for the station IDs and optional build ID saved in preferences,
 * and lets that page close the screen through a custom link. initPage reads the saved role list,
 * gathers the unique station IDs, appends them (and the buildId if one is saved) to the station
 * URL, configures the WebView and loads it. PageWebViewClient keeps every navigation inside the
 * WebView. A shareClick link stores its buildId and finishes the activity. The back key walks back
 * through the history, and cookies are cleared when the activity is destroyed.
 */
package com.lansatra.mynec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.LoadingDialogHelper;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.UserMessageBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadUrlActivity extends BaseActivity{

    @Bind(R.id.pb_progressBar)
    ProgressBar mProgressBar;
    WebView webView;
    /**
     * indexUrl, loginPageUrl and loginUrl are read only in onKeyDown, to decide which history
     * entries to skip or to treat as a reason to close.
     */
    private String indexUrl = ApiUrls.baseUrl + "/main/index";
    private String stationUrl = ApiUrls.baseUrl + "/appRun/index.html?stationIds=";
    private String loginPageUrl = ApiUrls.baseUrl + "/login_toLogin.do";
    private String loginUrl;
    private LoadingDialogHelper workHelper = new LoadingDialogHelper();
    private String userName ;
    private String userPassword ;

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_url;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

        String json = PreferenceHelper.getString2(this, "pageRoleList", new String[]{""});
        Gson gson = new Gson();
        List<UserMessageBean> userMessageBeen = gson.fromJson(json, new TypeToken<List<UserMessageBean>>() {
        }.getType());
        // The HashSet drops duplicates across roles: "1,2" and "2,3" give {1,2,3}. The order of
        // the joined IDs is not fixed.
        Set<String> stationSet = new HashSet<>();

        if (userMessageBeen != null && userMessageBeen.size() > 0) {
            for (int i = 0; i < userMessageBeen.size(); i++) {
                String station = userMessageBeen.get(i).getSTATIONID();
                // One role's STATIONID can hold several comma-separated IDs, and each piece is
                // added on its own.
                String[] split = station.split(",");
                for (int j = 0; j < split.length; j++) {
                    stationSet.add(split[j]);
                }
            }
        }
        StringBuilder stationID = new StringBuilder();
        for (Object stations : stationSet) {
            stationID.append(stations).append(",");
        }
        String firstBuildId = PreferenceHelper.getString2(this, "buildId", new String[]{""});
        // With no saved buildId the URL ends in "stationIds=1,2". Otherwise "&buildId=7" follows
        // the IDs.
        if(TextUtils.isEmpty(firstBuildId)){
            stationUrl += TextUtils.join(",", stationSet);
        }else {
            stationUrl += TextUtils.join(",", stationSet)+"&buildId="+firstBuildId;
        }
        System.out.println("stationId ==== " + stationUrl);
        webView = (WebView) findViewById(R.id.wv_load_url);

        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // DOM storage.
        initWebSettings();

        userName = PreferenceHelper.getString2(this, "saveUserName");
        userPassword = PreferenceHelper.getString2(this, "saveUserPwd");
        // Here loginUrl is only compared against history entries in onKeyDown.
        loginUrl = ApiUrls.baseUrl +"/login_login?KEYDATA="+userName +","+userPassword;
        // The client is set before loading, so the first page and every later link pass through
        // PageWebViewClient.
        webView.setWebViewClient(new PageWebViewClient());
        webView.loadUrl(stationUrl);//加载界面
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    //获取返回列表
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // count starts one step back and drops by one for each skipped entry, so a
                    // single goBackOrForward can jump over several entries. Example: history [A,
                    // login, B] with B current: -1 hits login and is skipped, then -2 hits A, so
                    // the view goes back two steps.
                    int count = -1;
                    String backUrl = webView.getUrl();
                    String backWebView = null;

                    while (webView.canGoBackOrForward(count)) {
                        backWebView = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + count).getUrl();
                        if (backWebView.equals(loginPageUrl) || backUrl.equals(backWebView)) {
                            //跳过的页面不算作返回目标
                            backWebView = null;
                            count--;
                            continue;
                        } else {
                            //模拟返回
                            webView.goBackOrForward(count);
                            break;
                        }
                    }
                    //关闭当前页面
                    if (indexUrl.equals(backWebView) || backWebView == null || loginUrl.equals(backWebView)) {
                        finish();
                        return false;
                    }
                    //已在网页内返回
                    return true;
            }

        }
        // Other keys and key-up events get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once from initPage, right after the WebView is looked up.
     */
    private void initWebSettings(){
        WebSettings settings = webView.getSettings();
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        // 设置默认字体大小
        settings.setDefaultFontSize(12);
        //加载页面自适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        // 如果访问的页面中有Java Script，则webview必须设置支持Java Script
        settings.setJavaScriptEnabled(true);
        // 设置是否加载网络图片
        settings.setBlockNetworkImage(false);
        // 不设置WebView缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        //设置本地缓存
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }


    /**
     * Inner class, so it can write preferences and finish the enclosing activity.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("firstclick://shareClick")){
                String buildId = url.split("=")[1];
                PreferenceHelper.saveString(LoadUrlActivity.this,"buildId", buildId);
                // The stored buildId is added to the station URL the next time initPage runs.
                finish();
                return true;
            }
            // Loading the URL here and returning true keeps links inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden after the first page finishes and is never shown again.
            mProgressBar.setVisibility(View.GONE);
            System.out.println("url ==== "+url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createInstance runs before getInstance, and removeAllCookie then clears cookies for all
        // WebViews in the app.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
