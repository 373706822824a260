// Stand-in for Umeng push's IUmengRegisterCallback, written for this project.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
