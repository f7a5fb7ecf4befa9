/*
 * Verifies the emergency contact's phone by SMS code. On start it shows the phone from the "phone"
 * extra, sends a code to it and runs a 90-second countdown on the resend link. The code view
 * reports each edit and each completion, and these keep the confirm button enabled only for a
 * complete code. Confirm posts the phone, the device SN and the code; on success it sends the
 * phone back to GuardHealthActivity.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckEmergencyContactSmsApi;
import com.galvovia.smarthealth.http.api.SendEmergencyContactSmsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;
import com.galvovia.smarthealth.utils.SPUtils;

import timber.log.Timber;

/**
 * @description 紧急联系人验证码
 */
public class MergencyVerificationCodeActivity extends AppActivity implements VerificationCodeView.OnCodeFinishListener {
    private VerificationCodeView mVerificationCodeView;
    private Button mConfirm;
    /**
     * Latest text from the code view, updated on every change and on completion; confirm sends
     * whatever it holds.
     */
    private String mCode;
    private String mPhoneNumber;
    private TextView mPhone;
    private TextView mRepeatCode;


    //重新获取验证码的倒计时的间隔是90s即90000ms，而数值的改变是每秒
    private TimeCount mTimer;
    private ImageView mBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mergency_verification_code;
    }

    @Override
    protected void initView() {
        mBack=findViewById(R.id.iv_mergency_code_back);
        mVerificationCodeView=findViewById(R.id.verificationcodeview);
        mConfirm=findViewById(R.id.btn_login_confirm);
        mPhone=findViewById(R.id.tv_phone);
        mRepeatCode=findViewById(R.id.tv_repeat_code);
        mVerificationCodeView.setOnCodeFinishListener(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRepeatCode.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mPhoneNumber=getIntent().getStringExtra("phone");
        mPhone.setText(mPhoneNumber);
        // 90000 ms with 1000 ms ticks updates the resend link about once per second for 90
        // seconds.
        mTimer = new TimeCount(90000,1000);
        mTimer.start();
        // The code is requested after the countdown starts, so the timer runs even if sending
        // fails; a failure only shows a toast.
        requestGetCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from writing to the resend link after the
        // screen is destroyed.
        mTimer.cancel();
    }
    private void requestGetCode(){
        EasyHttp.post(this)
                .api(new SendEmergencyContactSmsApi().setMobile(mPhoneNumber))
                .request(new HttpCallback<Void>(this) {
                    @Override
                    public void onSucceed(Void data) {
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
     * Uses the same SN fallback as GuardHealthActivity, so the contact is checked against the
     * device whose settings that screen loads and saves.
     */
    private void requestCheckContacts(){
        String sn=SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE","");
        if (sn.equals("")){
            //用户没有添加硬件设备，这个地方获取到最新的由硬件SN 过来的
            sn=SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE","");
        }
        EasyHttp.post(this)
                .api(new CheckEmergencyContactSmsApi().setMobile(mPhoneNumber).setSnCode(sn).setCode(mCode))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        //勾选回到守护页面
                        Intent intent = new Intent(getContext(), GuardHealthActivity.class);
                        // The phone goes back under the same "phone" key that GuardHealthActivity
                        // reads in onNewIntent.
                        intent.putExtra("phone",mPhoneNumber);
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
    public void onClick(View v) {
        super.onClick(v);

        if (mConfirm == v){
            requestCheckContacts();
        } else if (mBack == v) {
            finish();
        }else if (mRepeatCode == v){
            // start() on a running or finished CountDownTimer begins again from the full 90 s. The
            // link stays disabled and grey until onFinish re-enables it.
            requestGetCode();
            mTimer.start();
            mRepeatCode.setEnabled(false);
            mRepeatCode.setTextColor(getResources().getColor(R.color.common_gray_color));
        }
    }

    @Override
    public void onTextChange(View view, String content) {
        // Any edit that leaves the code unfinished disables confirm, and onComplete enables it
        // again, so confirm is active only while a full code is entered.
        mCode=content;
        mConfirm.setEnabled(false);
        mConfirm.setTextColor(getResources().getColor(R.color.common_gray_color));
        Timber.i("onTextChange");
    }

    @Override
    public void onComplete(View view, String content) {
        mCode=content;
        Timber.i("onComplete");
        mConfirm.setEnabled(true);
        mConfirm.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 此类提供了时间倒数的功能
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//用来显示计时的时间
            // Seconds come from integer division, so 45300 ms left shows 45 followed by the
            // remaining-time text.
            mRepeatCode.setText(millisUntilFinished / 1000+getString(R.string.remin_get_code_content));
        }

        @Override
        public void onFinish() {// 用来操作倒数最后一秒时的事件
            // At the end, the resend link gets back its normal text and white colour and becomes
            // clickable again.
            mRepeatCode.setText(R.string.verification_repeat_send_code);
            mRepeatCode.setTextColor(getResources().getColor(R.color.white));
            mRepeatCode.setEnabled(true);
            Timber.i("onFinish: ");
            this.cancel();
        }
    }

}
