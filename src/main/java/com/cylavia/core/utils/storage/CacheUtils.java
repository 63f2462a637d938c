package com.cylavia.core.utils.storage;

import com.cylavia.core.app.Core;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.Okio;

/**
 * Small key/value cache kept as one file per key in the app's files dir ("CacheUtils"). Strings
 * are stored as they are and any other value as Gson JSON. Clearing the system cache leaves it.
 */
public final class CacheUtils {

    private static CacheUtils sInstance;

    private final File mDir;
    private final Gson mGson = new Gson();

    private CacheUtils(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static synchronized CacheUtils get() {
        if (sInstance == null) {
            sInstance = new CacheUtils(new File(Core.getApplicationContext().getFilesDir(), "CacheUtils"));
        }
        return sInstance;
    }

    /**
     * The key is URL-encoded into the file name, so any key text is safe.
     */
    private File fileOf(String key) {
        try {
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, String value) {
        mDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Object value) {
        put(key, mGson.toJson(value));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) return null;
        try (BufferedSource in = Okio.buffer(Okio.source(file))) {
            return in.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored text itself: JSON for objects, so an Integer 5 put here reads back as "5".
     */
    public Object getAsObject(String key) {
        return getAsString(key);
    }

    /**
     * Null when nothing is stored or the text does not parse as the class.
     */
    public <T> T getAsEntity(String key, Class<T> clazz) {
        String json = getAsString(key);
        if (json == null) return null;
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }
}
