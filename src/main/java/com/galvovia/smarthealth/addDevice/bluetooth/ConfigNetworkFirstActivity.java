/*
 * First network-setup step, where the user says whether the device light is on; it forwards
 * CONFIG_MODE_KEY and CONFIG_TYPE to ConfigNetworkSecondActivity or to NotLightFistActivity.
 * initData reads CONFIG_TYPE from the launching intent. When a new intent arrives, onNewIntent
 * reads both extras again and, for mode 2, switches to the not-lit layer with the AP hint text.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;

/**
* @descript 选择设备指示灯状态
*/
public class ConfigNetworkFirstActivity extends AppActivity {

    /**
     * Starts at 1 and is changed only in onNewIntent; initData does not read CONFIG_MODE_KEY.
     */
    private int mConfigMode = 1;//1 是蓝牙配网  2是AP模式
    private int mConfigType;

    private ImageView mNetworkFirstBack;
    private Button mLightBtn;
    private TextView mNotLight;
    private RelativeLayout mFirstBg;
    private RelativeLayout mNoLightBg;
    private Button mNoLightBtn;
    private TextView mAPLightContent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //获取配网模式
        mConfigMode = intent.getIntExtra("CONFIG_MODE_KEY", 1);
        mConfigType = intent.getIntExtra("CONFIG_TYPE",0);
        if (mConfigMode == 2){
            mFirstBg.setVisibility(View.INVISIBLE);
            mNoLightBg.setVisibility(View.VISIBLE);
            mAPLightContent.setText(getString(R.string.ap_light_content));
        }
    }

    @Override
    protected void initView() {
        mNetworkFirstBack = findViewById(R.id.iv_back_first_arrow);
        mLightBtn = findViewById(R.id.btn_case_light);
        mNotLight = findViewById(R.id.tv_case_not_light);
        mFirstBg = findViewById(R.id.rl_first_bg);
        mNoLightBg = findViewById(R.id.rl_not_light_content_bg);
        mNoLightBtn = findViewById(R.id.btn_case_not_light);
        mAPLightContent = findViewById(R.id.tv_ap_light_content);

        mNetworkFirstBack.setOnClickListener(this);
        mLightBtn.setOnClickListener(this);
        mNotLight.setOnClickListener(this);
        mNoLightBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE",0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mNetworkFirstBack == v){
            this.finish();
        }else if (mLightBtn == v || mNoLightBtn == v){
            Intent intent = new Intent(this, ConfigNetworkSecondActivity.class);
            intent.putExtra("CONFIG_MODE_KEY",mConfigMode);
            intent.putExtra("CONFIG_TYPE",mConfigType);
            startActivity(intent);
        }else if(mNotLight == v){
            Intent intent = new Intent(this, NotLightFistActivity.class);
            intent.putExtra("CONFIG_TYPE",mConfigType);
            intent.putExtra("CONFIG_MODE_KEY",mConfigMode);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_network_first;
    }
}
