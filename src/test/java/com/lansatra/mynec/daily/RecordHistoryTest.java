/*
 * Covers going back to a saved record from a device's history. Meter readings are read and sent
 * through readMeter, and the history screen is then opened from the rule screen. Its row's update
 * button leads to the detail screen, and a changed value is sent and handed back to the history as
 * an activity result. Inspection history is checked the other way round: its rows carry no update
 * button and open nothing. Each screen is built by hand from the intent the previous one started,
 * taken with next().
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterDetailActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterHistoryActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterRuleActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteHistoryActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.RouteStandardExpandAdapter;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The record history of a device (MeterHistoryActivity, RouteHistoryActivity) and
 * changing a meter reading (MeterDetailActivity).
 */
public class RecordHistoryTest extends DailyTestBase {

    /** Reads A相电压 of the meter of task 401 (its address scanned) and waits until the reading is sent. */
    private MeterRuleActivity readMeter(String value) throws Exception {
        TaskActivity tasks = openTasks();
        MeterRuleActivity meter = Robolectric.buildActivity(MeterRuleActivity.class,
                openDevice(scanAddress(tasks, "401", "ADDR-0011"), "DEV-0104")).setup().get();
        ListView rules = meter.findViewById(R.id.elv_record_task_polling);
        waitFor(() -> rules.getChildCount() > 0);
        type(rules.getChildAt(0).findViewById(R.id.et_item_read_rule_current_number), value);
        rules.getChildAt(0).findViewById(R.id.bt_item_polling_read_rule_save).performClick();
        // Returning only once the single commit row reaches state 1 means the server record the
        // callers read right away already exists.
        waitFor(() -> DataSupport.where("COMMIT_STATE = 1").find(MeterCommitBean.class).size() == 1);
        return meter;
    }

    @Test
    public void aMeterReadingIsChangedFromTheHistoryAndSentAgain() throws Exception {
        MeterRuleActivity meter = readMeter("240");
        // The record id is kept so the test can show that the change updates this record instead
        // of adding another.
        String recordId = server.store.find("meterRecords", "RULE_ID", "2001").get("MRECORD_ID").getAsString();

        meter.findViewById(R.id.iv_polling_record_see_history).performClick();
        Intent open = next(meter);
        assertEquals(MeterHistoryActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MeterHistoryActivity> historyController = Robolectric.buildActivity(MeterHistoryActivity.class, open).setup();
        MeterHistoryActivity history = historyController.get();
        ListView records = history.findViewById(R.id.lv_history_record_task_polling);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        // The meter history row offers an update button, unlike the inspection history row checked
        // in the last test.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_item_history_record_meter_update).getVisibility());
        row.findViewById(R.id.bt_item_history_record_meter_update).performClick();
        Intent detailIntent = next(history);
        assertEquals(MeterDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        MeterDetailActivity detail = Robolectric.buildActivity(MeterDetailActivity.class, detailIntent).setup().get();
        EditText value = detail.findViewById(R.id.et_record_polling_detail_current);
        assertEquals("240", value.getText().toString());
        value.setText("-"); // a negative reading begun: the range check waits for a number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 225 sits inside 210-230, so the changed record should lose its out-of-range flag and
        // come back N.
        value.setText("225");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the range check after typing
        detail.findViewById(R.id.bt_history_record_detail_update).performClick();
        waitFor(detail::isFinishing);
        // The detail screen finishes with result code 10; the test hands that code and the result
        // intent to the history itself with receiveResult below.
        assertEquals(10, shadowOf(detail).getResultCode());
        // The server gets the new value asynchronously, so the test polls until 225 is stored
        // under rule 2001.
        waitFor(() -> "225".equals(server.store.find("meterRecords", "RULE_ID", "2001").get("CURRENT_VALUE").getAsString()));

        // The server changed the stored reading, it did not add one.
        JsonObject changed = server.store.find("meterRecords", "RULE_ID", "2001");
        assertEquals(recordId, changed.get("MRECORD_ID").getAsString());
        assertEquals("N", changed.get("MRECORD_IS_RECT").getAsString());
        // Only one meter record exists on the server, so the change added no second record.
        assertEquals(1, server.store.all("meterRecords").size());
        shadowOf(history).receiveResult(detailIntent, 10, shadowOf(detail).getResultIntent());
        // After the result arrives, the history's first row holds the new value 225.
        assertEquals("225", ((MeterCommitBean) records.getAdapter().getItem(0)).getCURRENT_VALUE());
    }

    @Test
    public void aReadingSavedAsAPointAloneOpensForChangeFromTheHistory() throws Exception {
        // A lone point is saved as a reading, and the detail screen shows it back as "."
        // unchanged.
        MeterRuleActivity meter = readMeter(".");

        meter.findViewById(R.id.iv_polling_record_see_history).performClick();
        MeterHistoryActivity history = Robolectric.buildActivity(MeterHistoryActivity.class, next(meter)).setup().get();
        ListView records = history.findViewById(R.id.lv_history_record_task_polling);
        records.getAdapter().getView(0, null, records).findViewById(R.id.bt_item_history_record_meter_update).performClick();
        MeterDetailActivity detail = Robolectric.buildActivity(MeterDetailActivity.class, next(history)).setup().get();
        assertEquals(".", ((EditText) detail.findViewById(R.id.et_record_polling_detail_current)).getText().toString());
    }

    @Test
    public void theInspectionHistoryShowsTheStoredRecordsReadOnly() throws Exception {
        TaskActivity tasks = openTasks();
        RouteStandardTaskActivity inspection = Robolectric.buildActivity(RouteStandardTaskActivity.class,
                openDevice(scanAddress(tasks, "301", "ADDR-0011"), "DEV-0101")).setup().get();
        ExpandableListView standards = inspection.findViewById(R.id.elv_record_task_polling);
        RouteStandardExpandAdapter adapter = (RouteStandardExpandAdapter) standards.getExpandableListAdapter();
        // Saving the first standard of the first group with no further input records 外观, the one
        // record the history then lists.
        adapter.getChildView(0, 0, true, null, standards).findViewById(R.id.bt_item_polling_standard_save).performClick();
        waitFor(() -> DataSupport.where("COMMIT_STATE = 1").find(RouteTaskCommitBean.class).size() == 1);

        // The title bar's right text opens the inspection history.
        inspection.findViewById(R.id.tv_right_text_title_bar).performClick();
        Intent open = next(inspection);
        assertEquals(RouteHistoryActivity.class.getName(), open.getComponent().getClassName());
        RouteHistoryActivity history = Robolectric.buildActivity(RouteHistoryActivity.class, open).setup().get();
        ListView records = history.findViewById(R.id.lv_history_record_task_polling);
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("外观", ((RouteTaskCommitBean) records.getAdapter().getItem(0)).getPRECORD_CHECK());
        View row = records.getAdapter().getView(0, null, records);
        // The update button is hidden on inspection rows, and next(history) is null because no
        // further screen was started.
        assertEquals(View.GONE, row.findViewById(R.id.bt_item_history_record_update2).getVisibility());
        assertNull(next(history));
    }
}
