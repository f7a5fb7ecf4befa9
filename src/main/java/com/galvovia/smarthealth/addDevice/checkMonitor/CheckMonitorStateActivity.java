/*
 * Shows the result of a detector check by choosing which panel is visible from the integer msgCode
 * passed in the starting intent. It then routes button taps: on to entering basic information,
 * back to network setup, to a separate screen for the not-manager case, or back to the previous
 * screen.
 */
package com.galvovia.smarthealth.addDevice.checkMonitor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.app.AppActivity;

/**
 * 通知探测器状态
 */
public class CheckMonitorStateActivity extends AppActivity {
    private ImageView mBack;
    private RelativeLayout mCheckMomitorScuessBg,mCheckMonitorFauileBg,mCheckMomitorScuessNotManagerBg;
    private LinearLayout mScuessContentBg;
    private Button mStartInput,mReapetCheck,mRepeatConfigNetwork,mStartNotManager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_minitor_state;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_check_state_back);
        mCheckMomitorScuessBg = findViewById(R.id.rl_check_minitor_sucess_bg);
        mScuessContentBg = findViewById(R.id.ll_check_minitor_state_scuess);
        mStartInput = findViewById(R.id.btn_start_input);
        mCheckMonitorFauileBg = findViewById(R.id.rl_check_minitor_fauile_bg);
        mReapetCheck = findViewById(R.id.btn_repeat_check);
        mRepeatConfigNetwork = findViewById(R.id.btn_repeat_config_network);
        mCheckMomitorScuessNotManagerBg = findViewById(R.id.rl_check_minitor_sucess_not_manager_bg);
        mStartNotManager = findViewById(R.id.btn_start_not_manager_input);

        mBack.setOnClickListener(this);
        mStartInput.setOnClickListener(this);
        mReapetCheck.setOnClickListener(this);
        mRepeatConfigNetwork.setOnClickListener(this);
        mStartNotManager.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // -1 when the extra is missing; that value and any code other than 0 to 3 leave the
        // layout's initial visibility untouched.
        int msg = getIntent().getIntExtra("msgCode",-1);

        if (msg==0){
            // Code 0 keeps the success background and reveals its content block; codes 1 and 2
            // swap it for the failure panel; code 3 swaps it for the not-manager success panel.
            mScuessContentBg.setVisibility(View.VISIBLE);
        } else if (msg == 1||msg == 2) {
            mCheckMomitorScuessBg.setVisibility(View.INVISIBLE);
            mCheckMonitorFauileBg.setVisibility(View.VISIBLE);
        }else if (msg == 3) {
            mCheckMomitorScuessBg.setVisibility(View.INVISIBLE);
            mCheckMomitorScuessNotManagerBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBack == v){
            finish();
        } else if (mStartInput == v){
            startActivity(BasicInformationActivity.class);
        } else if (mReapetCheck == v){
            // Retrying just closes this screen: CheckingMonitorActivity stays in the back stack
            // after opening this one, and its onResume restarts the countdown and the status
            // request.
            finish();
        } else if (mRepeatConfigNetwork == v){
            startActivity(ConfigNetworkFirstActivity.class);
        } else if (mStartNotManager == v){
            startActivity(GuardHealthActivity.class);
        }
    }
}
