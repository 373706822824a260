/*
 * Shows the images whose paths arrive in the previewList extra, one ImageView page each, and
 * returns to the caller on back or submit. initPages builds the views and the adapter and labels
 * the submit button with the selected count.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.adapter.ImagePagerAdapter;
import com.lansatra.mynec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览 activity
 */
public class PreviewActivity extends BaseActivity {

    @Bind(R.id.vp_preview)
    ViewPager vpPreview;
    @Bind(R.id.bt_preview_submit)
    Button btPreviewSubmit;

    private List<String> imagePaths;
    private ImagePagerAdapter pagerAdapter;
    private List<ImageView> imageViews;
    private boolean[] checkedStates;
    private int selectedCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        initPages();
        initExtra();
    }

    private void initPages() {
        // The extra must be present, since its size is read straight away.
        imagePaths = getIntent().getStringArrayListExtra("previewList");
        selectedCount = imagePaths.size();
        // One flag per image, all false at the start; selectedCount starts at the full count, so
        // three paths label the button 确定(3).
        checkedStates = new boolean[imagePaths.size()];
        imageViews = new ArrayList<>();

        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView imgView = new ImageView(PreviewActivity.this);
            // Views are added in path order, so view i and path i sit at the same index in the two
            // lists given to ImagePagerAdapter.
            imageViews.add(imgView);
        }
        pagerAdapter = new ImagePagerAdapter(this, imagePaths, imageViews);
        vpPreview.setAdapter(pagerAdapter);

        btPreviewSubmit.setText("确定(" + selectedCount + ")");
    }

    private void initExtra() {

    }

    @OnClick({R.id.tv_preview_back, R.id.bt_preview_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_preview_back:
                // Back answers with result code 1 and submit with 0; neither intent carries
                // extras, and 0 is the same value as RESULT_CANCELED.
                setResult(1, new Intent(this, SelectPhotosActivity.class));
                finish();
                break;
            case R.id.bt_preview_submit:
                setResult(0, new Intent(this, SelectPhotosActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
