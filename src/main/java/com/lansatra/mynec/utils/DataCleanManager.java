/*
 * Measures and clears the app's cache directories and wipes all locally stored user data.
 * getTotalCacheSize adds up the internal cache and, when external storage is mounted, the external
 * cache through the recursive getFolderSize, then turns the byte count into text with
 * formatFileSize. The two clear methods hand their directory to clearDirectory, which empties it
 * depth-first but keeps the directory itself. clearAllData deletes every listed LitePal table and
 * then removes the "paixun" image folder on external storage, so it is meant to run when a
 * different user signs in.
 */
package com.lansatra.mynec.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.AddressMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.BuildMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.DeviceMaintenanceBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceCommitBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceStandardBean;
import com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql.MaintenanceTaskBean;
import com.lansatra.mynec.image.ImageUtils;
import com.lansatra.mynec.javaBean.AbnormalOrderBean;
import com.lansatra.mynec.javaBean.BuildAddressBean;
import com.lansatra.mynec.javaBean.BuildAddressChildBean;
import com.lansatra.mynec.javaBean.CacheDeviceBean;
import com.lansatra.mynec.javaBean.CacheMeterRuleChildBean;
import com.lansatra.mynec.javaBean.CacheRouteStandardsChildBean;
import com.lansatra.mynec.javaBean.DeviceListBean;
import com.lansatra.mynec.javaBean.DeviceStateBean;
import com.lansatra.mynec.javaBean.MeterCommitBean;
import com.lansatra.mynec.javaBean.MeterRuleBean;
import com.lansatra.mynec.javaBean.MeterRuleChildBean;
import com.lansatra.mynec.javaBean.RouteStandardBean;
import com.lansatra.mynec.javaBean.RouteStandardsChildBean;
import com.lansatra.mynec.javaBean.RouteTaskCommitBean;
import com.lansatra.mynec.javaBean.TaskCacheBean;
import com.lansatra.mynec.request.LoginPresenter;
import com.lansatra.mynec.sql.DeviceCountBean;
import com.lansatra.mynec.sql.FunctionBean;
import com.lansatra.mynec.sql.NeedCommitPhotoWallBean;
import com.lansatra.mynec.sql.PhotoWallBean;
import com.lansatra.mynec.sql.StationInformation;
import com.lansatra.mynec.sql.TaskCountBean;
import com.lansatra.mynec.sql.UserInformationBean;

import java.io.File;
import java.math.BigDecimal;

import org.litepal.crud.DataSupport;

public class DataCleanManager {
    /**
     * 获取应用程序缓存文件夹的总大小
     */
    public static String getTotalCacheSize(Context context) {
        // Stays 0 if the first measurement throws, so the method always returns a formatted string
        // rather than failing.
        long cacheSize = 0;
        try {
            cacheSize = getFolderSize(context.getCacheDir());
            // The external cache is counted only when the storage state is exactly MEDIA_MOUNTED.
            // A read-only mount is skipped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A null external cache dir does no harm here: getFolderSize catches the resulting
                // exception and contributes 0.
                cacheSize += getFolderSize(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            Log.e("DataCleanManager====", "getTotalCacheSize: "+e);
            e.printStackTrace();
        }
        return formatFileSize(cacheSize);
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearAppCache(Context context) {
        // Only the children are deleted. The cache directory itself remains, so the app can keep
        // writing to it.
        File file = context.getCacheDir();
        clearDirectory(file);
    }

    /**
     * 清除外部缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void clearExternalCache(Context context) {
        // Uses the same mount check as getTotalCacheSize, so the reported size and what gets
        // cleared cover the same directories.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalCacheDir();
            clearDirectory(file);
        }
    }

    /**
     * Deletes children recursively, emptying subdirectories before removing them. A directory
     * whose listing fails (listFiles returns null) is left as it is.
     */
    private static void clearDirectory(File directory) {
        // A null, missing, or non-directory argument is a no-op.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // The subdirectory is emptied first because File.delete fails on a directory that
                // still has entries.
                if (file.isDirectory()) {
                    clearDirectory(file);
                }
                // The return value of delete is ignored, so an entry that can't be deleted is
                // silently left behind.
                file.delete();
            }
        }
    }

