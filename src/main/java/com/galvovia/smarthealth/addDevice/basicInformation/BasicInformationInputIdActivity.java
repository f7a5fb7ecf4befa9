/*
 * Screen where the user types an ID card number. Save checks that the text is non-empty and passes
 * IdCardUtils.isValidatedAllIdcard, then returns it to the caller, while back closes the screen
 * with no result data.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.IdCardUtils;

/**
 * 输入身份证
 */
public class BasicInformationInputIdActivity extends AppActivity{

    private ImageView mBack;
    private TextView mKeep;
    private EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_information_input_id;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_basic_information_input_id_back);
        mKeep = findViewById(R.id.tv_keep_id);
        mEditText = findViewById(R.id.et_input_id);
        mBack.setOnClickListener(this);
        mKeep.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBack == v){
            finish();
        }else if (mKeep == v){
            String idCard = mEditText.getText().toString();
            // An empty field and an invalid number show different messages and keep the screen
            // open for another try.
            if (idCard.isEmpty()){
                toast(R.string.basic_informatioan_input_id_limit);
                return;
            }

            if (!IdCardUtils.isValidatedAllIdcard(idCard)){
                toast(R.string.basic_informatioan_please_input_id_right);
                return;
            }
            Intent intent = new Intent();
            // The field is read again here; the value is the same text that was just validated.
            intent.putExtra("name",mEditText.getText().toString());
            // The caller reads the value under "name" and does not check the result code.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
