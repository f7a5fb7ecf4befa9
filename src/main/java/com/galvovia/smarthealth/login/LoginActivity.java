/*
 * Collects a phone number on the login screen and opens VerificationCodeActivity with it under the
 * "phone" extra. It does so only when the number is non-empty, passes CommonUtil.isPhone and the
 * agreement checkbox is ticked. The privacy and agreement links each open PrivacyAgreementActivity
 * with a bundled asset page under the "url" extra.
 */
package com.galvovia.smarthealth.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

public class LoginActivity extends AppActivity {
    private EditText mPhone;
    private Button mGetVerificationCode;
    private TextView mPrivay;
    private TextView mAgreement;
    private CheckBox mCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mPhone = findViewById(R.id.et_input_phone);
        mGetVerificationCode = findViewById(R.id.login_get_verification_code);
        mPrivay = findViewById(R.id.login_privay);
        mAgreement = findViewById(R.id.login_agreement);
        mCheckBox = findViewById(R.id.accept_checkbox);
        // The activity is the click listener for these three views. The checkbox gets no listener
        // and is only read when the code button is pressed.
        mGetVerificationCode.setOnClickListener(this);
        mPrivay.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mGetVerificationCode){
            // The checks run in order and stop at the first failure: empty number, then format,
            // then agreement. Each failure shows its own toast.
            if(mPhone.getText().toString().isEmpty()){
                toast(R.string.common_phone_input_hint);
                return ;
            }
            if(!CommonUtil.isPhone(mPhone.getText().toString())){
                toast(R.string.common_phone_input_error);
                return ;
            }
            // The keyboard is hidden once the number is valid and before the checkbox check, so it
            // also closes when the agreement toast follows.
            hideKeyboard(getCurrentFocus());
            if(!mCheckBox.isChecked()){
                toast(R.string.please_read_and_agreement);
                return ;
            }
            Intent intent = new Intent(this, VerificationCodeActivity.class);
            // VerificationCodeActivity reads this key in initData and requests the SMS code
            // immediately.
            intent.putExtra("phone", mPhone.getText().toString());
            startActivity(intent);
        }else if(mPrivay == v){
            Intent intent = new Intent(this, PrivacyAgreementActivity.class);
            // Both links reuse the same web activity and differ only in the asset page passed.
            intent.putExtra("url", "file:///android_asset/privacy.html");
            startActivity(intent);
        }else if(mAgreement == v){
            Intent intent = new Intent(this, PrivacyAgreementActivity.class);
            intent.putExtra("url", "file:///android_asset/agreement.html");
            startActivity(intent);
        }
    }
}
