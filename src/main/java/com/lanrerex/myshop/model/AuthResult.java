/*
 * The constructor parses the SDK's result map into resultStatus, resultCode and authCode, and the
 * getters return them unchanged. A code stays null when its key does not appear in result.
 */
package com.lanrerex.myshop.model;

import java.util.Map;

/**
 * The Alipay SDK's auth answer (AuthTask.authV2): resultStatus, and in result an "&"-separated list
 * of key="value" pairs holding auth_code and result_code.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the quotes round each value
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        // result must be present, since split on null throws NullPointerException.
        String result = rawResult.get("result");
        // Pairs are matched by prefix and other keys are skipped; if a key repeats, its last value
        // wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("auth_code=")) {
                authCode = value(pair, "auth_code=", removeBrackets);
            } else if (pair.startsWith("result_code=")) {
                resultCode = value(pair, "result_code=", removeBrackets);
            }
        }
    }

    private static String value(String pair, String prefix, boolean removeBrackets) {
        String value = pair.substring(prefix.length());
        // Example: with removeBrackets true, auth_code="abc" yields abc. A lone quote has length
        // 1, fails the length check and is kept as is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
