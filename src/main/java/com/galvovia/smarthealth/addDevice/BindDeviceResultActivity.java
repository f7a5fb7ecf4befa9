/*
 * Shows the outcome of a bind request and chooses its layout from the msgCode extra set by the
 * scanner and manual-input screens. Codes 1 and 5 report success and offer network setup, and 2
 * reports a device that is already bound. Any other code leaves the layout as inflated. The
 * buttons lead on to network configuration, to the monitor check, or back. The continue button
 * first asks the server whether the user manages the device whose SN the bind response saved.
 */
package com.galvovia.smarthealth.addDevice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.GuardHealthActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckUserIsManagerApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.SPUtils;

public class BindDeviceResultActivity extends AppActivity {
    private ImageView mBack;
    private TextView mBindState;
    private Button mNetwork;
    private TextView mDeviceConfigContent;
    private Button mBackBtn;
    private TextView mBindFauile;
    private Button mGoOnBtn;
    private TextView mConfigNetwork;
    private Button mKnowBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_result;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_back_newwork_arrow);
        mBindState = findViewById(R.id.tv_bind_device_state);
        mNetwork = findViewById(R.id.btn_network);
        mDeviceConfigContent = findViewById(R.id.tv_device_config_content);
        mBackBtn = findViewById(R.id.btn_fauile_back);
        mBindFauile = findViewById(R.id.tv_bind_failure_content);
        mKnowBtn = findViewById(R.id.btn_bind_device_konw);
        mGoOnBtn = findViewById(R.id.btn_bind_go_on);
        mConfigNetwork = findViewById(R.id.tv_device_scuess_content);

        mBack.setOnClickListener(this);
        mNetwork.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mGoOnBtn.setOnClickListener(this);
        mConfigNetwork.setOnClickListener(this);
        mDeviceConfigContent.setOnClickListener(this);
        mKnowBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra reads as 0. Codes 0, 3 and 4 match no branch, so the back button and
        // failure text keep whatever visibility the layout gives them; a failed request arrives
        // here as 3.
        int msgCode = intent.getIntExtra("msgCode", 0);
        if (msgCode == 1) {
            updateScuessBindDevice();
        } else if (msgCode == 2) {
            updateScuessAlreayBindDevice();
        } else if (msgCode == 5) {
            updateScuessBindDeviceNotManager();
        }
    }

    /**
     * Code 1 hides the failure views and shows the network button plus the device config text,
     * which opens the monitor check.
     */
    private void updateScuessBindDevice() {
        mBackBtn.setVisibility(View.GONE);
        mBindFauile.setVisibility(View.GONE);
        mBindState.setText(R.string.bind_device_scuess);
        mNetwork.setVisibility(View.VISIBLE);
        mDeviceConfigContent.setVisibility(View.VISIBLE);
    }

    /**
     * Code 2 shows only the acknowledge button, which just closes this screen.
     */
    private void updateScuessAlreayBindDevice() {
        mBackBtn.setVisibility(View.GONE);
        mBindFauile.setVisibility(View.GONE);
        mBindState.setText(R.string.bind_device_scuess_already);
        mKnowBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Code 5 uses the same success title as code 1 but offers the continue button, which runs the
     * manager check, and a text that opens network setup.
     */
    private void updateScuessBindDeviceNotManager() {
        mBackBtn.setVisibility(View.GONE);
        mBindFauile.setVisibility(View.GONE);
        mBindState.setText(R.string.bind_device_scuess);
        mGoOnBtn.setVisibility(View.VISIBLE);
        mConfigNetwork.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The top arrow and the failure back button both close this screen, returning to whichever
        // screen started it.
        if (mBack == view || mBackBtn == view) {
            finish();
        } else if (mNetwork == view || mConfigNetwork == view) {
            startActivity(ConfigNetworkFirstActivity.class);
        } else if (mGoOnBtn == view) {
            requestCheckUserIsManager();
        } else if (mDeviceConfigContent == view) {
            startActivity(CheckingMonitorActivity.class);
        } else if (mKnowBtn == view) {
            finish();
        }
    }

    /**
     * Uses the SN saved by the last bind response, or an empty string if none was saved. An
     * isManager value of 1 leads to the monitor check, which hands its answer to the state screen.
     * Any other value leads to GuardHealthActivity.
     */
    private void requestCheckUserIsManager() {
        String snCode = SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE", "");
        EasyHttp.get(this)
                .api(new CheckUserIsManagerApi()
                        .setSnCode(snCode))
                .request(new HttpCallback<HttpData<CheckUserIsManagerApi.CheckUserManagerBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<CheckUserIsManagerApi.CheckUserManagerBean> data) {
                        super.onSucceed(data);

                        if (data.getData().getIsManager() == 1) {
                            startActivity(CheckingMonitorActivity.class);
                        } else {
                            startActivity(GuardHealthActivity.class);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        // A failed check stays on this screen with the error shown.
                        toast(e.getMessage());
                    }
                });
    }
}
