/*
 * Guides the user through joining a device to the home network in access-point mode. It scans for
 * networks whose SSID contains a fixed marker and shows a none, one or many result. If the phone
 * is not already on the chosen device network, it joins that network with an empty password. It
 * then sends the home SSID and password as a JSON UDP datagram and listens on the same socket for
 * a coded reply. Screen state is held only by which stacked panel is visible, and click handlers,
 * three main-thread Handlers and a repeating Timer switch between panels. A single-thread executor
 * runs the scan, plain threads connect, send and receive, and onDestroy tears down the shared
 * socket, player, timer and pool.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.adapter.BluetoothDeviceAdapter;
import com.galvovia.smarthealth.addDevice.checkMonitor.CheckingMonitorActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.person.DeviceManagerDetailActivity;
import com.galvovia.smarthealth.utils.SPUtils;
import com.galvovia.smarthealth.utils.ToastUtil;
import com.galvovia.smarthealth.utils.WifiUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// AP 三级页面
public class ConfigNetworkAPThirdActivity extends AppActivity {

    private ImageView mBack;
    /**
     * Stacked panels; the visible one is the current step, and handlers hide one and show the next
     * rather than tracking an explicit state value.
     */
    private RelativeLayout mAPThirdBg,mConnectNetworkBg,mNetworkScuessBg;
    private LinearLayout mSeachOneDeviceBg,mSearchingBg,mSearchNoFindDeviceBg,mSearchMoreDeviceBg,mAPSetGuideNetworkBg;
    private LinearLayout mDeviceConnectTimeOutBg,mNetworkFauileBg;

    private Button  mSeachOneDeviceConfirm,mAgainSearchBtn,mMoreDeviceStartNetwork,mAPSetConfirmBtn;
    private Button  mConnectFauile,mConnectSceuss,mFailueRestartNetwork;
    private TextView mDeviceId,mSearchOneDeviceAgain,mSearchMoreDeviceAgain,mCheckMinitor,mStopBattery;
    private TextView mGoToSet;
    private  TextView mSearchDeviceCount;

    /**
     * Matching SSIDs from the latest scan pass. The scan thread clears and refills it, while the
     * UI reads it by position for the list and the single-result panel.
     */
    private List<String> mWiFiAPs;
    /**
     * SSID of the chosen device network, set by the single-result panel or a list tap. It is used
     * both to join that network and to derive the serial code saved on success.
     */
    private String mWifiDeviceSSIDName;
    private ImageView mLoading,mSoapGif,mConnectLoading;
    private WifiUtils mWifiUtils;

    /**
     * One socket shared by the sender and receive loop; whichever runs first creates it, and
     * closing it in onDestroy ends the receive loop.
     */
    private DatagramSocket socket = null;// UDP协议
    /**
     * Local port bound for both sending and receiving; the same number goes into the payload under
     * "port".
     */
    private static final int PORT = 61692;// 设置端口

    private Timer mTimer;
    /**
     * Timer ticks counted since the last cancelTimer; reset to 0 there so a restarted timer counts
     * from scratch.
     */
    private int mTimerCount;
    private String mWIFISSID;
    private String mPassword;
    /**
     * Taken from the launching intent; 0, 1 and 2 select the screen opened after success, and any
     * nonzero value also changes the success text.
     */
    private int mConfigType;

    /**
     * Single thread, so a new scan submitted before the previous one ends waits in the queue
     * behind it.
     */
    private ExecutorService mThreadPool;
    private Future<Boolean> mUpdateFuture;
    /**
     * Written on the UI thread when a scan starts and read by the pool thread to decide when the
     * scan ends.
     */
    private volatile long mScanStartTime;
    private BluetoothDeviceAdapter mAdapter;
    private ListView mListView;


    private SurfaceView mVideoPlaySurfaceview;
    private SurfaceHolder mSurfaceHolder;
    //声明一个MediaPlayer对象
    private MediaPlayer mMediaPlayer;
    /**
     * Request code passed with the location permission request; the result handler does not check
     * it.
     */
    private static final int REQUEST_PERMISSION = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_network_ap_third;
    }


    /**
     * Binds views and routes every clickable view to this activity's onClick, which tells them
     * apart by identity.
     */
    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_back_third_arrow);
        mAPThirdBg = findViewById(R.id.rl_config_newwork_ap_third_bg);
        mSeachOneDeviceBg = findViewById(R.id.ll_seach_one_devcide_bg);
        mDeviceId = findViewById(R.id.tv_device_id);
        mSeachOneDeviceConfirm = findViewById(R.id.btn_search_one_device_confirm);
        mSearchOneDeviceAgain = findViewById(R.id.tv_seach_one_devcide_again);

        mSearchingBg = findViewById(R.id.ll_searching_device_bg);
        mLoading = findViewById(R.id.iv_loading);

        mSearchNoFindDeviceBg = findViewById(R.id.ll_seach_not_find_devcide_bg);
        mAgainSearchBtn = findViewById(R.id.btn_search_no_find_device_confirm);

        mSearchMoreDeviceBg = findViewById(R.id.ll_search_more_device_bg);
        mSearchDeviceCount = findViewById(R.id.tv_search_device_count);
        mListView = findViewById(R.id.lv_more_device_list);
        mMoreDeviceStartNetwork = findViewById(R.id.btn_more_device_start_network);
        mSearchMoreDeviceAgain = findViewById(R.id.tv_more_device_search_again);

        mConnectNetworkBg = findViewById(R.id.rl_searching_ap_wifi_bg);
        mSoapGif = findViewById(R.id.iv_soap_case);
        mConnectLoading = findViewById(R.id.iv_connect_loading);

        mAPSetGuideNetworkBg = findViewById(R.id.ll_ap_set_ap_fauile_wifi_bg);
        mVideoPlaySurfaceview = findViewById(R.id.video_play_surfaceview);

        mAPSetConfirmBtn = findViewById(R.id.btn_ap_set_wifi_confirm);

        mDeviceConnectTimeOutBg = findViewById(R.id.ll_ap_fault_light_bg);
        mConnectSceuss = findViewById(R.id.bt_ap_sceuss);
        mConnectFauile = findViewById(R.id.bt_ap_fauile);
        mNetworkScuessBg = findViewById(R.id.rl_network_scuess_bg);
        mCheckMinitor = findViewById(R.id.tv_check_minitor);

        mNetworkFauileBg = findViewById(R.id.ll_network_fault_bg);
        mStopBattery = findViewById(R.id.tv_stop_battery);
        mFailueRestartNetwork = findViewById(R.id.btn_ap_failue_confirm);
        mGoToSet = findViewById(R.id.tv_go_to_set);

        mBack.setOnClickListener(this);
        mSeachOneDeviceConfirm.setOnClickListener(this);
        mSearchOneDeviceAgain.setOnClickListener(this);
        mAgainSearchBtn.setOnClickListener(this);
        mMoreDeviceStartNetwork.setOnClickListener(this);
        mSearchMoreDeviceAgain.setOnClickListener(this);
        mAPSetConfirmBtn.setOnClickListener(this);

        mCheckMinitor.setOnClickListener(this);
        mConnectSceuss.setOnClickListener(this);
        mConnectFauile.setOnClickListener(this);
        mStopBattery.setOnClickListener(this);
        mFailueRestartNetwork.setOnClickListener(this);
        mGoToSet.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mWiFiAPs = new ArrayList<>();
        mThreadPool = Executors.newSingleThreadExecutor();

        // Home network credentials and config type; they are only read later when building the
        // payload and choosing the next screen.
        mWIFISSID = getIntent().getStringExtra("WIFI_SSID");
        mPassword = getIntent().getStringExtra("WIFI_PASSWORD");
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE",0);
        if(mConfigType!=0){
            mCheckMinitor.setText(R.string.device_config_network_scueess);
        }

        mWifiUtils = new WifiUtils(this);
        // The player is created and its source prepared before the surface callback is added, so
        // surfaceCreated always finds a non-null player to attach.
        mMediaPlayer = new MediaPlayer();
        setPlayVideo();
        mAdapter = new BluetoothDeviceAdapter(this);
        mListView.setAdapter(mAdapter);
        // Selecting a row marks it, enables and recolours the start button, and records the SSID
        // at the same index in mWiFiAPs, which the adapter was given.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setDefSelect(position);
                mMoreDeviceStartNetwork.setEnabled(true);
                mMoreDeviceStartNetwork.setBackgroundColor(getResources().getColor(R.color.default_wathet_blue));
                mWifiDeviceSSIDName = mWiFiAPs.get(position);
            }
        });

        // The first scan is started only from onRequestPermissionsResult, once this permission
        // comes back granted.
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(this,permissionList.toArray(new String[0]), REQUEST_PERMISSION);
        // Animated assets load straight from the APK assets with no disk cache, falling back to
        // the launcher icon on error.
        Glide.with(getContext()).asGif().load("file:///android_asset/loading.gif").error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mLoading);
        Glide.with(getContext()).asGif().load("file:///android_asset/soap_case_s.gif").error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mSoapGif);

        Glide.with(getContext()).asGif().load("file:///android_asset/conect.gif").error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mConnectLoading);

        initSurfaceviewStateListener();
    }


    /**
     * Releases everything the flow may have opened; each step is guarded because any of them may
     * never have started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Closing the socket makes the blocked receive loop fail and then exit on its isClosed
        // check.
        if (socket != null) {
            if (!socket.isClosed()) {
                socket.close();
            }
            socket.disconnect();
        }

        cancelTimer();
        // Interrupts a running scan task, whose sleep then throws and ends the loop.
        mThreadPool.shutdownNow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the guide video whenever the activity leaves the foreground.
        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAPSetGuideNetworkBg.getVisibility()==View.VISIBLE){
            // Resumes the video only when the guide panel is the one showing, so returning to
            // other steps stays silent.
            startPlay();
        }
    }


    /**
     * Created on the main thread, so messages sent from the Timer thread run here on the UI
     * thread.
     */
    private Handler mTimerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mTimerCount++;
                    // Counts device-reply timeouts: ticks come at 1000, 9000 and 17000 ms after
                    // start, so the third tick (count 3) cancels the timer and shows the timeout
                    // panel unless a success reply cancelled it first.
                    if (mTimerCount > 2) {
                        cancelTimer();
                        mDeviceConnectTimeOutBg.setVisibility(View.VISIBLE);
                        mConnectNetworkBg.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the reply watchdog; it reuses an existing Timer or creates one if cancelTimer cleared
     * it.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // First tick after 1000 ms, then every 8000 ms; each tick only posts message 0 so the
        // count and UI change run on the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                mTimerHandler.sendMessage(message);
            }
        }, 1000, 8000);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is dropped to null here and startTimer builds
     * a fresh one next time.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimerCount = 0;
            mTimer = null;
        }
    }

    /**
     * Links the player's output to the surface's lifetime.
     */
    private void initSurfaceviewStateListener(){
        mSurfaceHolder = mVideoPlaySurfaceview.getHolder();
        //为容器添加一个回调函数，该函数会创建一个回调接口
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The video has a display only after the surface exists; the player keeps its
                // state across surface recreation.
                mMediaPlayer.setDisplay(holder);
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("TAG", "surfaceChanged触发: width="+width+"height"+height);
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("TAG", "surfaceDestroyed:");
                // Pauses when the surface goes away so playback does not continue without a
                // display.
                pausePlay();
            }
        });

    }

    /**
     * Loads the bundled guide video from assets and begins asynchronous preparation; playback
     * itself is started later by startPlay or the connect-failure path.
     */
    private void setPlayVideo(){

        AssetManager am = getAssets();
        //准备视频文件
        try {
            AssetFileDescriptor afd = am.openFd("setting.mp4");
            //视频源
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            //设置视频显示模式：适应比例显示
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mMediaPlayer.setLooping(false);
            // Returns at once; preparation finishes in the background, and the prepared listener
            // does nothing.
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    //播放视频
    private void startPlay(){
        // The isPlaying check avoids restarting a running player; start also resumes from a pause.
        if(!mMediaPlayer.isPlaying()){
            mMediaPlayer.start();
        }
    }


    private void pausePlay(){
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
        }
    }

    /**
     * Receives the result of dealWithConnect on the main thread: 0 means the device network was
     * joined, 1 means it was not.
     */
    private Handler mWifiConnectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Once on the device network, it opens the socket and receive loop, sends the
                // credentials and starts the reply watchdog, in the same order as the
                // already-connected path in onClick.
                case 0:
                    ToastUtil.showToast(getContext(),"WIFI连接成功");
                    startInitSocketUDP();
                    sendUDPDataConfigNetwork();
                    startTimer();
                    break;
                // On failure it swaps the connecting panel for the manual-setup guide and plays
                // its video.
                case 1:
                    ToastUtil.showToast(getContext(),"WIFI连接失败");
                    mConnectNetworkBg.setVisibility(View.INVISIBLE);
                    mAPSetGuideNetworkBg.setVisibility(View.VISIBLE);
                    mMediaPlayer.start();
                    break;
                default:
                    break;
            }
        }
    };

    // 开启线程连接网络
    private void dealWithConnect(final String ssid,final String pwd) {
        // Joins the given network on a background thread because connectWifiTest blocks. Its
        // boolean result is turned into message 0 or 1 for mWifiConnectHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this thread a Looper, which Android requires of any thread that builds a
                // Handler or Toast.
                Looper.prepare();
                final boolean pwdSucess = mWifiUtils.connectWifiTest(ssid, pwd);
                // Reports the result only after 4000 ms, giving the new network connection time to
                // settle before the socket is used.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pwdSucess) {
                            mWifiConnectHandler.sendEmptyMessage(0);
                        }else{
                            mWifiConnectHandler.sendEmptyMessage(1);
                        }
                    }
                }, 4000);
            }
        }).start();
    }


    /**
     * Creates the shared socket and starts the receive loop only once, so repeated configuration
     * attempts reuse both.
     */
    private void startInitSocketUDP(){
        if (socket == null) {
            try {
                socket = new DatagramSocket(PORT);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // The receive loop is started even if binding failed; the loop then tries to bind the
            // port again itself.
            try {
                receiveMsg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and sends the credentials payload on a new thread, since network I/O is not allowed
     * on the main thread.
     */
    private void sendUDPDataConfigNetwork(){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 2000 ms first, which gives the receive loop time to start before the
                    // device can reply.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                // Payload is a JSON object with "port", "password" and "ssid"; Gson writes the
                // HashMap entries as object fields.
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("port", PORT);
                dataMap.put("password", mPassword);// wifi密码
                dataMap.put("ssid", mWIFISSID);
                String mes = gson.toJson(dataMap);
                Log.v("发送", "port=" + PORT + ", ssid=" + mWIFISSID);
                sendMsg(mes);
            }
        }).start();
    }

    /**
     * Sends one datagram carrying the given text as bytes in the platform charset. It binds the
     * shared socket if no one has yet, and any failure is only logged.
     */
    public void sendMsg(final String msg) {
        Log.v("v", "开始发送");
        try {
            if (socket == null) {
                socket = new DatagramSocket(PORT);
            }
            Log.e("TAG", "port =: " + socket.getPort());
            byte[] data = msg.getBytes();
            // Destination host comes from system property "smarthealth.device.ap" and port from
            // "smarthealth.device.port", each with a built-in default when the property is unset.
            DatagramPacket pack = new DatagramPacket(data, data.length,
                    InetAddress.getByName(System.getProperty("smarthealth.device.ap", "192.168.4.1")), Integer.getInteger("smarthealth.device.port", 1000));
            socket.send(pack);
            Log.v("f", "发送成功！");
        } catch (Exception e) {
            Log.v("f", "发送失败！");
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that loops forever, reading datagrams on the shared socket and turning a
     * numeric "code" field into a message for mReceiveDeviceHandler. It ends when the socket is
     * closed or a SocketException escapes.
     */
    public void receiveMsg() throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null) {
                        socket = new DatagramSocket(PORT);
                    }
                    while (true) {

                        // A fresh 1024-byte buffer each pass; longer datagrams are cut to 1024
                        // bytes.
                        byte data[] = new byte[1024];
                        // 创建 DatagramPacket 对象
                        DatagramPacket pack = new DatagramPacket(data, 1024);
                        Log.v("s", "pack2");
                        // 接受数据
                        Log.v("s", "开始 接收");
                        // 如果还有没接受到的数据，则阻塞等待
                        try {

                            // The only normal exit, reached after onDestroy closes the socket.
                            if (socket.isClosed()) {
                                return;
                            }

                            // Blocks until a datagram arrives; pack's length is then set to the
                            // bytes received.
                            socket.receive(pack);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If receive threw, pack still has its 1024 zero bytes, so this string
                        // holds no '{' and the pass is skipped.
                        String result = new String(pack.getData(), 0,
                                pack.getLength());
                        Log.v("s", "开始 接收" + result);
                        // Only text containing '{' is parsed as JSON; any other reply is logged
                        // and ignored.
                        if (result.contains("{")) {
                            Map<String, Object> dataMap;
                            try {
                                Gson gson = new Gson();
                                // Gson fills a plain HashMap and reads JSON numbers as Double,
                                // which is why the code is checked as Number.
                                dataMap = gson.fromJson(result, new HashMap<String, Object>().getClass());
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Example: {"code":2} gives Double 2.0, intValue 2, and message 2
                            // (success). A missing or non-numeric code sends nothing.
                            Object code = dataMap != null ? dataMap.get("code") : null;
                            if (code instanceof Number) {
                                mReceiveDeviceHandler.sendEmptyMessage(((Number) code).intValue());
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Acts on device reply codes on the main thread; codes other than 1 and 2 are ignored.
     */
    private Handler mReceiveDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 only shows a toast; the watchdog keeps running.
                case 1:
                    ToastUtil.showToast(getContext(),"解析到数据");
                    break;
                // Code 2 shows the success panel and stops the watchdog, so the timeout panel
                // cannot appear afterwards.
                case 2:// 设备连接路由成功
                    ToastUtil.showToast(getContext(),"连接路由成功");
                    mConnectNetworkBg.setVisibility(View.INVISIBLE);
                    mNetworkScuessBg.setVisibility(View.VISIBLE);
                    cancelTimer();
                    break;
                default:
                    break;
            }
        }
    };


    // 搜索热点
    private void scanWiFiDevice(){

        // Shows the searching panel for the whole scan; onIntervalScanUpdate(true) or the location
        // check replaces it.
        mSearchingBg.setVisibility(View.VISIBLE);

        // From API 23, scan results need location services switched on, so a scan with location
        // off goes straight to the not-found panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            final boolean locationEnabled = (locationManager != null) && LocationManagerCompat.isLocationEnabled(locationManager);
            if (!locationEnabled) {
                Toast.makeText(this, "位置未打开", Toast.LENGTH_SHORT).show();
                searchNotFindDeviceUI();
                return;
            }
        }

        // Scan deadline is measured from here on the monotonic clock, so changes to the wall clock
        // do not affect it.
        mScanStartTime = SystemClock.elapsedRealtime();
        // Scan task: it sleeps one second, refreshes the match list, and repeats until more than
        // 2000 ms have passed or the thread is interrupted. Checks come near 1000 and 2000 ms, so
        // the list usually refreshes twice before the third check ends the loop.
        mUpdateFuture = mThreadPool.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (SystemClock.elapsedRealtime() - mScanStartTime > 2_000) {
                    break;
                }

                // Each pass rebuilds the list from scratch, so it reflects only the latest scan
                // results.
                mWiFiAPs.clear();
                List<String> scanWifiResult = mWifiUtils.getScanWifiResult();
                for (int i = 0; i < scanWifiResult.size(); i++) {
                    String scanResult = scanWifiResult.get(i);
                    // Keeps only SSIDs containing the fixed marker string; everything else is
                    // dropped.
                    if (scanResult.contains("TsingRay")) {
                        mWiFiAPs.add(scanResult);
                    }
                }
                // Intermediate passes only log; the panels are chosen once, at the end.
                onIntervalScanUpdate(false);


            }
            // Reached both on timeout and on interruption, so a cancelled scan still posts the
            // final panel choice.
            onIntervalScanUpdate(true);
            Log.e("bluetooth", "Scan ble thread is interrupted");
            return true;


        });

    }

    /**
     * Cancelling with interrupt wakes the task's sleep; the task then breaks out and still posts
     * its final update.
     */
    private void stopWifiScan(){
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
        }
        Log.e("WifiScan", "Stop scan ble ");
    }

    /**
     * Posts to the UI thread because the scan task calls this from the pool thread.
     */
    private void onIntervalScanUpdate(final boolean scanFinished) {
        runOnUiThread(() -> {

            // The final match count selects the panel: 0 shows not found, 1 shows the
            // single-device panel, and 2 or more show the list.
            if (scanFinished) {
                if(mWiFiAPs.size() == 0){
                    searchNotFindDeviceUI();
                }else if(mWiFiAPs.size() == 1){
                    searchOnedDeviceUI();
                }else{
                    searchMoreDeviceUI();
                }
            }
            Log.e("wifiDevice", "onIntervalScanUpdate: "+String.valueOf(scanFinished) );

        });
    }

    /**
     * Each result panel hides the other two and the searching panel, so exactly one of them stays
     * visible.
     */
    private void searchNotFindDeviceUI(){
        mSearchNoFindDeviceBg.setVisibility(View.VISIBLE);
        mSearchMoreDeviceBg.setVisibility(View.INVISIBLE);
        mSeachOneDeviceBg.setVisibility(View.INVISIBLE);
        mSearchingBg.setVisibility(View.INVISIBLE);
    }

    private void searchOnedDeviceUI(){
        mSearchNoFindDeviceBg.setVisibility(View.INVISIBLE);
        mSearchMoreDeviceBg.setVisibility(View.INVISIBLE);
        mSeachOneDeviceBg.setVisibility(View.VISIBLE);
        mSearchingBg.setVisibility(View.INVISIBLE);
        // Guards the single-device panel when the list is empty; otherwise the first match becomes
        // the chosen SSID and is displayed.
        if(mWiFiAPs.size() == 0){
            return;
        }
        mWifiDeviceSSIDName = mWiFiAPs.get(0);
        mDeviceId.setText(mWifiDeviceSSIDName);
    }

    private void searchMoreDeviceUI(){
        mSearchNoFindDeviceBg.setVisibility(View.INVISIBLE);
        mSearchMoreDeviceBg.setVisibility(View.VISIBLE);
        mSeachOneDeviceBg.setVisibility(View.INVISIBLE);
        mSearchingBg.setVisibility(View.INVISIBLE);
        // Shows the count (for example, three matches give "已搜索到3个设备") and hands the same list to
        // the adapter that the row clicks index into.
        mSearchDeviceCount.setText(String.format("已搜索到%d个设备",mWiFiAPs.size()));
        mAdapter.setData(mWiFiAPs);
    }


    /**
     * Single dispatcher for every button; each branch hides the current panel, shows the next and
     * starts the work that step needs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mBack == view){
            finish();
            stopWifiScan();
        }else if(mSeachOneDeviceConfirm == view || mMoreDeviceStartNetwork == view){
            // Stops any scan still running so it cannot replace the connecting panel with a result
            // panel.
            stopWifiScan();
            mSeachOneDeviceBg.setVisibility(View.INVISIBLE);
            mSearchMoreDeviceBg.setVisibility(View.INVISIBLE);
            mConnectNetworkBg.setVisibility(View.VISIBLE);

            // If the phone is already on a network whose SSID has the marker, it configures right
            // away; otherwise it first joins the chosen device network with an empty password.
            if(mWifiUtils.getCurrentWifiInfo().getSSID().contains("TsingRay")){//当前连接wifi与AP是否一致
                startInitSocketUDP();
                sendUDPDataConfigNetwork();
                startTimer();
            }else{// 先连接设备热点
                dealWithConnect(mWifiDeviceSSIDName,"");
            }
        }else if(mSearchOneDeviceAgain == view){
            mSeachOneDeviceBg.setVisibility(View.INVISIBLE);
            scanWiFiDevice();
        }else if(mAgainSearchBtn == view){
            mSearchNoFindDeviceBg.setVisibility(View.INVISIBLE);
            scanWiFiDevice();
        }else if(mSearchMoreDeviceAgain == view){
            mSearchMoreDeviceBg.setVisibility(View.INVISIBLE);
            scanWiFiDevice();
        }else if(mAPSetConfirmBtn == view){
            // Retry from the manual-setup guide: it stops the video and repeats the same
            // connect-or-send choice as the start buttons.
            pausePlay();
            mAPSetGuideNetworkBg.setVisibility(View.INVISIBLE);
            mConnectNetworkBg.setVisibility(View.VISIBLE);

            if(mWifiUtils.getCurrentWifiInfo().getSSID().contains("TsingRay")){//当前连接wifi与AP是否一致
                startInitSocketUDP();
                sendUDPDataConfigNetwork();
                startTimer();
            }else{// 先连接设备热点
                dealWithConnect(mWifiDeviceSSIDName,"");
            }
        }else if(mCheckMinitor == view || mConnectSceuss == view){
            // The serial code is the part after the last underscore: "A_B_123" saves "123". The
            // partCount check matters because "_".split("_") returns an empty array.
            String[] ssidParts=mWifiDeviceSSIDName.split("_");
            int partCount=ssidParts.length;
            if(partCount>0){
                SPUtils.getInstance(this).save("CURRENT_ADD_DEVICE_SN_CODE",ssidParts[partCount-1]); /*当前添加的设备sn码*/
            }

            // Picks the next screen by config type; values other than 0, 1 and 2 open nothing.
            if(mConfigType==0){
                startActivity(CheckingMonitorActivity.class);
            }
            if(mConfigType==1){
                startActivity(MainActivity.class);
            }
            if(mConfigType==2){
                startActivity(DeviceManagerDetailActivity.class);
            }
        }else if(mConnectFauile == view){
            // Reporting a failure after the timeout swaps the whole page for the failure panel.
            mDeviceConnectTimeOutBg.setVisibility(View.INVISIBLE);
            mAPThirdBg.setVisibility(View.INVISIBLE);
            mNetworkFauileBg.setVisibility(View.VISIBLE);
        }else if(mStopBattery == view){
            finish();
        }else if(mFailueRestartNetwork == view){
            // Restarting from the failure panel brings back the main page and starts a fresh scan.
            mNetworkFauileBg.setVisibility(View.INVISIBLE);
            mAPThirdBg.setVisibility(View.VISIBLE);
            scanWiFiDevice();
        }else if(mGoToSet == view){
            // Opens this app's system settings page so the user can grant the denied permission by
            // hand.
            Intent intent  = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Starts the first scan when fine location is granted; a denial leaves the page with no scan
     * started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks permissions and grantResults in parallel, since the entries at the same index
        // belong together.
        for (int i=0;i<permissions.length;i++){
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                if(grantResult==PackageManager.PERMISSION_GRANTED){
                    scanWiFiDevice();
                }
            }
        }
    }


}
