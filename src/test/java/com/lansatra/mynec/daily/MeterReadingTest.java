/*
 * Drives a meter task from the task list to its rule screen and checks what each reading leaves
 * behind. That includes the server record with its value, out-of-range flag and task id, the local
 * commit rows, and the stored rules. Both tests reach the screen the same way, by scanning task
 * 401's address and opening device DEV-0104. They then act on the first visible row of the rule
 * list.
 */
package com.lansatra.mynec.daily;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.DeviceListActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterRuleActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

/** Reading a meter (MeterRuleActivity): a value per rule, saved and sent. */
public class MeterReadingTest extends DailyTestBase {

    @Test
    public void readingAMeterSavesEachValueFlagsOneOutOfRangeAndSendsThem() throws Exception {
        // 总有功电量 has no upper limit: any reading above its minimum is in range.
        server.store.find("meterRules", "rule_id", "2002").addProperty("alarm_max", "");
        TaskActivity tasks = openTasks();
        DeviceListActivity devices = scanAddress(tasks, "401", "ADDR-0011");
        Intent open = openDevice(devices, "DEV-0104");
        // Opening the device yields an intent rather than a running screen, so the test checks its
        // target and builds the activity from it itself.
        assertEquals(MeterRuleActivity.class.getName(), open.getComponent().getClassName());
        MeterRuleActivity meter = Robolectric.buildActivity(MeterRuleActivity.class, open).setup().get();
        ListView rules = meter.findViewById(R.id.elv_record_task_polling);
        // Rule 2001, A相电压, is listed first, which the later reads rely on since read() only
        // touches row 0.
        assertEquals(2, rules.getAdapter().getCount());
        assertEquals("A相电压", ((MeterRuleChildBean) rules.getAdapter().getItem(0)).getRule_name());

        // A negative reading begun ("-") is not yet a number to check.
        waitFor(() -> rules.getChildCount() > 0);
        type(rules.getChildAt(0).findViewById(R.id.et_item_read_rule_current_number), "-");
        // 240 V is above the range 210-230.
        read(rules, "240");
        // Waiting for rule 2001's record before the second read lets the first save finish, so row
        // 0 is then rule 2002 rather than the one just read.
        waitFor(() -> server.store.find("meterRecords", "RULE_ID", "2001") != null);
        read(rules, "12345.6");
        waitFor(() -> server.store.find("meterRecords", "RULE_ID", "2002") != null);

        JsonObject voltage = server.store.find("meterRecords", "RULE_ID", "2001");
        assertEquals("240", voltage.get("CURRENT_VALUE").getAsString());
        // 240 lies above 2001's 210-230 range, so its record is flagged Y; 2002's 12345.6 has no
        // upper limit here and comes back N.
        assertEquals("Y", voltage.get("MRECORD_IS_RECT").getAsString());
        assertEquals("401", voltage.get("MTASK_ID").getAsString());
        assertEquals("N", server.store.find("meterRecords", "RULE_ID", "2002").get("MRECORD_IS_RECT").getAsString());
        // Two commit rows reach COMMIT_STATE 1, one per reading, and no rules stay stored for task
        // 401 once both are read.
        waitFor(() -> DataSupport.where("COMMIT_STATE = 1").find(MeterCommitBean.class).size() == 2);
        assertEquals(0, DataSupport.where("task_id = ?", "401").find(MeterRuleChildBean.class).size());
    }

    /**
     * Pressing save with nothing typed shows a prompt naming the rule, and the list keeps both
     * rows with A相电压 still first, so nothing was used up.
     */
    @Test
    public void aReadingLeftEmptyIsRefusedAndItsRowStays() throws Exception {
        TaskActivity tasks = openTasks();
        Intent open = openDevice(scanAddress(tasks, "401", "ADDR-0011"), "DEV-0104");
        MeterRuleActivity meter = Robolectric.buildActivity(MeterRuleActivity.class, open).setup().get();
        ListView rules = meter.findViewById(R.id.elv_record_task_polling);
        waitFor(() -> rules.getChildCount() > 0);
        rules.getChildAt(0).findViewById(R.id.bt_item_polling_read_rule_save).performClick();
        waitForToast("请输入A相电压的当前值");
        assertEquals(2, rules.getAdapter().getCount());
        assertEquals("A相电压", ((MeterRuleChildBean) rules.getAdapter().getItem(0)).getRule_name());
    }

    /** Types a value into the first rule on the list and saves it. */
    private static void read(ListView rules, String value) {
        // Waits for a laid-out row, since ListView.getChildAt(0) is null until the list has
        // children.
        waitFor(() -> rules.getChildCount() > 0);
        View row = rules.getChildAt(0);
        type(row.findViewById(R.id.et_item_read_rule_current_number), value);
        rules.getChildAt(0).findViewById(R.id.bt_item_polling_read_rule_save).performClick();
    }
}
