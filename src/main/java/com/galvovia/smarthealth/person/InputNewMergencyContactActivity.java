/*
 * Collects a phone number for a new emergency contact, requiring it to be non-empty and to pass
 * CommonUtil.isPhone. It then opens the verification code screen with that phone plus the snCode
 * and type this screen was started with. No request is sent here; the code is requested by the
 * next screen.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

public class InputNewMergencyContactActivity extends AppActivity {

    private Button mGetCode;
    private EditText mPhone;
    private String mSnCode;
    /**
     * Defaults to 0 when the starting intent has no type extra; the next screen treats 1 as mobile
     * binding and any other value as a contact update.
     */
    private Integer mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inpu_newt_mergency_contact;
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
        mGetCode = findViewById(R.id.login_get_verification_code);
        mPhone = findViewById(R.id.et_input_phone);
        // The activity itself is the click listener, and onClick picks out the button by comparing
        // view references.
        mGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSnCode = getIntent().getStringExtra("snCode");
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mGetCode == view) {
            String phoneText = mPhone.getText().toString();
            // Empty input and invalid input each get their own toast and stop before any
            // navigation.
            if (phoneText.isEmpty()) {
                toast(R.string.common_phone_input_hint);
                return;
            }
            if (!CommonUtil.isPhone(mPhone.getText().toString())) {
                toast(R.string.common_phone_input_error);
                return;
            }
            //获取验证码，并跳转
            hideKeyboard(getCurrentFocus());
            // The phone, snCode and type are forwarded as they are; the next screen reads them
            // with the same keys.
            Intent intent = new Intent(this, InputNewMergencyVerficationCodeActivity.class);
            intent.putExtra("phone", mPhone.getText().toString());
            intent.putExtra("snCode", mSnCode);
            intent.putExtra("type", mType);
            startActivity(intent);

        }
    }
}
