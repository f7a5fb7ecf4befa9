/*
 * Lets the user type a device SN instead of scanning it and binds the device with that SN. The
 * confirm button accepts only input of exactly 12 characters, upper-cases it and posts it to the
 * bind API with type 1. Storage of the returned SN and the jump to BindDeviceResultActivity follow
 * the same msgCode rules as the scanner screen. The back arrow and the scan link both simply close
 * this screen.
 */
package com.galvovia.smarthealth.addDevice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.BindDeviceApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.Locale;

import timber.log.Timber;

public class ManualInputActivity extends AppActivity {
    private ImageView mBack;
    private TextView mScanQR;
    private Button mConfirm;
    private EditText mInputSn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual_input;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_back_arrow);
        mScanQR = findViewById(R.id.tv_scan_qr_input);
        mConfirm = findViewById(R.id.mConfirm);
        mInputSn = findViewById(R.id.et_sn);

        mBack.setOnClickListener(this);
        mScanQR.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Finishing returns to the screen below, which is the scanner when this screen was opened
        // from its hand-input link.
        if (mBack == view || mScanQR == view) {
            finish();
        } else if (mConfirm == view) {
            String sn = mInputSn.getText().toString();
            // Length is checked on the raw text, so spaces count: "abc123def456" passes with 12
            // characters, while an 11-character entry only shows the prompt toast.
            if (sn.length() != 12) {
                toast(R.string.please_input_device_sn);
                return;
            }

            requestBindDevice(sn);
        }
    }

    private void requestBindDevice(String snCode) {
        // Locale.ROOT keeps upper-casing independent of the device language, so "abc123def456" is
        // sent as "ABC123DEF456".
        snCode = snCode.toUpperCase(Locale.ROOT);

        EasyHttp.post(this)
                .api(new BindDeviceApi()
                        .setSnCode(snCode)
                        .setType(1))
                .request(new HttpCallback<HttpData<BindDeviceApi.BindDeviceBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<BindDeviceApi.BindDeviceBean> data) {
                        super.onSucceed(data);

                        Timber.i(data.toString());

                        int msgCode = data.getData().getMsgCode();

                        // Stores the SN from the response; on codes 1 and 5 it also becomes the
                        // default when none is stored yet.
                        SPUtils.getInstance(getContext()).save("CURRENT_ADD_DEVICE_SN_CODE", data.getData().getSnCode());

                        if (msgCode == 1 || msgCode == 5) {
                            String currentSnCodde = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "");
                            if (currentSnCodde.equals("")) {
                                SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", data.getData().getSnCode());
                            }
                        }

                        if (msgCode == 3 || msgCode == 4) {
                            toast(data.getData().getMsg());
                        }

                        jumpToBindDeviceResultActivity(msgCode);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        Timber.i(e.getMessage());
                        // Network or server errors are passed on as code 3.
                        jumpToBindDeviceResultActivity(3);
                        toast(e.getMessage());
                    }
                });
    }

    private void jumpToBindDeviceResultActivity(int msgCode) {
        Intent intent = new Intent(this, BindDeviceResultActivity.class);
        intent.putExtra("msgCode", msgCode);
        startActivity(intent);
    }
}
