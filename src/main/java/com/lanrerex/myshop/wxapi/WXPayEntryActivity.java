package com.lanrerex.myshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen for payments (PayReq from FuKuanActivity and FuKuanHuwWeiActivity):
 * it sends the result as com.lanrerex.pay.wx and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // FuKuanActivity reads type 2 and asks the server about the order; FuKuanHuwWeiActivity
            // reads success.
            Intent intent = new Intent();
            intent.setAction("com.lanrerex.pay.wx");
            intent.putExtra("type", 2);
            intent.putExtra("success", resp.errCode == BaseResp.ErrCode.ERR_OK);
            sendBroadcast(intent);
        }
        finish();
    }
}
