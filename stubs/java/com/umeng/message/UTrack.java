// Stand-in for Umeng push's UTrack (only its callback type), written for this project.
package com.umeng.message;

public final class UTrack {
    private UTrack() {}

    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
