/*
 * A React Native module that sends Wi-Fi credentials to a device over UDP. When the JavaScript
 * side calls qlApConnect, it stores the SSID, password and port, asks for location permission,
 * binds a UDP socket on a fixed port and starts a background receive loop. After a two-second
 * delay it sends a JSON message with port, password and ssid to a fixed address. autoConnectWifi
 * joins a named network on its own thread through WifiUtils. The socket, the timer and the stored
 * credentials are fields shared by the UI thread and the worker threads.
 */
package com.altevo.QLBridge;

import android.Manifest;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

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

public class ApSetNetModule extends ReactContextBaseJavaModule {
  /**
   * Static, so the context from the most recently built instance is the one every instance uses.
   */
  private static ReactApplicationContext reactContext;
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  public ApSetNetModule(ReactApplicationContext context) {
    super(context);

    reactContext = context;
  }
  private static final int REQUEST_PERMISSION = 1;
  /**
   * Used both as the local port the socket binds to and as the destination port of the config
   * packet.
   */
  private static final int PORT = 61692;
  /**
   * Volatile because it is written on the calling thread and read inside the executor task in
   * scanWiFiDevice.
   */
  private volatile long mScanStartTime;
  private WifiUtils mWifiUtils;
  private List<String> mWiFiAPs;
  private Future<Boolean> mUpdateFuture;
  private ExecutorService mThreadPool;
  private int mTimerCount;
  private String mWIFISSID;
  private String mPassword;
  private String mPort;
  private String mWifiDeviceSSIDName;
  private Timer mTimer;
  private DatagramSocket socket;
  public class BlufiConstants {
    public static final int MODE_STA = 1;   // BLE The device is in sta mode
    public static final int MODE_AP = 2;   // BLE The device is in ap mode
    public static final String CONFIG_MODE_KEY = "CONFIG_MODE_KEY";
    public static final String DEVICE_WIFI_NAME = "DEVICE_WIFI_NAME";
    public static final int DEFAULT_MTU_LENGTH = 512;
    public static final long GATT_WRITE_TIMEOUT = 5000;
    public static final String CONFIG_TYPE = "CONFIG_TYPE";
    public static final String KEY_BLE_DEVICE = "key_ble_device";
    public static final String WIFI_SSID = "WIFI_SSID"; // wifi ssid
    public static final String WIFI_PASSWORD = "WIFI_PASSWORD"; // wifi password
  }
  /**
   * Emits a named event to JavaScript through the device event emitter; JS listeners subscribe by
   * eventName.
   */
  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         WritableMap params) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }
  /**
   * Exposes the Android toast durations to JavaScript under the keys SHORT and LONG.
   */
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    return constants;
  }
  /**
   * The work runs on the UI thread because requestPermissions needs the current Activity. Each
   * call replaces the executor and WifiUtils with new instances.
   */
  @ReactMethod
  public void qlApConnect(String ssid,String password,String port) {
    reactContext.getCurrentActivity().runOnUiThread(() -> {
      mPort=port;
      mWIFISSID=ssid;
      mPassword=password;
      mWiFiAPs = new ArrayList<>();
      mThreadPool = Executors.newSingleThreadExecutor();
      mWifiUtils = new WifiUtils(reactContext);
      List<String> permissions = new ArrayList<>();
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      // The permission request is asynchronous and its result is not awaited, so startConnect runs
      // straight after it.
      ActivityCompat.requestPermissions(reactContext.getCurrentActivity(), permissions.toArray(new String[0]), REQUEST_PERMISSION);

      startConnect();
    });
  }
  @ReactMethod
  public void autoConnectWifi(String ssid) {
    reactContext.getCurrentActivity().runOnUiThread(() -> {
      // This may come before qlApConnect, e.g. to join the device's network first.
      if (mWifiUtils == null) mWifiUtils = new WifiUtils(reactContext);
      mWifiDeviceSSIDName=ssid;
      dealWithConnect(ssid,"");
    });
  }
  /********************** connect began  **********************************/
  private void startConnect() {

    // 停止扫描，启动 UDP 并发送配网数据
    stopWifiScan();
    // The socket and its receiver are started before the send, so a reply that arrives after the
    // two-second delay finds a listener.
    startInitSocketUDP();
    sendUDPDataConfigNetwork();
    startTimer();
  }
  /**
   * Closing the socket makes the blocked receive in receiveMsg throw, and that loop then sees
   * isClosed and returns.
   */
  private void stopConnect() {
    if (socket != null) {

      if (!socket.isClosed()) {
        socket.close();
      }
      socket.disconnect();
    }
    cancelTimer();
  }
  private void startTimer() {
    if (mTimer == null) {
      mTimer = new Timer();
    }
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        Message msg = new Message();
        msg.what = 0;
        mTimerCount++;
        // The first tick runs after 1s and then every 8s, so ticks fall at about 1s, 9s and 17s.
        // On the third tick mTimerCount reaches 3, the timer is cancelled and the count is reset
        // to 0.
        if (mTimerCount > 2) {
          cancelTimer();
        }
      }
    }, 1000, 8000);
  }

  private void cancelTimer() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimerCount = 0;
      mTimer = null;
    }
  }

  /**
   * Each call starts a fresh thread, so Looper.prepare runs once per thread, which is the rule
   * Looper enforces.
   */
  private void dealWithConnect(String ssid, String pwd) {
    new Thread(
      new Runnable() {
        public void run() {
          Looper.prepare();
          mWifiUtils.connectWifiTest(ssid, pwd);
          try {
            // Keeps the thread alive for 4s after connectWifiTest returns, then the thread ends.
            Thread.sleep(1000 * 4);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
  }

  private void startInitSocketUDP() {

    // Only the first call binds the socket. If binding fails, socket stays null and receiveMsg
    // still runs, and its thread tries to bind again.
    if (socket == null) {
      try {
        socket = new DatagramSocket(PORT);
      } catch (SocketException e) {
        e.printStackTrace();
      }

      try {

        receiveMsg();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  private void sendUDPDataConfigNetwork() {

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The delay runs on its own thread, so qlApConnect returns at once while the send waits
          // 2s.
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("port", PORT);
        map.put("password", mPassword);
        map.put("ssid", mWIFISSID);

        String str_json = gson.toJson(map);

        sendMsg(str_json);
      }
    }).start();
  }

  /**
   * If no socket exists yet, a new one is bound on PORT before sending. Any failure is printed and
   * the message is dropped.
   */
  public void sendMsg(String msg) {
    try {

      if (socket == null) {
        socket = new DatagramSocket(PORT);
      }

      int port = socket.getPort();

      byte[] data = msg.getBytes();

      DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName("192.168.4.1"), PORT);

      socket.send(packet);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void receiveMsg() throws Exception {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          if (socket == null) {
            socket = new DatagramSocket(PORT);
          }

          while (true) {
            byte data[] = new byte[1024];
            DatagramPacket dp = new DatagramPacket(data, data.length);
            try {
              // After stopConnect closes the socket, this check lets the loop end instead of
              // spinning on failing receives.
              if (socket.isClosed()) {
                return;
              }
              socket.receive(dp);
            } catch (IOException e) {
              e.printStackTrace();
            }
            // Only the first 1024 bytes of a datagram are kept, and only text containing "{" is
            // parsed as JSON. A reply that is not JSON or has no numeric code is skipped, so the
            // receiver goes on.
            String reply = new String(dp.getData(), 0, dp.getLength());
            if (reply.contains("{")) {
              try {
                Gson gson = new Gson();
                Map<String, Object> map = new HashMap();
                Map<String, Object> data_map = gson.fromJson(reply, map.getClass());
                // Gson reads JSON numbers into an untyped Map as Double, so the code is cast to
                // Double before it is truncated to int.
                int code = ((Double) data_map.get("code")).intValue();
              } catch (RuntimeException e) {
                e.printStackTrace();
              }

            }

          }

        } catch (SocketException e) {
          e.printStackTrace();
        }

      }

    }).start();
  }
  ///Network list
  private void scanWiFiDevice() {
    // Runs on the single-thread executor created in qlApConnect, so qlApConnect must be called
    // before this method.
    mScanStartTime = SystemClock.elapsedRealtime();
    mUpdateFuture = mThreadPool.submit(() -> {
      while (true) {
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
          break;
        }
        // Each pass sleeps 1s, so the check at about 1s refreshes the list, and the first check
        // after 2000ms have passed ends the loop.
        if (SystemClock.elapsedRealtime() - mScanStartTime > 2000) {
          // scan stop
          break;
        }
        // The list is rebuilt on each pass, keeping only scan results whose name contains the
        // fixed substring.
        mWiFiAPs.clear();
        List<String> datas = mWifiUtils.getScanWifiResult();
        for (int i = 0; i < datas.size(); i++) {
          String wifiName = datas.get(i);
          if (wifiName.contains("TsingRay")) {
            mWiFiAPs.add(wifiName);

          }
        }
        onIntervalScanUpdate(false);
      }
      // Reached both on timeout and on interruption, so a cancelled scan still reports that it has
      // finished.
      onIntervalScanUpdate(true);
      return true;
    });
  }
  private void stopWifiScan() {
    if (mUpdateFuture != null) {
      // cancel(true) interrupts the scan thread, so its sleep throws and the loop breaks.
      mUpdateFuture.cancel(true);
    }
  }
  private void onIntervalScanUpdate(boolean finish) {
    UiThreadUtil.runOnUiThread(() -> {
      if (finish) {
        if (mWiFiAPs.size() != 0) {
        }
      }
    });
  }
  /**
   * This name is how JavaScript finds the module in NativeModules.
   */
  @Override
  public String getName() {
    return "ApSetNetModule";
  }
}
