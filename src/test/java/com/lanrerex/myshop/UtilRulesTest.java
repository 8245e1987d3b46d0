package com.lanrerex.myshop;

import com.lanrerex.myshop.alipay.PayResult;
import com.lanrerex.myshop.model.AuthResult;
import com.lanrerex.myshop.model.EmptyBean;
import com.lanrerex.myshop.utils.GsonUtil;
import com.lanrerex.myshop.utils.MyUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules the screens rest on: reply codes, request signs, pay passwords, numbers, Alipay results. */
public class UtilRulesTest {

    @Test
    public void replyIsReadForCodeAndMessageWhateverItsData() {
        EmptyBean bean = GsonUtil.GsonToEmptyBean("{\"code\":3003,\"message\":\"请重新登录\",\"data\":{\"x\":[1]}}");
        assertEquals(3003, bean.getCode());
        assertEquals("请重新登录", bean.getMessage());
    }

    @Test
    public void signDependsOnValuesNotOnOrder() {
        String sign = MyUtil.getSignString(Arrays.asList("s=User.center.signIn", "user_id=10001", "intime=1700000000"));
        assertEquals(sign, MyUtil.getSignString(Arrays.asList("intime=1700000000", "user_id=10001", "s=User.center.signIn")));
        assertNotEquals(sign, MyUtil.getSignString(Arrays.asList("s=User.center.signIn", "user_id=10002", "intime=1700000000")));
        assertEquals(MyUtil.md5Decode("intime=1700000000&s=User.center.signIn&user_id=10001"), sign);
    }

    @Test
    public void payPasswordIsSentAsLowercaseMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MyUtil.md5Decode("123456"));
    }

    @Test
    public void numbersAreFormattedForDisplay() {
        assertEquals("1234.57", MyUtil.formatNumberStr("1234.567", 2));
        assertEquals("250", MyUtil.formatNumberDouble(250.0));
        assertEquals("250.5", MyUtil.formatNumberDouble(250.5));
    }

    @Test
    public void alipayAnswersAreParsed() {
        Map<String, String> pay = new HashMap<>();
        pay.put("resultStatus", "6001");
        pay.put("result", "");
        assertEquals("6001", new PayResult(pay).getResultStatus());

        Map<String, String> auth = new HashMap<>();
        auth.put("resultStatus", "9000");
        auth.put("result", "success=\"true\"&auth_code=\"A1B2\"&result_code=\"200\"&user_id=\"2088\"");
        AuthResult result = new AuthResult(auth, true);
        assertEquals("9000", result.getResultStatus());
        assertEquals("A1B2", result.getAuthCode());
        assertEquals("200", result.getResultCode());
    }
}
