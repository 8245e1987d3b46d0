/*
 * Wraps the map that the Alipay SDK returns from a payment, copying out the status code and the
 * result text. The "memo" entry is not kept.
 */
package com.lanrerex.myshop.alipay;

import java.util.Map;

/**
 * The Alipay SDK's pay answer (PayTask.payV2): keys resultStatus, result, memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Map.get returns null for a missing key, so either getter may return null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
