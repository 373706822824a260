/*
 * Home screen fragment that shows a function grid, two paged banners and a notice list. initPage
 * reads the station and user from preferences, then builds the grid and pagers, asks
 * TaskDataPresenter for notices and task stats, and installs the listeners. The presenter reports
 * back through onSuccess, noData and onFailed, and the request number tells those callbacks apart:
 * 7 is the first load, 8 is a pull-to-refresh, and any other number is a load-more. Station-switch
 * events arrive over EventBus and recompute the abnormal badge from counts stored in LitePal. The
 * static needReloadFunctions flag makes onResume rebuild the grid after the selection of functions
 * changes.
 */
package com.lansatra.mynec.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.FragmentListPagerAdapter;
import com.lansatra.mynec.adapter.FunctionGridAdapter;
import com.lansatra.mynec.adapter.NoticeAdapter;
import com.lansatra.mynec.activity.ApprovalActivity;
import com.lansatra.mynec.activity.LoadUrlActivity;
import com.lansatra.mynec.activity.NoticeDetailActivity;
import com.lansatra.mynec.activity.NoticeMoreActivity;
import com.lansatra.mynec.activity.homefuntions.abnormal_task.activity.AbnormalTaskActivity;
import com.lansatra.mynec.activity.homefuntions.daily_task.activity.TaskActivity;
import com.lansatra.mynec.activity.homefuntions.declarationform.CreateOrderActivity;
import com.lansatra.mynec.activity.homefuntions.maintenance.activity.TaskMaintenanceActivity;
import com.lansatra.mynec.activity.homefuntions.morefuntions.MoreFunctionsActivity;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.OndutyManageActivity;
import com.lansatra.mynec.activity.homefuntions.ordermanager.activity.OrderListActivity;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.ReportingActivity;
import com.lansatra.mynec.activity.homefuntions.staffclock.activity.NewStaffClockActivity;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.b.StringPair;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.MyApplication;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.presenter.TaskDataPresenter;
import com.lansatra.mynec.javaBean.AbnormalCountBean;
import com.lansatra.mynec.javaBean.NoticeListBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.sql.FunctionBean;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.MyListView;
import com.lansatra.mynec.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bakumon.library.view.BulletinView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Implements PageListener so that TaskDataPresenter can hand results back to onSuccess, noData and
 * onFailed.
 */
public class HomePageFragment extends BaseFragment implements PageListener {
    @Bind(R.id.vp_home_page)
    ViewPager vpHomePage;
    @Bind(R.id.vp_home_page_function)
    ViewPager vpHomePageFunction;
    @Bind(R.id.lv_home_page)
    MyListView lvTaskListView;
    @Bind(R.id.sv_home_page)
    PullToRefreshScrollView svHomePage;
    @Bind(R.id.gv_home_page_functions)
    MyNoScrollGridView gvHomeFunctions;
    @Bind(R.id.iv_function_slide)
    ImageView mIvFunctionSlide;
    @Bind(R.id.iv_top_slide)
    ImageView mIvTopSlide;
    @Bind(R.id.bulletin_view)
    BulletinView mBulletinView;
    @Bind(R.id.bulletin_view2)
    BulletinView mBulletinView2;
    private HomeFunctionOneFragment functionOneFragment;

    /**
     * Being static, this flag is shared by every instance of the fragment; onResume clears it
     * after doing one reload.
     */
    public static boolean needReloadFunctions = false;//是否需要重新加载功能列表
    private FunctionGridAdapter functionAdapter;
    /**
     * Holds the checked functions followed by a trailing "更多功能" entry; the same list object is
     * passed to the grid adapter.
     */
    private List<FunctionBean> functionBeans;

    /**
     * Shared with taskListAdapter, so any change here shows up after notifyDataSetChanged or after
     * the adapter is set again.
     */
    private List<NoticeListBean.Arr0Bean> noticeList = new ArrayList<>();
    private List<TaskCacheBean> taskList = new ArrayList<>();
    /**
     * Starts at 1, is reset to 1 by a refresh and goes up by one on each load-more success.
     */
    private int currentPage = 1;
    private HttpUtils httpClient;
    private NoticeAdapter taskListAdapter;
    private TaskDataPresenter presenter;
    private Context context3;
    private String point;
    private String stationId;
    /**
     * onRequestPermissionsResult compares against this code to recognise its own request.
     */
    private int permissionRequestCode = 9;
    private FragmentListPagerAdapter topPagerAdapter;
    /**
     * One map is reused for every notice request; a refresh overwrites its currentPage and
     * notice_station keys.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Decides which branch toggleService takes once the permission has been granted.
     */
    private boolean permissionPending = false;
    public static HomePageFragment newInstance(){
        return new HomePageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home_page;
    }

