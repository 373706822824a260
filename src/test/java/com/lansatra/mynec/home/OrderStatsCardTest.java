/*
 * Seeds work orders into the test server's store, opens the home page and reads the counts on
 * OneVpFragment's card for today, then for a day picked in its date dialog. The counts are fetched
 * through findAllCount, with the chosen day sent as CurrentDate. The expected numbers follow from
 * each order's status and end time, as traced at the seeding lines. The helpers add orders, read a
 * TextView by id, and search a view tree for the dialog's DatePicker, which has no id.
 */
package com.lansatra.mynec.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.fragment.OneVpFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.Req;

/** The daily order statistics card (OneVpFragment in the home page's top pager). */
public class OrderStatsCardTest extends HomeTestBase {

    /**
     * Matches the pattern the end-time strings below are built in.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Test
    public void theCardCountsTodaysOrdersAndThoseOfAPickedDate() {
        String today = LocalDate.now().toString();
        order("7", today + " 08:00", null);
        order("7", today + " 09:00", null);
        // Status 3 ending tomorrow is the one order expected as normal today.
        order("3", today + " 10:00", LocalDateTime.now().plusDays(1).format(TIME));
        // Status 2 whose end passed a minute ago is the one order expected as expired today.
        order("2", today + " 00:00", LocalDateTime.now().minusMinutes(1).format(TIME));
        // Status 8 enters neither count: two done (status 7) plus two not done gives the four
        // behind 50%.
        order("8", today + " 11:00", null);
        // These three belong to the day picked in the dialog below.
        order("7", "2023-11-20 08:00", null);
        order("3", "2023-11-20 09:00", null);
        order("5", "2023-11-20 10:00", null);

        openMain();
        View card = page(OneVpFragment.class).getView();
        // Waits on one value because the counts arrive from an asynchronous request.
        waitFor(() -> "2".equals(text(card, R.id.tv_have_done_num)));
        assertEquals("2", text(card, R.id.tv_have_not_done_num));
        assertEquals("1", text(card, R.id.tv_normal_num));
        assertEquals("1", text(card, R.id.tv_expire_time_num));
        assertEquals("50%", text(card, R.id.tv_done_rate_num));
        // The label is month and day with no zero padding.
        assertEquals(LocalDate.now().getMonthValue() + "月" + LocalDate.now().getDayOfMonth() + "日", text(card, R.id.tv_date_vp_one));

        card.findViewById(R.id.tv_date_vp_one).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2023, 10, 20);
        // button1 is the dialog's positive button, which applies the picked date.
        picker.findViewById(android.R.id.button1).performClick();

        waitFor(() -> "11月20日".equals(text(card, R.id.tv_date_vp_one)));
        assertEquals("1", text(card, R.id.tv_have_done_num));
        assertEquals("2", text(card, R.id.tv_have_not_done_num));
        // With no end times, both unfinished orders are expected as expired and none as normal;
        // one done of three shows as 33%.
        assertEquals("2", text(card, R.id.tv_expire_time_num));
        assertEquals("0", text(card, R.id.tv_normal_num));
        assertEquals("33%", text(card, R.id.tv_done_rate_num));
        List<Req> asked = server.received("/appWorkOrderInfo/findAllCount");
        // The latest request carries the picked day as CurrentDate in ISO form.
        assertEquals("2023-11-20", asked.get(asked.size() - 1).param("CurrentDate"));
    }

    @Test
    public void aDayWithoutOrdersShowsZeros() {
        openMain();
        View card = page(OneVpFragment.class).getView();
        // With no orders at all, the rate is expected as 0%, so a zero total must not end in a
        // division error.
        waitFor(() -> "0%".equals(text(card, R.id.tv_done_rate_num)));
        assertEquals("0", text(card, R.id.tv_have_done_num));
        assertEquals("0", text(card, R.id.tv_have_not_done_num));
    }

    /**
     * Adds one order to the server's orders table keyed by WORKORDER_ID; a null end leaves the
     * field out altogether.
     */
    private static void order(String status, String created, String end) {
        JsonObject o = new JsonObject();
        o.addProperty("WORKORDER_STATUS", status);
        o.addProperty("WORKORDER_CREATETIME", created);
        if (end != null) o.addProperty("WORKORDER_ENDTIME", end);
        server.store.insert("orders", o, "WORKORDER_ID");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first view of the given type, or null if none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
