/*
 * Builds the JSON configuration string for the whiteboard by joining text pieces. These are fixed
 * settings, a schema block, the serialized option fields with their outer braces removed, and, in
 * replay mode, the access token and document key. Also parses quoted integer results from API
 * calls.
 */
package com.aliyun.roompaas.whiteboard.js;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.roompaas.base.util.JSONUtil;
import com.aliyun.roompaas.whiteboard.exposable.event.WhiteBoardOption;
import com.aliyun.roompaas.whiteboard.model.ConfigDataVO;
import com.aliyun.whiteboard.AliyunWhiteBoard;

public class JSSdkUtil {

    public static String assembleConfigDataAsSchemaWithOption(WhiteBoardOption whiteBoardOption, JSONObject thirdConfigData) {
        boolean replay = whiteBoardOption.replay;
        StringBuilder builder = new StringBuilder();
        builder.append(",\"schema\":{\"size\":{\"width\":40,\"height\":22.5,\"dpi\":144}");
        // Replay mode leaves out the initial white slide, so the schema holds only the size.
        String slides = replay ? "" : ",\"slides\":[{\"id\":\"1\",  \"background\":\"#FFFFFF\"}]";
        builder.append(slides).append("}");
        String schemePrefix = builder.toString();

        // Non-replay output has the shape
        // {"module":…,"enableGesture":true,"schema":{"size":…,"slides":[…]},<option fields>}.
        String config = "{" +
                "\"module\":{\"document\":true}," +
                "\"minScale\":1,\"palmDetectionThreshold\":1,\"maxSceneCount\":100000,\"enableGesture\":true" +
                schemePrefix + "," +
                unwrapJSON(JSONObject.toJSONString(whiteBoardOption));

        if (replay) {
            // Replay adds the `ConfigDataVO` fields, again without their braces, into the same
            // top-level object.
            config = config + "," + unwrapJSON(parseConfigData4Replay(thirdConfigData));
        }

        config = config + "}";
        return config;
    }

    private static final int ENV_PRE_CODE = -528;

    /**
     * Removes the first and last characters. For example, {"a":1} becomes "a":1. The input must be
     * at least two characters long.
     */
    private static String unwrapJSON(String src) {
        return src.substring(1, src.length() - 1);
    }

    public static String parseConfigData4Replay(JSONObject thirdConfigData) {

        // Reads `accessToken` and `docKey` from the third-party config and serializes them as a
        // `ConfigDataVO`.
        String accessToken = JSONUtil.parseStringParam(thirdConfigData, "accessToken");
        String docKey = JSONUtil.parseStringParam(thirdConfigData, "docKey");
        return JSON.toJSONString(new ConfigDataVO(accessToken, docKey));
    }

    public static void updateOptionForPreIfDebug(WhiteBoardOption option) {
    }

    /**
     * Strips quotes and parses the rest. Null, or "\"\"", gives 0. "\"3\"" gives 3. Text that is
     * not a number gives -1.
     */
    public static int parseIntWithResult(String ret) {

        int result;
        String dst;
        try {
            dst = ret == null ? "" : ret.replace("\"", "");
            if (TextUtils.isEmpty(dst)) {
                return 0;
            }
            result = Integer.parseInt(dst);
            return result;
        } catch (Throwable e) {
            result = -1;
        }

        return result;
    }

    public static void switchToPreEnvIfDebug(AliyunWhiteBoard whiteBoard) {

    }
}
