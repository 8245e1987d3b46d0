/*
 * Drives a picked document from a content Uri to a list of converted page URLs, one stage at a
 * time. A sub-thread copies the file locally. A chain of callbacks then creates the document
 * record, uploads the file through DocUploader, reports the upload status and requests a
 * conversion task. The owner then calls createDocConversionTaskSuccess to query the result. The
 * shared stage counter records progress, supplies the error code and, back at IDLE, marks the
 * processor free; each failure and the final success reset it and hide the loading view.
 */
package com.aliyun.roompaas.whiteboard.doc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingpaas.doc.CreateDocConversionTaskRsp;
import com.alibaba.dingpaas.doc.CreateDocRsp;
import com.alibaba.dingpaas.doc.GetDocRsp;
import com.aliyun.roompaas.base.IDestroyable;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.log.Logger;
import com.aliyun.roompaas.base.util.IOUtil;
import com.aliyun.roompaas.base.util.ThreadUtil;
import com.aliyun.roompaas.base.util.Utils;
import com.aliyun.roompaas.uibase.util.ViewUtil;
import com.aliyun.roompaas.whiteboard.doc.upload.DocConst;
import com.aliyun.roompaas.whiteboard.doc.upload.DocUploader;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DocProcessor implements IDestroyable {
    public static final String TAG = "DocProcessor";
    /**
     * Current step, one of DocConst.Stage; atomic because the sub-thread and the network callbacks
     * both write it. IDLE means no document is in flight.
     */
    private final AtomicInteger stage = new AtomicInteger(DocConst.Stage.IDLE);

    private Context appCtx;
    /**
     * Weak references, so the processor alone does not keep the caller's callback or loading view
     * alive.
     */
    private Reference<Callback<List<String>>> processStageCallbackRef;
    private Reference<View> loadingViewRef;
    private DocUploader docUploader;
    private DocLWPDelegate docDelegate;
    /**
     * Id of the converted document from the conversion task, read by
     * createDocConversionTaskSuccess; set to null when an upload succeeds.
     */
    private String targetDocId;

    public DocProcessor(Context context, Callback<List<String>> callback, String roomId, String userId, View updateLoadingView) {
        this.appCtx = context;
        this.processStageCallbackRef = new WeakReference<>(callback);
        this.docDelegate = new DocLWPDelegate(roomId, userId);
        this.loadingViewRef = new WeakReference<>(updateLoadingView);
    }

    /**
     * True while any stage other than IDLE is set, that is while a document is being processed;
     * callers can use it to refuse a second start.
     */
    public boolean isInvalid() {
        return stage.get() != DocConst.Stage.IDLE;
    }

    /**
     * The stage value indexes the seven-entry label array directly, e.g. UPLOAD_TO_OSS (3) gives
     * the fourth label.
     */
    public String getStageInfo() {
        return DocConst.STAGE_INFO_ARRAY[stage.get()];
    }

    /**
     * Work runs off the UI thread because the copy reads the whole file. Nothing here checks the
     * current stage, so a second call starts a second chain that shares the same stage field.
     */
    public void startProcess(Uri fileUri) {
        ThreadUtil.runOnSubThread(asProcessAction(fileUri));
    }

    private Runnable asProcessAction(Uri fileUri) {
        return new Runnable() {
            @Override
            public void run() {
                stage.set(DocConst.Stage.LOCAL_FILE_PROCESS);
                showUpLoadingView();

                // 拷贝到本地后使用拷贝文件的路径
                String filePath = IOUtil.makeCopyOfFile(appCtx, fileUri);

                Logger.d(TAG,"File Uri: " + fileUri + "Path: " + filePath);

                // A null path or a missing copy ends the run with code 901 and returns the stage
                // to IDLE.
                if (filePath == null || !new File(filePath).exists()) {
                    error(DocConst.Stage.LOCAL_FILE_PROCESS, "local file parse error" + filePath);
                    return;
                }
                File file = new File(filePath);

                // Only the file name goes to createDoc; the local path is captured by the callback
                // for the later upload.
                stage.set(DocConst.Stage.CREATE_DOC);
                createDoc(file.getName(), createDocCallback(filePath));
            }
        };
    }

    private Callback<CreateDocRsp> createDocCallback(final String filePath) {
        return new Callback<CreateDocRsp>() {
            @Override
            public void onSuccess(CreateDocRsp data) {
                Logger.i(TAG, "createDocCallback: CreateDocRsp" + data);
                // A missing response or docId fails the run; the numeric code comes from the
                // current stage, CREATE_DOC, so 902, while the message names UPLOAD_TO_OSS.
                if (data == null || TextUtils.isEmpty(data.docId)) {
                    error(DocConst.Stage.UPLOAD_TO_OSS, "createDoc,data=" + data);
                    return;
                }

                final String docId = data.docId;
                // Status ING is reported before the upload starts and OK after it completes; a
                // failed upload sends no status from here.
                reportUploadStatus(docId, DocConst.LWPUploadStatus.ING);

                stage.set(DocConst.Stage.UPLOAD_TO_OSS);
                // The uploader is created once and reused by later runs; the response carries the
                // credentials, bucket and object key it needs.
                ofUploader().start(filePath, data, asOssUploadCallback(docId));

            }

            @Override
            public void onError(String errorMsg) {
                error(DocConst.Stage.UPLOAD_TO_OSS, "createDoc,errorMsg=" + errorMsg);
            }
        };
    }

    private Callback<String> asOssUploadCallback(final String docId) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String out) {
                Logger.i(TAG, "OssUploadCallback: onSuccess:" + out);

                // Clears any id left from an earlier run so the coming conversion stores a fresh
                // one.
                targetDocId = null;

                reportUploadStatus(docId, DocConst.LWPUploadStatus.OK);

                // CREATE_CONVERSION_TASK
                stage.set(DocConst.Stage.CREATE_CONVERSION_TASK);
                createDocConversionTask(docId, asCreateConvertTaskCallback());
            }

            @Override
            public void onError(String errorMsg) {
                error(DocConst.Stage.UPLOAD_TO_OSS, errorMsg);
            }
        };
    }

    private Callback<CreateDocConversionTaskRsp> asCreateConvertTaskCallback() {
        return new Callback<CreateDocConversionTaskRsp>() {
            @Override
            public void onSuccess(CreateDocConversionTaskRsp data) {
                Logger.i(TAG, "CreateDocConversionTaskRsp: onSuccess:" + data);

                // A null response stores an empty id instead of failing. No query starts here: the
                // stage only moves to QUERY_DOC_STATUS, and the owner must call
                // createDocConversionTaskSuccess.
                targetDocId = data != null ? data.targetDocId : "";

                // QUERY_DOC_STATUS
                stage.set(DocConst.Stage.QUERY_DOC_STATUS);
            }

            @Override
            public void onError(String errorMsg) {
                error(DocConst.Stage.CREATE_CONVERSION_TASK, errorMsg);
            }
        };
    }

    /**
     * Queries the converted document with the id saved by the conversion callback; before that
     * callback has run, the id is null.
     */
    public void createDocConversionTaskSuccess() {
        getDoc(targetDocId, asGetDocCallback());
    }

    /**
     * Fails with the code of the current stage, e.g. 905 when called during QUERY_DOC_STATUS.
     */
    public void createDocConversionTaskFail() {
        error(DocConst.Stage.CREATE_CONVERSION_TASK, "fail");
    }

    private Callback<GetDocRsp> asGetDocCallback() {
        return new Callback<GetDocRsp>() {
            @Override
            public void onSuccess(GetDocRsp data) {
                Logger.i(TAG, "GetDocRsp: onSuccess:" + data);

                if (data == null) {
                    cancelQueryScheduleAndInvokeError(DocConst.Stage.QUERY_DOC_STATUS, "response null");
                    return;
                }

                // READY hands the URL list to the caller and frees the processor. UPLOADING and
                // CONVERTING leave the stage at QUERY_DOC_STATUS, so the processor stays busy
                // until a later query brings READY or an exception.
                if (data.status == DocConst.DocStatus.READY) {
                    Utils.callSuccess(processStageCallbackRef, data.urlList);
                    reset();
                } else if (data.status == DocConst.DocStatus.CONVERT_EXCEPTION
                        || data.status == DocConst.DocStatus.UPLOAD_EXCEPTION) {
                    cancelQueryScheduleAndInvokeError(DocConst.Stage.QUERY_DOC_STATUS, "DocStatus.EXCEPTION");
                } else {
                    // UPLOADING CONVERTING
                    Logger.i(TAG, "GetDocRsp ignored status:" + data);
                }
            }

            @Override
            public void onError(String errorMsg) {
                cancelQueryScheduleAndInvokeError(DocConst.Stage.QUERY_DOC_STATUS, errorMsg);
            }
        };
    }

    /**
     * Built lazily on the first upload and kept, so later runs reuse the same uploader and its OSS
     * client.
     */
    private DocUploader ofUploader() {
        if (docUploader == null) {
            docUploader = new DocUploader(appCtx);
        }
        return docUploader;
    }

    /**
     * These public wrappers forward straight to the delegate, which holds the room and user ids
     * given at construction.
     */
    public void createDoc(String name, Callback<CreateDocRsp> callback) {
        docDelegate.createDoc(name, callback);
    }

    public void reportUploadStatus(String docId, @DocConst.LWPUploadStatus int lwpUploadStatus) {
        docDelegate.reportUploadStatus(docId, lwpUploadStatus);
    }

    public void getDoc(String docId, Callback<GetDocRsp> callback) {
        docDelegate.getDoc(docId, callback);
    }

    public void createDocConversionTask(String docId, Callback<CreateDocConversionTaskRsp> callback) {
        docDelegate.createDocConversionTask(docId, callback);
    }

    private void cancelQueryScheduleAndInvokeError(@DocConst.Stage int errorStage, String errorMsg) {
        error(errorStage, errorMsg);
    }

    private void error(@DocConst.Stage int errorStage, String errorMsg) {
        // The message carries errorStage, but the numeric code is looked up from the stage in
        // effect now, e.g. errorStage 3 raised while the stage is 2 gives code 902.
        final String msg = errorMsg(errorStage, errorMsg) + "error code:" + DocConst.STAGE_ERROR_CODE_ARRAY[stage.get()];
        Logger.e(TAG, msg);
        // The caller is told before the stage returns to IDLE.
        Utils.callError(processStageCallbackRef, msg);
        reset();
    }

    private void reset() {
        // Returning to IDLE makes isInvalid false; hiding the view is posted to the UI thread.
        stage.set(DocConst.Stage.IDLE);
        hideLoadingView();
    }

    /**
     * View changes are posted to the UI thread because these run from the sub-thread and from
     * network callbacks.
     */
    private void showUpLoadingView() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setVisible(Utils.getRef(loadingViewRef));
            }
        });
    }

    private void hideLoadingView() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setGone(Utils.getRef(loadingViewRef));
            }
        });
    }

    /**
     * Formats e.g. stage 3 and message "timeout" as "ErrorStage:3,errorMessage=timeout".
     */
    public static String errorMsg(int errorStage, String errorMsg) {
        return "ErrorStage:" + errorStage + ",errorMessage=" + errorMsg;
    }

    @Override
    public void destroy() {
        // Drops the callback and destroys the uploader and the delegate; the stage is not reset,
        // so a run in flight keeps its stage.
        Utils.clear(processStageCallbackRef);
        Utils.destroy(docUploader, docDelegate);
    }
}