    /**
     * The order matters here: loadHomeData creates the presenter and adapters, and the refresh and
     * click listeners set up afterwards depend on them.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        context3 = getContext();
        // The stored station becomes the notice_station parameter of the first notice request.
        stationId = PreferenceHelper.getString2(getContext(), "stationId");
        userNo = PreferenceHelper.getString2(context3, "userNo");

        httpClient = HttpUtils.HttpUtilsBuilder.getInstance(context3).build();

        loadHomeData();
        setListeners();
        setPageChangeListeners();
    }

    /**
     * Read in initPage and used as the userId filter in refreshBadgeCount.
     */
    private String userNo;

    /**
     * The presenter is created first so that the requests at the end of this method have it.
     * loadFunctions must run before the adapter is built, because it assigns functionBeans.
     */
    private void loadHomeData() {
        presenter = new TaskDataPresenter(getContext(), this);
        loadFunctions();
        setupViewPagers();


        functionAdapter = new FunctionGridAdapter(getContext(), functionBeans);




        gvHomeFunctions.setAdapter(functionAdapter);
        svHomePage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ScrollView refreshableView = svHomePage.getRefreshableView();
        // Scrolls the content to the top so the page opens on its header rather than on the list.
        refreshableView.smoothScrollTo(0, 0);
        taskListAdapter = new NoticeAdapter(getContext(), noticeList);

        lvTaskListView.setAdapter(taskListAdapter);

        requestParams.put("mobile", "android");
        requestParams.put("notice_station", stationId);
        requestParams.put("currentPage", "" + currentPage);
        //表示第一次请求数据
        presenter.requestData(requestParams, 7);
        presenter.fetchTaskStats(getContext(), ApiUrls.workOrderCountUrl);
    }