    //    获取文件夹大小
    //Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/ 目录，一般放一些长时间保存的数据
    //Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    public static long getFolderSize(File file) {
        // Partial sums survive a failure: if an exception occurs midway, the bytes counted so far
        // are returned.
        long size = 0;
        try {
            // listFiles returns null for a null argument, a plain file or an unreadable directory.
            // The loop then throws, the catch absorbs it, and the result is 0 for that branch.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Recursion adds each nested directory's total. A failure deep inside only
                    // loses that subtree's bytes.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatFileSize(double size) {
        // Each unit step divides by 1024. For example, 1536 gives kiloByte 1.5, which is not below
        // 1, and megaByte about 0.0015, which is, so the result is "1.50KB".
        double kiloByte = size / 1024;
        String s = "";
        // Below 1024 the raw double is concatenated, so 500 bytes shows as "500.0Byte" with no
        // rounding step.
        if (kiloByte < 1) {
            s = size + "Byte";
            return s;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString keeps the decimal text of the double, so HALF_UP rounding to two
            // places works on the printed digits, not the binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            s = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return s;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            s = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return s;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            s = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return s;
        }
        // The terabyte branch has no upper limit, so anything of 1024 GB or more is shown in TB,
        // still with two decimals.
        BigDecimal result4 = new BigDecimal(teraBytes);
        s = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return s;
    }

    /**
     * @Description 切换用户时删除数据库的所有数据
     **/
    public static void clearAllData() {
        //删除巡检任务统计
        DataSupport.deleteAll(TaskCountBean.class);
        //删除设备巡检统计
        DataSupport.deleteAll(DeviceCountBean.class);
        //删除巡检计划设备
        DataSupport.deleteAll(MeterRuleBean.class);
        //删除巡检计划设备标准
        DataSupport.deleteAll(MeterRuleChildBean.class);
        //删除巡检计划设备标准提交记录表
        DataSupport.deleteAll(MeterCommitBean.class);
        //删除电力巡检标准
        DataSupport.deleteAll(RouteStandardBean.class);
        //删除电力巡检设备标准
        DataSupport.deleteAll(RouteStandardsChildBean.class);
        //删除巡检提交的任务
        DataSupport.deleteAll(RouteTaskCommitBean.class);
        //删除电力巡检标准提交记录表
        DataSupport.deleteAll(CacheRouteStandardsChildBean.class);
        //删除站房巡检标准提交表
        DataSupport.deleteAll(TaskCacheBean.class);
        //删除功能列表
        DataSupport.deleteAll(FunctionBean.class);
        //删除站房列表
        DataSupport.deleteAll(StationInformation.class);
        //删除站房地址列表
        DataSupport.deleteAll(BuildAddressBean.class);
        //删除站房地址子列表
        DataSupport.deleteAll(BuildAddressChildBean.class);
        //删除设备列表
        DataSupport.deleteAll(DeviceListBean.class);
        //删除保养巡检任务
        DataSupport.deleteAll(MaintenanceTaskBean.class);
        //删除保养站房
        DataSupport.deleteAll(BuildMaintenanceBean.class);
        //删除保养地址
        DataSupport.deleteAll(AddressMaintenanceBean.class);
        //删除保养设备
        DataSupport.deleteAll(DeviceMaintenanceBean.class);
        //删除保养标准列表
        DataSupport.deleteAll(MaintenanceStandardBean.class);
        //删除已提交列表
        DataSupport.deleteAll(MaintenanceCommitBean.class);
        //删除保养异常工单
        DataSupport.deleteAll(AbnormalOrderBean.class);
        //删除照片墙记录列表
        DataSupport.deleteAll(PhotoWallBean.class);
        //删除照片墙提交失败列表
        DataSupport.deleteAll(NeedCommitPhotoWallBean.class);
        //删除站房巡检
        DataSupport.deleteAll(CacheDeviceBean.class);
        //删除站房巡检计划的设备数
        DataSupport.deleteAll(DeviceStateBean.class);
        //删除用户信息
        DataSupport.deleteAll(UserInformationBean.class);
        //删除巡检计划的巡检项列表
        DataSupport.deleteAll(CacheMeterRuleChildBean.class);

        // The log entry is tagged with LoginPresenter's class.
        LogUtils.i(LoginPresenter.class, "删除数据库成功");
        System.out.println("切换用户删除本地图片 ===== " + Environment.getExternalStorageDirectory() + "/paixun");
        // Local photos are deleted only after the tables are cleared. The path is the external
        // storage root plus "/paixun".
        ImageUtils.deleteDirectory(Environment.getExternalStorageDirectory() + "/paixun");
    }
}
