/*
 * Scans QR codes either live from the camera, through a CaptureManager bound to the
 * DecoratedBarcodeView, or from one gallery image picked with Matisse and decoded in the
 * background. The activity forwards its lifecycle and key events to the capture manager and
 * scanner view, so the camera starts, pauses and stops with the screen. A decoded gallery result
 * is routed by its URL prefix: invite links lead to login or the invite-code screen, login links
 * send a broadcast, and anything else shows an error toast.
 */
package com.lanrerex.myshop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lanrerex.myshop.utils.QRCodeDecoder;
import com.lanrerex.myshop.view.GlideLoadEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class QrCodeActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {

    private ImageView back;
    private TextView bendi;
    private DecoratedBarcodeView decoratedBarcodeView;
    private CaptureManager captureManager;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewForStatusBar(R.layout.activity_qr_code);
        bendi= findViewById(R.id.btn_bendi);
        decoratedBarcodeView= findViewById(R.id.decoratedBarcodeView);
        back= findViewById(R.id.btn_back);
        // The manager can only be built after the scanner view is looked up; it reads scanning
        // options from the launching intent and any saved state before decode() starts.
        captureManager = new CaptureManager(this, decoratedBarcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        //开启采集任务方法
        captureManager.decode();
        //监听状态
        decoratedBarcodeView.setTorchListener(this);
        // Both buttons report to this activity, which dispatches on the view id in onClick.
        back.setOnClickListener(this);
        bendi.setOnClickListener(this);
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_bendi:
                showChooseDialog();
                break;

        }
    }


    private void showChooseDialog () {
        // Opens a picker that allows a single image and no camera capture, under request code 5;
        // the selection comes back in onActivityResult.
        Matisse.from(QrCodeActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "com.lanrerex.myshop.fileprovider"))
                .maxSelectable(1)
                .gridExpectedSize(200)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideLoadEngine())
                .forResult(5);
    }

    /**
     * Decodes the image file off the main thread, then acts on the text in onPostExecute; a null
     * result means no code was found.
     */
    private void prasePhoto (String path) {
        new AsyncTask<String,Integer,String>(){

            @Override
            protected String doInBackground (String... strings) {
                return QRCodeDecoder.syncDecodeQRCode(path);
            }

            @Override
            protected void onPostExecute (String s) {
                super.onPostExecute(s);
                if (s==null){
                    showToast("扫码失败");
                }else if (s.startsWith("https://invite.shop.example/wximg/?code=")){
                    // Splitting on '=' makes codes[1] the text between the first and second '=',
                    // so a link ending in ?code=AB12 gives AB12.
                    String[] codes = s.split("=");
                    String name = shared.getString("username", "");
                    if (TextUtils.isEmpty(name)){
                        Intent intent = new Intent(QrCodeActivity.this, LoginSelectActivity.class);
                        intent.putExtra("invite_code",codes[1]);
                        startActivity(intent);
                        finish();
                    }else {
                        // is_invite defaults to 2, so a missing flag is treated like 1 and still
                        // opens the invite-code screen; any other value means the user is already
                        // registered.
                        if (shared.getInt("is_invite",2)==1||shared.getInt("is_invite",2)==2){
                            Intent intent = new Intent(QrCodeActivity.this, YouHuiMaActivity.class);
                            intent.putExtra("invite_code",codes[1]);
                            intent.putExtra("from",1);
                            startActivity(intent);

                        }else {
                            showToast("您已注册");
                        }
                        finish();
                    }

                }else if (s.startsWith("https://login.shop.example/xml/login.html?username=")){
                    // This branch only sends the broadcast and leaves the scanner open.
                    Intent intent = new Intent("com.lanrerex.register.success");
                    intent.putExtra("isSend",1);
                    sendBroadcast(intent);
                }else {
                    showToast("二维码有误，请检查后再试");
                }
            }
        }.execute(path);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as the picker's, and the first path is the single allowed
        // selection.
        if (resultCode== RESULT_OK){
            List<String> mSelected = Matisse.obtainPathResult(data);
            prasePhoto(mSelected.get(0));
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume () {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState (Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume the key; only keys it does not consume
        // fall through to default handling.
        return decoratedBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTorchOn () {

    }

    @Override
    public void onTorchOff () {

    }
}
