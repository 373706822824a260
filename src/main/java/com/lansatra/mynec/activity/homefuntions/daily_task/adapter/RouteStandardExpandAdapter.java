/*
 * Drives an expandable list of standard inspection items. Each group header shows an item's check
 * position, and its single child shows the editable form for that item. The form state lives in
 * three structures keyed by group index: checkResults ("N" or "Y"), recordTexts and photoPaths.
 * All three are seeded at construction and have to stay index-aligned with items. Button taps go
 * through StandardClickListener, which sets results, asks RouteStandardTaskActivity to open an
 * order form, or saves an item offline by closing up every structure over its index and passing
 * its values to commitStandard. Text typed in the focused input reaches recordTexts through one
 * shared RecordTextWatcher.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.RouteStandardTaskActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义标准巡检项adapter
 *  属性：
 *      1、上下文对象
 *      2、数据源集合
 *  功能：
 *      1、显示标准巡检项
 */

public class RouteStandardExpandAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<RouteStandardsChildBean> items;

    //在页面中处理数据使用activity使用里面的具体方法
    private RouteStandardTaskActivity activity;

    /**
     * Holds one result slot per item. initDefaults and the normal button set "N"; the abnormal
     * button sets "Y".
     */
    public String[] checkResults;

    /**
     * Holds one record text per item; RecordTextWatcher writes into it and getChildView shows it
     * back in the input.
     */
    public String[] recordTexts;

    /**
     * Maps each item index, from 0 to count-1, to its photo list. The map is passed in and filled
     * here, so the caller and the adapter share it.
     */
    public Map<Integer, List<String>> photoPaths;

    private boolean editable;

    //当前获取焦点的输入框位置
    private int focusedPosition  = -1;

    /**
     * A single watcher serves every input and is created on the first focus change. It always
     * writes to recordTexts at focusedPosition.
     */
    private RecordTextWatcher textWatcher;


    /**
     * Holds the holder of the child being bound. disableEditing and enableEditing act on this
     * field, so they must run inside getChildView, after it has been set.
     */
    private ViewHolder holder;

    public RouteStandardExpandAdapter(Context context, RouteStandardTaskActivity activity,
                                      List<RouteStandardsChildBean> items, Map<Integer, List<String>> photoPaths, boolean editable){
        this.context = context;
        //该项目涉及到和主体页面(程序)中的交互
        this.activity = activity;
        this.items = items;
        // The arrays are sized from the first list. setData later swaps items without resizing the
        // arrays or photoPaths.
        checkResults = new String[items.size()];
        recordTexts = new String[items.size()];
        this.photoPaths = photoPaths;
        this.editable = editable;
        //初始化数据
        initDefaults();

    }

    /**
     * 初始化里面集合中的数据
     */
    private void initDefaults(){

        // Every item starts as normal ("N") with an empty record and a photo list holding one ""
        // entry. PhotoGridAdapter2 draws the last index of that one-entry list as the add cell, so
        // a fresh item shows only the add cell.
        int count = items.size();
        for (int i = 0;i<count;i++){
            List<String> photos = new ArrayList<>();
            photos.add("");
            checkResults[i] = "N";
            recordTexts[i] = "";
            photoPaths.put(i, photos);
        }
    }


    //提供set方法
    public void setData(List<RouteStandardsChildBean> items){
        // Only the items reference changes; checkResults, recordTexts and photoPaths keep their
        // old size and contents.
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    //每个父级下面的子级的数目
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, which holds the form for that item.
        return 1;
    }

    //获得对象
    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the item's check position, the same text the header shows.
        return items.get(groupPosition).getCHECK_POSITION();
    }

    //得到父级孩子集合中的孩子
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (RouteStandardsChildBean) items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //获取id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Group rows keep no holder, so the arrow and label are looked up on every bind. The arrow
        // shows up when the group is expanded and down when it is collapsed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expand_list_parent3, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_item_record_arrow3);
        TextView text = (TextView) convertView.findViewById(R.id.tv_item_check_part3);
        if(isExpanded){
            image.setImageResource(R.mipmap.up);
        }else{
            image.setImageResource(R.mipmap.down);
        }
        text.setText(items.get(groupPosition).getCHECK_POSITION());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_route_standard, null);
            holder = new ViewHolder();
            //巡检方法
            holder.methodText = (TextView) convertView.findViewById(R.id.tv_polling_task_method);
            //巡检内容(要求)
            holder.requireText = (TextView) convertView.findViewById(R.id.tv_polling_task_content_required);
            //正常异常按钮
            holder.normalButton = (Button) convertView.findViewById(R.id.bt_record_polling_normal);
            holder.abnormalButton = (Button) convertView.findViewById(R.id.bt_record_polling_abnormal);

            //生成工单
            holder.createOrderButton = (Button) convertView.findViewById(R.id.bt_polling_task_createOrder);
            //设备使用状态
            holder.deviceStateImage = (ImageView) convertView.findViewById(R.id.iv_standard_device_state);

            //巡检记录(显示布局)
            holder.recordInput = (EditText) convertView.findViewById(R.id.et_polling_task_record);
            //巡检中添加的图片
            holder.spotPhotoGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_polling_task_photo_spot);
            //巡检模板添加的图片
            holder.standardPhotoGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_polling_task_photo_standard);
            //设备状态
            holder.deviceStateText = (TextView) convertView.findViewById(R.id.tv_polling_task_content_deviceState);

            //离线保存
            holder.saveButton = (Button) convertView.findViewById(R.id.bt_item_polling_standard_save);
            //模板图片状态
            holder.pictureStateText = (TextView) convertView.findViewById(R.id.tv_item_route_standard_picture_state);
            // The input's original background and the state text's colors are saved once per
            // inflated view. enableEditing needs them to restore what disableEditing replaced.
            holder.inputBackground = holder.recordInput.getBackground();
            holder.stateTextColors = holder.deviceStateText.getTextColors();

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //查找标准巡检项数据
        final RouteStandardsChildBean item = items.get(groupPosition);
        //标准巡检项内容要求
        holder.requireText.setText(item.getCONTENT_REQUIRE());
        //判断使用状态---是否停用
        if ("停用".equals(item.getUSE_STATE())){
            holder.deviceStateImage.setImageResource(R.mipmap.tingyong);
        }else{
            holder.deviceStateImage.setImageResource(R.mipmap.qiyong);
        }

        //焦点处理
        holder.recordInput.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift records this group as the focused one. Returning false lets
                // the EditText still handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    focusedPosition = groupPosition;
                    System.out.println("position赋值给index ==== " + focusedPosition);
                }
                return false;
            }
        });

        holder.recordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                // The watcher is added when an input gains focus and removed when it loses it, so
                // only the focused input feeds it.
                if (textWatcher == null){
                    textWatcher = new RecordTextWatcher();
                }
                if (hasFocus){
                    editText.addTextChangedListener( textWatcher );
                }else{
                    editText.removeTextChangedListener( textWatcher );
                }
            }
        });

        //进行光标的定位---重点
        holder.recordInput.clearFocus();
        // Recycled inputs drop focus first, and only the last touched group asks for it back.
        // After notifyDataSetChanged, the cursor therefore returns to that item rather than to
        // whichever row reuses the view. Focus is taken before setText, so the watcher is already
        // attached when the stored text is set.
        if (focusedPosition != -1 && focusedPosition == groupPosition){
            holder.recordInput.requestFocus();
        }
        //设置巡检记录
        holder.recordInput.setText( recordTexts[groupPosition] );

        //设置光标
        holder.recordInput.setSelection( holder.recordInput.getText().length() );


        // One listener per bind carries this group index for all four buttons and tells them apart
        // by view id.
        final StandardClickListener listener = new StandardClickListener(groupPosition);
        //按钮点击监听
        holder.normalButton.setOnClickListener(listener);
        holder.abnormalButton.setOnClickListener(listener);
        holder.createOrderButton.setOnClickListener(listener);

        //巡检标准模板图片动态添加
        String picStandard = item.getPIC_PATH_STANDARD();
        // A missing template path hides the label and clears the grid's adapter, so a recycled
        // child shows none of an earlier item's pictures.
        if (picStandard == null || ("").equals(picStandard)){
            holder.pictureStateText.setVisibility( View.GONE );
            holder.standardPhotoGrid.setAdapter(null);
        }else{
            holder.pictureStateText.setVisibility( View.VISIBLE );
            final List<String> standardPaths = new ArrayList<>();
            String[] pathStandard = picStandard.split(",");
            for (String aPathStandard : pathStandard) {
                if (("").equals(aPathStandard)) {
                    continue;
                }
                // Each non-empty comma piece is prefixed with ApiUrls.qrCodeUrl; for example,
                // "a.png,,b.png" yields two entries.
                standardPaths.add(ApiUrls.qrCodeUrl + aPathStandard);
            }
            PhotoGridAdapter standardAdapter = new PhotoGridAdapter(context, standardPaths, 2);
            holder.standardPhotoGrid.setAdapter(standardAdapter);
            holder.standardPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    previewPhoto(standardPaths.get(index));
                }
            });
        }

        //巡检中添加图片
        List<String> spotPhotos = photoPaths.get(groupPosition);
        // A new PhotoGridAdapter2 in mode 1 wraps this group's list from photoPaths, so changes
        // the activity makes to that list appear on the next bind.
        final PhotoGridAdapter2 spotAdapter = new PhotoGridAdapter2(context, spotPhotos, 1);
        holder.spotPhotoGrid.setAdapter(spotAdapter);
        holder.spotPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                //最后一格为添加图片
                if (index == spotAdapter.getCount() - 1){
                    // The list includes the "" placeholder from initDefaults, so a size above 5
                    // means the placeholder plus five other entries. In that case a tap on the add
                    // cell only shows the limit toast.
                    if (photoPaths.get(groupPosition).size() > 5){
                        Toast.makeText(context, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    }else{
                        activity.showPhotoDialog( groupPosition );
                    }
                }else{
                    // Any other cell passes this group's full list and the tapped grid index to
                    // showPhotoPager. That index is a grid position, and PhotoGridAdapter2 draws
                    // the list in reverse.
                    activity.showPhotoPager( photoPaths.get(groupPosition), index );
                }
            }
        });

        //根据巡检结果显示按钮状态
        if ("Y".equals(checkResults[groupPosition])){
            // "Y" highlights the abnormal button and shows the order button only while the item
            // has no ORDER_ID. "N" and any other value show the normal state with the order button
            // hidden.
            holder.normalButton.setBackgroundResource(R.mipmap.check_false);
            holder.abnormalButton.setBackgroundResource(R.mipmap.yichang);

            //没有工单时显示生成工单按钮
            if (item.getORDER_ID() == null){
                holder.createOrderButton.setVisibility( View.VISIBLE );
            }else{
                holder.createOrderButton.setVisibility( View.GONE );
            }
        }else if ("N".equals(checkResults[groupPosition])){
            holder.normalButton.setBackgroundResource(R.mipmap.zhengchang);
            holder.abnormalButton.setBackgroundResource(R.mipmap.check_false);
            holder.createOrderButton.setVisibility( View.GONE );
        }else{
            holder.normalButton.setBackgroundResource(R.mipmap.zhengchang);
            holder.abnormalButton.setBackgroundResource(R.mipmap.check_false);
            holder.createOrderButton.setVisibility( View.GONE );
        }

        holder.methodText.setText("巡检方法 : " + item.getCHECK_METHOD());

        //停用时无法编辑
        if ("停用".equals(item.getUSE_STATE())){
            // A disabled device locks editing. Enabled devices restore it, so recycled views are
            // not left locked.
            disableEditing();
            // A disabled item also turns the device state text red; enableEditing later restores
            // the saved colors.
            holder.deviceStateText.setTextColor( Color.RED );
        }else{
            enableEditing();
        }

        //提供了编辑功能
        if (editable){
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.saveButton.setOnClickListener( listener );
        }else{
            // This runs after the use-state branch, so a non-editable adapter locks every child,
            // even one whose device is enabled.
            disableEditing();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private void previewPhoto(String path){
    }

    //记录所在条目的下标
    private class StandardClickListener implements View.OnClickListener{
        /**
         * This is the group index captured at bind time. A save shifts the indexes after it down
         * by one, and the notifyDataSetChanged that follows rebinds the rows with fresh listeners.
         */
        private int position;
        public StandardClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_record_polling_normal:
                    // Changing a result rebinds the list, so the button backgrounds and the order
                    // button follow checkResults.
                    checkResults[position] = "N";
                    notifyDataSetChanged();
                    break;
                case R.id.bt_record_polling_abnormal:
                    checkResults[position] = "Y";
                    notifyDataSetChanged();
                    break;
                case R.id.bt_polling_task_createOrder:
                    //跳转到表单里面
                    activity.openSendOrder(position);
                    break;
                case R.id.bt_item_polling_standard_save:
                    //获取选中巡检记录
                    final RouteStandardsChildBean item = items.get(position);
                    List<String> spotImgs = photoPaths.get(position);
                    final String standardRecord = recordTexts[position];
                    final String standardResult = checkResults[position];
                    // 删除当前item
                    items.remove(position);

                    //处理图片
                    Map<Integer, List<String>> map = new LinkedHashMap<Integer, List<String>>();
                    // Rebuilds the keys closed up over the removed index. For example, with three
                    // lists and position 1, the new map holds 0 to old 0 and 1 to old 2. The loop
                    // runs size-1 times, so the top key drops out.
                    for (int i=0; i<photoPaths.size()-1; i++){
                        if (i < position){
                            map.put(i, photoPaths.get(i));
                        }else{
                            map.put(i, photoPaths.get(i+1));
                        }
                    }
                    // Clearing and refilling keeps the same map object, which the caller also
                    // holds.
                    photoPaths.clear();
                    for(int i=0;i<map.size();i++){
                        photoPaths.put(i, map.get(i));
                    }
                    //处理巡检结果以及巡检信息
                    recordTexts = UrlParamHelper.getInstance(context).removeStringAt(recordTexts, position);
                    checkResults = UrlParamHelper.getInstance(context).removeStringAt(checkResults, position);

                    //刷新列表
                    notifyDataSetChanged();
                    //设置为离线模式
                    activity.offlineMode = true;

                    // The values captured above go to the activity along with the index the item
                    // had before it was removed.
                    activity.commitStandard(item, spotImgs, position, standardRecord, standardResult);

                    //全部条目处理完毕
                    if (items.size() == 0){
                        // After the last item is saved, the activity's handleBack runs.
                        activity.handleBack();
                    }
                    break;
            }
        }
    }

    /**
     * Acts on the holder field, which is the child being bound. It greys the input with
     * bg_color_deep and stops the result buttons and the photo grid from taking clicks.
     */
    private void disableEditing(){
        holder.recordInput.setEnabled(false);
        holder.recordInput.setBackgroundResource(R.color.bg_color_deep);
        holder.abnormalButton.setClickable(false);
        holder.normalButton.setClickable(false);
        holder.spotPhotoGrid.setEnabled( false );
        holder.spotPhotoGrid.setEnabled( false );
    }

    /**
     * Undoes disableEditing, using the background and colors saved when the view was inflated.
     */
    private void enableEditing(){
        holder.recordInput.setEnabled(true);
        holder.recordInput.setBackground(holder.inputBackground);
        holder.abnormalButton.setClickable(true);
        holder.normalButton.setClickable(true);
        holder.spotPhotoGrid.setEnabled( true );
        holder.deviceStateText.setTextColor( holder.stateTextColors );
    }

    //监听巡检记录输入，校验后保存
    class RecordTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Input is trimmed before the check. Text that XmlCharUtils.hasInvalidChars flags
            // shows a toast and leaves recordTexts holding the last accepted text.
            String newStr = s.toString().trim();
            if (XmlCharUtils.hasInvalidChars(newStr)){
                ToastUtils.showToast( "请输入正确的巡检记录!" );
            }else{
                // Writes to the group last touched, which is the row getChildView gave focus back
                // to.
                recordTexts[focusedPosition] = newStr;
            }

        }
    }

    private class ViewHolder{
        private TextView methodText;
        private TextView requireText;
        private Button normalButton;;
        private Button abnormalButton;
        private Button createOrderButton;
        private ImageView deviceStateImage;
        //巡检记录
        private EditText recordInput;
        private MyNoScrollGridView spotPhotoGrid;
        private MyNoScrollGridView standardPhotoGrid;
        private TextView deviceStateText;
        private Button saveButton;
        private TextView pictureStateText;
        /**
         * These hold the input's and the state text's original look, saved at inflation for
         * enableEditing.
         */
        private Drawable inputBackground;
        private ColorStateList stateTextColors;
    }

}
