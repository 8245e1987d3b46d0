/*
 * Uploads a local file to OSS with the temporary credentials, bucket and object key from a
 * create-document response. start checks the inputs, then builds the OSS client and OssService on
 * first use. Later calls swap in fresh credentials, the bucket and a new completion listener.
 * Completion and failure reach the caller through the callback reference set by the latest start;
 * progress is only logged.
 */
package com.aliyun.roompaas.whiteboard.doc.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingpaas.doc.CreateDocRsp;
import com.alibaba.dingpaas.doc.CredentialsModel;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.aliyun.roompaas.base.IDestroyable;
import com.aliyun.roompaas.base.exposable.Callback;
import com.aliyun.roompaas.base.log.Logger;
import com.aliyun.roompaas.base.util.CommonUtil;
import com.aliyun.roompaas.base.util.Utils;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class DocUploader implements IDestroyable {
    public static final String TAG = "DocUploader";

    /**
     * Bucket given when OssService is first built; each upload then sets the bucket named in its
     * own response.
     */
    public static final String BUCKET_NAME = "lippi-document-aliyun-test";
    public static final String OSS_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";

    /**
     * Soft reference to the callback of the latest start; the upload listener reads it when the
     * transfer ends, so a new start redirects the result of an upload still running.
     */
    private Reference<Callback<String>> callbackRef;
    /** Keeps the callback reachable until the upload has reported, which the soft reference alone does not. */
    private Callback<String> callback;
    private Context appCtx;
    private OssService mService;
    private OSSClient oss;

    public DocUploader(Context ctx) {
        appCtx = ctx;
    }

    /**
     * Invalid input fails at once through the strong callback: an empty or missing path, no
     * response, no credentials, or an empty bucket or object key. Otherwise errors thrown while
     * setting up the upload are caught and reported through the reference.
     */
    public void start(String uri, CreateDocRsp data, Callback<String> callback) {
        // The upload reports through the soft reference; the field holds the callback meanwhile.
        this.callback = callback;
        callbackRef = new SoftReference<>(callback);

        if (TextUtils.isEmpty(uri) || !new File(uri).exists() || data == null || data.credentials == null
                || Utils.anyEmpty(data.ossBucket, data.ossObject)) {
            final String errorMsg = " start: end file !exist:" + uri + ", or data invalid:" + data;
            Logger.i(TAG, errorMsg);
            CommonUtil.showDebugToast(appCtx, TAG + errorMsg);
            Utils.callError(callback, errorMsg);
            return;
        }

        try {
            startUpload(uri, data);
        } catch (Throwable e) {
            Utils.callError(callbackRef, "startUpload exception: " + e);
        }
    }

    private void initOssServiceByLazy(CreateDocRsp data) {
        CredentialsModel credentials = data.credentials;

        // The client is built once. Each later start hands it the temporary credentials of its own
        // response, and changes the bucket and the upload callback.
        if (mService == null) {
            // The provider would be null for null credentials, but start has already rejected that
            // case.
            oss = new OSSClient(appCtx, OSS_ENDPOINT, asFederationCredentialProviderWrongExpiration(appCtx, credentials));
            mService = new OssService(oss, BUCKET_NAME, new UIDisplay(null, null));
        } else {
            oss.updateCredentialProvider(asFederationCredentialProviderWrongExpiration(appCtx, credentials));
        }
        mService.setBucketName(data.ossBucket);
        // A fresh listener for each start; it reads callbackRef when it fires instead of capturing
        // the callback.
        mService.updateUploadRef(assembleUploadCallback());
    }

    private IOssUpload assembleUploadCallback() {
        return new IOssUpload() {
            @Override
            public void uploadComplete() {
                Utils.callSuccess(callbackRef, "Success");
            }

            @Override
            public void uploadFail(String msg) {
                Utils.callError(callbackRef, msg);
            }

            @Override
            public void updateProgress(int progress) {
                Logger.i(TAG, "updateProgress: " + progress);
            }
        };
    }

    /**
     * Returns null for null credentials. Otherwise the provider builds a token from the captured
     * credentials each time the client asks; a failure there is logged and yields null.
     */
    public static OSSCredentialProvider asFederationCredentialProviderWrongExpiration(final Context context, final CredentialsModel credentials) {
        if (credentials == null) {
            return null;
        }
        return new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                Logger.i("[getFederationToken] -------------------- ");
                try {
                    return asOssFederationToken(credentials);
                } catch (Exception e) {
                    Logger.e(e.toString());
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }

    private static OSSFederationToken asOssFederationToken(String ak, String sk, String token, String expiration) {
        return new OSSFederationToken(ak, sk, token, expiration);
    }

    private static OSSFederationToken asOssFederationToken(CredentialsModel model) {
        // Maps the access key id, secret and security token straight from the response model.
        return new OSSFederationToken(model.accessKeyId, model.accessKeySecret, model.securityToken, "");
    }

    /**
     * Service setup must come first because asyncPutImage uses the client and listener it
     * installs; the object key names the upload target.
     */
    private void startUpload(String localPath, CreateDocRsp data) {
        initOssServiceByLazy(data);
        mService.asyncPutImage(data.ossObject, localPath);
    }

    @Override
    public void destroy() {
        // Drops both holds on the callback, then destroys the service.
        Utils.clear(callbackRef);
        callback = null;
        Utils.destroy(mService);
    }
}
