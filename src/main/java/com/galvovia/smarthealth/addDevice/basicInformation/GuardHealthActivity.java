/*
 * Lets the user set up health guarding for a device: three switches hold alert settings as "1"/"0"
 * strings, and an emergency contact phone is shown once it is known. initData sets all three
 * statuses to "1" and then loads the saved settings for the device's SN, which overwrite the
 * switches and statuses. After that, onCheckedChanged keeps the status strings in step with switch
 * changes. The phone comes either from that load or, after SMS verification, from the "phone"
 * extra handled in onNewIntent. Pressing start posts the statuses and phone for the same SN and
 * then opens MainActivity.
 */
package com.galvovia.smarthealth.addDevice.basicInformation;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.GetUserBindMsgStatusApi;
import com.galvovia.smarthealth.http.api.UpdateUserBindMasStatusApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

/**
 * description: 守护健康
 */
public class GuardHealthActivity extends AppActivity implements CompoundButton.OnCheckedChangeListener{
    private Button mStartGuardHealth,mContact;
    private Switch mHealthMorningSwitch,mBreathReportSwitch,mMergencyContactSwitch,mDeviceManagerBedAlarmSwitch;
    /**
     * The status strings use "1" for on and "0" for off, and they are what
     * requestUpdateUserBindMasStatus sends, not the switch states themselves. mPhoneNumber stays
     * null until the load returns a contact or onNewIntent supplies one.
     */
    private String mPhoneNumber,mVoicePoliceStatus,mPoliceMobileMsgStatus,mReportStatus;
    private LinearLayout mMergencyContactBg;
    private TextView mPhoneNumberTv,mUpdatePhone;

