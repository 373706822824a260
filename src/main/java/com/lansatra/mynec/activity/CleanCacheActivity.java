/*
 * Shows the app's cache size and the external storage's total and free space, draws the used share
 * as a ring, and clears the caches on a button press. loadCacheInfo must run before any space
 * figure is read, because it sets the storage-state strings and the StatFs object that
 * getTotalSpace and getAvailableSpace depend on. startRotateAnimation spins the progress image
 * when the screen opens and again after each clean. The clean handler clears the app and external
 * caches through DataCleanManager, then rewrites the space labels, the ring and a "cleared"
 * message. That message shows the cache size read when the screen opened.
 */
package com.lansatra.mynec.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;
import com.lansatra.mynec.utils.DataCleanManager;
import com.lansatra.mynec.utils.ToastUtils;
import com.lansatra.mynec.view.RoundProcess;

import java.io.File;

public class CleanCacheActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_left_icon_title_bar)
    ImageView ivLeftIconTitleBar;
    @Bind(R.id.tv_title_bar)
    TextView tvTitleBar;
    @Bind(R.id.finish_clean)
    TextView finishClean;
    @Bind(R.id.my_round_process)
    RoundProcess mRoundProcess;
    @Bind(R.id.iv_route_progressbar)
    ImageView mImageProgressbar;
    @Bind(R.id.paixun_cache)
    TextView paixunCache;
    @Bind(R.id.store_space)
    TextView storeSpace;
    @Bind(R.id.rest_space)
    TextView restSpace;
    @Bind(R.id.one_clean)
    Button oneClean;
    private Context context;
    private String totalCacheSize;
    /**
     * getTotalSpace and getAvailableSpace compare these two strings. When storage is not mounted
     * they differ, and both methods return -1.
     */
    private String mountedState;
    private String externalState;
    /**
     * Built once in loadCacheInfo for the external storage path and read by both space getters.
     */
    private StatFs statFs;
    private RotateAnimation rotateAnimation;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_cache;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        context = this;
        initTitleBar();
        loadCacheInfo();
        setupListeners();
        startRotateAnimation();
        // The ring shows the used fraction as a percentage. For example, 32 GB total and 8 GB free
        // gives (32-8)/32 = 0.75, so progress is 75. If storage is not mounted, both values are
        // -1, which gives (−1−(−1))/−1 = 0.
        float totalSpace = (float) getTotalSpace();
        float v = (totalSpace - (float) getAvailableSpace()) / totalSpace;
        mRoundProcess.setProgress(v * 100);
    }

    private void setupListeners() {
        ivLeftIconTitleBar.setOnClickListener(this);
        oneClean.setOnClickListener(this);
        mRoundProcess.setOnAnimationListner(new RoundProcess.OnAnimationListener() {
            @Override
            public void onAnimationFinished() {
                if (rotateAnimation != null) {
                }
            }
        });
    }

    /**
     * Sets externalState and statFs, so it has to run before getTotalSpace or getAvailableSpace
     * are used.
     */
    private void loadCacheInfo() {
        totalCacheSize = DataCleanManager.getTotalCacheSize(this);
        externalState = Environment.getExternalStorageState();
        mountedState = Environment.MEDIA_MOUNTED;
        //获取SDCARD的路径
        File path1 = Environment.getExternalStorageDirectory();

        statFs = new StatFs(path1.getPath());
        paixunCache.setText(totalCacheSize);
        storeSpace.setText(DataCleanManager.formatFileSize(getTotalSpace()));
        restSpace.setText(DataCleanManager.formatFileSize(getAvailableSpace()));
    }

    private void initTitleBar() {
        tvTitleBar.setText("清理π巡缓存");
    }

    /**
     * Returns the block count times the block size, or -1 when storage is not mounted. Both
     * factors are longs, so, for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes
     * without int overflow.
     */
    private long getTotalSpace() {//获取SDCARD的总容量
        long zoom = -1;

        if (externalState.equals(mountedState)) {

            //存储空间的总块数
            long count = statFs.getBlockCount();

            //每个区块占多少个字节
            long size = statFs.getBlockSize();
            //SDCARD的总容量
            zoom = count * size;
        }

        return zoom;
    }

    /**
     * Works like getTotalSpace, but counts only the blocks that are available, and also returns -1
     * when storage is not mounted.
     */
    private long getAvailableSpace() {

        long zoom = -1;

        if (externalState.equals(mountedState)) {

            //请求存储空间区块的可用数量
            long avaBlocks = statFs.getAvailableBlocks();

            //每个区块占用空间大小
            long blockSize = statFs.getBlockSize();

            //计算可用存储空间的大小
            zoom = blockSize * avaBlocks;
        }

        return zoom;
    }

    /**
     * 开始圆环的画圈
     */

    private void startRotateAnimation() {
        // The same RotateAnimation is kept across runs, and its settings are applied again each
        // time before it starts.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

        }

        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(lirInterpolator);// 不停顿
        // Each turn takes 990 ms after a 10 ms offset. A repeat count of 1 plays the turn twice,
        // about 2 seconds in all, and setFillAfter keeps the image at the final 359-degree angle.
        rotateAnimation.setDuration(990);// 设置动画持续周期
        rotateAnimation.setRepeatCount(1);// 设置重复次数
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);// 执行前的等待时间
        mImageProgressbar.startAnimation(rotateAnimation);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left_icon_title_bar:
                finish();
                break;
            case R.id.one_clean:
                // The app's own cache is cleared first, then its external cache. Afterwards the
                // space figures are read again for the labels and the ring.
                DataCleanManager.clearAppCache(CleanCacheActivity.this.context);  //本应用全部清理
                DataCleanManager.clearExternalCache(CleanCacheActivity.this.context);
                float totalSpace = getTotalSpace();
                float availableSpace = getAvailableSpace();
                storeSpace.setText(DataCleanManager.formatFileSize(totalSpace));
                restSpace.setText(DataCleanManager.formatFileSize(availableSpace));
                float v1 = (totalSpace - availableSpace) / totalSpace;
                mRoundProcess.setProgress(v1 * 100);//更新进度条
                startRotateAnimation();
                // This is the size reported as cleared, the one read when the screen opened; the
                // cache label is then forced to "0KB" regardless.
                String formatFileSize = totalCacheSize;
                paixunCache.setText(formatFileSize);
                finishClean.setVisibility(View.VISIBLE);    //清理缓存大小
                paixunCache.setText("0KB");
                // The "cleared" message uses totalCacheSize, the value captured by loadCacheInfo
                // when the screen opened, not a size measured after cleaning.
                finishClean.setText("已清理缓存" + formatFileSize);
                ToastUtils.showToast("清理完成！");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ViewBinder's unbind sets this field to null, so the check keeps cancelAnimation from
        // being called on null if unbinding has already happened.
        if (mRoundProcess != null) {
            mRoundProcess.cancelAnimation();
        }

    }
}
