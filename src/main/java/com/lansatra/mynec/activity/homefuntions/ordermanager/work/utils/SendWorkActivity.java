/*
 * Shows a searchable list of workers for one station, loaded from the server and sorted by pinyin,
 * and dispatches a work order to the worker the user selects. initPage reads the order, dispatch
 * and station ids from the intent and then calls setup. setup finds the views and builds the
 * adapter, attaches listeners, and starts the load in that order, because the listeners and the
 * load both use the adapter and views. The loader thread replaces sortModels and posts to
 * messageHandler, which sorts the list and refreshes the adapter. Submitting passes resultHandler
 * to WorkOrderApi, and that handler finishes the activity on success.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.utils;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SideBar;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortFields;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModelComparator;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.adapter.SortAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.pinyin.CharacterParser;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.order.WorkOrderApi;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendWorkActivity extends BaseActivity {

    @Bind(R.id.sidrbar)
    SideBar sidrbar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;

    private SortAdapter adapter;
    /**
     * These "1" defaults are overwritten in initPage by getStringExtra, which yields null when the
     * intent lacks the extra.
     */
    private String workOrderId = "1";//工单id
    private String dispatchId = "1";//派单id
    private String stationId = "1";
    EditText searchEdit;
    ImageView clearButton;
    ListView listView;
    private SideBar sideBar;
    private TextView dialogText;

    @Override
    public int getLayoutId() {
        return R.layout.layout_contacts;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The ids must be read before setup, because loadContacts sends stationId in its request.
        workOrderId = intent.getStringExtra("WORKORDER_ID");
        dispatchId = intent.getStringExtra("DISPATCH_ID");
        stationId = intent.getStringExtra("STATIONID");

        setup();
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar://返回选择
                Intent intent = new Intent();
                // Result code 1 is returned on back, so the caller can tell it apart from the -1
                // (RESULT_OK) set after a successful dispatch.
                setResult(1, intent);
                finish();
                break;
            case R.id.tv_right_text_title_bar://提交派单
                List<SortModel> selectlist = new ArrayList<>();
                // Only the first selected model is sent, as its remark and name. An empty or null
                // selection shows a "no selectable staff" toast and sends nothing.
                selectlist = adapter.getSelectedModels();
                if(selectlist!=null&&selectlist.size()!=0){
                    WorkOrderApi workOrderApi = new WorkOrderApi();
                    workOrderApi.dispatchWorker(this, resultHandler, workOrderId, ApiUrls.saveDispatchUrl, selectlist.get(0).getRemark(), selectlist.get(0).getName(), stationId);
                }else{
                    ToastUtils.showToast(SendWorkActivity.this,"暂无可选人员！");
                }
                break;
        }

    }
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SortModelComparator pinyinComparator;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<SortModel> sortModels;
    /**
     * The Handler is created with the looper of the thread that builds the activity, so the
     * sorting and adapter refresh run there rather than on the loader thread. what 0 means data
     * loaded, 1 means connection or parse failure, and any other value (2 from serverNoData) shows
     * the server_failed string.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x00) {
                Collections.sort(sortModels, pinyinComparator);
                adapter.refreshList(sortModels);
            } else if (msg.what == 0x01) {
                com.lansatra.mynec.utils.ToastUtils.showToast("连接失败，请重新连接");
            } else {
                Toast.makeText(SendWorkActivity.this, R.string.server_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private void setup() {
        initViews();
        bindListeners();
        loadContacts();
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入框输入值的改变来过滤搜索
                String filterWord = searchEdit.getText().toString();
                // The clear button is shown only while there is text. An empty box restores the
                // full sortModels list instead of filtering.
                if ("".equals(filterWord)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (filterWord.length() > 0) {
                    List<SortModel> filterDateList = filterContacts(filterWord);
                    adapter.refreshList(filterDateList);
                } else {
                    adapter.refreshList(sortModels);
                }
                // Scrolls back to the top after every change, so the results start from their
                // first row.
                listView.setSelection(0);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar
                .OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortAdapter.ViewHolder holder = (SortAdapter.ViewHolder) view.getTag();

                // Clicking the previous row's checkbox again toggles it off before the new row's
                // checkbox is toggled on, and selectSingle marks only this position in the
                // adapter.
                if (selectedHolder != null) {
                    selectedHolder.checkBox.performClick();
                }

                holder.checkBox.performClick();
                adapter.selectSingle(position);
                selectedHolder = holder;
            }
        });

    }

    private void initViews() {
        // This looks up the same R.id.sidrbar view as the bound sidrbar field. The listeners and
        // dialog text are attached to this field.
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        clearButton = (ImageView) findViewById(R.id.ivClearText);
        searchEdit = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_contacts);

        tvTitleBar.setText("派单");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        tvRightTextTitleBar.setText("添加");
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        sortModels = new ArrayList<>();
        //实例化根据拼音来排列ListView里面的数据类
        pinyinComparator = new SortModelComparator();
        Collections.sort(sortModels, pinyinComparator);
        //listview的adapter
        adapter = new SortAdapter(this, sortModels);
        listView.setAdapter(adapter);
    }

    /*
     * 联系人数据加载listview
     */
    private void loadContacts() {
        //通过接口获取人员
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread, so the request setup and the callback registration happen
                // off the calling thread.
                final String url = ApiUrls.getUserUrl;
                FormBody body = new FormBody.Builder()
                        .add("mobile", "mobile")
                        .add("STATIONID", stationId)
                        .build();
                Request request = new Request.Builder()
                        .tag(this)
                        .url(url)
                        .post(body)
                        .addHeader("Cookie", PreferenceHelper.getString2(SendWorkActivity.this, "JSession"))
                        .build();
                HttpUtils.HttpUtilsBuilder.getInstance(SendWorkActivity.this)
                        .build()
                        .requestByMode(request, 3, new JsonCallback<String>() {
                            @Override
                            public void onSuccess(String result, Response response) {
                                parseResponse(result, response);
                            }

                            public void parseResponse(String result, Response response) {
                                Log.i("tag", "zz===" + result);
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    try {
                                        // sortModels is replaced with a new list here rather than
                                        // cleared. messageHandler sorts it only after the 0x00
                                        // message.
                                        sortModels = new ArrayList<>();
                                        JSONArray json = obj.getJSONArray("arr0");
                                        String jString = "";
                                        for (int i = 0; i < json.length(); i++) {
                                            JSONObject jsonobj = (JSONObject) json.get(i);
                                            String id = null;
                                            String name = null;
                                            String phoneNumber = null;
                                            try {
                                                // A missing MOBILE, USERNAME or USERNO key makes
                                                // getString throw, and the catch below skips that
                                                // row. An empty MOBILE is stored as "无".
                                                phoneNumber = jsonobj.getString("MOBILE");
                                                if (phoneNumber != null && !phoneNumber.equals("")) {
                                                    phoneNumber = jsonobj.getString("MOBILE");
                                                } else {
                                                    phoneNumber = "无";
                                                }
                                                name = jsonobj.getString("USERNAME");
                                                // A row is added only when USERNAME is non-empty and
                                                // all three keys are read. It is stored with its
                                                // sort letter and its search keys from toPinyin.
                                                if (name == null || name.equals("")) {
                                                    name = "无";
                                                    id = null;
                                                } else {
                                                    name = jsonobj.getString("USERNAME");
                                                    id = jsonobj.getString("USERNO");
                                                    if (id == null || name.equals("")) {
                                                        id = "无";
                                                    } else {
                                                        id = jsonobj.getString("USERNO");
                                                        String pinyin = getSortLetter(name);
                                                        SortModel sortModel = new SortModel(name, phoneNumber, pinyin, id);
                                                        sortModel.sortLetter = pinyin;
                                                        // The name with the pinyin written after each
                                                        // Chinese character is passed to toPinyin.
                                                        sortModel.sortKeys = toPinyin(characterParser.getSortKey(name));
                                                        sortModels.add(sortModel);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            jString = jString + ", dianhua：" + phoneNumber + ", " + "姓名：" + name + ",id：" + id + "\n";
                                        }
                                        // Posted after the loop even when no row was added. If
                                        // "arr0" is missing, the inner catch only logs and no
                                        // message is sent.
                                        messageHandler.sendEmptyMessage(0x00);

                                    } catch (JSONException e) {
                                        System.out.println("Jsons parse error !");
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    // Reached when the response text is not a JSON object, and
                                    // reported like a connection failure.
                                    e.printStackTrace();
                                    messageHandler.sendEmptyMessage(0x01);
                                }

                            }

                            @Override
                            public void serverNoData(int code) {
                                // The server answered without data; what 0x02 falls into
                                // messageHandler's server_failed branch.
                                messageHandler.sendEmptyMessage(0x02);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                messageHandler.sendEmptyMessage(0x01);
                            }
                        });

            }
        }).start();

    }

    /**
     * 取姓名拼音的首字母作为排序字母，不是英文字母时返回#
     *
     * @return
     */
    private String getSortLetter(String name) {
        String letter = "#";
        if (name != null) {
            //汉字转换成拼音
            String pinyin = characterParser.getPinyin(name);
            // Takes the first pinyin character in upper case. Example: pinyin "zhang" gives "Z",
            // which matches [A-Z]. A pinyin starting with '9' leaves the letter as "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                letter = sortString.toUpperCase(Locale.CHINESE);
            }
        }
        return letter;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private List<SortModel> filterContacts(String filterStr) {
        List<SortModel> filterContactList = new ArrayList<>();
        // Input starting with a digit, '/' or '+' counts as a number search. Hyphens and
        // whitespace are removed before matching, so "138-0013 8" becomes "13800138". The number
        // is matched against digits, and the raw input against name2.
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            String number = filterStr.replaceAll("\\-|\\s", "");
            for (SortModel contact : sortModels) {
                // Contacts whose number2 or name2 is null never match in either branch.
                if (contact.number2 != null && contact.name2 != null) {
                    if (contact.digits.contains(number)
                            || contact.name2.contains(filterStr)) {
                        // The contains check, based on equals, keeps a contact from being added
                        // twice.
                        if (!filterContactList.contains(contact)) {
                            filterContactList.add(contact);
                        }
                    }
                }
            }
        } else {
            for (SortModel contact : sortModels) {
                if (contact.number2 != null && contact.name2 != null) {
                    // Text search is case-insensitive and matches name2, tag with spaces removed,
                    // fullPinyin or initial. Matches keep the order of sortModels.
                    if (contact.name2.toLowerCase(Locale.CHINESE)
                            .contains(filterStr.toLowerCase(Locale.CHINESE)) || contact.tag.toLowerCase(Locale.CHINESE).replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE))
                            || contact.sortKeys.fullPinyin.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
                            || contact.sortKeys.initial.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        if (!filterContactList.contains(contact)) {
                            filterContactList.add(contact);
                        }
                    }
                }
            }
        }
        return filterContactList;
    }

    //按汉字分段，拼接各段的首字符和全部内容
    String chineseRegex = "[\\u4E00-\\u9FA5]+";
    /**
     * Removes spaces, then splits on runs of Chinese characters, leaving the Latin parts between
     * them. Each non-empty part adds its first character to fullPinyin and its whole text to
     * initial. Example: "张 ZHANG 三 SAN" becomes "张ZHANG三SAN" and splits to "", "ZHANG", "SAN".
     * fullPinyin gets "ZS" and initial gets "ZHANGSAN". Empty or null input returns SortFields
     * unchanged.
     */
    public SortFields toPinyin(String src) {
        SortFields ret = new SortFields();
        if (src != null && src.length() > 0) {
            String[] strings = src.replace(" ", "").split(chineseRegex);
            for (String string : strings) {
                if (string.length() > 0) {
                    ret.fullPinyin += string.charAt(0);
                    ret.initial += string;
                }
            }
        }
        return ret;
    }

    /**
     * This handler is passed to dispatchWorker. what 0 returns RESULT_OK (-1) and closes the
     * activity; what 1 shows an upload-failed toast. Other values are ignored.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://派单成功
                    Intent intent1 = new Intent();
                    setResult(-1, intent1);
                    finish();
                    break;
                case 1:
                    com.lansatra.mynec.image.ToastUtils.showToast(SendWorkActivity.this, "上传失败,请检查网络");
                    break;
            }
        }
    };

    /**
     * The row holder tapped last. The next item click uses it to untoggle that row's checkbox, and
     * it stays null until the first tap.
     */
    SortAdapter.ViewHolder selectedHolder;
}
