/*
 * Reads snCode, phone and type from the starting intent, labels and shows the current number
 * according to type, and passes the same three extras unchanged to UpdateMergencyVerficitaonCode
 * when the button is pressed.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

/**
 * 修改手机号：shows the current number. type 1 is the monitored person's bound phone, otherwise the
 * device's emergency contact. The change starts with an SMS check of the current number.
 */
public class UpdateMergencyContactActivity extends AppActivity {
    private Button mUpdate;
    private String mSnCode;
    private String mPhoneNumber;
    private int mType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_mergency_contact;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mUpdate = findViewById(R.id.btn_update_phone);
        mUpdate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extras are stored in fields because onClick forwards them later; a missing phone
        // shows as empty text.
        mSnCode = getIntent().getStringExtra("snCode");
        mPhoneNumber = getIntent().getStringExtra("phone");
        // type defaults to 0 when absent, which falls into the emergency-contact case, since only
        // exactly 1 selects the bound-phone title.
        mType = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_phone_title)).setText(mType == 1 ? R.string.update_phone_current_bind : R.string.update_phone_current_contact);
        ((TextView) findViewById(R.id.tv_phone)).setText(mPhoneNumber);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mUpdate == view) {
            // The next screen sends the SMS to the current number itself.
            Intent intent = new Intent(this, UpdateMergencyVerficitaonCode.class);
            intent.putExtra("snCode", mSnCode);
            intent.putExtra("phone", mPhoneNumber);
            intent.putExtra("type", mType);
            startActivity(intent);
        }
    }
}
