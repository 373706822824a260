/*
 * Lets the user pick several images from the device's media store in a grid and returns their file
 * paths to the caller. initPage works out the remaining quota from the "haveSelect" extra, fills
 * the path list through loadPhotos before the adapter is attached, and wires grid taps, back,
 * confirm and preview. The shared selected list drives three things: the check marks drawn by
 * PhotoAdapter, the counter written by updateConfirm and the result built by confirm. A confirming
 * result from the preview screen also ends in confirm, so both exits produce the same result.
 */
package com.lansatra.mynec.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：列出设备上的图片，最多选到还能添加的张数，确定后以 "pickPhotos"（ArrayList<String> 文件路径）返回 RESULT_OK。
 * 传入的 "haveSelect" 是调用页照片列表的长度，含一个 "" 添加占位，所以还能选 6 - haveSelect 张。
 */
public class SelectPhotosActivity extends BaseActivity {

    /** 每次最多带 5 张照片 */
    private static final int MAX_PHOTOS = 5;
    /**
     * Request code for PreviewActivity, matched again in onActivityResult.
     */
    private static final int PREVIEW_REQUEST = 1;

    private Button btConfirm;
    /**
     * Paths in query order, filled once by loadPhotos; grid positions index straight into this
     * list.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Chosen paths in tap order; the same list is handed to the preview screen and returned as the
     * result.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Upper limit for selected, fixed once in initPage and shown as the second number on the
     * confirm button.
     */
    private int maxCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_photos;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // 不传时（如 PickPhotoActivity）按只有占位项算
        int haveSelect = getIntent().getIntExtra("haveSelect", 1);
        // Worked example: a caller holding two photos plus the placeholder sends haveSelect 3,
        // giving 5 + 1 - 3 = 3 more; the default 1 gives 5. Math.max keeps the limit at 0 rather
        // than negative when the caller sends 7 or more.
        maxCount = Math.max(0, MAX_PHOTOS + 1 - haveSelect);
        btConfirm = (Button) findViewById(R.id.bt_select_photos_confirm);
        GridView gridView = (GridView) findViewById(R.id.gv_select_photos);
        gridView.setEmptyView(findViewById(R.id.tv_select_photos_empty));
        // Paths are loaded before the adapter exists and photos is not changed afterwards, so the
        // grid never needs a refresh for new paths.
        loadPhotos();
        final PhotoAdapter adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A tap on a chosen path always deselects it, even at the limit; only adding is
                // refused, and with maxCount 0 every new tap shows the toast.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(SelectPhotosActivity.this, "最多选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
                    // Nothing changed, so the redraw and counter update below are skipped.
                    return;
                } else {
                    selected.add(path);
                }
                // The whole grid is redrawn because getView reads each cell's check state from
                // selected.
                adapter.notifyDataSetChanged();
                updateConfirm();
            }
        });
        findViewById(R.id.tv_select_photos_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // 预览选中的照片（PreviewActivity），在预览里确定等于这里确定
        findViewById(R.id.tv_select_photos_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen the preview button does nothing.
                if (!selected.isEmpty()) {
                    Intent intent = new Intent(SelectPhotosActivity.this, PreviewActivity.class);
                    intent.putStringArrayListExtra("previewList", selected);
                    startActivityForResult(intent, PREVIEW_REQUEST);
                }
            }
        });
        updateConfirm();
    }

    private void confirm() {
        // 一张没选时当作取消
        if (!selected.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("pickPhotos", selected);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PreviewActivity 返回 0 并带 Intent 表示确定，1 表示返回继续选；按系统返回键时没有 Intent
        if (requestCode == PREVIEW_REQUEST && resultCode == 0 && data != null) {
            confirm();
        }
    }

    /** 查询相册里的全部图片，最新的在前 */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            // Only the DATA column (the file path) is read, with no selection so every image
            // matches, sorted by last-modified time, newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // query may give a null cursor; the loop then never runs and the grid shows its empty
            // view.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a usable path are skipped so Glide never gets a null or empty
                // source.
                if (path != null && !"".equals(path)) {
                    photos.add(path);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateConfirm() {
        // With two chosen and a limit of 3 the button reads the confirm text followed by "(2/3)".
        btConfirm.setText(getString(R.string.select_photos_confirm) + "(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * Grid adapter over photos; each cell shows a thumbnail and a check icon for one path.
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; thumbnail and icon are set again below on
            // every bind, so no old state survives.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_select_photo, parent, false);
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_select_photo);
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_select_photo_check);
            String path = photos.get(position);
            // Glide loads the local path cropped to the cell, showing the default image until it
            // is ready.
            Glide.with(SelectPhotosActivity.this).load(path).centerCrop()
                    .placeholder(R.mipmap.default_photo).into(thumb);
            // The icon follows membership in selected, which is why a tap only has to change the
            // list and refresh.
            check.setImageResource(selected.contains(path) ? R.drawable.iocn_checked : R.drawable.iocn_no_checked);
            return convertView;
        }
    }
}
