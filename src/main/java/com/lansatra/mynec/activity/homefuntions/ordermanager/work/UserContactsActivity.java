/*
 * Shows the users of one station as a searchable, letter-indexed, multi-select list and returns
 * the chosen ones to the caller. initPage takes the station id and calls init. init finds the
 * views and builds an adapter on an empty list, wires the search box, side bar and row clicks,
 * then loads users on a background thread. Parsed users come back through the handler, which sorts
 * them with SortModelComparator and hands them to the adapter. Searches filter the full contacts
 * list, and the right-hand title button returns the selection with result code 2 under the key
 * "list".
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work;

import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SideBar;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortFields;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModel;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.SortModelComparator;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.adapter.SortAdapter;
import com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.pinyin.CharacterParser;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserContactsActivity extends BaseActivity {

    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.tv_right_text_title_bar)
    TextView tvRightTextTitleBar;
    private SideBar sideBar;
    private TextView dialogText;
    ImageView clearButton;
    /**
     * The full, unfiltered user list. loadContacts replaces it with a new list, so the adapter
     * only shows the loaded users once the handler passes them to refreshList.
     */
    private List<SortModel> contacts;
    EditText searchInput;
    private CharacterParser characterParser;
    private SortAdapter adapter;
    ListView contactsList;
    private String stationId;

    /*
     * 根据拼音来排列ListView里面的数据类
     */
    private SortModelComparator pinyinComparator;
    /**
     * The handler is created in a field initializer, so it is bound to the main thread and the
     * sort and refresh run there. what 0 follows a parsed reply, 1 a failed connection or an
     * unreadable body, and 2, taken by the else branch, a server reply without data.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Collections.sort(contacts, pinyinComparator);
                adapter.refreshList(contacts);
            } else if (msg.what == 1) {

                ToastUtils.showToast("连接失败，请重新连接");
            } else {
                Toast.makeText(UserContactsActivity.this, R.string.server_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };




    @Override
    public int getLayoutId() {
        return R.layout.layout_contacts;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tvTitleBar.setText("用户");
        tvRightTextTitleBar.setText("添加");
        tvRightTextTitleBar.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        stationId = intent.getStringExtra("STATIONID");
        init();
    }

    @OnClick({R.id.iv_left_icon_title_bar, R.id.tv_right_text_title_bar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.tv_right_text_title_bar:

                Intent i2 = new Intent();
                Bundle b = new Bundle();
                // The cast needs getSelectedModels to return an ArrayList, the type
                // putParcelableArrayList accepts; an empty selection returns nothing and only
                // shows a prompt.
                List<SortModel> selectedUsers = adapter.getSelectedModels();

                ArrayList<SortModel> selectedU = (ArrayList<SortModel>) selectedUsers;

                if (selectedU.size() > 0) {
                    b.putParcelableArrayList("list", selectedU);


                    i2.putExtras(b);
                    // Result code 2 and the "list" key are what PressWorkActivity.onActivityResult
                    // looks for.
                    setResult(2, i2);
                    finish();

                } else {
                    Toast.makeText(this, "请选择人员", Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    /**
     * The order matters: bindListeners uses the views and the adapter that findViews creates, and
     * the reply from loadContacts is shown through that adapter.
     */
    private void init() {
        findViews();
        bindListeners();
        loadContacts();
    }



    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change reads the text box and either filters or restores the full list, then
            // scrolls back to the top. For example, typing "zs" shows what filterContacts returns,
            // and clearing the box brings back contacts and hides the clear button.
            public void afterTextChanged(Editable c) {
                String string = searchInput.getText().toString();
                if ("".equals(string)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (string.length() > 0) {
                    List<SortModel> filterContact = filterContacts(string);
                    filterContact = (ArrayList<SortModel>) filterContact;
                    adapter.refreshList(filterContact);
                } else {
                    adapter.refreshList(contacts);
                }

                contactsList.setSelection(0);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 is skipped, so the list stays where it is.
                if (position != -1) {
                    contactsList.setSelection(position);
                }

            }
        });
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's ViewHolder comes from the view tag. Clicking its checkbox changes the
                // row on screen, while toggleSelection changes the adapter's selection for the
                // same position, so both move together.
                SortAdapter.ViewHolder viewHolder = (SortAdapter.ViewHolder) view.getTag();
                viewHolder.checkBox.performClick();
                adapter.toggleSelection(position);
            }
        });


    }

    private void findViews() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        clearButton = (ImageView) findViewById(R.id.ivClearText);
        searchInput = (EditText) findViewById(R.id.et_search);
        contactsList = (ListView) findViewById(R.id.lv_contacts);
        characterParser = CharacterParser.getInstance();
        contacts = new ArrayList<SortModel>();
        pinyinComparator = new SortModelComparator();
        // Sorting and building the adapter on an empty list gives the list view an adapter before
        // any data arrives; loadContacts later swaps in a new list.
        Collections.sort(contacts, pinyinComparator);
        adapter = new SortAdapter(this, contacts);
        contactsList.setAdapter(adapter);
    }

    /**
     * 获取联系人列表，跳过没有姓名的联系人
     */
    private void loadContacts() {
        // The request is started from a new thread; every outcome reaches the screen only through
        // handler messages, never by touching views here.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url = ApiUrls.getUserUrl;
                FormBody form = new FormBody.Builder().add("mobile", "mobile")
                        .add("STATIONID", stationId).build();
                Request request = new Request.Builder().tag(this).url(url).post(form).addHeader("Cookie", PreferenceHelper.getString2(UserContactsActivity.this, "JSession")).build();
                HttpUtils.HttpUtilsBuilder.getInstance(UserContactsActivity.this).build().requestByMode(request, 3, new JsonCallback<String>() {
                    public void onSuccess(String listUserStr, Response response) {
                        try {
                            // An unreadable body ends in the outer catch and sends message 1. A
                            // body without an "arr0" array ends in the inner catch, which sends no
                            // message, so the adapter is not refreshed.
                            JSONObject objectList = new JSONObject(listUserStr);
                            try {
                                contacts = new ArrayList<>();
                                JSONArray responsesrray = objectList.getJSONArray("arr0");
                                // Each entry is read in its own try block, because getString
                                // throws for a missing key. An entry without MOBILE, USERNAME or
                                // USERNO is therefore skipped without stopping the rest.
                                for (int i = 0; i < responsesrray.length(); i++) {
                                    JSONObject ChildList = null;
                                    ChildList = (JSONObject) responsesrray.get(i);
                                    String number = null;
                                    try {
                                        number = ChildList.getString("MOBILE");
                                        // An empty MOBILE is stored as "无".
                                        if(number!=null&&!number.equals("")){
                                            number = ChildList.getString("MOBILE");
                                        }else {
                                            number = "无";
                                        }
                                        String name = ChildList.getString("USERNAME");
                                        // Users with an empty USERNAME are left out of the list.
                                        if (name == null || name.equals("")) {
                                        } else {
                                            name = ChildList.getString("USERNAME");
                                            String userNo = ChildList.getString("USERNO");
                                            if (userNo == null || name.equals("")) {
                                            } else {
                                                userNo = ChildList.getString("USERNO");
                                                // The same group letter is passed to the constructor
                                                // and set on sortLetter.
                                                String pinyin = getSortLetter(name);
                                                SortModel newCnMessage = new SortModel(name, number, pinyin, userNo);
                                                newCnMessage.sortLetter = pinyin;
                                                // The parsed fields come from the name with the pinyin
                                                // written after each Chinese character.
                                                newCnMessage.sortKeys = parsePinyin(characterParser.getSortKey(name));
                                                contacts.add(newCnMessage);
                                            }
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                // Sent once after the whole array is read, so the handler sorts
                                // and refreshes a single time.
                                handler.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void serverNoData(int error_code) {
                        // Message 2 selects the handler's server-failed toast.
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 根据联系人姓名，获取排序的字母
     */
    private String getSortLetter(String name) {
        // A null name, or one whose pinyin does not start with A to Z, stays in the "#" group. If
        // getPinyin gives "zhangsan", firstLetter is "Z"; a result starting with "1" keeps "#".
        String sortString = "#";
        if (name != null) {
            String pinyin = characterParser.getPinyin(name);
            // Only the first pinyin character decides the group; substring throws if getPinyin
            // returns an empty string.
            String firstLetter = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
            // 如果首字母不是字母，默认分为#一类
            if (firstLetter.matches("[A-Z]")) {
                sortString = firstLetter.toUpperCase(Locale.CHINESE);
            }
        }

        return sortString;
    }

    /**
     * 根据输入框的字符串，过滤联系人列表
     */
    private List<SortModel> filterContacts(String string) {
        // Builds a new list of matches from the full contacts list, never from the list shown at
        // the moment, so each keystroke filters afresh.
        List<SortModel> filterList = new ArrayList<SortModel>();
        // Input starting with a digit, '/' or '+' is treated as a number. Hyphens and whitespace
        // are removed before it is compared with digits, so "138-0013 8" becomes "13800138", while
        // the name is compared with the raw input.
        if (string.matches("^([0-9]|[/+]).*")) {
            String number = string.replaceAll("\\-|\\s", "");
            for (SortModel contact : contacts) {
                // 如果号码或者联系人姓名为空，则不显示
                if (contact.number2 == null || contact.name2 == null) {
                    continue;
                }
                if (contact.digits.contains(number) || contact.name2.contains(string)) {
                    // contains uses equals, so a contact equal to one already collected is not
                    // added twice.
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        } else {
            // Any other input is matched without regard to case against the name, the tag with its
            // spaces removed, and both parsePinyin fields, so a pinyin fragment can find a Chinese
            // name.
            for (SortModel contact : contacts) {
                // 如果号码或者联系人姓名为空，则不显示
                if (contact.number2 == null || contact.name2 == null) {
                    continue;
                }
                // 匹配姓名
                if (contact.name2.toLowerCase(Locale.CHINESE).contains(string.toLowerCase(Locale.CHINESE))
                        // 匹配拼音
                        || contact.tag.toLowerCase(Locale.CHINESE).replace(" ", "").contains(string.toLowerCase(Locale.CHINESE))
                        || contact.sortKeys.fullPinyin.toLowerCase(Locale.CHINESE).contains(string.toLowerCase(Locale.CHINESE))
                        || contact.sortKeys.initial.toLowerCase(Locale.CHINESE).contains(string.toLowerCase(Locale.CHINESE))) {
                    if (!filterList.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
        }

        return filterList;
    }




    /**
     * Matches a run of CJK unified ideographs from U+4E00 to U+9FA5; parsePinyin splits on it.
     */
    String chineseRegex = "[\\u4E00-\\u9FA5]+";

    /**
     * 按汉字切分字符串，生成用于快速搜索的两组字段
     */
    public SortFields parsePinyin(String sort) {
        // Splitting on runs of Chinese characters leaves the pinyin pieces between them. For each
        // non-empty piece, its first letter is appended to fullPinyin and the whole piece to
        // initial. For example, "张 zhang 三 san" loses its spaces and splits into "", "zhang" and
        // "san", which appends "zs" to fullPinyin and "zhangsan" to initial. A null or empty input
        // returns the new SortFields untouched.
        SortFields sortFields = new SortFields();
        if (sort != null && sort.length() > 0) {
            sort = sort.replace(" ", ""); // 去除空格
            String[] list = sort.split(chineseRegex);
            for (String str : list) {
                if (str.length() > 0) {
                    sortFields.fullPinyin += str.charAt(0);
                    sortFields.initial += str;
                }
            }
        }
        return sortFields;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);


        ButterKnife.bind(this);

    }

}
