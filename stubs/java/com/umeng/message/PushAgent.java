// Stand-in for Umeng push's PushAgent, written for this project. No push server can be reached:
// register answers onSuccess with a device token made here, alias and tag removals succeed at
// once, and every callback runs on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private boolean debugMode;
    private String messageChannel;
    private int playSound, displayNumber;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent() {}

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setDebugMode(boolean debug) { debugMode = debug; }

    public void setMessageChannel(String channel) { messageChannel = channel; }

    public void setNotificationPlaySound(int mode) { playSound = mode; }

    public void setDisplayNotificationNumber(int number) { displayNumber = number; }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> service) { serviceClass = service; }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(deviceToken);
            }
        });
    }

    public void removeAlias(final String alias, String type, final UTrack.ICallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onMessage(true, "alias removed: " + alias);
            }
        });
    }

    public TagManager getTagManager() { return tagManager; }
}
