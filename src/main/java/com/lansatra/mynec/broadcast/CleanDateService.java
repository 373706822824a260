/*
 * Started service that, on each start command, deletes the image files recorded by inspection
 * submissions whose cached task has not yet reached its end time. It queries cached tasks with
 * LitePal and, by task type, collects either route or meter submissions. It then gathers their
 * comma-separated picture lists into imagePaths and splits and deletes each path. All of this runs
 * synchronously inside onStartCommand.
 */
package com.lansatra.mynec.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CleanDateService extends Service {

    private List<RouteTaskCommitBean> routeTasks = new ArrayList<>();
    private List<MeterCommitBean> meterCommits = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("========CleanDateService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("========删除数据库操作");
        cleanOldData();
        // If the process is killed, the system restarts the service and redelivers the same
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void cleanOldData() {
        // These lists are fields, so without clearing them a second start would delete the
        // previous run's paths again along with the new ones.
        routeTasks.clear();
        meterCommits.clear();
        imagePaths.clear();
        //结束时间未到的任务
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // The date fields are zero-padded and ordered year first, so comparing the formatted
        // strings orders them like times, provided RTASK_ETIME uses the same format. The true
        // argument asks LitePal to load associated models eagerly.
        List<TaskCacheBean> currentTaskList = DataSupport.where("RTASK_ETIME >= ? ", sdf.format(new Date())).find(TaskCacheBean.class, true);
        System.out.println("currentTaskList.size ======== " + currentTaskList.size());
        for (TaskCacheBean taskCacheBean : currentTaskList) {
            String RTASK_ID = taskCacheBean.getRTASK_ID();
            String manager_id = taskCacheBean.getManager_id();
            // Any type other than 1 takes the meter branch, which matches the task id against
            // MTASK_ID.
            if (1 == taskCacheBean.getRTASK_TYPE()) { //例行巡检
                List<RouteTaskCommitBean> routeTaskCommitBeanList = DataSupport.where("RTASK_ID = ?", RTASK_ID).find(RouteTaskCommitBean.class);
                routeTasks.addAll(routeTaskCommitBeanList);
            } else { //计数巡检
                List<MeterCommitBean> meterCommitBeanList = DataSupport.where("MTASK_ID = ?", RTASK_ID).find(MeterCommitBean.class);
                meterCommits.addAll(meterCommitBeanList);
            }
        }

        for (RouteTaskCommitBean routeTaskCommitBean : routeTasks) {
            String recordImages = routeTaskCommitBean.getRecordImages();
            imagePaths.add(recordImages);
        }
        for (MeterCommitBean meterCommitBean : meterCommits) {
            String record_PICTURES = meterCommitBean.getRECORD_PICTURES();
            imagePaths.add(record_PICTURES);
        }

        //删除图片
        for (String imageList : imagePaths) {
            System.out.println("imageLists ======== " + imageList);
            if (imageList != null) {
                // Pictures are stored comma-separated: "a.jpg,b.jpg" gives two deletions, and a
                // trailing comma adds none because split drops trailing empty strings.
                String[] image = imageList.split(",");
                for (String path : image) {
                    ImageUtils.deleteFile(path);
                }
            }
        }
    }

}
