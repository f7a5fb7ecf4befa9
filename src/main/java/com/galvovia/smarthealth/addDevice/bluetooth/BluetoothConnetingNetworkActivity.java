/*
 * Connects to the Bluetooth LE device passed in the intent and uses the Blufi client to negotiate
 * security and then send the Wi-Fi SSID and password from the intent, showing a connecting,
 * success or failure layer. initData reads the extras, calls connect() and starts a timer whose
 * ticks reach mHandler on the main thread. Each tick either renegotiates security, if the device
 * reports connected, or rebuilds the client and reconnects. GattCallback and BlufiCallbackMain
 * drive the rest: service discovery leads to negotiation, a successful negotiation to requestWifi,
 * and a device status reply to the success layer. Failures at each stage call disconnectRefreshUI,
 * which also cancels the timer.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiStatusResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.person.DeviceManagerDetailActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
* @descript 蓝牙连接设备及配网流程
*/
public class BluetoothConnetingNetworkActivity extends AppActivity {

    private ImageView mBack;
    private RelativeLayout mConnectNetworkBg;
    private ImageView mSoapGif;
    private ImageView mConnectLoading;
    private LinearLayout mNetworkFauileBg;
    private ImageView mFauileBack;
    private TextView mCaseContentFirst;
    private TextView mCaseContentThrid;
    private TextView mStopBattery;
    private TextView mGotoAP;
    private RelativeLayout mNetworkScuessBg;
    private TextView mCheckMinitor;

    /**
     * Read from the "key_ble_device" extra; the timer handler skips its connection check while
     * this is null.
     */
    private BluetoothDevice mDevice;

    //向蓝牙设备发送对应的WIFI数据
    private String mWIFISSID;//WIFI的名字
    private String mPassword;//wifi密码
    /**
     * Read from CONFIG_TYPE with a default of 0. Any non-zero value changes the success button
     * text. onClick sends 0, 1 and 2 to three different screens, and the value is passed on when
     * returning to ConfigNetworkFirstActivity.
     */
    private int mConfigType;//配网类型

    /**
     * Replaced by each connect() call and closed in onDestroy. The callbacks and requestWifi act
     * on whichever client is current.
     */
    private BlufiClient mBlufiClient;

    //随时更新当前配网的状态
    private Timer mTimer;

