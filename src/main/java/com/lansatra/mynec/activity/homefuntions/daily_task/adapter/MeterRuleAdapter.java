/*
 * Binds one editable row per meter-reading rule. Each row has a current reading that is checked
 * against the rule's alarm range, a remark field, a photo grid, and save and send-order buttons.
 * Per-row state is held in parallel arrays and in photoMap, all indexed by list position, and
 * getView redraws each row from that state. Touch listeners record the last touched row in
 * focusedPosition. Focus listeners attach the shared text watchers only while a field has focus,
 * and the watchers write into the arrays at focusedPosition and then call notifyDataSetChanged. A
 * save hands the row to MeterRuleActivity; if the activity accepts it, the row is removed and the
 * state is shifted.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.MeterRuleActivity;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeterRuleAdapter extends BaseAdapter {

    private Context context;
    public List<MeterRuleChildBean> items;

    private MeterRuleActivity activity;
    /**
     * Row whose field was last touched or reached with Enter; -1 means no row yet. Both watchers
     * write to this index, and getView gives focus back to this row's reading field.
     */
    private int focusedPosition = -1;
    private RemarkWatcher remarkWatcher;
    /**
     * Remark text per row, written by RemarkWatcher; every entry starts as "".
     */
    public String[] recordValues;
    /**
     * Current reading per row as typed. Entries stay null until the row is first edited, and
     * ValueWatcher treats null the same as empty.
     */
    private String[] currentValues;
    /**
     * Alarm flag per row: "Y" when the reading is outside the alarm range, "N" otherwise. getView
     * picks the colors and the visible views from it.
     */
    private String[] flags;
    private boolean[] enabledFlags;
    private HashMap<Integer, Boolean> checkedStates = new HashMap();
    /**
     * Whether each row's alarm section is open. ValueWatcher opens it when the flag becomes "Y"
     * and closes it on "N"; the drop-down row toggles it.
     */
    private boolean[] expanded;
    private ValueWatcher valueWatcher;
    /**
     * Photo paths per row, keyed by position. It is the same map object the caller passed in, so
     * the activity sees every change made here.
     */
    private Map<Integer, List<String>> photoMap;
    /**
     * Holder of the row bound most recently. disableInputs acts on it, so it must run inside
     * getView after this field is set.
     */
    private ViewHolder holder;
    private boolean editable;


    /**
     * The state arrays are sized once here from the list passed in and then filled by
     * initDefaults.
     */
    public MeterRuleAdapter(Context context, List<MeterRuleChildBean> items, MeterRuleActivity activity, Map<Integer, List<String>> photoMap
            , boolean editable) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        flags = new String[items.size()];
        recordValues = new String[items.size()];
        currentValues = new String[items.size()];
        enabledFlags = new boolean[items.size()];
        expanded = new boolean[items.size()];
        this.photoMap = photoMap;

        this.editable = editable;
        initDefaults();
    }

    public void setItems(List<MeterRuleChildBean> items) {
        this.items = items;
    }

    public List<MeterRuleChildBean> getItems() {
        return items;
    }

    public String[] getFlags() {
        return flags;
    }

    public String[] getRecordValues() {
        return recordValues;
    }

    public String[] getCurrentValues() {
        return currentValues;
    }

    public Map<Integer, List<String>> getPhotoMap() {
        return photoMap;
    }

    /**
     * Gives every row the same start: unchecked, enabled, flag "N", empty remark and collapsed. It
     * puts a fresh one-entry list into photoMap for each index, replacing any list the caller had
     * under that key.
     */
    private void initDefaults() {
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);//选择状态设置为默认false
            List<String> strings = new ArrayList<>();
            // The "" entry counts toward the list size, so a list of size 6 holds five photos. The
            // photo limit in getView relies on this.
            strings.add("");
            photoMap.put(i, strings);
            enabledFlags[i] = true;
            flags[i] = "N";//报警状态默认为N
            recordValues[i] = "";//保存的记录为""
            expanded[i] = false;//报警页面默认折叠
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds a new or recycled row entirely from the state arrays, because one row's views are
     * reused for other positions while scrolling.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_rule, null);
            holder.ruleNameView = (TextView) convertView.findViewById(R.id.tv_item_read_rule_text);
            holder.unitView = (TextView) convertView.findViewById(R.id.tv_item_read_rule_unit);
            holder.recordInput = (EditText) convertView.findViewById(R.id.tv_item_read_rule_recordData);
            holder.photoGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_read_rule_photo_spot);
            holder.saveButton = (Button) convertView.findViewById(R.id.bt_item_polling_read_rule_save);
            holder.maxView = (TextView) convertView.findViewById(R.id.tv_item_read_rule_normal_range_max);
            holder.minView = (TextView) convertView.findViewById(R.id.tv_item_read_rule_normal_range_min);
            holder.currentInput = (EditText) convertView.findViewById(R.id.et_item_read_rule_current_number);
            holder.sendButton = (Button) convertView.findViewById(R.id.bt_item_polling_read_rule_sendOrder);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.bt_item_read_rule_current_isNormal);
            holder.dropIcon = (ImageView) convertView.findViewById(R.id.iv_drop_down);
            holder.expandLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_read_rule);
            holder.lowOneView = (TextView) convertView.findViewById(R.id.tv_low_one);
            holder.lowTwoView = (TextView) convertView.findViewById(R.id.tv_low_two);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
            holder.dropLayout = (RelativeLayout) convertView.findViewById(R.id.rl_drop_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeterRuleChildBean bean = items.get(position);
        holder.ruleNameView.setText(bean.getRule_name());
        //報警的最小值为空时默认为0
        if (TextUtils.isEmpty(bean.getAlarm_min())){
            holder.minView.setText("0");
        }else{
            holder.minView.setText(bean.getAlarm_min());
        }
        holder.maxView.setText(bean.getAlarm_max());
        holder.unitView.setText(bean.getUnit());

        //用来获取被点击的EditText的position
        TouchListener touchListener = new TouchListener(position);
        // The same touch listener is set on both inputs, so touching either the remark field or
        // the reading field moves focusedPosition to this row.
        holder.recordInput.setOnTouchListener(touchListener);
        //用来监听数据变化
        holder.recordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (remarkWatcher == null) {
                    remarkWatcher = new RemarkWatcher();
                }
                // The watcher is attached only on focus, so setText calls made in getView on
                // unfocused rows do not write into recordValues.
                if (hasFocus) {
                    editText.addTextChangedListener(remarkWatcher);
                } else {
                    editText.removeTextChangedListener(remarkWatcher);
                }
            }
        });

        //将最新的数据设置到EditText上
        holder.recordInput.setText(recordValues[position]);
        // Puts the cursor after the text so typing in a rebound field continues at the end.
        holder.recordInput.setSelection(holder.recordInput.getText().length());

        //监听数据
        ValueFocusListener valueFocusListener = new ValueFocusListener();
        holder.currentInput.setOnTouchListener(touchListener);
        holder.currentInput.setOnFocusChangeListener(valueFocusListener);
        //清除数据中的焦点
        holder.currentInput.clearFocus();
        //设置当前点击的EdiText的焦点
        if (focusedPosition!=-1 && focusedPosition == position) {
            // Focus is cleared first because a recycled view may still hold focus from another
            // row. Clearing removes the ValueWatcher through the focus listener, and this call
            // adds it back only on the row at focusedPosition.
            holder.currentInput.requestFocus();
        }
        //将最新的数据设置到EditText上
        holder.currentInput.setText(currentValues[position]);
        // On the focused row, the preceding setText reaches ValueWatcher. The watcher ignores it
        // because the text equals currentValues, so no further redraw is triggered.
        holder.currentInput.setSelection(holder.currentInput.getText().length());
        //点击事件
        ClickListener clickListener = new ClickListener(position);


        // In read-only mode, both inputs and the photo grid on this row are disabled and shaded.
        if (editable) {
            holder.saveButton.setVisibility(View.VISIBLE);
        } else {
           disableInputs();
        }
        //报警的操作
        if ("Y".equals(flags[position])) {
            // Alarm rows show the wrong icon, turn the reading, range labels and min/max red, and
            // make the range views visible.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setBackgroundResource(R.mipmap.icon_wrong);
            holder.currentInput.setTextColor(Color.parseColor("#e05424"));
            holder.lowOneView.setTextColor(Color.parseColor("#e05424"));
            holder.valueView.setTextColor(Color.parseColor("#e05424"));
            holder.lowTwoView.setTextColor(Color.parseColor("#e05424"));
            holder.minView.setTextColor(Color.parseColor("#e05424"));
            holder.maxView.setTextColor(Color.parseColor("#e05424"));
            holder.lowOneView.setVisibility(View.VISIBLE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.lowTwoView.setVisibility(View.VISIBLE);
            holder.minView.setVisibility(View.VISIBLE);
            holder.maxView.setVisibility(View.VISIBLE);
            //判断是否由报警项目下发过工单，下发过工单，则不显示发送工单按钮
            if(bean.getOrder_id()==null){
                holder.sendButton.setVisibility(View.VISIBLE);
            }else {
                holder.sendButton.setVisibility(View.GONE);
            }
            holder.sendButton.setOnClickListener(clickListener);
        } else if ("N".equals(flags[position])) {
            // An empty reading shows no status icon. A filled in-range reading shows the true icon
            // and green text. The range views and the send button are hidden in both cases.
            if ("".equals(holder.currentInput.getText().toString())) {
                holder.statusIcon.setVisibility(View.GONE);
            }else{
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.mipmap.icon_true);
                holder.currentInput.setTextColor(Color.parseColor("#74ba39"));
                holder.lowOneView.setTextColor(Color.parseColor("#74ba39"));
                holder.valueView.setTextColor(Color.parseColor("#74ba39"));
                holder.lowTwoView.setTextColor(Color.parseColor("#74ba39"));
                holder.minView.setTextColor(Color.parseColor("#74ba39"));
                holder.maxView.setTextColor(Color.parseColor("#74ba39"));
            }
            holder.lowOneView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.lowTwoView.setVisibility(View.GONE);
            holder.minView.setVisibility(View.GONE);
            holder.maxView.setVisibility(View.GONE);

            holder.sendButton.setVisibility(View.GONE);
        }
        //折叠页面的操作
        if (expanded[position]) {
            // Expanded rows show the detail layout with the down arrow; collapsed rows hide it and
            // show the right arrow.
            holder.expandLayout.setVisibility(View.VISIBLE);
            holder.dropIcon.setBackgroundResource(R.mipmap.button_down);
        } else {
            holder.expandLayout.setVisibility(View.GONE);
            holder.dropIcon.setBackgroundResource(R.mipmap.button_r);
        }

        //折叠页面的监听
        holder.dropLayout.setOnClickListener(clickListener);
        // The save and drop-down views share the row's ClickListener, which tells them apart by
        // view id.
        holder.saveButton.setOnClickListener(clickListener);


        // The grid gets this row's own list from photoMap, so photos added through the activity
        // for this position appear at the next redraw.
        final PhotoGridAdapter2 gridAdapter = new PhotoGridAdapter2(context, photoMap.get(position), 1);
        holder.photoGrid.setAdapter(gridAdapter);
        holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // The last grid cell is the add cell, and `position` here is the list row rather
                // than the grid cell. Example: the list ["", p1, p2, p3, p4, p5] has size 6, so
                // the toast shows and no dialog opens. With four photos the size is 5, and the
                // dialog opens for this row.
                if (position1 == gridAdapter.getCount() - 1) {
                    if (photoMap.get(position).size() > 5) {
                        Toast.makeText(activity, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.showPhotoDialog(position);
                } else {
                    //浏览大图
                    activity.showPhotoPreview(photoMap.get(position),position1);
                }
            }
        });

        //键盘监听
        KeyListener keyListener = new KeyListener(position);
        // Only the reading field gets the Enter handling; the remark field does not.
        holder.currentInput.setOnKeyListener(keyListener);

        return convertView;
    }

    /**
     * Works through the shared holder field, so it shades only the row currently being bound.
     */
    private void disableInputs() {
        holder.currentInput.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_deep));
        holder.currentInput.setEnabled(false);
        holder.recordInput.setBackgroundColor(activity.getResources().getColor(R.color.bg_color_deep));
        holder.recordInput.setEnabled(false);
        holder.photoGrid.setEnabled(false);
    }

    /**
     * Child views of one row, stored as the row view's tag so that findViewById runs only when a
     * row is first inflated.
     */
    private class ViewHolder {
        private TextView ruleNameView;
        private EditText recordInput;
        private MyNoScrollGridView photoGrid;
        private Button saveButton;
        private TextView unitView;
        private TextView maxView;
        private TextView minView;
        private EditText currentInput;
        private Button sendButton;
        private ImageView statusIcon;
        private ImageView dropIcon;
        private LinearLayout expandLayout;
        private TextView lowOneView;
        private TextView lowTwoView;
        private TextView valueView;
        private RelativeLayout dropLayout;
    }

    /**
     * One listener is created per bind. It keeps the position the row had when it was bound, and
     * the drop-down, save and send buttons all share it.
     */
    private class ClickListener implements View.OnClickListener {
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_drop_down:
                    // The expression equals !expanded[position], so each tap flips the section.
                    // The redraw then applies the new state.
                    expanded[position] = (!expanded[position] != false);
                    notifyDataSetChanged();
                    break;
                // Saving removes the row from the list and shifts all per-row state down by one
                // once the activity has taken it to commit; a refused value leaves the row. For
                // example, when row 1 of 3 is saved, photos for rows 0 and 2 become keys 0 and 1.
                case R.id.bt_item_polling_read_rule_save:
                    // All values are read before anything is removed, because removal shifts both
                    // the list and the arrays.
                    MeterRuleChildBean bean = items.get(position);
                    List<String> photos = photoMap.get(position);
                    String value = currentValues[position];
                    String remarkValue = recordValues[position];
                    String isNormal = flags[position];
                    if (!activity.checkAndCommitRule(bean, photos, position, value, remarkValue, isNormal)) {
                        break;
                    }
                    // Removes the row from the list object the adapter holds, which is the
                    // caller's list unless setItems replaced it.
                    items.remove(position);

                    // 移除被点击提交的一项之后，将适配器内的数组更新，避免数据混乱
                    Map<Integer, List<String>> photoTemp = new LinkedHashMap<>();
                    // Builds a map with one entry fewer: keys below position are copied, and each
                    // key from position onward takes the list of the next key. photoMap is then
                    // cleared and refilled, so the caller's map object stays the same.
                    for (int i = 0; i < photoMap.size() - 1; i++) {
                        if (i >= position) {
                            photoTemp.put(i, photoMap.get(i + 1));
                        } else {
                            photoTemp.put(i, photoMap.get(i));
                        }
                    }
                    photoMap.clear();
                    for (int i = 0; i < photoTemp.size(); i++) {
                        photoMap.put(i, photoTemp.get(i));
                    }
                    // The arrays returned by the helper replace these four fields, so later
                    // lookups use the new indexes.
                    currentValues = UrlParamHelper.getInstance(context).removeStringAt(currentValues, position);
                    recordValues = UrlParamHelper.getInstance(context).removeStringAt(recordValues, position);
                    flags = UrlParamHelper.getInstance(context).removeStringAt(flags, position);
                    expanded = UrlParamHelper.getInstance(context).removeBooleanAt(expanded, position);

                    //如果当前值有数值，更新界面
                    if (!TextUtils.isEmpty(value)) {
                        // The list is redrawn here only when the saved reading was non-empty.
                        notifyDataSetChanged();
                    }
                    // This flag is set on the activity after every accepted save. Once the last
                    // row is gone, the activity is told the rules are finished.
                    activity.submitting = true;
                    if (items.size() == 0) {
                        activity.onRuleFinished();
                    }
                    break;
                case R.id.bt_item_polling_read_rule_sendOrder:
                    // Passes the row and the position it had when it was bound.
                    activity.openSendTaskOrder(items.get(position), position);
                    break;
            }
        }
    }

    /**
     * This runs only while a current-value field has focus, and it acts on focusedPosition. An
     * empty alarm_max means no upper limit, so with no max set only the minimum is checked.
     */
    private class ValueWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no min set, the lower limit is 0, so any negative reading alarms. Example: min
            // "10" and max "50": "5" gives "Y" and opens the section, "30" gives "N" and closes
            // it, and "" gives "N".
            float max = Float.MAX_VALUE;
            float min = 0;
            if (items.get(focusedPosition).getAlarm_max() != null && !"".equals(items.get(focusedPosition).getAlarm_max())) {
                max = Float.parseFloat(items.get(focusedPosition).getAlarm_max());
            }
            if (items.get(focusedPosition).getAlarm_min() != null && !"".equals(items.get(focusedPosition).getAlarm_min())) {
                min = Float.parseFloat(items.get(focusedPosition).getAlarm_min());
            }
            String value = s.toString();
            Log.e("info====2", "获取的当前值为=" + value);
            // getView calls setText on the focused field with the stored value. Without this
            // check, each redraw would fire the watcher and redraw again.
            if (!value.equals(currentValues[focusedPosition])) {
                if (value.matches("-?\\.?")) {//空值或单独的负号、小数点不做数值解析
                    flags[focusedPosition] = "N";
                    expanded[focusedPosition] = false;
                } else {
                    float currentValue = Float.parseFloat(value);
                    if (currentValue < min || currentValue > max) {
                        flags[focusedPosition] = "Y";
                        expanded[focusedPosition] = true;
                    } else {
                        flags[focusedPosition] = "N";
                        expanded[focusedPosition] = false;
                    }
                }
                // Stored after the flag is set, so the check above sees equal text when the
                // following redraw re-sets the field.
                currentValues[focusedPosition] = value;
                for (int j = 0; j < currentValues.length; j++) {
                    if (currentValues[j] == null || "".equals(currentValues[j])) {
                        activity.disableSaveButton();
                        continue;
                    }
                    activity.enableSaveButton();
                }
                // The redraw shows the new colors and opens or closes the alarm section.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Attached only while a remark field has focus. It stores the trimmed text at focusedPosition,
     * which TouchListener set when the field was touched.
     */
    class RemarkWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String recordValue = s.toString().trim();
            // Text with invalid characters is refused with a toast. recordValues keeps its
            // previous entry while the field still shows what was typed.
            if (XmlCharUtils.hasInvalidChars(recordValue)) {
                ToastUtils.showToast("请输入正确的抄表记录!");
            } else {
                recordValues[focusedPosition] = recordValue;
            }
        }
    }

    private class KeyListener implements View.OnKeyListener {

        private int position;

        public KeyListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // 如果用户按下回车键，并且焦点不在最后一项数据，则获取焦点转到下一项数据，
            // 如果用户按下回车，并且焦点在最后一项数据，则关闭软键盘
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (position != items.size() - 1) {//焦点转到下一项
                    // getView then requests focus on the reading field of the new focusedPosition.
                    focusedPosition = position + 1;
                    notifyDataSetChanged();
                } else {//关闭软键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                // Returns true for every Enter event, both down and up, so the field never handles
                // Enter itself. Other keys return false and are handled normally.
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 用来获取被点击的EditText 的index
     */
    private class TouchListener implements View.OnTouchListener {

        private int position;

        public TouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lifting counts, so a scroll that starts on a field does not change
            // the focused row unless it ends as a tap.
            if (event.getAction() == MotionEvent.ACTION_UP)
                focusedPosition = position;
            // Returning false lets the EditText still handle the touch and take focus.
            return false;
        }
    }

    /**
     * 用来监听EditText的数据变化
     */
    private class ValueFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            // One ValueWatcher is created lazily and shared by all rows. Adding it on focus and
            // removing it on blur keeps it only on the field that has focus.
            if (valueWatcher == null) {
                valueWatcher = new ValueWatcher();
            }
            if (hasFocus) {
                editText.addTextChangedListener(valueWatcher);
            } else {
                editText.removeTextChangedListener(valueWatcher);
            }
        }
    }
}
