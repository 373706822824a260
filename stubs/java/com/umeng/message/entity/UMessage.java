// Stand-in for Umeng push's UMessage, written for this project. It reads title and custom from the
// message's "body" object, or from the top level when there is no "body".
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = json;
        title = body.isNull("title") ? null : body.optString("title");
        custom = body.isNull("custom") ? null : body.optString("custom");
    }
}
