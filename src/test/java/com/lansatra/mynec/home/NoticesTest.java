/*
 * Covers notices from two entries: the home page's more-notices link, which leads to
 * NoticeMoreActivity, and a tapped home notice, which opens NoticeDetailActivity. The list test
 * pages with currentPage and notice_station and ends with a toast on an empty page. The detail
 * test checks the notice HTML given to the WebView and the attachment list fetched by notice id.
 * It also checks a PDF saved under external storage and then offered to a viewer, and an image
 * shown in a dialog. The last test shows that an empty attachment list hides the attachment
 * heading.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.activity.NoticeMoreActivity;
import com.lansatra.mynec.fragment.HomePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** All notices (NoticeMoreActivity) with paging, and a notice's detail with its attachments. */
public class NoticesTest extends HomeTestBase {

    @Test
    public void allNoticesPageByPageAndOpenOne() throws Exception {
        openMain();
        page(HomePageFragment.class).getView().findViewById(R.id.tv_more_notice_home_page).performClick();
        Intent intent = next(main);
        // The intent is checked first because the activity is then built by hand from it rather
        // than launched.
        assertEquals(NoticeMoreActivity.class.getName(), intent.getComponent().getClassName());
        NoticeMoreActivity more = Robolectric.buildActivity(NoticeMoreActivity.class, intent).setup().get();
        PullToRefreshListView list = more.findViewById(R.id.lv_pull_to_refresh);
        ListView rows = list.getRefreshableView();
        int header = rows.getHeaderViewsCount();
        // Ten rows after the first load, counted without header and footer views.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10);
        assertEquals("公告列表", ((TextView) more.findViewById(R.id.tv_title_bar)).getText().toString());

        scroll(rows, true);
        pull(list, false);
        // The second page adds two notices, giving twelve.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 12);
        // Index 2 because two noticeList requests precede this one; the paging request sends
        // notice_station 1 along with the page.
        assertEquals("2", server.received("/appNotice/noticeList").get(2).param("currentPage"));
        assertEquals("1", server.received("/appNotice/noticeList").get(2).param("notice_station"));

        scroll(rows, true);
        pull(list, false);
        // A third page with no notices gives this toast instead of new rows.
        waitForToast("暂无推送消息");
        assertEquals("3", server.received("/appNotice/noticeList").get(3).param("currentPage"));

        // Tapping the first notice row passes its id and HTML content to the detail screen.
        tap(rows, header);
        Intent detail = next(more);
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("noticeId"));
        assertTrue(detail.getStringExtra("noticeContent").contains("物业费收缴说明"));
    }

    @Test
    public void noticeDetailShowsTheNoticeAndDownloadsAnAttachment() throws Exception {
        openMain();
        ListView notices = page(HomePageFragment.class).getView().findViewById(R.id.lv_home_page);
        // The home notice list has no header, so position 0 is the first notice.
        waitFor(() -> notices.getAdapter().getCount() == 10);
        tap(notices, 0);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                next(main)).setup().get();
        // The content is rendered with loadDataWithBaseURL, so its HTML shows up in the last
        // loaded data.
        assertTrue(shadowOf(detail.<android.webkit.WebView>findViewById(R.id.wv_notice_detail))
                .getLastLoadDataWithBaseURL().data.contains("<h3>物业费收缴说明</h3>"));
        ListView files = detail.findViewById(R.id.lv_notice_file);
        // Attachments come from a separate request keyed by notice_id, so the adapter can be null
        // until it is answered.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        assertEquals("12", server.received("/appNotice/noticeFileList").get(0).param("notice_id"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_notice_detail).getVisibility());

        View pdf = files.getAdapter().getView(0, null, files);
        assertEquals("收费标准.pdf", ((TextView) pdf.findViewById(R.id.tv_notice_file_name)).getText().toString());
        // Clicking a file row downloads it; the ACTION_VIEW intent for the saved PDF arrives
        // afterwards, hence the wait.
        pdf.performClick();
        Intent open = waitForNext(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is saved by its name in a folder under external storage, and its bytes must
        // match what the server served.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Acme文档"), "收费标准.pdf");
        assertArrayEquals("%PDF-1.4 收费标准 2024".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        // The download request carries mobile=android as a parameter.
        assertEquals("android", server.received("/appNotice/file/12/fee.pdf").get(0).param("mobile"));

        // The second attachment is an image; it opens no intent but a dialog whose content view's
        // first child is an ImageView.
        files.getAdapter().getView(1, null, files).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        // The image is saved in the same folder as the PDF.
        assertTrue(new File(saved.getParentFile(), "缴费窗口.png").length() > 0);
    }

    @Test
    public void aNoticeWithoutAttachmentsShowsNoAttachmentList() {
        // Builds the detail intent by hand for notice 1, which has no attachments on the server.
        Intent intent = new Intent().putExtra("noticeId", "1").putExtra("noticeContent", "<p>x</p>");
        openMain();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                intent.setClass(main, NoticeDetailActivity.class)).setup().get();
        waitFor(() -> server.received("/appNotice/noticeFileList").size() == 1);
        // An extra pass lets the answer to the file-list request be handled before the visibility
        // is read.
        waitFor(() -> true);
        // With no attachments the heading above the file list is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_notice_detail).getVisibility());
    }
}