    /**
     * Created with no Looper argument, so it binds to the main thread that builds the activity.
     * Timer ticks arrive here from the Timer's own thread, and the view changes and client calls
     * run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Ticks come at 1 s, 9 s, 17 s and 25 s. The fourth tick (count 4) cancels the
                    // timer and shows failure, about 25 s after start, and ends there.
                    mTimerCount += 1;
                    if(mTimerCount > 3){
                        mTimer.cancel();
                        //超过3次没连接上，直接显示网络失败
                        disconnectRefreshUI();
                        return;
                    }
                    if (mDevice == null) {
                        return;
                    }
                    try {
                        boolean isConnect = false;
                        // Looks up isConnected() on BluetoothDevice by reflection. If the lookup
                        // or the call throws, the exception is only printed and this tick neither
                        // negotiates nor reconnects.
                        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class<?>[]) null);
                        isConnectedMethod.setAccessible(true);
                        Object result = isConnectedMethod.invoke(mDevice, (Object[]) null);
                        isConnect = (boolean) result;
                        Log.e("blue", "handleMessage: "+result+"" );
                        // When connected, security is negotiated again, and success there sends
                        // the Wi-Fi config again through onNegotiateSecurityResult. When not
                        // connected, connect() closes the old client and builds a new one.
                        if (isConnect){
                            mBlufiClient.negotiateSecurity();
                        }else{
                            //如果蓝牙断开，再次连接
                            connect();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Tick count for the limit in mHandler; nothing resets it.
     */
    private int mTimerCount;

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_connecting_device_back);
        mConnectNetworkBg = findViewById(R.id.rl_connecting_network_bg);
        mSoapGif = findViewById(R.id.iv_soap_case);
        mConnectLoading = findViewById(R.id.iv_connect_loading);
        mNetworkFauileBg = findViewById(R.id.ll_network_fault_bg);
        mFauileBack = findViewById(R.id.iv_failue_back);
        mCaseContentFirst = findViewById(R.id.tv_case_1_content);
        mCaseContentThrid = findViewById(R.id.tv_case_3_content);
        mStopBattery = findViewById(R.id.tv_stop_battery);
        mGotoAP = findViewById(R.id.tv_go_to_ap);
        mNetworkScuessBg = findViewById(R.id.rl_network_scuess_bg);
        mCheckMinitor = findViewById(R.id.tv_check_minitor);

        mCheckMinitor.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mFauileBack.setOnClickListener(this);
        mStopBattery.setOnClickListener(this);
        mGotoAP.setOnClickListener(this);

        dealWithFailueTextColor();
    }

    /**
     * Styles the two failure hints with fixed character offsets. In case_1_content, characters 22
     * to 25 are red and the last five are a blue, non-underlined link that closes this screen. In
     * case_3_content, the first three characters are red. Each string resource must be long enough
     * for its offsets, or setSpan throws.
     */
    private void dealWithFailueTextColor() {
        //处理方式一中的红色字体及末尾的可点击文字
        SpannableStringBuilder content1 = new SpannableStringBuilder(getString(R.string.case_1_content));
        ForegroundColorSpan what = new ForegroundColorSpan(Color.RED);
        content1.setSpan(what,22,26,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Taps reach the ClickableSpan only through LinkMovementMethod; without it the link text
        // would not respond.
        mCaseContentFirst.setMovementMethod(LinkMovementMethod.getInstance());
        content1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //关闭当前界面
                finish();
            }
            /**
             * 刷新clickableSpan 样式
             * */
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //must invoke to remove line
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.default_wathet_blue));
            }
        },content1.length()-5,content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the tapped link from being tinted on press.
        mCaseContentFirst.setHighlightColor(getResources().getColor(R.color.transparent));
        mCaseContentFirst.setText(content1);

        SpannableStringBuilder content3 = new SpannableStringBuilder(getString(R.string.case_3_content));
        ForegroundColorSpan content3What = new ForegroundColorSpan(Color.RED);
        content3.setSpan(content3What,0,3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCaseContentThrid.setText(content3);
    }

    @Override
    protected void initData() {

        mWIFISSID = getIntent().getStringExtra("WIFI_SSID");
        mPassword = getIntent().getStringExtra("WIFI_PASSWORD");
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE",0);
        if (mConfigType!=0){
            mCheckMinitor.setText(R.string.device_config_network_scueess);
        }
        //load gif in background
        Glide.with(getContext()).asGif().load("file:///android_asset/soap_case_s.gif").error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mSoapGif);
        Glide.with(getContext()).asGif().load("file:///android_asset/conect.gif").error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mConnectLoading);

        // The device is read before connect() because the client is built for it. The timer starts
        // afterwards, so its first tick, 1 s later, checks this connection attempt.
        mDevice = getIntent().getParcelableExtra("key_ble_device");
        connect();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    /**
     * Closes any previous client before building a new one, so only one client holds a connection
     * at a time. The 5000 ms write timeout is what the CODE_GATT_WRITE_TIMEOUT case in onError
     * handles.
     */
    private void connect() {
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        mBlufiClient = new BlufiClient(this.getApplicationContext(), mDevice);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback( new BlufiCallbackMain());
        mBlufiClient.setGattWriteTimeout(5000);
        //建立连接
        mBlufiClient.connect();
    }

    //配网失败，展示失败界面，终止定时器
    private void disconnectRefreshUI() {
        // Changes views, so Bluetooth callback threads reach it through runOnUiThread.
        // Timer.cancel has no further effect once a timer is cancelled, so repeated calls only
        // repeat the visibility changes.
        mConnectNetworkBg.setVisibility(View.INVISIBLE);
        mNetworkScuessBg.setVisibility(View.INVISIBLE);
        mNetworkFauileBg.setVisibility(View.VISIBLE);
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // CONFIG_TYPE 0 opens the monitor check, 1 opens MainActivity and 2 opens the device
        // manager detail. Any other value does nothing.
        if (view == mCheckMinitor){
            if(mConfigType==0){
                startActivity(CheckingMonitorActivity.class);
            }
            if (mConfigType==1){
                startActivity(MainActivity.class);
            }else if (mConfigType==2){
                startActivity(DeviceManagerDetailActivity.class);
            }
        }else if(view == mBack || view == mFauileBack){
            this.finish();
        }else if(mStopBattery == view){
            Intent intent = new Intent(this, ConfigNetworkFirstActivity.class);
            intent.putExtra("CONFIG_TYPE",mConfigType);
            startActivity(intent);
        }else if(mGotoAP == view){
            Intent intent = new Intent(this, ConfigNetworkFirstActivity.class);
            intent.putExtra("CONFIG_MODE_KEY", 2);
            intent.putExtra("CONFIG_TYPE",mConfigType);
            startActivity(intent);
        }
    }

    //配网
    private void requestWifi() {
        // Waits 600 ms before sending. This runs after each successful security negotiation, which
        // follows service discovery and every timer tick that finds the device connected, so the
        // config can be sent more than once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets op mode 1 and sends the SSID as bytes in the platform default charset
                // (UTF-8 on Android) and the password as a string.
                BlufiConfigureParams params = new BlufiConfigureParams();
                params.setOpMode( 1);
                params.setStaSSIDBytes(mWIFISSID.getBytes());
                params.setStaPassword(mPassword);
                mBlufiClient.configure(params);
            }
        },600);
    }

    /**
     * Watches the GATT link itself. It only logs a connect, and the next step arrives through
     * BlufiCallbackMain.onGattPrepared.
     */
    private class GattCallback extends BluetoothGattCallback{

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();

            Log.e("blue", String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d",
                    devAddr, status, newState));

            // On a non-success status the timer is cancelled, GATT closed and the failure screen
            // shown.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.e("blue", String.format("Connected %s", devAddr));
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Closes GATT on a clean disconnect before switching to the failure
                        // screen, which changes views and so runs on the main thread.
                        gatt.close();
                        runOnUiThread(() -> disconnectRefreshUI());
                        Log.e("blue", String.format("Disconnected %s", devAddr));

                        break;
                }
            } else {
                if(mTimer!=null){
                    mTimer.cancel();
                }
                gatt.close();
                runOnUiThread(() -> disconnectRefreshUI());
                Log.e("blue", String.format(Locale.ENGLISH, "Disconnect %s, status=%d", devAddr, status));
            }
        }
    }

    //Blufi 配网流程各阶段的回调：服务发现、安全协商、发送配网信息、设备状态返回及错误
    private class BlufiCallbackMain extends BlufiCallback {

        /**
         * Each missing piece (service, write characteristic or notify characteristic) logs, shows
         * the failure layer and disconnects. Only when all three exist does it request a 512-byte
         * MTU and start negotiation.
         */
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            if (service == null) {
                Log.e("blue","Discover service failed");
                gatt.disconnect();
                disconnectRefreshUI();
                return;
            }
            if (writeChar == null) {
                Log.e("blue","Get write characteristic failed");
                disconnectRefreshUI();
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                Log.e("blue","Get notification characteristic failed");
                disconnectRefreshUI();
                gatt.disconnect();
                return;
            }

            Log.e("blue","Discover service and characteristics success");

            int mtu = 512;
            Log.e("blue","Request MTU " + mtu);
            // Security is negotiated, and then the config sent, whether or not the MTU request was
            // accepted. A false result is only logged.
            boolean requestMtu = gatt.requestMtu(mtu);
            mBlufiClient.negotiateSecurity();
            if (!requestMtu) {
                Log.e("blue","Request mtu failed");

            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient blufiClient, int status) {
            // The config, with the Wi-Fi password, is sent only over the negotiated encryption.
            if (status == STATUS_SUCCESS) {
                Log.e("blue","Negotiate security complete");
                requestWifi();
            } else {
                Log.e("blue","Negotiate security failed， code=" + status);
                disconnectRefreshUI();
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient blufiClient, int status) {
            // The result of posting the params is only logged; the success layer waits for
            // onDeviceStatusResponse.
            if (status == STATUS_SUCCESS) {
                Log.e("blue","Post configure params complete");
            } else {
                Log.e("blue","Post configure params failed, code=" + status);
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient blufiClient, int status, BlufiStatusResponse response) {
            // On success the device's reported status, formatted by generateValidInfo, is logged
            // before the success layer is shown.
            if (status == STATUS_SUCCESS) {
                String statusStr = String.format("Receive device status response:\n%s", response.generateValidInfo());
                Log.e("blue",statusStr);
                // Shows the success layer and stops the timer, so no later tick replaces it.
                mNetworkScuessBg.setVisibility(View.VISIBLE);
                mTimer.cancel();
            } else {
                Log.e("blue","Device status response error, code=" + status);
                disconnectRefreshUI();
            }
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Only CODE_GATT_WRITE_TIMEOUT leads to action: the failure layer is shown and the
            // client closed. Other codes are only logged.
            Log.e("blue",String.format(Locale.ENGLISH, "Receive error code %d", errCode));
            switch (errCode) {
                case CODE_GATT_WRITE_TIMEOUT: {
                    Log.e("blue","Gatt write timeout");
                    disconnectRefreshUI();
                    client.close();
                    break;
                }
            }
        }
    }

    //开启定时器，断线重连
    private void startTimer() {
        // Timer runs its task on a background thread, so the task only posts a message with what 0
        // to mHandler. The tasks run with a fixed delay of 8000 ms between them.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 1000, 8000); //延时1000ms后执行，8000ms执行一次
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_connecting_network;
    }
}
