/*
 * Stand-in for WeChat's sign-in web API (https://api.weixin.qq.com/sns/...), which can't be reached
 * here: the two GET calls that follow a WeChat login. The openid of an auth code is "wx-openid-"
 * plus the code, so the code "alice" is the WeChat account that the seed binds to alice.
 */
package shopserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static shopserver.ShopServer.obj;

class WeChatService {

    /** The JSON answer to GET path?query; WeChat answers errors with errcode/errmsg. */
    static Map<String, Object> answer(String path, String rawQuery) {
        Map<String, String> query = parse(rawQuery);
        String code = query.containsKey("code") ? query.get("code") : "";
        String token = query.containsKey("access_token") ? query.get("access_token") : "";
        if ("/sns/oauth2/access_token".equals(path)) {
            if (code.isEmpty() || "null".equals(code)) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            // In this stub any non-empty code other than "null" gets a token, and appid, secret
            // and grant_type are never checked, so a code can be reused; WeChat itself rejects a
            // wrong appid or secret and accepts each code only once.
            return obj("access_token", "wx-token-" + code, "expires_in", 7200, "refresh_token", "wx-refresh-" + code,
                    "openid", "wx-openid-" + code, "scope", "snsapi_userinfo");
        }
        if ("/sns/userinfo".equals(path)) {
            if (!token.startsWith("wx-token-") || !("wx-openid-" + token.substring(9)).equals(query.get("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            String name = token.substring(9);
            return obj("openid", query.get("openid"), "nickname", "微信" + name, "sex", 0,
                    "headimgurl", "https://img.shop.example/face/wx-" + name + ".png");
        }
        return obj("errcode", 40066, "errmsg", "invalid url");
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query;
    }
}
