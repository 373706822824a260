/*
 * Runs the notice detail screen. It renders the notice HTML passed in the launching intent in a
 * WebView and asks the server, through SimpleRequestPresenter, for the notice's attached files,
 * which onSuccess lists with NoticeFileAdapter. downloadFile starts a download that reports to
 * downloadHandler while a progress dialog is shown. On completion, png and jpg files open in a
 * fullscreen image dialog and other files go to a viewer app through a FileProvider URI. The
 * handler, the progress dialog and downloadProgress are the shared state that ties each download
 * start to its later messages.
 */
package com.lansatra.mynec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.NoticeFileAdapter;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.javaBean.NoticeFileBean;
import com.lansatra.mynec.presenter.SimpleRequestPresenter;
import com.lansatra.mynec.request.HttpModel;
import com.lansatra.mynec.utils.MimeUtils;
import com.lansatra.mynec.view.LoadingDialog;
import com.lansatra.mynec.view.MyListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity implements PageListener {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;

    @Bind(R.id.wv_notice_detail)
    WebView webview;
    @Bind(R.id.lv_notice_file)
    MyListView listView;
    @Bind(R.id.tv_notice_detail)
    TextView tv_file;

    private DataCallback noticeRequester;
    private LoadingDialog loadingDialog;
    private String noticeContent;
    private ProgressDialog downloadDialog;
    private Dialog fullscreenDialog;
    private int downloadProgress;
    /**
     * Created on the thread that builds the activity, so download messages are handled there: what
     * 12 carries the percentage in arg1, what 0 carries the finished File in obj and what 1
     * signals failure.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下载失败
                    Toast.makeText(NoticeDetailActivity.this, "文件下载失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    break;

                // When downloadFile is called on the UI thread, queued messages run only after it
                // returns, by which point showDownloadDialog has set downloadDialog.
                case 0://下载完成

                    downloadDialog.setTitle("下载完成");
                    downloadDialog.setMessage("");
                    downloadDialog.dismiss();
                    File file = (File) msg.obj;
                    Log.i("info", "传输来的file" + file.getPath());
                    String fileName = file.getName();
                    Log.i("info", "获取的fileName" + fileName);
                    // Takes everything after the first dot, so notice.jpg gives jpg, and a name
                    // with no dot gives the whole name, which then goes to openFile.
                    String type = fileName.substring(fileName.indexOf(".") + 1, fileName.length());
                    Log.i("info", "下载的文件类型是" + type);
                    if (type.equals("png") || type.equals("jpg")) {
                        showImage(file);
                    } else {
                        openFile(file.getPath());
                    }
                    break;
                case 12://进度条
                    downloadProgress = msg.arg1;
                    downloadDialog.setProgress(downloadProgress);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initData();
    }


    /**
     * Sends notice_id from the intent with request code 0, and the reply arrives in onSuccess; the
     * HTML body itself is rendered locally from noticeContent.
     */
    private void initData() {
        noticeRequester = new SimpleRequestPresenter(this, this);
        tvTitleBar.setText("公告详情");
        /** 获取详情内容 */
        noticeContent = getIntent().getStringExtra("noticeContent");
        String noticeId = getIntent().getStringExtra("noticeId");

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "android");
        params.put("notice_id", noticeId);
        noticeRequester.requestData(params, 0);

        initWebView();

    }

    @OnClick(R.id.iv_left_icon_title_bar)
    public void onClick() {
        finish();
    }

    private void initWebView() {
        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        Log.i("info", "获取的公告路径  " + noticeContent);
        // The notice text is wrapped in a head with a device-width viewport so the fragment scales
        // to the screen; with a null base URL, WebView uses about:blank as the page's base.
        String head ="<html><head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n";
        String bottom = "</body></html>";
        String html = head + noticeContent + bottom;
        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog is built once and reused, so each page start shows the same
                // instance, and onPageFinished only dismisses it if it exists.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(NoticeDetailActivity.this);
                    loadingDialog.setMessage("正在加载");
                }
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * A new ProgressDialog is built for each download; max is 100, so the arg1 values from the
     * handler are read as percentages.
     */
    private void showDownloadDialog() {
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setIcon(R.mipmap.login_logo);
        downloadDialog.setTitle("正在下载...");
        downloadDialog.setMessage("请稍后");
        downloadDialog.setMax(100);              //最大值
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //水平显示
        downloadDialog.setButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpModel.obtain(NoticeDetailActivity.this).init(NoticeDetailActivity.this);
                downloadDialog.dismiss();
            }
        });
        downloadDialog.show();
        // Negative progress is clamped to 0, while a positive value left from an earlier download
        // is kept as the starting position.
        downloadProgress = downloadProgress > 0 ? downloadProgress : 0;
        downloadDialog.setProgress(downloadProgress);

    }

    @Override
    public void onSuccess(Object entity, int method) {
        NoticeFileBean fileBean = (NoticeFileBean) entity;
        List<NoticeFileBean.Arr0Bean> list = fileBean.getArr0();
        if (list != null && list.size() > 0) {
            tv_file.setVisibility(View.VISIBLE);
        }
        NoticeFileAdapter fileAdapter = new NoticeFileAdapter(this, list);
        if (listView != null) {
            listView.setAdapter(fileAdapter);
        }
    }

    @Override
    public void noData(int type, int method) {

    }

    @Override
    public void onFailed() {

    }

    /**
     * The download is started before the dialog is shown, and both the handler and this activity
     * are passed to HttpModel.
     */
    public void downloadFile(String path, String fileName) {
        HttpModel.obtain(this).downloadFile(downloadHandler, this, fileName, path);
        showDownloadDialog();
    }

    /**
     * Returns without launching anything when no specific MIME type is known, so files with
     * unknown extensions are not opened.
     */
    private void openFile(String filePath) {

        /* 取得MIME类型 */
        String end = getMimeType(filePath);
        if (TextUtils.isEmpty(end) || TextUtils.equals(end, "*/*")) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider turns the path into a content URI under the com.lansatra.mynec.fileprovider
        // authority, and the read-permission flag lets the chosen viewer open it.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.lansatra.mynec.fileprovider", new File(filePath)), end);
        startActivity(intent);
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    private static String getMimeType(String file) {
        String mime = "*/*";

        int dotIndex = file.lastIndexOf('.');
        if (dotIndex == -1) {
            return mime;
        }
        String end = file.substring(dotIndex + 1, file.length()).toLowerCase();
        // 在MIME和文件类型的匹配表中找到对应的MIME类型。
        mime = MimeUtils.getMimeTypeForExtension(end);
        if (end.equals("mtz")) { //特殊处理米主题
            mime = "application/miui-mtz";
        }
        if (mime == null) {
            mime = "*/*";
        }
        return mime;
    }

    private void showImage(final File file) {
        // The fullscreen dialog is created once and reused, but each call gives it a fresh
        // ImageView that Glide loads from the file; tapping the image closes the dialog.
        if (fullscreenDialog == null) {
            fullscreenDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        }
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenDialog.setContentView(imageView);
        Glide.with(this).load(file).into(imageView);
        fullscreenDialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenDialog.dismiss();
            }
        });
    }
}
