package cpm.nzh.common.utils;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object as a JSON string.
     */
    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }
}