    /**
     * Also called on every pull-to-refresh, which builds new fragments and adapters each time.
     * functionOneFragment is replaced as well, so later badge updates go to the newest page. The
     * top pager holds one page and the function pager holds two.
     */
    public void setupViewPagers() {
        List<Fragment> fragments = new ArrayList<>();
        //设置Viewpager1
        fragments.add(new OneVpFragment());

        topPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        vpHomePage.setAdapter(topPagerAdapter);
        vpHomePage.setCurrentItem(0);
        //设置Viewpager2
        List<Fragment> fragments2 = new ArrayList<>();
        functionOneFragment = new HomeFunctionOneFragment();
        HomeFunctionTwoFragment twoFragment = new HomeFunctionTwoFragment();

        fragments2.add(functionOneFragment);
        fragments2.add(twoFragment);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments2);
        vpHomePageFunction.setAdapter(pagerAdapter);
    }

    private void setListeners() {
        lvTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list item is a notice bean; its content and id are passed to the detail
                // screen as extras.
                NoticeListBean.Arr0Bean taskBean = (NoticeListBean.Arr0Bean) parent.getItemAtPosition(position);
                String noticeContent = taskBean.getNotice_content();
                Intent detailIntent = new Intent(getContext(), NoticeDetailActivity.class);
                detailIntent.putExtra("noticeContent", noticeContent);
                detailIntent.putExtra("noticeId", taskBean.getNotice_id());
                startActivity(detailIntent);
            }
        });
        // Reads stationId from preferences again instead of using the field, so a station stored
        // after initPage is picked up.
        svHomePage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setupViewPagers();
                requestParams.put("currentPage", "1");
                requestParams.put("notice_station", PreferenceHelper.getString2(getContext(), "stationId"));
                //表示刷新
                presenter.requestData(requestParams, 8);
                // Runs immediately rather than in a callback, so the refresh indicator closes
                // whatever the request's outcome.
                svHomePage.onRefreshComplete();
            }
        });

        gvHomeFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionBean functionBean = (FunctionBean) parent.getItemAtPosition(position);
                String functionName = functionBean.getFunctionName();
                Intent intent = null;
                // Chooses the screen by the function's display name. The names must match those
                // seeded in loadFunctions plus "更多功能", and a name that matches no case does
                // nothing.
                switch (functionName) {
                    case "日常任务":
                        intent = new Intent(getActivity(), TaskActivity.class);
                        startActivity(intent);
                        break;
                    case "员工打卡":
                        intent = new Intent(getActivity(), NewStaffClockActivity.class);
                        startActivity(intent);
                        break;
                    case "异常管理":
                        intent = new Intent(getActivity(), AbnormalTaskActivity.class);
                        startActivity(intent);
                        break;
                    case "维保运行":
                        intent = new Intent(getActivity(), TaskMaintenanceActivity.class);
                        startActivity(intent);
                        break;
                    case "随手报单":
                        intent = new Intent(getActivity(), CreateOrderActivity.class);
                        startActivity(intent);
                        break;
                    case "工单管理":
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(intent);
                        break;
                    case "实时监测":
                        intent = new Intent(getActivity(), LoadUrlActivity.class);
                        startActivity(intent);
                        break;
                    case "审批":
                        intent = new Intent(getActivity(), ApprovalActivity.class);
                        startActivity(intent);

                        break;
                    case "人员值班":
                        intent = new Intent(getActivity(), OndutyManageActivity.class);
                        startActivity(intent);
                        break;
                    case "报表管理":
                        intent = new Intent(getActivity(), ReportingActivity.class);
                        startActivity(intent);
                        break;
                    case "更多功能":
                        intent = new Intent(context3, MoreFunctionsActivity.class);
                        intent.putExtra("point", point);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; any other request code goes to the superclass.
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleService(permissionPending);
            } else {
                Toast.makeText(getActivity(), "此功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * With true, the location client is started only if it is not already running, and
     * locationReady is marked true. With false, locationReady is set to false and start is called
     * unconditionally.
     */
    private void toggleService(boolean requestLocationService) {
        if (requestLocationService) {
            if (!MyApplication.locationClient.isStarted()) {
                MyApplication.locationReady = true;
                MyApplication.locationClient.start();
            }
        } else {
            MyApplication.locationReady = false;
            MyApplication.locationClient.start();
        }

    }

    @Override
    public void onResume() {
        // Rebuilds the grid from the database and gives it a new adapter. refreshBadgeCount later
        // writes to that new adapter.
        if (needReloadFunctions) {
            functionBeans.clear();
            loadFunctions();
            functionAdapter = new FunctionGridAdapter(getContext(), functionBeans);

            gvHomeFunctions.setAdapter(functionAdapter);
            needReloadFunctions = false;//重置
        }
        super.onResume();
    }

    /**
     * On first run this seeds one record per name. Indices 0–6, "日常任务" through "实时监测", are saved
     * as checked and added to the list, while "审批", "人员值班" and "报表管理" are saved unchecked and left
     * out. A fresh install therefore shows 7 functions plus "更多功能", 8 cells in all. On later runs
     * only the checked records are kept.
     */
    private void loadFunctions() {
        //查询记录是否存在，不存在则初始化，存在则说明已经设置过了就查询就可以了
        functionBeans = DataSupport.findAll(FunctionBean.class);
        if (functionBeans == null || functionBeans.size() == 0) {
            //初始化数据到LitePal
            String[] names = {"日常任务", "异常管理", "维保运行", "员工打卡", "随手报单", "工单管理", "实时监测", "审批", "人员值班", "报表管理"};
            int imgId[] = {R.mipmap.inspection_main_gv_home_icon,
                    R.mipmap.meter_reading_gv_home_icon,
                    R.mipmap.maintenance_gv_home_icon,
                    R.mipmap.staff_clock_gv_home_icon,
                    R.mipmap.declaration_form_gv_home_icon,
                    R.mipmap.order_manager_gv_home_icon,
                    R.mipmap.reporting_manager_gv_home_icon,
                    R.mipmap.date_main_gv_home_icon,
                    R.mipmap.meter_reading_gv_home_icon,
                    R.mipmap.reporting_manager_gv_home_icon};
            functionBeans = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                FunctionBean functionBean = new FunctionBean();
                functionBean.setFunctionName(names[i]);
                if (i < 7) {
                    functionBean.setCheckStatus(true);
                    functionBeans.add(functionBean);
                } else {
                    functionBean.setCheckStatus(false);
                }
                functionBean.save();
            }
        } else {
            //如果不为空，查询出所有的checkStatus为true的数据
            List<FunctionBean> temp = new ArrayList<>();
            for (int i = 0; i < functionBeans.size(); i++) {
                if (functionBeans.get(i).isCheckStatus()) {
                    temp.add(functionBeans.get(i));
                }
            }
            //重新赋值
            functionBeans.clear();
            functionBeans.addAll(temp);
        }
        //手动添加更多功能的数据
        FunctionBean moreFunction = new FunctionBean();
        moreFunction.setCheckStatus(false);
        moreFunction.setFunctionName("更多功能");
        functionBeans.add(moreFunction);
    }

    @Override
    public void onSuccess(Object object, int requestNum) {
        // First load: a null result is ignored, and the view null check skips the adapter reset
        // once the views have been unbound.
        if (requestNum == 7) {
            System.out.println("object ==== " + object);
            if (object == null) {
                return;
            }
            List<NoticeListBean.Arr0Bean> tempData = (List<NoticeListBean.Arr0Bean>) object;
            noticeList.addAll(tempData);
            if (lvTaskListView != null) {
                lvTaskListView.setAdapter(taskListAdapter);
            }
        } else if (requestNum == 8) {
            //刷新数据
            noticeList.clear();
            List<NoticeListBean.Arr0Bean> tempData = (List<NoticeListBean.Arr0Bean>) object;
            noticeList.addAll(tempData);
            taskListAdapter.notifyDataSetChanged();
            currentPage = 1;
        } else {
            //加载更多
            List<NoticeListBean.Arr0Bean> tempData = (List<NoticeListBean.Arr0Bean>) object;
            noticeList.addAll(tempData);
            taskListAdapter.notifyDataSetChanged();
            currentPage++;
        }
    }

    @Override
    public void noData(int requestType, int requestNum) {
        // The getActivity check avoids showing a toast after the fragment has detached. Request
        // type 0 means an empty result: for request number 9 the "no more" message is shown, for
        // any other number the "no data" message. Any other type is treated as a connection
        // failure.
        if (getActivity() != null) {
            if (requestType == 0) {
                if (requestNum == 9) {
                    Toast.makeText(getActivity(), R.string.no_more_load, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.data_is_null, Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtils.showToast("连接失败，请重新连接");
            }
        }
    }

    //获取数据失败或请求错误
    @Override
    public void onFailed() {
        if (getActivity() != null) {
            ToastUtils.showToast("连接失败，请重新连接");
        }
    }

    //更多公告
    @OnClick({R.id.tv_more_notice_home_page, R.id.iv_home_btn_more})
    public void onClick(View view) {
        Intent intent = new Intent();
        // Both bound ids fall through to the same case and open the full notice list. The call
        // goes through the fragment's startActivity, so the application context given to setClass
        // only identifies the target class.
        switch (view.getId()) {
            case R.id.iv_home_btn_more:
            case R.id.tv_more_notice_home_page:
                intent.setClass(MyApplication.getAppContext(), NoticeMoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    //站点切换后刷新异常数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwithEvent(StringPair event) {
        String stationId = event.getSecond();
        refreshBadgeCount(stationId);
    }

    //统计异常任务和异常设备的数量并刷新角标
    private void refreshBadgeCount(String stationId) {
        //根据name 获取 count
        AbnormalCountBean abnormalTask = DataSupport.where("name =? and stationId =? and userId =?", "abnormalTask", stationId, userNo).findFirst(AbnormalCountBean.class);
        AbnormalCountBean abnormalDevice = DataSupport.where("name =? and stationId =? and userId =?", "abnormalDevice", stationId, userNo).findFirst(AbnormalCountBean.class);
        int abnormalPoint = 0;
        if (abnormalTask == null && abnormalDevice == null) {
            abnormalPoint = 0;
        } else if (abnormalTask != null && abnormalDevice == null) {
            int count = abnormalTask.getCount();
            abnormalPoint = count;
        } else if (abnormalTask == null && abnormalDevice != null) {
            int count = abnormalDevice.getCount();
            abnormalPoint = count;
        } else if (abnormalTask != null && abnormalDevice != null) {
            abnormalPoint = abnormalTask.getCount() + abnormalDevice.getCount();
        }
        //刷新
        if(functionOneFragment != null){
            functionOneFragment.setAbnormalPoint(abnormalPoint + "");
        }
        functionAdapter.setAbnormalPoint(abnormalPoint + "");
    }

    /**
     * Swaps each pager's indicator image to match the selected page: on the function pager, page 0
     * shows slider_8function_1 and page 1 shows slider_8function_2.
     */
    private void setPageChangeListeners() {
        vpHomePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mIvTopSlide.setImageResource(R.mipmap.home_top_slider_2);
                } else {
                    mIvTopSlide.setImageResource(R.mipmap.home_top_slider_1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpHomePageFunction.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mIvFunctionSlide.setImageResource(R.mipmap.slider_8function_1);
                } else {
                    mIvFunctionSlide.setImageResource(R.mipmap.slider_8function_2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call EventBus would keep delivering station events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
