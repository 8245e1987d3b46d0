/*
 * Sink for task updates: coded messages, progress values and plain info text.
 */
package com.aliyun.roompaas.whiteboard.doc.upload;

public interface ITaskInfo {
    void update(int what, String info, Object object);

    void progress(int progress);

    void info(String info);
}
