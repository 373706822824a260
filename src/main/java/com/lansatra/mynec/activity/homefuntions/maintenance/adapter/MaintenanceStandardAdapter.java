/*
 * Drives the list of maintenance standard items for MaintenanceStandardActivity. For each item it
 * keeps state in parallel structures indexed by the item's position in beans: remark text in
 * remarks, an expanded flag, an important flag in checkStates, and a picture list in the caller's
 * pictures map. Rows whose level is "操作项" hide the editable area; other rows show a remark field,
 * a photo grid and, when editable, a save button. Saving removes that item, shifts every parallel
 * structure down by one, passes the removed item's data to activity.saveStandardResult, and moves
 * to the next device once only "操作项" rows or no rows remain. Remark typing reaches remarks through
 * one shared RemarkWatcher, attached only while a remark field has focus, which writes at
 * focusedPosition, set when a remark field is touched.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter2;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.MaintenanceStandardActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.image.XmlCharUtils;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceStandardAdapter extends BaseAdapter {
    List<MaintenanceStandardBean> beans;
    /**
     * Public and indexed by position; sized to the initial bean count, it loses one entry per
     * save, and entries nobody has typed into stay null.
     */
    public String[] remarks;
    /**
     * Public; key i holds item i's important flag, set to false for every index by initStates and
     * renumbered to 0..n-1 after each save.
     */
    public HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    private MaintenanceStandardActivity activity;
    private boolean[] expandedFlags;
    /**
     * The map belongs to the caller and is filled here; its keys must stay exactly 0..size-1,
     * because the save handler shifts entries by walking those integer keys.
     */
    private Map<Integer, List<String>> pictures;
    /**
     * Kept as a field and overwritten on every getView, so it only ever refers to the row bound
     * last; the listeners below capture the position instead.
     */
    private StandardViewHolder holder;
    /**
     * -1 until a remark field is touched; then it names that row, and getView uses it to restore
     * focus while RemarkWatcher uses it as the remarks index.
     */
    private int focusedPosition = -1;
    private boolean editable;
    private RemarkWatcher remarkWatcher;
    /**
     * Set to "Y" or "N" from checkStates when an item is saved and passed on to
     * saveStandardResult.
     */
    private String flag;

    public MaintenanceStandardAdapter(List<MaintenanceStandardBean> beans, MaintenanceStandardActivity activity, Map<Integer, List<String>> pictures, boolean editable) {
        this.activity = activity;
        this.beans = beans;
        // The arrays take their size from the first list; setBeans does not resize them, so a
        // replacement list must not be longer or getView indexes past the end.
        this.remarks = new String[beans.size()];
        this.expandedFlags = new boolean[beans.size()];
        this.pictures = pictures;
        this.editable = editable;
        // Overwrites the caller's pictures entries for keys 0..n-1 with fresh lists.
        initStates();
    }

    public void setBeans(List<MaintenanceStandardBean> beans) {
        // Only swaps the list reference: remarks, flags and pictures are not reset, and nothing is
        // redrawn until the caller notifies.
        this.beans = beans;
    }

    private void initStates() {
        for (int i = 0; i < beans.size(); i++) {
            List<String> devicePictures = new ArrayList<>();
            // Each picture list starts with one empty-string entry, so a new item's list has size
            // 1.
            devicePictures.add("");
            pictures.put(i, devicePictures);
            checkStates.put(i, false);
            expandedFlags[i] = false;
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new StandardViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_maintenance_standard_new, null);
            holder.position = (TextView) convertView.findViewById(R.id.tv_item_maintenance_standard_position);
            holder.content = (TextView) convertView.findViewById(R.id.tv_item_maintenance_standard_content);
            holder.method = (TextView) convertView.findViewById(R.id.tv_item_maintenance_standard_method);
            holder.level = (TextView) convertView.findViewById(R.id.tv_item_maintenance_standard_type);
            holder.remarkInput = (EditText) convertView.findViewById(R.id.tv_item_maintenance_standard_remarks);
            holder.spotGrid = (MyNoScrollGridView) convertView.findViewById(R.id.gv_item_maintenance_spot);
            holder.saveButton = (Button) convertView.findViewById(R.id.bt_item_maintenance_standard_save);
            holder.importantCheck = (CheckBox) convertView.findViewById(R.id.cb_item_maintenance_isImportant);
            holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_maintenance_container);
            holder.spotText = (TextView) convertView.findViewById(R.id.tv_item_maintenance_spot_text);
            holder.rootContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_maintenance_standard_container);
            holder.divider = convertView.findViewById(R.id.v_item_maintenance);
            holder.otherContainer = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.topDecor = (ImageView) convertView.findViewById(R.id.iv_top_diwen);
            holder.bottomDecor = (ImageView) convertView.findViewById(R.id.iv_bottom_diwen);
            convertView.setTag(holder);
        } else {
            holder = (StandardViewHolder) convertView.getTag();
        }

        MaintenanceStandardBean taskBean = beans.get(position);
        holder.position.setText(taskBean.getMATTER_POSITION());
        holder.content.setText(taskBean.getMATTER_CONTENT());
        holder.level.setText(taskBean.getMATTER_LEVEL());
        holder.method.setText(taskBean.getMATTER_METHOD());

        // The constant goes first, so a null level falls into the else branch instead of throwing.
        if ("操作项".equals(taskBean.getMATTER_LEVEL())) {
            holder.contentContainer.setVisibility(View.GONE);
            holder.spotText.setVisibility(View.GONE);
            holder.spotGrid.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.bottomDecor.setVisibility(View.VISIBLE);
            holder.topDecor.setVisibility(View.VISIBLE);
        } else {
            // Each branch sets every visibility it handles, because a recycled view may carry the
            // other branch's state.
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.spotText.setVisibility(View.VISIBLE);
            holder.spotGrid.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.bottomDecor.setVisibility(View.GONE);
            holder.topDecor.setVisibility(View.GONE);
            if (editable) {
                holder.saveButton.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind so that it captures this bind's
                // position.
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item's data is read before anything is removed, because removal
                        // shifts every later index down.
                        MaintenanceStandardBean standardBean = beans.get(position);
                        List<String> pics = pictures.get(position);
                        String remark = remarks[position];
                        // Unboxes the stored Boolean directly, so checkStates must hold an entry
                        // for this position, as initStates and the renumbering below ensure.
                        if (checkStates.get(position)) {
                            flag = "Y";
                        } else {
                            flag = "N";
                        }
                        beans.remove(position);
                        // shift the entries after the removed item down by one
                        Map<Integer, List<String>> deletePictures = new LinkedHashMap<>();
                        // Example with keys 0..3 and position 1: the new map gets 0←0, 1←2, 2←3,
                        // so the entry for the saved item is dropped and three remain.
                        for (int i = 0; i < pictures.size() - 1; i++) {
                            if (i >= position) {
                                deletePictures.put(i, pictures.get(i + 1));
                            } else {
                                deletePictures.put(i, pictures.get(i));
                            }
                        }
                        // Cleared and refilled instead of reassigned, so the map object the caller
                        // passed in ends up with the renumbered lists.
                        pictures.clear();
                        for (int i = 0; i < deletePictures.size(); i++) {
                            pictures.put(i, deletePictures.get(i));
                        }
                        // Both arrays are replaced by the arrays UrlParamHelper returns for the
                        // saved position.
                        remarks = UrlParamHelper.getInstance(activity).removeStringAt(remarks, position);
                        expandedFlags = UrlParamHelper.getInstance(activity).removeBooleanAt(expandedFlags, position);
                        HashMap<Integer, Boolean> deleteCheckStates = new LinkedHashMap<>();
                        // Same shift as for pictures: keys after the saved position each take
                        // their successor's flag, and the last key is dropped.
                        for (int i = 0; i < checkStates.size() - 1; i++) {
                            if (i >= position) {
                                deleteCheckStates.put(i, checkStates.get(i + 1));
                            } else {
                                deleteCheckStates.put(i, checkStates.get(i));
                            }
                        }
                        checkStates.clear();
                        for (int i = 0; i < deleteCheckStates.size(); i++) {
                            checkStates.put(i, deleteCheckStates.get(i));
                        }

                        // The list is redrawn without the row before the activity is called; the
                        // position passed on is the old one, which no longer indexes the same item
                        // in beans.
                        notifyDataSetChanged();
                        activity.reloadAll = true;
                        activity.saveStandardResult(standardBean, pics, remark, flag, position);

                        // move on when nothing but operation items is left
                        if (beans.size() == 0) {
                            activity.switchToNextDevice();
                        } else {
                            // Trace: levels [操作项, 操作项] match at i=0, then match again at the last
                            // index, so the next device is loaded; [操作项, other] breaks at i=1 and
                            // stays on this device.
                            for (int i = 0; i < beans.size(); i++) {
                                if ("操作项".equals(beans.get(i).getMATTER_LEVEL())) {
                                    if (i == (beans.size() - 1)) {
                                        if ("操作项".equals(beans.get(i).getMATTER_LEVEL())) {
                                            activity.switchToNextDevice();
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                });
            } else {
                holder.spotGrid.setEnabled(false);
                holder.remarkInput.setEnabled(false);
                holder.remarkInput.setBackgroundResource(R.color.bg_color_deep);
                holder.importantCheck.setEnabled(false);
            }
        }

        // Set on every bind because recycled rows keep the visibility of the row they last showed.
        if (expandedFlags[position]) {
            holder.otherContainer.setVisibility(View.VISIBLE);
        } else {
            holder.otherContainer.setVisibility(View.GONE);
        }

        holder.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag for this position and redraws, and the redraw applies the new
                // visibility above.
                if (expandedFlags[position]) {
                    expandedFlags[position] = false;
                } else {
                    expandedFlags[position] = true;
                }
                notifyDataSetChanged();
            }
        });

        // A missing entry counts as unchecked; setChecked does not fire the click listener, so
        // binding never toggles checkStates.
        holder.importantCheck.setChecked(Boolean.TRUE.equals(checkStates.get(position)));
        holder.importantCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped its own display on the click; this keeps
                // checkStates in step with it.
                if (checkStates.get(position)) {
                    checkStates.put(position, false);
                } else {
                    checkStates.put(position, true);
                }
            }
        });

        String picPath = taskBean.getPIC_PATH_STANDARD();
        // A new listener per bind records which row's remark field was touched.
        PositionTouchListener touchListener = new PositionTouchListener(position);
        holder.remarkInput.setOnTouchListener(touchListener);
        // One RemarkWatcher is shared by every row and is only attached while a field has focus,
        // so a recycled field without focus never writes into remarks.
        holder.remarkInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (remarkWatcher == null) {
                    remarkWatcher = new RemarkWatcher();
                }
                if (hasFocus) {
                    editText.addTextChangedListener(remarkWatcher);
                } else {
                    editText.removeTextChangedListener(remarkWatcher);
                }
            }
        });
        // Focus is cleared and then given back only to the row at focusedPosition, so after a
        // redraw the field that was being edited gets focus again.
        holder.remarkInput.clearFocus();
        if (focusedPosition != -1) {
            if (focusedPosition == position) {
                holder.remarkInput.requestFocus();
            }
        }
        // Restores the remark stored for this position; when this row holds focus the watcher is
        // already attached, so this write passes through it into remarks[focusedPosition].
        holder.remarkInput.setText(remarks[position]);
        // Moves the cursor to the end of the restored text.
        holder.remarkInput.setSelection(holder.remarkInput.getText().length());

        // Built fresh on each bind around the list held in pictures for this position.
        final PhotoGridAdapter2 photoAdapter = new PhotoGridAdapter2(activity, pictures.get(position), 1);
        holder.spotGrid.setAdapter(photoAdapter);
        holder.spotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // Tapping the last cell opens the photo dialog unless the list already has more
                // than 5 entries: size 6 shows the toast, size 5 still opens the dialog. Any other
                // cell opens the preview at the tapped index.
                if (position2 == (photoAdapter.getCount() - 1)) {
                    if (pictures.get(position).size() > 5) {
                        Toast.makeText(activity, "最多选择5张图片！", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showPhotoDialog(position);
                    }
                } else {
                    activity.showPhotoPreview(pictures.get(position), position2);
                }
            }
        });
        return convertView;
    }

    private class StandardViewHolder {
        private TextView position;
        private TextView content;
        private TextView level;
        private TextView method;
        private EditText remarkInput;
        private MyNoScrollGridView spotGrid;
        private Button saveButton;
        private CheckBox importantCheck;
        private LinearLayout contentContainer;
        private TextView spotText;
        private View divider;
        private RelativeLayout rootContainer;
        private LinearLayout otherContainer;
        private ImageView topDecor;
        private ImageView bottomDecor;
    }

    /**
     * Records the row when the finger lifts; it returns false so the EditText still handles the
     * touch and takes focus.
     */
    private class PositionTouchListener implements View.OnTouchListener {
        private int position;

        public PositionTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                focusedPosition = position;
            }
            return false;
        }
    }

    /**
     * Writes the trimmed text of the focused remark field into remarks; it depends on
     * focusedPosition already naming a valid row when text changes.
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
            String remark = s.toString().trim();
            // When XmlCharUtils reports invalid characters a toast is shown and the stored remark
            // keeps its previous value.
            if(XmlCharUtils.hasInvalidChars(remark)){
                ToastUtils.showToast("请输入正确的巡检记录!");
            }else{
                remarks[focusedPosition] = remark;
            }
        }
    }
}
