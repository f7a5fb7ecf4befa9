/*
 * Offers hotspot (AP) setup from the "indicator light off" guide. It forwards the config type it
 * received to ConfigNetworkFirstActivity and closes itself.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

/**
 * @descript 指示灯不亮的引导：offers hotspot (AP) setup instead, by returning to
 * ConfigNetworkFirstActivity (singleTask) with CONFIG_MODE_KEY 2, which it reads in onNewIntent.
 */
public class NotLightFistActivity extends AppActivity {

    private Button mAPConfirm;
    private int mConfigType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_light_fist;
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
        mAPConfirm = findViewById(R.id.btn_not_light_ap);
        mAPConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, and is passed on unchanged.
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE", 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mAPConfirm == v) {
            Intent intent = new Intent(this, ConfigNetworkFirstActivity.class);
            // Value 2 selects the AP mode on the receiving screen.
            intent.putExtra("CONFIG_MODE_KEY", 2);
            intent.putExtra("CONFIG_TYPE", mConfigType);
            startActivity(intent);
            // Finishes itself, so going back from the AP setup does not return to this guide.
            finish();
        }
    }
}
