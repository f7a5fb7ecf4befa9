/*
 * First step of adding an emergency contact: reads a phone number and checks that it is non-empty
 * and passes CommonUtil.isPhone. It then opens AddMergencyVerificationCodeActivity, passing the
 * number and the snCode extra this screen was started with. The back icon only finishes the
 * screen.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

/**
 * 描述：添加紧急联系，输入联系人手机号
 */
public class AddMergencyContactActivity extends AppActivity {

    private ImageView mBack;
    private Button mGetCode;
    private EditText mEtPhone;
    /**
     * Read from the launching intent's "snCode" extra in initData and only forwarded to the next
     * screen; it stays null if the caller did not supply it.
     */
    private String mSnCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_mergency_contact;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_contact_code_back);
        mGetCode = findViewById(R.id.btn_get_verification_code);
        mEtPhone = findViewById(R.id.et_phone);

        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSnCode = getIntent().getStringExtra("snCode");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (mGetCode == view) {
            // The empty check runs before the format check, so a blank field shows the input hint
            // rather than the format error.
            if (mEtPhone.getText().toString().isEmpty()) {
                toast(R.string.common_phone_input_hint);
                return;
            }

            if (!CommonUtil.isPhone(mEtPhone.getText().toString())) {
                toast(R.string.common_phone_input_error);
                return;
            }

            //软键盘隐藏
            hideKeyboard(getCurrentFocus());

            // The extras use the keys "phone" and "snCode", which the verification screen reads,
            // so renaming either key breaks the hand-off.
            Intent intent = new Intent(this, AddMergencyVerificationCodeActivity.class);
            intent.putExtra("phone", mEtPhone.getText().toString());
            intent.putExtra("snCode", mSnCode);
            startActivity(intent);
        } else if (mBack == view) {
            finish();
        }
    }
}
