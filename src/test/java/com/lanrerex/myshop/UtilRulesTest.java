/*
 * Plain JUnit checks, with no Android runtime, of two utilities: GsonUtil reading a reply's code
 * and message whatever shape its data has, and MyUtil's number formatting.
 */
package com.lanrerex.myshop;

import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules the screens rest on: reply codes and numbers. */
public class UtilRulesTest {

    @Test
    public void replyIsReadForCodeAndMessageWhateverItsData() {
        EmptyBean bean = GsonUtil.GsonToEmptyBean("{\"code\":3003,\"message\":\"请重新登录\",\"data\":{\"x\":[1]}}");
        assertEquals(3003, bean.getCode());
        assertEquals("请重新登录", bean.getMessage());
    }

    @Test
    public void numbersAreFormattedForDisplay() {
        // 1234.567 to 2 places gives 1234.57, so the third decimal rounds up here. A whole double
        // such as 250.0 loses its .0, while 250.5 keeps its fraction.
        assertEquals("1234.57", MyUtil.formatNumberStr("1234.567", 2));
        assertEquals("250", MyUtil.formatNumberDouble(250.0));
        assertEquals("250.5", MyUtil.formatNumberDouble(250.5));
    }
}
