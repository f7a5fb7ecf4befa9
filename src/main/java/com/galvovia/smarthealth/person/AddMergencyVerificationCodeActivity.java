/*
 * Second step of adding an emergency contact: shows the phone number passed in and sends an SMS
 * code to it as soon as the screen opens. The user then submits the typed code, together with
 * snCode, for checking. A successful check opens DeviceManagerDetailActivity; a failure of either
 * request shows the exception message as a toast. A 90-second TimeCount relabels the resend link
 * and re-enables it when the count ends. The confirm button is enabled only after
 * VerificationCodeView reports a complete code.
 */
package com.galvovia.smarthealth.person;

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

import timber.log.Timber;

/**
 * 描述：添加紧急联系，输入验证码
 */
public class AddMergencyVerificationCodeActivity extends AppActivity implements VerificationCodeView.OnCodeFinishListener {

    private ImageView mBack;
    private VerificationCodeView mVerificationCodeView;
    private Button mConfirm;
    private TextView mPhone;
    private String mPhoneNumber;
    private String mSnCode;
    /**
     * Holds the latest text from VerificationCodeView and is updated by both onTextChange and
     * onComplete; it is null until the view first reports text.
     */
    private String mCode;
    private TextView mRepeatCode;

    /**
     * Created once in initData and reused: a resend calls start again on this same timer, and
     * onDestroy cancels it so no tick touches the views after the screen is gone.
     */
    private TimeCount mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_mergency_verification_code;
    }

    @Override
    protected void initView() {

        mBack = findViewById(R.id.iv_mergency_code_back);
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
        mSnCode = getIntent().getStringExtra("snCode");
        mPhone.setText(mPhoneNumber);

        // The count runs 90,000 ms in total with a tick every 1,000 ms, so the label counts down
        // from about 90 to 1 before onFinish runs.
        mTimer = new TimeCount(1000 * 90, 1000);
        mTimer.start();

        // The send happens after the countdown starts, so a failed send still leaves the countdown
        // running and the resend link waits for it to end.
        requestGetCode();
    }

    /**
     * 获取验证码
     */
    private void requestGetCode() {
        // Nothing is read from the response, so success only runs the base callback; only a
        // failure reaches the user, as a toast.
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
     * 联系人验证
     */
    private void requestCheckContacts() {
        // Sends the code last stored in mCode, which onComplete sets when it enables the confirm
        // button.
        EasyHttp.post(this)
                .api(new CheckEmergencyContactSmsApi().setMobile(mPhoneNumber)
                        .setSnCode(mSnCode)
                        .setCode(mCode))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        // Only the phone number is put into the intent; snCode is not passed to
                        // the next screen.
                        Intent intent = new Intent(getContext(), DeviceManagerDetailActivity.class);
                        intent.putExtra("phone", mPhoneNumber);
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
    public void onClick(View view) {
        super.onClick(view);
        if (mConfirm == view) {
            requestCheckContacts();
        } else if (mBack == view) {
            finish();
        } else if (mRepeatCode == view) {
            // A resend sends a new code and restarts the countdown from 90 seconds. It also greys
            // out and disables the link, which stays that way until TimeCount.onFinish re-enables
            // it.
            requestGetCode();
            mTimer.start();
            mRepeatCode.setEnabled(false);
            mRepeatCode.setTextColor(getResources().getColor(R.color.common_gray_color));
        }
    }

    /**
     * Any edit undoes completion: the confirm button is disabled and greyed out until onComplete
     * reports a full code again.
     */
    @Override
    public void onTextChange(View view, String content) {
        mCode = content;
        mConfirm.setEnabled(false);
        mConfirm.setTextColor(getResources().getColor(R.color.common_gray_color));
        Timber.i("onTextChange");
    }

    @Override
    public void onComplete(View view, String content) {
        mCode = content;
        Timber.i("onComplete");
        mConfirm.setEnabled(true);
        mConfirm.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }


    /**
     * An inner, non-static class, so its callbacks can update mRepeatCode and read this activity's
     * strings and colours.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds, so 45,300 ms remaining is shown as 45 followed
            // by the reminder text.
            mRepeatCode.setText((millisUntilFinished / 1000) + getString(R.string.remin_get_code_content));
        }

        @Override
        public void onFinish() {
            mRepeatCode.setText(R.string.verification_repeat_send_code);
            mRepeatCode.setTextColor(getResources().getColor(R.color.white));
            mRepeatCode.setEnabled(true);
            Timber.i("onFinish: ");
            cancel();
        }
    }
}
