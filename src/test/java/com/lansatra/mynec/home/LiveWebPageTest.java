/*
 * Opens LoadUrlActivity from the home grid's tile at position 6 and checks the URL its WebView
 * loads, the page the server returns for that URL, and what follows when the page's firstclick
 * link is handled. The three launches share the main activity and the saved preferences. A
 * building id written by the link is expected on every later launch. Emptying the stored role list
 * afterwards only empties the stationIds value.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.LoadUrlActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The live monitoring page (LoadUrlActivity), built from the stations of the stored roles. */
public class LiveWebPageTest extends HomeTestBase {

    @Test
    public void liveMonitoringShowsTheRolesStationsAndKeepsTheChosenBuilding() throws Exception {
        openMain();
        GridView grid = page(HomePageFragment.class).getView().findViewById(R.id.gv_home_page_functions);
        tap(grid, 6); // 实时监测
        LoadUrlActivity web = Robolectric.buildActivity(LoadUrlActivity.class, next(main)).setup().get();
        WebView view = web.findViewById(R.id.wv_load_url);
        String url = shadowOf(view).getLastLoadedUrl();
        // The station ids 1,2 come from the roles stored during setup; there is no buildId yet
        // because nothing has saved one.
        assertEquals(ApiUrls.baseUrl + "/appRun/index.html?stationIds=1,2", url);

        String page;
        // Reads the loaded URL over a real connection to the test server, so the assertions below
        // see the page's actual HTML.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("东区2号楼") && page.contains("西区1号楼"));
        String link = "firstclick://shareClick?buildId=12";
        assertTrue(page.contains(link));

        // Calling the WebViewClient with the link plays a tap in the page; true means the activity
        // handles it itself, saving buildId 12 and finishing.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals("12", PreferenceHelper.getString2(web, "buildId"));
        assertTrue(web.isFinishing());

        // Taps the same grid again; the next intent is the relaunch, and its URL now carries the
        // saved buildId.
        tap(grid, 6);
        LoadUrlActivity again = Robolectric.buildActivity(LoadUrlActivity.class, next(main)).setup().get();
        assertEquals(ApiUrls.baseUrl + "/appRun/index.html?stationIds=1,2&buildId=12",
                shadowOf(again.<WebView>findViewById(R.id.wv_load_url)).getLastLoadedUrl());

        // no stored role: no station is asked for
        PreferenceHelper.saveString(main, "pageRoleList", "[]");
        // With an empty role list the stationIds value is empty, yet the saved buildId is still
        // appended.
        tap(grid, 6);
        LoadUrlActivity none = Robolectric.buildActivity(LoadUrlActivity.class, next(main)).setup().get();
        assertEquals(ApiUrls.baseUrl + "/appRun/index.html?stationIds=&buildId=12",
                shadowOf(none.<WebView>findViewById(R.id.wv_load_url)).getLastLoadedUrl());
    }
}
