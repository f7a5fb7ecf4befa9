/*
 * Collects the emergency contact's phone number and, once it passes the checks, opens
 * MergencyVerificationCodeActivity with the number in the "phone" extra.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

public class MergencyContactInputPhoneActivity extends AppActivity {
   private Button mGetCode;
   private ImageView mBack;
   private EditText mEtPhone;

   @Override
    protected int getLayoutId() {
        return R.layout.activity_mergency_contact_input_phone;
    }

    @Override
    protected void initView() {
       mBack=findViewById(R.id.iv_contact_code_back);
       mGetCode=findViewById(R.id.btn_get_verification_code);
       mEtPhone=findViewById(R.id.et_phone);
       mBack.setOnClickListener(this);
       mGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
       super.onClick(v);
       if (mGetCode == v){
           // An empty field gets the input hint. A non-empty one that CommonUtil.isPhone rejects
           // gets the format error. Either case stops before leaving this screen.
           if (mEtPhone.getText().toString().isEmpty()){
               toast(R.string.common_phone_input_hint);
               return;
           }
           if (!CommonUtil.isPhone(mEtPhone.getText().toString())){
               toast(R.string.common_phone_input_error);
               return;
           }
           hideKeyboard(getCurrentFocus());
           //跳转到验证码页面
           Intent intent = new Intent(this, MergencyVerificationCodeActivity.class);
           // The next screen reads the number under the key "phone" and sends the SMS code to it.
           intent.putExtra("phone",mEtPhone.getText().toString());
           startActivity(intent);
       } else if (mBack == v){
           // Back only closes this screen.
           finish();
       }
    }
}
