/*
 * Shows and edits the settings of one bound device. initData reads the device id from the
 * launching intent and fetches the device details. The result is cached in mModel and painted by
 * updateDeviceDetailUI. Most click handlers and the user-status requests need that cached model,
 * so they return early until it arrives. Row clicks open other screens with the device's SN code,
 * and switch clicks send their new state at once, except that turning off the health report or
 * real-time alarm, and any phone-notification toggle while no contact is set, first go through a
 * centered popup. Unbinding first asks the server whether it may proceed, then shows either a
 * confirmation or a notice popup.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicHealthActivity;
import com.galvovia.smarthealth.addDevice.basicInformation.BasicInformationActivity;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.DeviceDetailsApi;
import com.galvovia.smarthealth.http.api.DevicePropertyApi;
import com.galvovia.smarthealth.http.api.DeviceUnBindApi;
import com.galvovia.smarthealth.http.api.DeviceUnBindCheckApi;
import com.galvovia.smarthealth.http.api.UpdateUserBindMasStatusApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

/**
 * 设备管理的详情界面
 */
public class DeviceManagerDetailActivity extends AppActivity {

    /**
     * Round status dot whose background switches between the green and gray drawables with the
     * online flag.
     */
    private View mCircleView;

    /**
     * Online/offline label, coloured to match the status dot.
     */
    private TextView mDeviceState;

    private RelativeLayout mLookDetailBg;

    private TextView mRepetConfigNetwork;

    private RelativeLayout mBasicInformationBg;

    private RelativeLayout mBasicHealthBg;

    private Switch mHealthReportSwitch;

    private Switch mRealTimeAlarmSwitch;

    private Switch mTelNotifySwitch;

    private Switch mOffBedLampSwitch;

    private Switch mNetworkLampSwitch;

    private Switch mShareSwitch;

    private TextView mEmergencyPhoneNumber;

    private TextView mUpdateContact;

    private TextView mAddContact;

    private TextView mDeviceManagerContent;

    /**
     * Unbind row; a tap starts the server check rather than unbinding directly.
     */
    private RelativeLayout mUnbindDevice;

    private TextView mTransformManager;

