/*
 * Lets the user collect photo paths, either by taking a picture with the camera or by picking from
 * SelectPhotosActivity. The grid shows photoList through PhotoGridAdapter. Tapping the last grid
 * position opens a bottom dialog whose two rows start the camera or the picker, each with its own
 * request code. onActivityResult then appends the camera file path or the returned list of paths
 * and refreshes the grid. ButterKnife.bind is called in onCreate before initData touches gvPhoto.
 */
package com.lansatra.mynec.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.daily_task.adapter.PhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择一系列照片 activity
 */
public class PickPhotoActivity extends AppCompatActivity {

    @Bind(R.id.gv_photo)
    GridView gvPhoto;
    private Dialog photoDialog;
    /**
     * Request codes for the two launches; onActivityResult checks only the camera code explicitly
     * and reads any other successful result as a picker result.
     */
    private int requestCodeCamera = 1;
    private int requestCodeSelect = 2;
    private List<String> photoList;
    private PhotoGridAdapter photoAdapter;
    public static String cameraPath = Environment.getExternalStorageDirectory().getPath() + "/" +
            "AppName" + "/" + "camera" + "/";
    /**
     * Path of the file the camera is told to write; takePhoto sets it just before launch, and it
     * is read back when the camera returns.
     */
    private String cameraFilePath = "";
    private boolean isTakingPhoto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pick_photo);
        ButterKnife.bind(this);
        initData();
        initListeners();
    }

    private void initData() {
        photoList = new ArrayList<>();
        //添加一个空的占位项
        photoList.add("");
        photoAdapter = new PhotoGridAdapter(this, photoList, 1);
        gvPhoto.setAdapter(photoAdapter);
        // The dialog is built once here and afterwards only shown and dismissed.
        initDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the EXTRA_OUTPUT file, so the path is taken from cameraFilePath
        // rather than from the returned intent.
        if (resultCode == RESULT_OK && requestCode == requestCodeCamera) {
            photoList.add(cameraFilePath);
            Log.i("tag", "imgpahr=" + cameraFilePath);
            Log.i("tag", "size=" + photoList.size());
            photoAdapter.notifyDataSetChanged();

        } else if (resultCode == RESULT_OK) {
            //通过addAll 逐个添加进去，因为后面会一直会操作photoList
            photoList.addAll(data.getStringArrayListExtra("pickPhotos"));
            // The paths just appended come from the pickPhotos string list in the result intent,
            // added after the existing entries.
            photoAdapter.notifyDataSetChanged();

        } else {
            // A result that is not OK, from either request, ends here and leaves photoList
            // unchanged.
            Toast.makeText(this, "没选择", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListeners() {
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //当选择最后一个时，点击加号点击事件,展示选着相册的dialog
                if (position == parent.getCount() - 1) {
                    // The two rows get their listener each time the dialog is shown; setting it
                    // again just replaces the same listener.
                    photoDialog.show();
                    LinearLayout takePhotoLayout = (LinearLayout) photoDialog.findViewById(R.id.ll_take_photo);
                    LinearLayout selectFromPhotosLayout = (LinearLayout) photoDialog.findViewById(R.id.ll_select_from_photos);
                    takePhotoLayout.setOnClickListener(dialogClickListener);
                    selectFromPhotosLayout.setOnClickListener(dialogClickListener);

                } else {
                    // For other cells this tap only installs a listener on the cell's image, so
                    // the position toast appears on a later tap on that image. position is final
                    // so the inner listener can capture it.
                    ImageView imgShow = (ImageView) view.findViewById(R.id.iv_item_show);
                    imgShow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(PickPhotoActivity.this, "position:" + position,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Created along with the activity object, so it already exists before any grid tap shows the
     * dialog; it dismisses the dialog first and then acts on the tapped row.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_take_photo: {
                    //拍一张照片
                    takePhoto();
                    break;
                }
                case R.id.ll_select_from_photos: {
                    //从相册选择照片，这里打开自己定义的相册
                    isTakingPhoto = false;
                    // Launched with requestCodeSelect, so its result takes the second branch of
                    // onActivityResult.
                    Intent intent = new Intent(PickPhotoActivity.this, SelectPhotosActivity.class);
                    startActivityForResult(intent, requestCodeSelect);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 调用照相机拍一张照
     */
    private void takePhoto() {
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // startActivityForResult raises ActivityNotFoundException when no activity handles
            // ACTION_IMAGE_CAPTURE.
            try {
                // Photos go to nec_pic under external storage, and the folder is created if it is
                // missing.
                File filePath = new File(Environment.getExternalStorageDirectory() + "/nec_pic");
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //根据系统当前的时间定义文件名
                File file = new File(filePath, System.currentTimeMillis() + ".png");
                //拍照成功返回这个地址
                cameraFilePath = file.getAbsolutePath();
                // The file Uri is passed as EXTRA_OUTPUT so the camera saves the image at that
                // path, named after the current time in milliseconds.
                Uri u = Uri.fromFile(file);
                intentFromCapture.putExtra("orientation", 0);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, u);
                intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentFromCapture, requestCodeCamera);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    private void initDialog() {
        photoDialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_select, null);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = photoDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Setting y to the screen height pushes the dialog to the bottom edge, and a MATCH_PARENT
        // width spans it across the screen.
        lp.y = this.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // Applies the edited attributes to the dialog's window.
        photoDialog.onWindowAttributesChanged(lp);
    }
}
