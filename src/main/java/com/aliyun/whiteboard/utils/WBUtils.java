/*
 * Null-tolerant helpers for releasing resources: reading a reference that may be cleared, and
 * clearing references, destroyables and handler queues in bulk. Each `clear` overload returns on a
 * null or empty array and skips null elements, so callers can pass fields that may never have been
 * set.
 */
package com.aliyun.whiteboard.utils;

import android.os.Handler;

import java.lang.ref.Reference;

public class WBUtils {
    /**
     * 根据引用去对象, 如果获取不到或者已经被回收, 返回null
     */
    public static <O> O getRef(Reference<O> reference) {
        // Null both when the reference itself is null and when its referent was cleared or
        // garbage-collected.
        return reference != null ? reference.get() : null;
    }

    /**
     * 清除引用
     */
    public static void clear(Reference<?>... references) {
        if (references == null || references.length == 0) {
            return;
        }
        for (Reference<?> reference : references) {
            if (reference != null) {
                reference.clear();
            }
        }
    }

    /**
     * 调用接口的destory
     */
    public static void clear(IDestroyable... destroyables) {
        if (destroyables == null || destroyables.length == 0) {
            return;
        }
        for (IDestroyable destroyable : destroyables) {
            if (destroyable != null) {
                destroyable.destroy();
            }
        }
    }

    /**
     * 清除掉 handler 的延迟处理事件
     */
    public static void clear(Handler... handlers) {
        if (handlers == null || handlers.length == 0) {
            return;
        }
        for (Handler handler : handlers) {
            if (handler != null) {
                // A null token removes every pending callback and message of this handler, not
                // just those tagged with a particular token.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
