/*
 * Drives the second login step for the phone number passed in the "phone" extra. On start it runs
 * a 90-second countdown and requests an SMS code. The code view reports input through onTextChange
 * and onComplete, which keep mCode current and toggle the confirm button. Confirm posts a login,
 * stores the returned token as a global header and in preferences, then checks binding. That check
 * clears the task into either the add-device screen or the main screen.
 */
package com.galvovia.smarthealth.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.AddDeviceActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckBindApi;
import com.galvovia.smarthealth.http.api.LoginApi;
import com.galvovia.smarthealth.http.api.LoginGetCodeApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;
import com.galvovia.smarthealth.utils.SPUtils;

import timber.log.Timber;

public class VerificationCodeActivity extends AppActivity implements VerificationCodeView.OnCodeFinishListener {
    private VerificationCodeView mVerificationCodeView;
    private Button mConfirm;
    private TextView mPhone;
    private String mPhoneNumber;
    /**
     * Latest text from the code view, set by both onTextChange and onComplete; requestLogin sends
     * whatever it holds.
     */
    private String mCode;
    private TextView mRepeatCode;
    private TimeCount mTimer;
    private ImageView mBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_code_back);
        mVerificationCodeView = findViewById(R.id.verificationcodeview);
        mConfirm = findViewById(R.id.btn_login_confirm);
        mPhone = findViewById(R.id.tv_phone);
        mRepeatCode = findViewById(R.id.tv_repeat_code);
        mVerificationCodeView.setOnCodeFinishListener(this);
        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRepeatCode.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        mPhoneNumber = getIntent().getStringExtra("phone");
        mPhone.setText(mPhoneNumber);
        // 90000 ms with a 1000 ms interval gives about ninety onTick calls, each showing the whole
        // seconds left.
        mTimer = new TimeCount(90000, 1000);
        mTimer.start();
        // The first code is requested here as the screen opens, so LoginActivity only validates
        // the number.
        requestGetCode();
    }
    private void requestGetCode(){
        EasyHttp.post(this)
                .api(new LoginGetCodeApi().setMobile(mPhoneNumber))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Failures show the exception's message. Success needs no handling because
                        // the countdown is already running.
                        toast(e.getMessage());
                    }
                });
    }
    private void requestLogin() {
        EasyHttp.post(this)
                .api(new LoginApi().setUsername(mPhoneNumber).setCode(mCode).setLoginType(2))
                .request(new HttpCallback<HttpData<LoginApi.LoginBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.LoginBean> data) {
                        super.onSucceed(data);
                        // The token becomes a header on later requests, starting with
                        // requestCheckBind below. It is also saved under TOKEN_KEY together with
                        // the phone number.
                        EasyConfig.getInstance().addHeader("Authentication", data.getData().getToken());
                        SPUtils.getInstance(VerificationCodeActivity.this.getContext()).save("TOKEN_KEY", data.getData().getToken());
                        SPUtils.getInstance(VerificationCodeActivity.this.getContext()).save("MOBILE_PHONE_KEY", mPhoneNumber);
                        // Runs only after the header is added, so the bind check is sent with the
                        // new token.
                        requestCheckBind();
                        Timber.i("data = " + data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.i("Exception = " + e);

                        toast(e.getMessage());
                    }
                });
    }
    private void requestCheckBind() {
        EasyHttp.get(this)
                .api(new CheckBindApi())
                .request(new HttpCallback<HttpData<CheckBindApi.CheckBindBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CheckBindApi.CheckBindBean> data) {
                        super.onSucceed(data);
                        // A value of 0 leads to the add-device screen. Any other value saves the
                        // default serial number under CURRENT_DEFAULT_SN_CODE and then opens the
                        // main screen.
                        if(data.getData().getIsBind() == 0){
                            jumpToAddDeviceActivity();
                        }else{
                            SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", data.getData().getDefaultSn());
                            jumpToMainActivity();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure nothing beyond the base handling happens and the user stays
                        // on this screen.
                        super.onFail(e);
                    }
                });
    }
    /**
     * Countdown behind the resend label. As an inner class it can update mRepeatCode and read the
     * activity's strings and colours.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45500 ms left shows 45 followed by the
            // suffix string.
            mRepeatCode.setText(millisUntilFinished / 1000 + getString(R.string.remin_get_code_content));
        }

        @Override
        public void onFinish() {
            // Restores the resend text in white and makes the label clickable again.
            mRepeatCode.setText(R.string.verification_repeat_send_code);
            mRepeatCode.setTextColor(getResources().getColor(R.color.white));
            mRepeatCode.setEnabled(true);
            Timber.i("onFinish: ");
            cancel();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating views of a destroyed activity.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(mConfirm == v){
            requestLogin();
        }else  if(mRepeatCode == v){
            // Resend requests a new code and restarts the full 90-second countdown. The label
            // stays grey and disabled until onFinish enables it again.
            requestGetCode();
            mTimer.start();
            mRepeatCode.setEnabled(false);
            mRepeatCode.setTextColor(getResources().getColor(R.color.common_gray_color));

        }else if(v == mBack){
            finish();
        }
    }

    private void jumpToAddDeviceActivity() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        // Clearing the task removes the login screens from the back stack, so Back from the next
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    private void jumpToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void onTextChange(View view, String content) {
        mCode = content;
        // Any edit greys out and disables confirm until the code view reports completion. This
        // keeps a partial code from being submitted through the button.
        mConfirm.setEnabled(false);
        mConfirm.setTextColor(getResources().getColor(R.color.common_gray_color));
        Timber.i("onTextChange" + content);
    }

    @Override
    public void onComplete(View view, String content) {
        mCode = content;
        Timber.i("onComplete" + content);
        // On completion confirm is enabled in white, and mCode holds the full entry that
        // requestLogin will send.
        mConfirm.setEnabled(true);
        mConfirm.setTextColor(getResources().getColor(R.color.white));
    }

}