    private RelativeLayout mDeviceManagerBedAlarmBg;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guard_health;
    }

    @Override
    protected void initView() {
        mHealthMorningSwitch =findViewById(R.id.sw_health_morining);
        mBreathReportSwitch =findViewById(R.id.sw_breath_report);
        mMergencyContactSwitch =findViewById(R.id.sw_mergency_contact);
        mContact = findViewById(R.id.btn_inpute_mergency_contact);
        mStartGuardHealth = findViewById(R.id.btn_start_guard_health);
        mMergencyContactBg = findViewById(R.id.ll__mergency_contact_bg);
        mPhoneNumberTv= findViewById(R.id.tv_phone_number);
        mUpdatePhone= findViewById(R.id.tv_update_phone);
        mDeviceManagerBedAlarmBg= findViewById(R.id.rl_device_manager_bed_alarm_bg);
        mDeviceManagerBedAlarmSwitch= findViewById(R.id.sw_device_manager_bed_alarm);


        mContact.setOnClickListener(this);
        mStartGuardHealth.setOnClickListener(this);
        mHealthMorningSwitch.setOnCheckedChangeListener(this);
        mBreathReportSwitch.setOnCheckedChangeListener(this);
        mMergencyContactSwitch.setOnCheckedChangeListener(this);
        mUpdatePhone.setOnClickListener(this);
        // The bed-alarm switch gets a click listener, not a checked-change one, so
        // onCheckedChanged never sees it; its clicks only open the bed-alarm popup.
        mDeviceManagerBedAlarmSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // These defaults stay in place when the load fails or returns no data, so start then sends
        // "1" for each status unless the user has toggled a switch.
        mVoicePoliceStatus="1";
        mPoliceMobileMsgStatus="1";
        mReportStatus="1";
        requestGetUserMsg();
    }

    /**
     * Loads the saved alert settings and contact phone for the current device. The SN is the one
     * stored for the device being added, or the default device SN when that is empty.
     * requestUpdateUserBindMasStatus repeats the same lookup, so loading and saving address one
     * device.
     */
    private void requestGetUserMsg(){
        String addSnCode=SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE","");
        if (addSnCode.equals("")){
            //用户没有添加硬件设备，这个地方获取到最新的由硬件SN 过来的
            addSnCode=SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE","");
        }
        EasyHttp.get(this)
                .api(new GetUserBindMsgStatusApi().setSnCode(addSnCode))
                .request(new HttpCallback<HttpData<GetUserBindMsgStatusApi.UserBindMsgStatusBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetUserBindMsgStatusApi.UserBindMsgStatusBean> data) {
                        super.onSucceed(data);
                        // With no payload, the defaults from initData and the current switch
                        // states are kept as they are.
                        if (data.getData() == null)return;
                        mPhoneNumber=data.getData().getPoliceMobile();
                        // A null phone means no contact is stored yet, so the input button stays
                        // visible and the number row stays hidden.
                        if (mPhoneNumber!= null){
                            mContact.setVisibility(View.INVISIBLE);
                            mMergencyContactBg.setVisibility(View.VISIBLE);
                            mPhoneNumberTv.setText(mPhoneNumber);
                        }

                        // Any value other than "1" counts as off. The report switches are set with
                        // their listener detached, so loading opens no "turn off?" popup.
                        mHealthMorningSwitch.setOnCheckedChangeListener(null);
                        mBreathReportSwitch.setOnCheckedChangeListener(null);
                        // The emergency-contact switch keeps its listener. When setChecked changes
                        // its state, onCheckedChanged also runs and enables or greys out the
                        // contact and change-phone buttons to match.
                        if (!data.getData().getVoicePoliceStatus().equals("1")){
                            mVoicePoliceStatus="0";
                            mMergencyContactSwitch.setChecked(false);
                        }else {
                            mMergencyContactSwitch.setChecked(true);
                            mVoicePoliceStatus="1";
                        }

                        if (!data.getData().getAppReportStatus().equals("1")){
                            mHealthMorningSwitch.setChecked(false);
                            mReportStatus="0";
                        }else {
                            mHealthMorningSwitch.setChecked(true);
                            mReportStatus="1";
                        }
                        if (!data.getData().getPoliceMobileMsgStatus().equals("1")){
                            mBreathReportSwitch.setChecked(false);
                            mPoliceMobileMsgStatus="0";
                        }else {
                            mBreathReportSwitch.setChecked(true);
                            mPoliceMobileMsgStatus="1";
                        }
                        // The listeners are reattached only after all values are applied, so later
                        // taps by the user are tracked again.
                        mHealthMorningSwitch.setOnCheckedChangeListener(GuardHealthActivity.this);
                        mBreathReportSwitch.setOnCheckedChangeListener(GuardHealthActivity.this);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });



    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Takes the verified phone from the "phone" extra that MergencyVerificationCodeActivity
        // sends, and swaps the input button for the number row in the same way the load does.
        mPhoneNumber=intent.getStringExtra("phone");
        mContact.setVisibility(View.INVISIBLE);
        mMergencyContactBg.setVisibility(View.VISIBLE);
        mPhoneNumberTv.setText(mPhoneNumber);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Both the first entry of a contact and a later change go through the same phone-input
        // screen.
        if (mContact == v || mUpdatePhone ==v){
            startActivity(MergencyContactInputPhoneActivity.class);
        } else if (mStartGuardHealth == v){
            // With the emergency switch on, a non-empty phone is required. With it off, the phone
            // is sent as an empty string, whatever was loaded or entered.
            if (mMergencyContactSwitch.isChecked()){
                if (mPhoneNumber == null || mPhoneNumber.length() == 0){
                    toast(R.string.please_input_emergency_contacts);
                    return;
                }
                requestUpdateUserBindMasStatus(mPhoneNumber);
            }else {
                requestUpdateUserBindMasStatus("");
            }
        } else if (mDeviceManagerBedAlarmSwitch == v) {
            showBedAlarmPopWindow();
        }

    }
    /**
     * Saves all three statuses and the phone, to the device they were loaded from. On success
     * MainActivity starts as a fresh task, so the setup screens are cleared from the back stack.
     */
    private void  requestUpdateUserBindMasStatus(String phone){
        // Same SN fallback as requestGetUserMsg: the add-device SN first, then the default SN.
        String snCode=SPUtils.getInstance(this).getString("CURRENT_ADD_DEVICE_SN_CODE","");
        if (snCode.equals("")) snCode=SPUtils.getInstance(this).getString("CURRENT_DEFAULT_SN_CODE","");
        EasyHttp.post(this)
                .api(new UpdateUserBindMasStatusApi().setSnCode(snCode).setAppReportStatus(mReportStatus)
                .setVoicePoliceStatus(mVoicePoliceStatus).setPoliceMobileMsgStatus(mPoliceMobileMsgStatus).setPoliceMobile(phone))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Asks the user to confirm turning a report switch off; onCheckedChanged has already set that
     * status to "0" before this popup is shown. Cancel sets the switch back on, which fires
     * onCheckedChanged again and restores "1". Confirm calls setChecked(false) on a switch that is
     * already off, so no change event follows and "0" stays. Closing the popup by touching outside
     * also leaves the switch off and the status at "0".
     */
    private void showHealthPopWindow(Switch switchView, String msg) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_center, null);
        // The window is dimmed to half alpha while the popup is open. The dismiss listener sets it
        // back to 1, and it runs whichever way the popup is closed.
        CommonUtil.backgroundAlpha(getActivity(),0.5f);
        PopupWindow popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER,
                0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(),1f);
            }
        });

        TextView tvTitle=contentView.findViewById(R.id.tv_title_content);
        tvTitle.setText(msg);
        TextView tvCancel=contentView.findViewById(R.id.tv_cancel);
        TextView  tvConfirm=contentView.findViewById(R.id.tv_confirm);
        // Cancel means keep the report on.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switchView.setChecked(true);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                switchView.setChecked(false);
            }
        });
    }

    /**
     * Shows the bed-alarm dialog. Both of its buttons only dismiss it, and neither reads nor
     * changes the bed-alarm switch or any status string.
     */
    private void showBedAlarmPopWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_bed_alarm, null);
        CommonUtil.backgroundAlpha(getActivity(),0.5f);
        PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER,
                0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(),1f);
            }
        });

        TextView tvTitle = contentView.findViewById(R.id.tv_title_content);
        Button  btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button  btnConfirm = contentView.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Maps each switch to its status string. It also runs for the setChecked calls made by the
     * confirmation popup and, for the emergency switch, by the load.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == mHealthMorningSwitch){
            // Turning a report off records "0" at once and then asks for confirmation. The popup's
            // cancel path is what can undo it.
            if (!isChecked) {
                mReportStatus="0";
                showHealthPopWindow(mHealthMorningSwitch, getString(R.string.morining_alter_content));
            }else {
                mReportStatus="1";
            }
        }else if (buttonView == mBreathReportSwitch){
            if (!isChecked) {
                mPoliceMobileMsgStatus="0";
                showHealthPopWindow(mBreathReportSwitch,getString(R.string.breath_alter_content));
            }else {
                mPoliceMobileMsgStatus="1";
            }
        }else if (buttonView == mMergencyContactSwitch){
            // Turning the switch on makes both contact buttons clickable and white. Turning it off
            // greys them to white30 and makes them unclickable, while mPhoneNumber is kept, so
            // switching back on needs no new entry.
            if (isChecked){
                mContact.setEnabled(true);
                mUpdatePhone.setEnabled(true);
                mVoicePoliceStatus="1";
                mContact.setTextColor(getResources().getColor(R.color.white));
                mUpdatePhone.setTextColor(getResources().getColor(R.color.white));
            }else {
                mVoicePoliceStatus="0";
                mContact.setEnabled(false);
                mUpdatePhone.setEnabled(false);
                mContact.setTextColor(getResources().getColor(R.color.white30));
                mUpdatePhone.setTextColor(getResources().getColor(R.color.white30));
            }
        }
    }
}
