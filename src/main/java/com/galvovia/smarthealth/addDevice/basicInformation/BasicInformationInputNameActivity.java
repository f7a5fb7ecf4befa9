/*
 * Screen where the user types a name. Save refuses an empty field with a message and otherwise
 * returns the text as the activity result, while back closes the screen without data.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

/**
 *  输入名字
 */
public class BasicInformationInputNameActivity extends AppActivity{

    private ImageView mBack;
    private TextView mKeep;
    private EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_information_input_name;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_basic_information_input_back);
        mKeep = findViewById(R.id.tv_keep);
        mEditText = findViewById(R.id.et_input_name);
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

            String name = mEditText.getText().toString();
            // Only emptiness is checked, so a name made only of spaces passes, and the caller
            // shows and sends it as it stands.
            if (name.isEmpty()){
                toast(R.string.basic_informatioan_please_input_name);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("name",mEditText.getText().toString());
            // The value goes back under "name", the same key the ID screen uses.
            setResult(RESULT_OK,intent);
            finish();

        }
    }
}
