/*
 * Offers three scan entries and opens CaptureActivity for two of them, passing a turnFrom extra
 * that names the entry. On Android M and later, a tap first checks the camera permission. If the
 * permission is missing, it is requested with the entry's own code: 17, 18 or 19.
 * onRequestPermissionsResult maps that code back to the same entry and opens the scanner only when
 * the first result is granted. Older versions open the scanner at once. The sampling entry, code
 * 17, only shows a toast saying the feature is still in development.
 */
package com.lansatra.mynec.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.utils.scanner.CaptureActivity;

/**
 * 启动扫描页面
 */
public class ScannerFragment extends BaseFragment {
    /**
     * These three codes tie each permission request to its entry, so the result callback knows
     * which scanner flow to open.
     */
    private final int requestCodeSampling = 17;
    private final int requestCodeEquipment = 18;
    private final int requestCodeWatch = 19;
    /**
     * Holds the latest camera permission check; it is written and then read within
     * requestCameraAndScan.
     */
    private int permissionResult;

    public ScannerFragment() {
    }

    /**
     * Passes no arguments, so it gives nothing beyond what the constructor gives.
     */
    public static ScannerFragment newInstance() {
        ScannerFragment fragment = new ScannerFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_scanner;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
    }

    @OnClick({R.id.cv_sampling_scanner_fragment, R.id.cv_equipment_scanner_fragment,
            R.id.cv_watch_scanner_fragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_sampling_scanner_fragment:
                // Runtime permissions start at Android M; below that the camera permission is
                // granted at install, so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraAndScan(requestCodeSampling);
                } else {
                    openScanner(requestCodeSampling);
                }
                break;
            case R.id.cv_equipment_scanner_fragment:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraAndScan(requestCodeEquipment);
                } else {
                    openScanner(requestCodeEquipment);
                }
                break;
            case R.id.cv_watch_scanner_fragment:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraAndScan(requestCodeWatch);
                } else {
                    openScanner(requestCodeWatch);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == requestCodeSampling) {
            // grantResults can be empty if the request is interrupted, so its length is checked
            // before the single requested permission is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner(requestCodeSampling);
            } else {
                // A denial only shows a toast saying scanning needs these permissions; nothing is
                // asked again.
                Toast.makeText(getContext(), "扫码功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == requestCodeEquipment) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner(requestCodeEquipment);
            } else {
                Toast.makeText(getContext(), "扫码功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == requestCodeWatch) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner(requestCodeWatch);

            } else {
                Toast.makeText(getContext(), "扫码功能需要开启这些权限，否则无法正常使用！", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Codes not owned by this fragment are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void openScanner(int requsetCode) {
        Intent intent=new Intent();
        // Code 17 starts no activity and only reports that the feature is still in development.
        if (requsetCode == requestCodeSampling) {
            Toast.makeText(getContext(), "此功能尚在开发中，敬请期待！", Toast.LENGTH_SHORT).show();
        } else if (requsetCode == requestCodeEquipment) {
            intent.setClass(getActivity(),CaptureActivity.class);
            intent.putExtra("turnFrom","deviceStartOrStop");
            startActivity(intent);

        } else {
            intent.setClass(getActivity(),CaptureActivity.class);
            intent.putExtra("turnFrom","扫码查看");
            startActivity(intent);
        }
    }

    private void requestCameraAndScan(int requestCode) {
        // The check uses the fragment's context. Because requestPermissions is called on the
        // fragment, the answer comes back to this fragment's onRequestPermissionsResult.
        permissionResult = ContextCompat.checkSelfPermission(getContext(), Manifest
                .permission.CAMERA);
        if (requestCode == requestCodeSampling) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest
                        .permission.CAMERA}, requestCodeSampling);
            } else {
                openScanner(requestCodeSampling);
            }
        } else if (requestCode == requestCodeEquipment) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest
                        .permission.CAMERA}, requestCodeEquipment);
            } else {
                openScanner(requestCodeEquipment);
            }
        } else {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest
                        .permission.CAMERA}, requestCodeWatch);
            } else {
                openScanner(requestCodeWatch);
            }
        }

    }

}
