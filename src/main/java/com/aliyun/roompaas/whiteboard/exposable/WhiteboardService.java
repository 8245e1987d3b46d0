package com.aliyun.roompaas.whiteboard.exposable;

import android.view.View;

import com.alibaba.dingpaas.room.CreateWhiteboardCb;
import com.alibaba.dingpaas.wb.OpenWhiteboardRsp;
import com.alibaba.dingpaas.wb.StartWhiteboardRecordingRsp;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.exposable.PluginService;
import com.aliyun.roompaas.whiteboard.exposable.event.WhiteBoardOption;

import java.util.List;

/**
 * 白板服务
 */
public interface WhiteboardService extends PluginService<WhiteboardEventHandler> {
    /**
     * 使用默认配置初始化白板
     * @param whiteBoardId 白板ID
     */
    void initWhiteBoard(String whiteBoardId);

    /**
     * 使用自定义配置初始化白板
     * @param whiteBoardId 白板ID
     * @param option 配置
     */
    void initWhiteBoard(String whiteBoardId, WhiteBoardOption option);

    /**
     * 获得白板 id
     */
    String getWhiteboardId();

    /**
     * 开启白板，拿回白板画布
     *
     * @param callback 回调拿到白板画布
     */
    void openWhiteBoard(Callback<View> callback);

    /**
     * 开始
     */
    void start();

    /**
     * 设置工具条是否可见
     *
     * @param toolbarVisibility 可见性
     */
    void setToolbarVisibility(int toolbarVisibility);

    /**
     * 设置工具条的方向
     *
     * @param toolbarOrientation 方向
     */
    void setToolbarOrientation(ToolbarOrientation toolbarOrientation);

    /**
     * 暂停
     */
    void pause();

    /**
     * 添加背景图片
     *
     * @param url 图片链接
     */
    void addBackgroundImage(String url);

    /**
     * 添加背景图片
     *
     * @param urls 图片链接数组
     */
    void addScenesSyncWithBackgroundUrls(List<String> urls);

     /**
     * 创建白板文档
     */
    void crateWhiteBoard(CreateWhiteboardCb createWhiteboardCb);

     /**
     * 开启白板服务
     *
     * @param documentKey 文档标识
     * @param callback 异步回调
     */
    void openWhiteboardService(String documentKey, Callback<OpenWhiteboardRsp> callback);

    /**
     * 开始录制白板
     *
     * @param callback 异步回调
     */
    void startWhiteboardRecording(Callback<StartWhiteboardRecordingRsp> callback);

    /**
     * 暂停录制白板
     *
     * @param callback 异步回调
     */
    void pauseWhiteboardRecording(Callback<Void> callback);

     /**
     * 恢复录制白板
     *
     * @param callback 异步回调
     */
    void resumeWhiteboardRecording(Callback<Void> callback);

    /**
     * 停止录制
     *
     * @param callback 异步回调
     */
    void stopWhiteboardRecording(Callback<Void> callback);

    /**
     * 设置资料库视图入口逻辑
     * @param runnable 点击回调
     */
    void setAddDocumentAction(Runnable runnable);

    /**
     * Whiteboard counterparts of the host's pause, resume and destroy steps. This interface does
     * not fix what each one does; the implementation decides.
     */
    void onPauseWhiteBoard();

    void onResumeWhiteBoard();

    void onDestroyWhiteBoard();

    /**
     * Moves to the given timestamp. The callback reports success or failure asynchronously. The
     * unit of the timestamp is set by the implementation, not by this interface.
     */
    void stepTo(long timestamp, Callback<Void> callback);
}