    /**
     * Intent extra key under which callers must put the integer device id; initData reads it.
     */
    public static final String DEVICE_ID = "DEVICE_ID";
    /**
     * Device id from the launching intent, 0 when the extra is absent. The detail request and the
     * three DevicePropertyApi requests use it, so those requests don't wait for mModel.
     */
    private Integer mDeviceId;
    /**
     * Last loaded detail, null until the first detail response that carries data. That is why row
     * clicks and the UpdateUserBindMasStatusApi requests return early on null. It supplies the SN
     * code, bound id, contact phone and manager flag.
     */
    private DeviceDetailsApi.DeviceDetailBean mModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_manager_detail;
    }

    /**
     * Switches are wired with OnClickListener rather than a checked-change listener. The
     * setChecked calls in updateDeviceDetailUI and in the popups therefore never send requests;
     * only a user tap does.
     */
    @Override
    protected void initView() {
        ((TitleBar)findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            // The title bar's back arrow only closes this screen.
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mCircleView = findViewById(R.id.circle_view);
        mDeviceState = findViewById(R.id.tv_device_state);
        mLookDetailBg = findViewById(R.id.rl_look_detail);
        mRepetConfigNetwork = findViewById(R.id.tv_repeat_config_network);
        mBasicInformationBg = findViewById(R.id.rl_basic_information_bg);
        mBasicHealthBg = findViewById(R.id.rl_basic_health_bg);
        mHealthReportSwitch = findViewById(R.id.sw_health_report);
        mRealTimeAlarmSwitch = findViewById(R.id.sw_real_time_alarm);
        mTelNotifySwitch = findViewById(R.id.sw_tel_notify);
        mOffBedLampSwitch = findViewById(R.id.sw_off_bed_lamp);
        mNetworkLampSwitch = findViewById(R.id.sw_network_lamp);
        mShareSwitch = findViewById(R.id.sw_share);
        mEmergencyPhoneNumber = findViewById(R.id.tv_emergency_phone_number);
        mUpdateContact = findViewById(R.id.tv_update_contact);
        mAddContact = findViewById(R.id.tv_add_contact);
        mDeviceManagerContent = findViewById(R.id.tv_device_manager_content);
        mTransformManager = findViewById(R.id.tv_transform_device_manager);
        mUnbindDevice = findViewById(R.id.rl_unblind_device);
        mLookDetailBg.setOnClickListener(this);
        mRepetConfigNetwork.setOnClickListener(this);
        mBasicInformationBg.setOnClickListener(this);
        mBasicHealthBg.setOnClickListener(this);
        mUnbindDevice.setOnClickListener(this);
        mTransformManager.setOnClickListener(this);
        mUpdateContact.setOnClickListener(this);
        mAddContact.setOnClickListener(this);
        mOffBedLampSwitch.setOnClickListener(this);
        mShareSwitch.setOnClickListener(this);
        mNetworkLampSwitch.setOnClickListener(this);
        mHealthReportSwitch.setOnClickListener(this);
        mRealTimeAlarmSwitch.setOnClickListener(this);
        mTelNotifySwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, which is then sent as the device id.
        mDeviceId = getIntent().getIntExtra(DEVICE_ID,0);
        requestDeviceDetail();
    }

    /**
     * Reloads and repaints the details when a new intent reaches the running activity. The id
     * stays the one initData read, because the new intent's extras are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestDeviceDetail();
    }

    /**
     * Fetches details for mDeviceId, with the client type value passed as is. On success with
     * data, the bean replaces mModel and the screen is repainted. An empty payload leaves the
     * previous model and UI untouched, and a failure only toasts the exception message.
     */
    private void requestDeviceDetail() {
        EasyHttp.get(this).api(new DeviceDetailsApi().setId(mDeviceId).setClientType(1))
                .request(new HttpCallback<HttpData<DeviceDetailsApi.DeviceDetailBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceDetailsApi.DeviceDetailBean> data) {
                        super.onSucceed(data);
                        if (data.getData() ==null ){
                            return;
                        }
                        mModel = data.getData();
                        updateDeviceDetailUI(mModel);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Paints the screen from one bean in a fixed order: online state, emergency contact, manager
     * role, then six switch positions. Every branch sets both outcomes (visibility, enabled,
     * checked), so a repaint fully overwrites the previous state.
     */
    private void updateDeviceDetailUI(DeviceDetailsApi.DeviceDetailBean bean) {
        if (bean.isOnLineFlag()){
            mCircleView.setBackground(getDrawable(R.drawable.shape_circle_green));
            mDeviceState.setTextColor(Color.parseColor("#52C41A"));
            mDeviceState.setText(getString(R.string.current_device_online));
        }else {
            mCircleView.setBackground(getDrawable(R.drawable.shape_circle_gray));
            mDeviceState.setTextColor(Color.parseColor("#8C8C8C"));
            mDeviceState.setText(getString(R.string.current_device_offline));
        }
        // When the contact equals the placeholder "暂无", only the add link is shown; otherwise only
        // the update link is shown. INVISIBLE rather than GONE keeps both links' space, and the
        // placeholder text itself is still shown as the number.
        if (bean.getEmergencyContactTel().equals("暂无")){
            mAddContact.setVisibility(View.VISIBLE);
            mUpdateContact.setVisibility(View.INVISIBLE);
        }else{
            mAddContact.setVisibility(View.INVISIBLE);
            mUpdateContact.setVisibility(View.VISIBLE);
        }
        mEmergencyPhoneNumber.setText(bean.getEmergencyContactTel());
        // Managers get the transfer link and may toggle the off-bed lamp, network lamp and share
        // switches. Other users see the manager's name with those three switches disabled. The
        // health report, real-time alarm and phone notification switches stay enabled for every
        // user.
        if (bean.isManager()){
            mDeviceManagerContent.setText(getString(R.string.you_are_device_manager));
            mTransformManager.setVisibility(View.VISIBLE);
            mOffBedLampSwitch.setEnabled(true);
            mNetworkLampSwitch.setEnabled(true);
            mShareSwitch.setEnabled(true);
        }else{
            mDeviceManagerContent.setText(bean.getManagerName()+getString(R.string.who_are_device_manager));
            mTransformManager.setVisibility(View.INVISIBLE);
            mOffBedLampSwitch.setEnabled(false);
            mNetworkLampSwitch.setEnabled(false);
            mShareSwitch.setEnabled(false);
        }
        // Switch positions mirror the bean's flags; these setChecked calls fire no request because
        // the switches only listen for clicks.
        if (bean.isHealthReportFlag()){
            mHealthReportSwitch.setChecked(true);
        }else{
            mHealthReportSwitch.setChecked(false);
        }
        if (bean.isRealTimeAlarmFlag()){
            mRealTimeAlarmSwitch.setChecked(true);
        }else{
            mRealTimeAlarmSwitch.setChecked(false);
        }
        if (bean.isTelNotifyFlag()){
            mTelNotifySwitch.setChecked(true);
        }else{
            mTelNotifySwitch.setChecked(false);
        }
        if (bean.isOffBedLampFlag()){
            mOffBedLampSwitch.setChecked(true);
        }else{
            mOffBedLampSwitch.setChecked(false);
        }
        if (bean.isNetworkLampFlag()){
            mNetworkLampSwitch.setChecked(true);
        }else{
            mNetworkLampSwitch.setChecked(false);
        }
        if (bean.isShare()){
            mShareSwitch.setChecked(true);
        }else{
            mShareSwitch.setChecked(false);
        }
    }

    /**
     * Dispatches by comparing the clicked view against the stored fields. A Switch has already
     * toggled when its click arrives, so isChecked() is the state the user just chose.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Starts network re-configuration with CONFIG_TYPE 2; this does not depend on mModel.
        if (mRepetConfigNetwork==view){ //重新配网
            Intent intent = new Intent(this, ConfigNetworkFirstActivity.class);
            intent.putExtra("CONFIG_TYPE",2);
            startActivity(intent);
        }else if(mLookDetailBg == view){ //查看设备详情
            if (mModel==null){
                return;
            }
            // Besides passing it as an extra, the SN code is saved under SELECT_DEVICE_SN_CODE in
            // SPUtils before the detail screen opens.
            SPUtils.getInstance(this).save("SELECT_DEVICE_SN_CODE",mModel.getSnCode());
            Intent intent = new Intent(this, DeviceSeeDetailsActivity.class);
            intent.putExtra("snCode",mModel.getSnCode());
            startActivity(intent);
        }else if (mBasicInformationBg==view){ //基本信息
            if (mModel==null){
                return;
            }
            Intent intent = new Intent(this, BasicInformationActivity.class);
            // The basic information and health screens both get type 1, the SN code, the bound id
            // and whether the user is manager.
            intent.putExtra("type",1);
            intent.putExtra("snCode",mModel.getSnCode());
            intent.putExtra("deviceId",mModel.getId());
            intent.putExtra("isManager",mModel.isManager());
            startActivity(intent);
        }else if (mBasicHealthBg==view){ //健康信息
            if (mModel==null){
                return;
            }
            Intent intent = new Intent(this, BasicHealthActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("snCode",mModel.getSnCode());
            intent.putExtra("deviceId",mModel.getId());
            intent.putExtra("isManager",mModel.isManager());
            startActivity(intent);
        }else if (mUnbindDevice ==view){ //解绑设备
            // Unbinding goes through a server check first; see requestDeviceUnBindCheck.
            requestDeviceUnBindCheck();
        } else if (mTransformManager == view){
            if (mModel==null){
                return;
            }
            Intent intent = new Intent(this, TransformManagerActivity.class);
            intent.putExtra("snCode", mModel.getSnCode());
            startActivity(intent);
        }else if (mUpdateContact == view){ //修改紧急联系人
            if (mModel==null){
                return;
            }
            // The update screen receives the SN code and the current contact number as phone.
            Intent intent = new Intent(this, UpdateMergencyContactActivity.class);
            intent.putExtra("snCode",mModel.getSnCode());
            intent.putExtra("phone",mModel.getEmergencyContactTel());
            startActivity(intent);
        }else if (mAddContact == view){ //添加紧急联系人
            if (mModel==null){
                return;
            }
            Intent intent = new Intent(this, AddMergencyContactActivity.class);
            intent.putExtra("snCode",mModel.getSnCode());
            startActivity(intent);
        }else if (mOffBedLampSwitch == view){ //离床灯开关
            // The lamp and share switches send 1 or 0 immediately. A failure only toasts, so the
            // switch stays where the user moved it until the next detail load.
            if (mOffBedLampSwitch.isChecked()){ //开启
                requestOffBedLamp(1);
            }else{ //关闭
                requestOffBedLamp(0);
            }
        }else if (mNetworkLampSwitch == view){ //网络状态灯开关
            if (mNetworkLampSwitch.isChecked()){
                requestNetworkLamp(1);
            }else{
                requestNetworkLamp(0);
            }
        }else if (mShareSwitch == view){ //共享开关
            if (mShareSwitch.isChecked()){ //共享
                requestIsShare(1);
            }else{ //独享
                requestIsShare(0);
            }
        }else if (mHealthReportSwitch == view){ //健康报告开关
            // Turning the health report on is sent at once. Turning it off shows a confirmation,
            // and "0" is sent only from its confirm button. Popup type 1 selects the health report
            // request and 2 the real-time alarm.
            if (mHealthReportSwitch.isChecked()){
                requestHealthReport("1");
            }else{
                showHealthPopWindow(mHealthReportSwitch, getString(R.string.morining_alter_content),1);
            }
        }else if (mRealTimeAlarmSwitch == view){ //实时报警开关
            if (mRealTimeAlarmSwitch.isChecked()){
                requestRealTimeAlarm("1");
            }else{
                showHealthPopWindow(mRealTimeAlarmSwitch, getString(R.string.breath_alter_content),2);
            }
        }else if (mTelNotifySwitch == view){ //电话通知开关
            if (mModel==null){
                return;
            }
            // Without a contact, neither state is sent: the popup offers adding a contact, and
            // every way of closing it unchecks the switch. With a contact, the new state is sent
            // along with the contact number.
            if (mModel.getEmergencyContactTel().equals("暂无")){
                showAddEmergencyContactPopWindow(mTelNotifySwitch, getString(R.string.add_emergency_contact_content));
            }else{
                if (mTelNotifySwitch.isChecked()){
                    requestTelNotifySwitch("1");
                }else{
                    requestTelNotifySwitch("0");
                }
            }
        }
    }

    /**
     * 设置健康报告开关
     * @param status 1 开启 0 关闭
     */
    private void requestHealthReport(String status){
        if (mModel==null){
            return;
        }
        // Sets only the app report status for this SN code. Success shows a fixed message rather
        // than the server's text.
        EasyHttp.post(this).api(new UpdateUserBindMasStatusApi().setSnCode(mModel.getSnCode())
                .setAppReportStatus(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(getString(R.string.set_scuess));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 触发电话通知时但是未添加紧急联系人的弹框
     * @param switchView 电话通知开关
     * @param content 弹框内容
     */
    private void showAddEmergencyContactPopWindow(Switch switchView,String content) {
        View view = getLayoutInflater().inflate(R.layout.pop_alter_center, null);
        // Dims the activity to half opacity. onDismiss restores full opacity, and outside taps,
        // back and both buttons all end in a dismiss, so the dim is cleared on each path.
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
                switchView.setChecked(false);
            }
        });
        TextView titleContent = view.findViewById(R.id.tv_title_content);
        titleContent.setText(content);
        TextView cancelTextView = view.findViewById(R.id.tv_cancel);
        TextView confirmTextView = view.findViewById(R.id.tv_confirm);
        // The shared pop_alter_center layout is reused, with its button labels replaced for this
        // prompt.
        cancelTextView.setText(R.string.no_start);
        confirmTextView.setText(R.string.go_to_add);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                switchView.setChecked(false);
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm opens the add-contact screen for this SN code. mModel is non-null here
                // because onClick only shows this popup after checking it.
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), AddMergencyContactActivity.class);
                intent.putExtra("snCode",mModel.getSnCode());
                DeviceManagerDetailActivity.this.startActivity(intent);
                switchView.setChecked(false);
            }
        });
    }

    /**
     * 设置电话通知开关
     * @param status 1 开启 0 关闭
     */
    private void requestTelNotifySwitch(String status){
        if (mModel==null){
            return;
        }
        // Sends the current contact number as the police mobile together with the voice status.
        // Callers only reach this when the contact is not the placeholder.
        EasyHttp.post(this).api(new UpdateUserBindMasStatusApi().setSnCode(mModel.getSnCode()).setPoliceMobile(mModel.getEmergencyContactTel()).setVoicePoliceStatus(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(getString(R.string.set_scuess));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 设置实时报警的开关
     * @param status 1 开启 0 关闭
     */
    private void requestRealTimeAlarm(String status){
        if (mModel==null){
            return;
        }
        // Sets only the message status field for this SN code, with the same fixed success toast.
        EasyHttp.post(this).api(new UpdateUserBindMasStatusApi().setSnCode(mModel.getSnCode()).setPoliceMobileMsgStatus(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(getString(R.string.set_scuess));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Confirmation before disabling a health report (type 1) or real-time alarm (any other type).
     * Dimming works as in the contact popup, but the switch is restored to on, because the click
     * that opened the popup already unchecked it.
     */
    private void showHealthPopWindow(Switch switchView, String content, int type) {
        View view = getLayoutInflater().inflate(R.layout.pop_alter_center, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
                // Outside taps and back send nothing, so the switch goes back on as the server has
                // it; confirm unchecks it again after its dismiss().
                switchView.setChecked(true);
            }
        });
        TextView titleContent = view.findViewById(R.id.tv_title_content);
        titleContent.setText(content);
        TextView cancelTextView = view.findViewById(R.id.tv_cancel);
        TextView confirmTextView = view.findViewById(R.id.tv_confirm);
        // Cancel sends nothing and leaves the switch on.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                switchView.setChecked(true);
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Confirm sends "0" for the chosen setting; the switch ends unchecked even though
                // the request is still pending.
                if (type==1){
                    requestHealthReport("0");
                }else{
                    requestRealTimeAlarm("0");
                }
                switchView.setChecked(false);
            }
        });
    }

    /**
     * 离床灯
     * @param status 1 开启 0 关闭
     */
    private void requestOffBedLamp(int status){
        // Identifies the device by mDeviceId rather than mModel, so this runs even before details
        // load. The toast shows the server's own message text.
        EasyHttp.post(this).api(new DevicePropertyApi().setId(mDeviceId).setOffBedLamp(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 网络灯开关
     * @param status 1 开启 0 关闭
     */
    private void requestNetworkLamp(int status){
        // Same request shape as requestOffBedLamp, setting only the network lamp field.
        EasyHttp.post(this).api(new DevicePropertyApi().setId(mDeviceId).setNetworkLamp(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 是否共享设备开关
     * @param status 是否共享设备 1 共享 0 独享
     */
    private void requestIsShare(int status){
        // Same request shape again, setting only the share field; the toast again shows the
        // server's message.
        EasyHttp.post(this).api(new DevicePropertyApi().setId(mDeviceId).setIsShare(status))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(data.getMessage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Asks the server whether unbinding may proceed for the loaded bound id. True shows the unbind
     * confirmation, false shows the transfer-manager notice, and a null payload shows nothing.
     */
    private void requestDeviceUnBindCheck() {
        if (mModel==null){
            return;
        }
        EasyHttp.post(this).api(new DeviceUnBindCheckApi().setId(mModel.getId()))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        super.onSucceed(data);
                        if (data.getData()==null){
                            return;
                        }
                        if (data.getData()){
                            showUnbindDevicePopwindow();
                        }else{
                            showTransformManagerPopwindow();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Called only from the unbind confirmation, which appears after requestDeviceUnBindCheck's
     * mModel check, so mModel is set. Success toasts and finishes this screen; failure shows a
     * fixed message instead of the exception's.
     */
    private void requestDeviceUnBind() {
        EasyHttp.post(this).api(new DeviceUnBindApi().setId(mModel.getId()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(R.string.unbind_device_scuess);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(R.string.unbind_device_failue);
                    }
                });
    }

    /**
     * 解绑的弹框
     */
    private void showUnbindDevicePopwindow() {
        // Unlike the health popups, this one does not dim the background. Its dismiss listener
        // does nothing, so closing it needs no cleanup.
        View view = getLayoutInflater().inflate(R.layout.pop_alter_unbind_device_center, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView cancelTextView = view.findViewById(R.id.tv_cancel);
        TextView confirmTextView = view.findViewById(R.id.tv_confirm);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before sending, so the popup is gone whether the request succeeds or
                // fails.
                popupWindow.dismiss();
                requestDeviceUnBind();
            }
        });
    }

    /**
     * 转让管理员的弹框
     */
    private void showTransformManagerPopwindow() {
        // Notice-only popup: no request is made, and its single button, tv_know, just closes it.
        View view = getLayoutInflater().inflate(R.layout.pop_alter_transform_manager_center, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        final View parent = getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        TextView cancelTextView = view.findViewById(R.id.tv_know);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
}
