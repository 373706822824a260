/*
 * Backs a list of duty shifts whose rows show the shift name, its time span, the date and the
 * clock-in and clock-out statuses, with punch buttons and a leave tick box. A row's buttons are
 * enabled from its status strings and then from its onFlag and offFlag. A tap sends a GET with
 * OkHttp, and a reply whose first arr0 entry has code 0 is copied into new DutyStaffBean rows that
 * replace the list on the UI thread; an EmptyModel event is then posted and the list redrawn. In
 * leave mode the buttons hide, and tapping a row's leave area toggles that row's duty id in
 * checkedStates, which callers read through getCheckedStates. The duties list and checkedStates
 * are matched by position, so a new list must go through setDuties to keep the array length in
 * step.
 */
package com.lansatra.mynec.activity.homefuntions.staffclock.adapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lansatra.mynec.R;
import com.lansatra.mynec.b.EmptyModel;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.javaBean.ClockBean;
import com.lansatra.mynec.javaBean.DutyStaffBean;
import com.lansatra.mynec.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DutyClockAdapter extends BaseAdapter {


    /**
     * Used to inflate rows, show toasts and read stored preferences.
     */
    private Context context;
    private List<DutyStaffBean.ListInforBean> duties;
    private LayoutInflater inflater;
    /**
     * Sent unchanged in the clock URL; the field is read when a button is tapped, so a
     * setCoordinate call before the tap changes what the next request carries.
     */
    private String coordinate;
    /**
     * Needed for runOnUiThread, because OkHttp delivers its callbacks off the main thread, where
     * toasts and adapter changes must not run.
     */
    private Activity activity;
    /**
     * One slot per duty position: it holds the duty id while the row is ticked for leave, "" after
     * an untick, and null if the row was never touched.
     */
    private String[] checkedStates;        //请假状态

    /**
     * Returns the live array, not a copy; both null and "" entries mean the row is not ticked.
     */
    public String[] getCheckedStates() {
        return checkedStates;
    }

    /**
     * Allocates a fresh array sized to the new list, so every leave tick is cleared; a null list
     * throws NullPointerException at size().
     */
    public void setDuties(List<DutyStaffBean.ListInforBean> duties) {
        this.duties = duties;
        checkedStates = new String[duties.size()];
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Only the value 1 lets a tap send a request; any other value makes a tap show a toast asking
     * the user to clock in inside the station area, and also turns the pending clock-out status
     * grey.
     */
    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    private int stationType = 0;

    private int[] stateColors = {Color.rgb(202, 231, 127), Color.rgb(250, 171, 94), Color.rgb(182, 127, 231)};   //状态颜色

    /**
     * The setter does not redraw, so the change shows only after the next notifyDataSetChanged or
     * rebind.
     */
    private boolean leaveMode = false;        //请假模式
    public void setLeaveMode(boolean leaveMode) {
        this.leaveMode = leaveMode;
    }

    /**
     * checkedStates is not allocated here; getView creates it lazily the first time it binds a row
     * that is not already on leave.
     */
    public DutyClockAdapter(Context context, List<DutyStaffBean.ListInforBean> duties, String coordinate, int stationType, Activity activity) {
        this.context = context;
        this.duties = duties;
        this.inflater = LayoutInflater.from(context);
        this.coordinate = coordinate;
        this.stationType = stationType;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, whereas getItem and getView index the list without a null
        // check.
        return duties == null ? 0 : duties.size();
    }

    @Override
    public Object getItem(int position) {
        return duties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setDuties.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Rows are recycled, so every branch below sets visibility, enabled state, icon and text
        // in both directions; a row must not keep the state of the shift it last showed.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_staff_clock, null);
            holder.dutyTypeText = (TextView) convertView
                    .findViewById(R.id.tv_item_lv_staff_duty_type);
            holder.goToWorkText = (TextView) convertView
                    .findViewById(R.id.tv_duty_staff_go_to_work);
            holder.offDutyText = (TextView) convertView
                    .findViewById(R.id.tv_duty_staff_off_duty);
            holder.punchInButton = (Button) convertView.findViewById(R.id.btn_sb);
            holder.punchOutButton = (Button) convertView.findViewById(R.id.btn_xb);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.leaveIcon = (ImageView) convertView.findViewById(R.id.iv_leave);
            holder.leaveLayout = (RelativeLayout) convertView.findViewById(R.id.rl_leave);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 请假状态的ui显示
        if (leaveMode) {
            holder.leaveLayout.setVisibility(View.VISIBLE);
            holder.punchInButton.setVisibility(View.GONE);
            holder.punchOutButton.setVisibility(View.GONE);
        } else {
            holder.leaveLayout.setVisibility(View.GONE);
            holder.punchInButton.setVisibility(View.VISIBLE);
            holder.punchOutButton.setVisibility(View.VISIBLE);
        }

        // 设置是否已经请假（不可能再次请假）
        if (duties.get(position).isAbsence()) {
            // A disabled leave area gets no clicks, so the toggle listener set below never fires
            // for a shift already on leave.
            holder.leaveIcon.setBackgroundResource(R.drawable.icon_enabled);
            holder.leaveLayout.setEnabled(false);
        } else {
            // This covers the constructor path, where setDuties was never called; the array is
            // sized from the current list.
            if (checkedStates == null) {
                checkedStates = new String[duties.size()];
            }

            if (!TextUtils.isEmpty(checkedStates[position])) {
                holder.leaveIcon.setBackgroundResource(R.drawable.iocn_checked);
            } else
                holder.leaveIcon.setBackgroundResource(R.drawable.iocn_no_checked);

            holder.leaveLayout.setEnabled(true);
        }

        // Final copy so the click listener updates the icon of the row it was bound with.
        final ViewHolder holderRef = holder;

        holder.leaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: an empty slot takes this shift's duty id and a filled slot is reset to
                // "". The listener is replaced on each bind, so it always targets the current
                // position.
                if (TextUtils.isEmpty(checkedStates[position])) {
                    checkedStates[position] = duties.get(position).getDutyid();
                    holderRef.leaveIcon.setBackgroundResource(R.drawable.iocn_checked);
                } else {
                    checkedStates[position] = "";
                    holderRef.leaveIcon.setBackgroundResource(R.drawable.iocn_no_checked);
                }
            }
        });

        // 班组名称
        String bantdate = duties.get(position).getBantdate();

        String bantname = duties.get(position).getBantname();

        // bantdate must hold at least 36 characters: characters 11–15 and 31–35 are shown as the
        // start and end times, characters 5–6 and 8–9 as month and day, and the tail from index 20
        // goes to DateUtils.parseDashDate. A shorter string throws
        // StringIndexOutOfBoundsException.
        holder.dutyTypeText.setText(bantname + "\n(" + bantdate.substring(11, 16) + "-" + bantdate.substring(31, 36) + ")");
        // 上班时间
        String shangb = duties.get(position).getShangb();

        // 下班时间
        String xiab = duties.get(position).getXiab();
        //班次标识
        final String dutyid = duties.get(position).getDutyid();
        // 班组时间
        holder.dateText.setText(bantdate.substring(5, 7) + "月" + bantdate.substring(8, 10) + "日");

        // The clock-out status "未打卡" (not clocked) or "请假" (leave) first enables the punch-out
        // button; the check below may disable it again.
        if ("未打卡".equals(xiab) || "请假".equals(xiab)) {
            holder.offDutyText.setText(xiab);        //未打卡
            holder.punchOutButton.setEnabled(true);
            holder.punchOutButton.setBackgroundResource(R.drawable.bg_go_work);
            if (stationType != 1) {
                // 不在岗位上
                holder.offDutyText.setTextColor(Color.GRAY);
            }
            // Example: if shangb and xiab are both "未打卡" and the parsed tail time is earlier than
            // System.currentTimeMillis(), punch-out is disabled. If xiab is "请假", it is disabled
            // whatever the time.
            if ("请假".equals(xiab) || ("未打卡".equals(shangb) && DateUtils.parseDashDate(bantdate.substring(20, bantdate.length())) < System.currentTimeMillis())) {
                holder.punchOutButton.setEnabled(false);
                holder.punchOutButton.setBackgroundResource(R.drawable.bg_off_work);
            }

        } else {
            if (xiab.contains("早退")) {
                // 早退与正常打卡显示相同
            }
            holder.offDutyText.setText(xiab);
            holder.punchOutButton.setEnabled(true);
            holder.punchOutButton.setBackgroundResource(R.drawable.bg_go_work);
        }
        // Until clock-in is done, punch-out is forced disabled here, overriding whatever the xiab
        // branch above chose.
        if ("未打卡".equals(shangb) || "请假".equals(shangb)) {
            holder.goToWorkText.setText(shangb);
            holder.punchInButton.setEnabled(true);
            holder.punchInButton.setText("上班打卡");
            holder.punchInButton.setBackgroundResource(R.drawable.bg_go_work);
            holder.punchOutButton.setBackgroundResource(R.drawable.bg_off_work);
            holder.punchOutButton.setEnabled(false);
            if (stationType != 1) {
                // 不在岗位上
            }
            // Same rule for punch-in: leave, or no clock-in after the parsed tail time has passed,
            // greys the button out.
            if ("请假".equals(shangb) || ("未打卡".equals(shangb) && DateUtils.parseDashDate(bantdate.substring(20, bantdate.length())) < System.currentTimeMillis())) {
                holder.punchInButton.setEnabled(false);
                holder.punchInButton.setBackgroundResource(R.drawable.bg_off_work);
            }

        } else {
            if (shangb.contains("迟到")) {
                // 迟到与正常打卡显示相同
            }
            // Any other shangb value, including one marking lateness, counts as already clocked
            // in, so the button reads "已打卡" and is disabled.
            holder.goToWorkText.setText(shangb);// 已打卡
            holder.punchInButton.setText("已打卡");
            holder.punchInButton.setEnabled(false);
            holder.punchInButton.setBackgroundResource(R.drawable.bg_off_work);

        }
        // The server flags are applied last and override every enabled state and background chosen
        // above, while the status texts and the punch-in label stay. For example, shangb "未打卡"
        // with onFlag false shows "上班打卡" on a disabled button.
        if (duties.get(position).isOnFlag()) {
            holder.punchInButton.setEnabled(true);
            holder.punchInButton.setBackgroundResource(R.drawable.bg_go_work);
        } else {
            holder.punchInButton.setEnabled(false);
            holder.punchInButton.setBackgroundResource(R.drawable.bg_off_work);
        }
        if (duties.get(position).isOffFlag()) {
            holder.punchOutButton.setEnabled(true);
            holder.punchOutButton.setBackgroundResource(R.drawable.bg_go_work);
        } else {
            holder.punchOutButton.setEnabled(false);
            holder.punchOutButton.setBackgroundResource(R.drawable.bg_off_work);
        }

        holder.punchInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stationType is read at tap time, so a later setStationType applies to rows
                // already on screen.
                if (stationType != 1) {
                    Toast.makeText(context, "请在工作站区域内打卡", Toast.LENGTH_SHORT).show();
                } else {

                    //点击上班打卡后spi中的标识
                    String stationId = PreferenceHelper.getString2(context, "stationId", "");

                    // A new client is built for each tap; the request runs asynchronously through
                    // enqueue.
                    OkHttpClient client = new OkHttpClient();
                    // workType=1 marks a clock-in. The stored station id is parsed as an int, and
                    // the JSession value is sent both as a query parameter and as a Cookie header.
                    Request request = new Request.Builder()
                            .url(ApiUrls.updateNewClockUrl + "?workType=1&coordinate=" + coordinate + "&stationId=" + Integer.parseInt(stationId) + "&dutyId=" + dutyid + "&mobile=android&Cookie=" + PreferenceHelper.getString2(context, "JSession"))
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // onFailure runs on an OkHttp worker thread, so the toast is posted to
                            // the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "打卡失败，请检查网络！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // string() reads the whole body, and a body can be read only once.
                            String str = response.body().string();
                            Log.i("info", "成功返回数据==" + str);
                            // Only code 0 in the first arr0 entry updates the list. Any other code
                            // ends silently with no toast. An unparsable body, an empty arr0 or a
                            // missing result also ends silently.
                            ClockBean.ResultBeanX.Arr0Bean clocked = clockedEntry(str);
                            if (clocked != null) {
                                // Each reply entry is copied field by field into a new
                                // DutyStaffBean row; the list is built off the main thread and is
                                // not handed to the adapter until the UI-thread runnable below.
                                List<ClockBean.ResultBeanX.Arr0Bean.ResultBean.ListInforBean> listInfor = clocked.getResult().getListInfor();
                                final List<DutyStaffBean.ListInforBean> list = new ArrayList<DutyStaffBean.ListInforBean>();
                                for (int i = 0; i < listInfor.size(); i++) {
                                    ClockBean.ResultBeanX.Arr0Bean.ResultBean.ListInforBean item = listInfor.get(i);
                                    DutyStaffBean.ListInforBean inforBean = new DutyStaffBean.ListInforBean();
                                    inforBean.setBantype(item.getBantype());
                                    inforBean.setDutyid(item.getDutyid());
                                    inforBean.setAbsence(item.isAbsence());
                                    inforBean.setOffFlag(item.isOffFlag());
                                    inforBean.setOnFlag(item.isOnFlag());
                                    inforBean.setShangb(item.getShangb());
                                    inforBean.setXiab(item.getXiab());
                                    inforBean.setBantdate(item.getBantdate());
                                    inforBean.setBantname(item.getBantname());
                                    list.add(inforBean);
                                }
                                // setDuties runs on the UI thread, right before the
                                // notifyDataSetChanged posted below.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDuties(list);
                                        // Informs EventBus subscribers to EmptyModel that a clock
                                        // succeeded, before the list is redrawn.
                                        EventBus.getDefault().post(new EmptyModel());
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "打卡成功", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    });
                }

            }
        });

        holder.punchOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same station gate as punch-in.
                if (stationType != 1) {
                    Toast.makeText(context, "请在工作站区域内打卡", Toast.LENGTH_SHORT).show();
                } else {
                    //点击下班打卡后spi中的标识
                    String stationId = PreferenceHelper.getString2(context, "stationId", "");

                    OkHttpClient client = new OkHttpClient();
                    // Identical to the punch-in request except workType=2, which marks a
                    // clock-out.
                    Request request = new Request.Builder()
                            .url(ApiUrls.updateNewClockUrl + "?workType=2&coordinate=" + coordinate + "&stationId=" + Integer.parseInt(stationId) + "&dutyId=" + dutyid + "&mobile=android&Cookie=" + PreferenceHelper.getString2(context, "JSession"))
                            .addHeader("Cookie", PreferenceHelper.getString2(context, "JSession"))
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed clock-out only writes a log line; no toast is shown.
                            Log.i("info", "失败==");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String str = response.body().string();
                            Log.i("info", "成功返回数据==" + str);
                            // The reply is parsed and copied exactly as in the punch-in callback.
                            ClockBean.ResultBeanX.Arr0Bean clocked = clockedEntry(str);
                            if (clocked != null) {
                                List<ClockBean.ResultBeanX.Arr0Bean.ResultBean.ListInforBean> listInfor = clocked.getResult().getListInfor();
                                final List<DutyStaffBean.ListInforBean> list = new ArrayList<DutyStaffBean.ListInforBean>();
                                for (int i = 0; i < listInfor.size(); i++) {
                                    ClockBean.ResultBeanX.Arr0Bean.ResultBean.ListInforBean item = listInfor.get(i);
                                    DutyStaffBean.ListInforBean inforBean = new DutyStaffBean.ListInforBean();
                                    inforBean.setBantype(item.getBantype());
                                    inforBean.setDutyid(item.getDutyid());
                                    inforBean.setAbsence(item.isAbsence());
                                    inforBean.setOffFlag(item.isOffFlag());
                                    inforBean.setOnFlag(item.isOnFlag());
                                    inforBean.setShangb(item.getShangb());
                                    inforBean.setXiab(item.getXiab());
                                    inforBean.setBantdate(item.getBantdate());
                                    inforBean.setBantname(item.getBantname());
                                    list.add(inforBean);
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Empties the old list object in place before setDuties
                                        // swaps in the new one, so any other holder of that object
                                        // sees it empty.
                                        duties.clear();
                                        setDuties(list);
                                        EventBus.getDefault().post(new EmptyModel());
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "打卡成功", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    });
                }

            }
        });


        return convertView;
    }

    /**
     * Attached to each row view with setTag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView dutyTypeText; // 班组
        TextView goToWorkText; // 上班
        TextView offDutyText;  // 下班
        TextView dateText;     // 日期
        Button punchInButton;
        Button punchOutButton;
        ImageView leaveIcon;        //请假图标
        RelativeLayout leaveLayout;
    }

    /** The first arr0 entry of a clock reply when its code is 0, else null (also for an unparsable body). */
    private static ClockBean.ResultBeanX.Arr0Bean clockedEntry(String body) {
        ClockBean bean;
        try {
            // Malformed JSON throws JsonSyntaxException, which is caught above; an empty body
            // makes Gson return null, which the null check below handles.
            bean = new Gson().fromJson(body, ClockBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        // Each level is checked in turn, so a reply missing result or arr0 yields null instead of
        // a NullPointerException.
        if (bean != null && bean.getResult() != null && bean.getResult().getArr0() != null
                && !bean.getResult().getArr0().isEmpty()
                && bean.getResult().getArr0().get(0).getCode() == 0) {
            return bean.getResult().getArr0().get(0);
        }
        return null;
    }
}
