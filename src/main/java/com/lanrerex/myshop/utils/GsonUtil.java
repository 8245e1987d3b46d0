/*
 * Turns JSON text into objects through one Gson instance shared by every call; GsonToEmptyBean is
 * the shortcut for replies checked only for code and message.
 */
package com.lanrerex.myshop.utils;

import com.google.gson.Gson;
import com.lanrerex.myshop.model.EmptyBean;

public class GsonUtil {

    /**
     * Gson instances are thread-safe, so the same one serves every caller.
     */
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Reads only code and message of a server reply.
     */
    public static EmptyBean GsonToEmptyBean(String json) {
        return GsonToBean(json, EmptyBean.class);
    }
}
