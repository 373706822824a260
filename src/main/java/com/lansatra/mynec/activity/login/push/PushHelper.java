/*
 * Clears the push registration tied to the stored user number. It makes two alias removals with
 * the same alias type, each only logging its result under a different label, then resets all tags
 * and ignores that result.
 */
package com.lansatra.mynec.activity.login.push;

import android.content.Context;
import android.util.Log;

import com.lansatra.mynec.config.PreferenceHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

public class PushHelper {


    /**
     * 解绑推送别名
     */
    public static void unbindPushAlias(Context applicationContext) {
        // The alias value is the user number stored under userNo; both removals use it.
        String userNo = PreferenceHelper.getString2(applicationContext, "userNo");
        final PushAgent instance = PushAgent.getInstance(applicationContext);
        instance.removeAlias(userNo, "SINA_WEIBO", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Log.i("tag", "removeIOS,isSuccess:" + b + "," + s);
            }
        });

        instance.removeAlias(userNo, "SINA_WEIBO", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Log.i("tag", "removeAndroid,isSuccess:" + b + "," + s);
            }
        });
        //清除全部标签
        instance.getTagManager().reset(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean b, ITagManager.Result result) {

            }
        });
    }
}
