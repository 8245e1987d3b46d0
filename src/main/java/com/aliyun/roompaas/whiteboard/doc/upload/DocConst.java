/*
 * Shared constants for the document pipeline: stage numbers with their display labels and error
 * codes, upload status values reported to the server, and document status values read back from
 * it.
 */
package com.aliyun.roompaas.whiteboard.doc.upload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DocConst {
    @Retention(RetentionPolicy.RUNTIME)
    @interface Stage {
        /**
         * Values 0 to 6 double as indexes into STAGE_INFO_ARRAY and STAGE_ERROR_CODE_ARRAY, so a
         * new stage needs an entry in both arrays.
         */
        int IDLE = 0;
        int LOCAL_FILE_PROCESS = 1;
        int CREATE_DOC = 2;
        int UPLOAD_TO_OSS = 3;
        int CREATE_CONVERSION_TASK = 4;
        int QUERY_DOC_STATUS = 5;
        int SET_DOC_URL_LIST_TO_WHITE_BOARD = 6;
    }

    String[] STAGE_INFO_ARRAY = {"空闲", "本地文件解析中", "为文件建档中", "上传中", "创建转码任务中", "转码中", "文档内容应用中"};
    /**
     * Each code is 900 plus the stage number, e.g. CREATE_DOC (2) maps to 902.
     */
    int[] STAGE_ERROR_CODE_ARRAY = {900, 901, 902, 903, 904, 905, 906};

    int UPLOAD_OK = 1;
    int UPLOAD_FAIL = 2;
    int UPDATE_PROGRESS = 3;
    int SETTING_OK = 88;
    int DOWNLOAD_OK = 4;
    int DOWNLOAD_FAIL = 5;
    int DISPLAY_INFO = 6;
    String INFO_UPLOAD_OK = "下载成功";
    String INFO_UPLOAD_FAIL = "下载失败";
    String INFO_DOWNLOAD_OK = "上传成功";
    String INFO_DOWNLOAD_FAIL = "上传失败";
    String INFO_SETTING_OK = "设置成功";

    @Retention(RetentionPolicy.RUNTIME)
    @interface LWPUploadStatus {
        int ING = 0;
        int OK = 1;
        int FAIL = 2;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface DocStatus {
        /**
         * Only READY completes a query; both exception values fail it, and the others keep it
         * waiting.
         */
        int READY = 0;

        int UPLOADING = 1;
        int CONVERTING = 2;

        int UPLOAD_EXCEPTION = 3;
        int CONVERT_EXCEPTION = 4;
    }

}
