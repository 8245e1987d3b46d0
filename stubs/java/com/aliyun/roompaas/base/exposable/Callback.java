/*
 * Stand-in for the Aliyun RoomPaaS live SDK (com.aliyun.roompaas), which no registry serves: only
 * the members this app calls. Live video is a service that cannot be had here: rooms and lives are
 * kept in memory, a live shows as a black view, and every callback is answered at once on the
 * calling thread.
 */
package com.aliyun.roompaas.base.exposable;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(String errorMsg);
}
