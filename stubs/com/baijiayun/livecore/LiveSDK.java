package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPRoomStatusListener;

import org.json.JSONObject;

/**
 * Stand-in for the BJY live SDK's entry point (com.baijiayun.livecore.LiveSDK): written from this
 * app's calls. Entering a room reads what the media service tells of it (status, teacher's media,
 * slides, chat so far, expressions) from http://<customEnvironmentPrefix>/bjy/room/<id>.json and
 * reports the launch to the listener on the main thread.
 */
public class LiveSDK {
    public static String customEnvironmentPrefix = "";
    public static int STATIC_PPT_SIZE;

    public static void init(Context context) {
    }

    public static LiveRoom enterRoom(Context context, final LPSignEnterRoomModel params, final LPRoomStatusListener listener) {
        final LiveRoom room = new LiveRoom(params.user);
        final Handler main = new Handler(Looper.getMainLooper());
        final String domain = customEnvironmentPrefix;
        new Thread(() -> {
            try {
                final JSONObject info = BJYPlayerSDK.mediaInfo(domain, "room/" + params.roomId + ".json");
                main.post(() -> {
                    listener.onLaunchSteps(1, 2);
                    room.launch(info);
                    listener.onLaunchSteps(2, 2);
                    listener.onLaunchSuccess(room);
                });
            } catch (Exception e) {
                main.post(() -> listener.onLaunchError(new LPError(-1, String.valueOf(e.getMessage()))));
            }
        }, "bjy-live").start();
        return room;
    }
}
