/*
 * Sends an SMS code to the phone passed in, takes the entered code and checks it with the server
 * in one of two modes chosen by the type extra. Type 1 uses the bind-mobile send and check
 * requests and, on success, opens basic information with the mobile. Any other type uses the
 * update-contact requests with the device snCode and, on success, opens the device detail screen.
 * A 90-second countdown starts when the screen opens and again on each resend, and the resend link
 * is disabled and grayed after a resend until the countdown ends. The confirm button is enabled
 * only after the code view reports a complete code.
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
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckBindMobileApi;
import com.galvovia.smarthealth.http.api.CheckUpdateContactSmsApi;
import com.galvovia.smarthealth.http.api.SendBindMobileApi;
import com.galvovia.smarthealth.http.api.SendUpdateContactSmsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.verificationCodeView.VerificationCodeView;

import timber.log.Timber;

public class InputNewMergencyVerficationCodeActivity extends AppActivity implements VerificationCodeView.OnCodeFinishListener {

    private VerificationCodeView mVerificationCodeView;
    private Button mConfirm;
    private TextView mPhone;
    private TextView mRepeatCode;
    private TimeCount mTimer;
    private String mPhoneNumber;
    /**
     * Holds the latest text from the code view, partial or complete; confirm sends whatever is
     * here.
     */
    private String mCode;
    private String mSnCode;
    /**
     * 1 selects the bind-mobile flow; any other value, including the default 0, selects the
     * contact-update flow.
     */
    private Integer mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_mergency_verficiton;
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = findViewById(R.id.tb_main_bar);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mVerificationCodeView = findViewById(R.id.verificationcodeview);
        mConfirm = findViewById(R.id.btn_login_confirm);
        mPhone = findViewById(R.id.tv_phone);
        mRepeatCode = findViewById(R.id.tv_repeat_code);

        mVerificationCodeView.setOnCodeFinishListener(this);
        mConfirm.setOnClickListener(this);
        mRepeatCode.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mSnCode = getIntent().getStringExtra("snCode");
        mPhoneNumber = getIntent().getStringExtra("phone");
        mType = getIntent().getIntExtra("type", 0);
        mPhone.setText(mPhoneNumber);
        //90s 定时器
        mTimer = new TimeCount(90 * 1000, 1000);// 构造CountDownTimer对象
        mTimer.start();
        // The first code is requested as soon as the screen opens, in the same mode the confirm
        // button will later check.
        if (mType == 1) {
            requestBindMobileGetCode();
        } else {
            requestGetCode();
        }
    }

    /**
     * Sends the contact-update code; success does nothing more here, and a failure shows the error
     * message as a toast.
     */
    private void requestGetCode() {
        EasyHttp.post(this)
                .api(new SendUpdateContactSmsApi().setMobile(mPhoneNumber))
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

    private void requestBindMobileGetCode() {
        EasyHttp.post(this)
                .api(new SendBindMobileApi().setMobile(mPhoneNumber))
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
     * Checks mCode for this phone against the device snCode; on success it opens device detail
     * with no extras.
     */
    private void requestCheckUpdateContactSms() {
        EasyHttp.post(this)
                .api(new CheckUpdateContactSmsApi().setCode(mCode).setSnCode(mSnCode).setMobile(mPhoneNumber))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        Intent intent = new Intent(getContext(), DeviceManagerDetailActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * The bind-mobile check sends no snCode, and on success it passes the mobile on to basic
     * information.
     */
    private void requestCheckBindMobileSms() {
        EasyHttp.post(this)
                .api(new CheckBindMobileApi().setCode(mCode).setMobile(mPhoneNumber))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        Intent intent = new Intent(getContext(), BasicInformationActivity.class);
                        intent.putExtra("mobile", mPhoneNumber);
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
            if (mType == 1) {
                requestCheckBindMobileSms();
            } else {
                requestCheckUpdateContactSms();
            }
        } else if (mRepeatCode == view) {
            // A resend uses the same mode as the first request.
            if (mType == 1) {
                requestBindMobileGetCode();
            } else {
                requestGetCode();
            }
            mTimer.start();
            // The link stays disabled and gray until TimeCount.onFinish enables it again and turns
            // it white.
            mRepeatCode.setEnabled(false);
            mRepeatCode.setTextColor(getResources().getColor(R.color.common_gray_color));
        }
    }


    /**
     * Any edit disables confirm until onComplete fires again, so a partly entered code cannot be
     * submitted.
     */
    @Override
    public void onTextChange(View view, String content) {
        mCode = content;
        mConfirm.setEnabled(false);
        mConfirm.setTextColor(getResources().getColor(R.color.common_gray_color));
        Timber.i("onTextChange");
    }

    /**
     * Confirm becomes enabled and white only once the code view reports a complete code.
     */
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
        // Cancelling stops any remaining ticks so they no longer update mRepeatCode after the
        // activity is destroyed.
        mTimer.cancel();
    }

    /**
     * An inner class, so its callbacks can reach mRepeatCode and the string resources directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 45600 ms left, the text starts with 45.
            mRepeatCode.setText(millisUntilFinished / 1000 + getString(R.string.remin_get_code_content));
        }

        @Override
        public void onFinish() {
            // Restores the resend text, white color and enabled state, so the user can request
            // another code.
            mRepeatCode.setText(R.string.verification_repeat_send_code);
            mRepeatCode.setTextColor(getResources().getColor(R.color.white));
            mRepeatCode.setEnabled(true);
            Timber.i("onFinish: ");
            cancel();
        }
    }
}
