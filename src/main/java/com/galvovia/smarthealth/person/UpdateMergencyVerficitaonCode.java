/*
 * Screen for confirming an SMS code before an emergency contact is changed. It reads the SN code,
 * phone number and type from the launching intent, requests a code and starts a 90-second
 * countdown on the resend label. Once the code view reports a complete code, the confirm button is
 * enabled. Confirm sends the code for checking, and on success opens
 * InputNewMergencyContactActivity with the same SN code and type. Sending and checking both use
 * SMS type 5 when type is 1 and 4 otherwise, so a check always names the same type as the send.
 * The shared timer is created in initData, so the resend click and onDestroy depend on initData
 * having run; initData in turn writes to mPhone, which initView looks up.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckUserMobileSmsApi;
import com.galvovia.smarthealth.http.api.SendUserMobileSmsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;

import timber.log.Timber;

/**
 *  修改紧急联系人验证码输入页
 */
public class UpdateMergencyVerficitaonCode extends AppActivity implements VerificationCodeView.OnCodeFinishListener{
    private TextView mPhone;
    private TextView mRepeatCode;
    private VerificationCodeView mVerificationCodeView;
    private Button mConfirm;
    private String mPhoneNumber;
    private TimeCount mTimer;

    private String mCode;// 验证码
    /**
     * Read from the "type" extra, defaulting to 0 when absent; it only chooses between SMS types 5
     * and 4.
     */
    private Integer mType;
    private String  mSnCode;//当前设备SN号
    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_mergency_verficiton;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new
                OnTitleBarListener() {
                    @Override
                    public void onLeftClick(TitleBar titleBar) {
                        OnTitleBarListener.super.onLeftClick(titleBar);
                        // Tapping the left title-bar button closes this screen without checking
                        // any code.
                        finish();
                    }
                });
        mVerificationCodeView = findViewById(R.id.verificationcodeview);
        mConfirm =findViewById(R.id.btn_login_confirm);
        mPhone  =findViewById(R.id.tv_phone);
        mRepeatCode = findViewById(R.id.tv_repeat_code);
        mVerificationCodeView.setOnCodeFinishListener(this);
        // Both views send clicks to this activity, and onClick tells them apart by comparing view
        // references.
        mConfirm.setOnClickListener(this);
        mRepeatCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSnCode = getIntent().getStringExtra("snCode");
        mPhoneNumber = getIntent().getStringExtra("phone");
        mType = getIntent().getIntExtra("type",0);

        mPhone.setText(mPhoneNumber);
        // Counts down 90 s in 1 s ticks; each tick writes the remaining seconds to the resend
        // label.
        mTimer = new TimeCount(90 * 1000, 1000);//构造CountDownTimer对象
        mTimer.start();
        // 按类型选择短信类型：type 为 1 时用 5，否则用 4
        if(mType==1){
            requestGetCode(5);
        }else{
            requestGetCode(4);
        }


    }

    /**
     * 获取短信验证码接口
     */
    private void requestGetCode(int type) {
        // Sends only the SMS type and SN code, not the displayed phone number. Success needs no
        // extra handling; on failure the exception message is shown as a toast.
        EasyHttp.post(this)
                .api(new SendUserMobileSmsApi()
                        .setSendSmsType(type).setSnCode(mSnCode))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Sends mCode, the latest value from the code view, with the SN code and type. On success it
     * opens the next screen without finishing this one, so pressing back returns here.
     */
    private void requestCheckUserMobile(int type) {
        EasyHttp.post(this)
                .api(new CheckUserMobileSmsApi()
                        .setCode(mCode).setSnCode(mSnCode)
                        .setSendSmsType(type))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        Intent intent = new Intent(UpdateMergencyVerficitaonCode.this.getContext(), InputNewMergencyContactActivity.class);
                        intent.putExtra("snCode",mSnCode);
                        intent.putExtra("type",mType);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so later ticks do not update the label of a destroyed screen.
        mTimer.cancel();
    }

    /**
     * 时间计数器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 89,500 ms left shows as 89 followed by the suffix
            // string.
            mRepeatCode.setText((millisUntilFinished / 1000) + getString(R.string.remin_get_code_content));
        }

        public void onFinish() {
            // At the end of the countdown the label returns to its resend text, turns white and
            // becomes tappable again.
            mRepeatCode.setText(R.string.verification_repeat_send_code);
            mRepeatCode.setTextColor(getResources().getColor(R.color.white));
            mRepeatCode.setEnabled(true);
            Timber.i("onFinish: ");
            cancel();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mConfirm == view) {
            if(mType==1){
                requestCheckUserMobile(5);
            }else{
                requestCheckUserMobile(4);
            }
        } else if (mRepeatCode == view) {
            if(mType==1){
                requestGetCode(5);
            }else{
                requestGetCode(4);
            }
            // start() restarts the full 90 s countdown. Disabling the label blocks further resends
            // until onFinish enables it again.
            mTimer.start();
            mRepeatCode.setEnabled(false);
            mRepeatCode.setTextColor(getResources().getColor(R.color.common_gray_color));
        }
    }

    @Override
    public void onTextChange(View view, String content) {
        // Any edit stores the partial code and disables confirm, so confirm stays off until
        // onComplete reports a full code.
        this.mCode = content;
        mConfirm.setEnabled(false);
        mConfirm.setTextColor(getResources().getColor(R.color.common_gray_color));
        Timber.i("onTextChange" + content);
    }

    @Override
    public void onComplete(View view, String content) {
        // Stores the complete code that confirm will send, then enables and whitens the button.
        this.mCode = content;
        Timber.i("onComplete" + content);
        mConfirm.setEnabled(true);
        mConfirm.setTextColor(getResources().getColor(R.color.white));
    }
}
