package com.baijiayun;

import android.content.Context;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the BJY video and playback SDK's entry point (com.baijiayun.BJYPlayerSDK): written
 * from this app's calls. It is a media service without a decoder: what it knows of a video or a
 * replay (length, file, chat) it reads as JSON from the custom domain set on the Builder, at
 * http://<domain>/bjy/<path>.
 */
public class BJYPlayerSDK {
    public static int STATIC_PPT_DEFAULT_SIZE;
    static String customDomain = "";

    public static class Builder {
        private String domain = "";

        public Builder(Context context) {
        }

        public Builder setDevelopMode(boolean developMode) {
            return this;
        }

        public Builder setCustomDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public void build() {
            customDomain = domain;
        }
    }

    public static PBRoom newPlaybackRoom(Context context, long roomId, String token) {
        return new PBRoom(roomId, null, null);
    }

    public static PBRoom newPlaybackRoom(Context context, long roomId, long sessionId, String token) {
        return new PBRoom(roomId, null, null);
    }

    /** A replay kept offline: the video file and its signal (chat) file. */
    public static PBRoom newPlaybackRoom(Context context, DownloadModel video, DownloadModel signal) {
        return new PBRoom(video.roomId, video, signal);
    }

    /** What the media service tells of a path under the domain, e.g. "video/12.json". */
    public static JSONObject mediaInfo(String domain, String path) throws IOException {
        try {
            return new JSONObject(new String(read(url(domain, path)), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String url(String domain, String path) {
        return "http://" + domain + "/bjy/" + path;
    }

    public static String domain() {
        return customDomain;
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
