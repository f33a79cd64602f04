/*
 * Holds one remote message parsed from JSON: its id, type, texts, button and force flag.
 */
package com.ralsaren.totalcleaner;

import org.json.JSONObject;

public class RemoteMessage {
    public TcApplication application;
    public int messageId;
    public int messageType;
    public String title;
    public String message;
    public String buttonText;
    public String buttonLink;
    public boolean forced;

    public RemoteMessage(TcApplication application, JSONObject jsonMsg) {
        this.application = application;

        // Missing numbers read as 0 and a missing "force" reads as false, so a bare object yields
        // id 0, type 0 and an unforced message.
        messageId = jsonMsg.optInt("id");
        messageType = jsonMsg.optInt("type");
        title = app.utils.CommonUtils.optStringOrNull(jsonMsg, "title");
        message = app.utils.CommonUtils.optStringOrNull(jsonMsg, "msg");
        buttonText = app.utils.CommonUtils.optStringOrNull(jsonMsg, "buttonText");
        buttonLink = app.utils.CommonUtils.optStringOrNull(jsonMsg, "buttonLink");
        forced = jsonMsg.optBoolean("force");
    }
}
