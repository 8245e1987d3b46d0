/*
 * Listener an upload service calls with progress, completion or a failure message.
 */
package com.aliyun.roompaas.whiteboard.doc.upload;

public interface IOssUpload {

    /**
     *  进度更新
     * @param progress
     */
    void updateProgress(int progress);


    /**
     * 上传完成
     */
    void uploadComplete();


    /**
     * 上传出错
     */
    void uploadFail(String msg);
}
