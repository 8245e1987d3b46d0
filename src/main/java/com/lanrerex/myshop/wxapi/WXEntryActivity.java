/*
 * Receives WeChat's results and relays them inside the app as broadcasts, then finishes.
 * handleIntent parses the intent WeChat sends and calls onResp. A login or a payment result
 * becomes a broadcast with a type code, and the receivers named in the class comment act on it.
 * The screen always finishes after a response, so it never stays in the back stack.
 */
package com.lanrerex.myshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: it turns the answer into a broadcast and closes. A login (SendAuth,
 * from LoginSelectActivity) goes out as com.lanrerex.login.wx with the auth code; a payment
 * (WXPayEntryActivity) or the return from the pay mini program (FuKuanActivity) as
 * com.lanrerex.pay.wx.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        //不是微信发来的则关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets a new WeChat answer here; setIntent keeps getIntent in step with
        // it before the answer is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only a granted login carries a code. type 1 tells FuKuanActivity's receiver that an
            // auth code follows; LoginSelectActivity reads only the code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent();
                intent.setAction("com.lanrerex.login.wx");
                intent.putExtra("type", 1);
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
                sendBroadcast(intent);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM
                || resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Type 2 makes FuKuanActivity ask the server whether the order is paid;
            // FuKuanHuwWeiActivity reads success.
            Intent intent = new Intent();
            intent.setAction("com.lanrerex.pay.wx");
            intent.putExtra("type", 2);
            // The broadcast is sent even when the payment fails or is cancelled; success is true
            // only for ERR_OK.
            intent.putExtra("success", resp.errCode == BaseResp.ErrCode.ERR_OK);
            sendBroadcast(intent);
        }
        // The screen finishes for every response, including types with no broadcast.
        finish();
    }
}
