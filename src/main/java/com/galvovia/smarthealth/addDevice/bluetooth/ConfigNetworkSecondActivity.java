/*
 * Second step of a Wi-Fi setup flow: it collects a network name and password and starts one of two
 * next screens, passing the name, password and config type as extras. initData pre-fills the name
 * from the current connection. Tapping the change link requests fine location permission through
 * EasyPermissions and then opens a popup built from the latest scan results. Those results are
 * deduplicated by SSID and split by band, and the popup writes its pick back into the name field
 * through the shared mWiFiSSID.
 */
package com.galvovia.smarthealth.addDevice.bluetooth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.adapter.WIFIDeviceTwoAdapter;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the click listener for its four views, so every tap on them arrives in
 * onClick.
 */
public class ConfigNetworkSecondActivity extends AppActivity {

    private ImageView mBack;
    private Button mConfirm;
    private EditText mWifiName;
    private EditText mWifiPassword;
    private TextView mWIFIChange;
    private Button mCheckBtn;
    /**
     * A value of 1 (also the default when the extra is absent) leads to
     * ConfigNetworkThirdActivity; any other value leads to ConfigNetworkAPThirdActivity.
     */
    private int mConfigMode;
    /**
     * Read from the incoming intent and passed on unchanged to the next screen.
     */
    private int mConfigType;
    /**
     * Filled only by getAroundWifiDeviceInfo; its size also marks where the 5 GHz header sits in
     * the popup list.
     */
    private List<String> mWIFI24;
    private List<String> mWIFI5;
    /**
     * Starts as the connected SSID and is replaced by each 2.4 GHz tap in the popup; the popup's
     * confirm button copies it into mWifiName.
     */
    private String mWiFiSSID;
    private WifiManager mWifiManager;
    /**
     * The same code is used for the request and the annotation, so EasyPermissions can rerun
     * checkLocationPermissions once the permission is granted.
     */
    private final int RC_LOCATION = 3;

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_back_second_arrow);
        mConfirm = findViewById(R.id.btn_second_confirm);
        mWifiName = findViewById(R.id.et_wifi_name);
        mWifiPassword = findViewById(R.id.et_wifi_password);
        mWIFIChange = findViewById(R.id.tv_wifi_change);
        mCheckBtn = findViewById(R.id.bt_icon_check);

        mConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mWIFIChange.setOnClickListener(this);
        mCheckBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mConfigMode = getIntent().getIntExtra("CONFIG_MODE_KEY", 1);
        mConfigType = getIntent().getIntExtra("CONFIG_TYPE", 0);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWiFiSSID = getConnectionSSID();
        // WifiManager reports the placeholder "<unknown ssid>" when the name is unavailable, so
        // the field is left blank. An empty string from getConnectionSSID also leaves it blank.
        if(mWiFiSSID.contains("unknown ssid")){
            mWifiName.setText("");
        }else{
            mWifiName.setText(mWiFiSSID);
        }

        // The popup reads these lists, so initData must run before the change link is tapped.
        mWIFI24 = new ArrayList<>();
        mWIFI5 = new ArrayList<>();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_network_second;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mBack == view) {
            finish();
        } else if (mConfirm == view) {
            // An empty password does not block the flow; the popup's confirm button still
            // proceeds.
            if(mWifiPassword.getText().length() == 0){
                showWIFINoPasswordPopWindow();
                return;
            }
            startConfigNetworkThirdActivity();
        } else if (mWIFIChange == view) {
            checkLocationPermissions();
        } else if (mCheckBtn == view) {
            // Selected means the password is masked, and unselected shows it as plain text.
            mCheckBtn.setSelected(!mCheckBtn.isSelected());
            if (mCheckBtn.isSelected()){
                mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Puts the cursor after the last character once the input type changes.
            mWifiPassword.setSelection(mWifiPassword.getText().length());
        }
    }

    /**
     * EasyPermissions calls this method again once the permission is granted, and the popup then
     * opens.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            showWIFIListPopWindow();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_location),
                    RC_LOCATION, perms);
        }
    }

    /**
     * Both targets receive the same three extras under the same keys.
     */
    private void startConfigNetworkThirdActivity() {
        if (mConfigMode == 1) {
            Intent intent = new Intent(this, ConfigNetworkThirdActivity.class);
            intent.putExtra("WIFI_SSID", mWifiName.getText().toString());
            intent.putExtra("WIFI_PASSWORD", mWifiPassword.getText().toString());
            intent.putExtra("CONFIG_TYPE", mConfigType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ConfigNetworkAPThirdActivity.class);
            intent.putExtra("WIFI_SSID", mWifiName.getText().toString());
            intent.putExtra("WIFI_PASSWORD", mWifiPassword.getText().toString());
            intent.putExtra("CONFIG_TYPE", mConfigType);
            startActivity(intent);
        }
    }

    private String getConnectionSSID() {
        // Returns "" when Wi-Fi is off, and initData then leaves the name field blank.
        if (!mWifiManager.isWifiEnabled()) {
            // wifi is disabled
            return "";
        }

        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            // wifi info is null
            return "";
        }
        // Android wraps UTF-8 SSIDs in double quotes, so the quotes are removed: "\"HomeNet\""
        // becomes HomeNet. A lone "\"" passes both prefix checks but fails the length check and is
        // kept.
        String result = connectionInfo.getSSID();
        // strip surrounding double quotes
        if (result.startsWith("\"") && result.endsWith("\"") && result.length() >= 2) {
            result = result.substring(1, result.length() - 1);
        }

        return result;
    }

    private void showWIFINoPasswordPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pop_wifi_alter_center, null);
        // Dims the screen to half opacity; the dismiss listener restores full opacity.
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);//0.0-1.0
        PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View view = getWindow().getDecorView();
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
        TextView cancel = popView.findViewById(R.id.tv_cancel);
        TextView confirm = popView.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds with the empty password, as the user confirmed.
                startConfigNetworkThirdActivity();
                popupWindow.dismiss();
            }
        });
    }

    private void showWIFIListPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pop_wifi_list_center, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);//0.0-1.0
        PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View view = getWindow().getDecorView();
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        // Reads the results of the last system scan; no new scan is started here.
        getAroundWifiDeviceInfo();

        // Layout: index 0 is the 2.4 GHz header, the 2.4 GHz names sit at 1..n, the 5 GHz header
        // is at n+1 and the 5 GHz names follow. With three 2.4 GHz networks, the headers sit at 0
        // and 4.
        List<String> showWIFIList = new ArrayList<>();
        showWIFIList.add(getString(R.string.wifi_24));
        showWIFIList.addAll(mWIFI24);
        showWIFIList.add(getString(R.string.wifi_5));
        showWIFIList.addAll(mWIFI5);

        // Gives -1 when the current SSID is absent. It gives the first match, which can be a 5 GHz
        // entry when the same name appears on both bands.
        int itemPositionWIFI = showWIFIList.indexOf(mWiFiSSID);

        ListView listView = popView.findViewById(R.id.lv_more_wifi_24);
        // mWIFI24.size() + 1 is the index of the 5 GHz header and is given to the adapter as the
        // section boundary.
        WIFIDeviceTwoAdapter adapter = new WIFIDeviceTwoAdapter(ConfigNetworkSecondActivity.this, mWIFI24.size() + 1, itemPositionWIFI);
        listView.setAdapter(adapter);
        adapter.setData(showWIFIList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // only entries in the 2.4G section are selectable
                if (position > 0 && position < (mWIFI24.size() + 1)) {
                    adapter.setDefSelect(position);
                    mWiFiSSID = showWIFIList.get(position);
                }
            }
        });

        View confirm = popView.findViewById(R.id.bt_wifi_select_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without any tap, this writes back the SSID found by initData.
                mWifiName.setText(mWiFiSSID);
                popupWindow.dismiss();
            }
        });
        Log.e("TAG", "showWIFIListPopWindow: ");
    }

    private void getAroundWifiDeviceInfo() {
        List<ScanResult> scanResults = mWifiManager.getScanResults();

        /*
         * Remove ssids which have same name.
         * Keep the one which have the highest signal.
         */
        List<ScanResult> scanResultsRssi = new ArrayList<>();
        // Quadratic deduplication: a stronger duplicate replaces the stored one in the same slot,
        // so order follows first appearance. For A(-70), B(-60), A(-50), the result is [A(-50),
        // B(-60)].
        for (ScanResult result : scanResults) {
            int pos = getItemPosition(scanResultsRssi, result);
            if (pos != -1) {
                ScanResult temp = scanResultsRssi.get(pos);
                if (temp.level < result.level) {
                    scanResultsRssi.remove(pos);
                    scanResultsRssi.add(pos, result);
                }
            } else {
                scanResultsRssi.add(result);
            }
        }

        // Cleared each time so repeated popups don't collect duplicates.
        mWIFI5.clear();
        mWIFI24.clear();
        for (int i = 0; i < scanResultsRssi.size(); i++) {
            ScanResult scanResult = scanResultsRssi.get(i);
            // Entries with an empty SSID (hidden networks) are skipped.
            if (!scanResult.SSID.equals("")) {
                String type = is24GOr5GHz(scanResult.frequency);
                // Entries whose band is "3" (unknown band) are dropped from both lists.
                if (type.equals("1")) {
                    mWIFI24.add(scanResult.SSID);
                } else if (type.equals("2")) {
                    mWIFI5.add(scanResult.SSID);
                }
            }
        }
    }

    /**
     * Get the position in list by ssid of ScanResult.
     *
     * @return position in list, return -1 if can'n find according item
     */
    private int getItemPosition(List<ScanResult> scanResults, ScanResult currentScanResult) {
        // Linear search comparing SSIDs exactly, case-sensitive; it returns the first match.
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            if (currentScanResult.SSID.equals(scanResult.SSID)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which reruns the @AfterPermissionGranted method on
        // success.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Takes a frequency in MHz and returns "1" for 2.4 GHz, "2" for 5 GHz and "3" otherwise.
     */
    public static String is24GOr5GHz(int freq) {
        // Both bounds are exclusive: 2412 gives "1", 5180 gives "2", and 2400 or 5955 gives "3".
        if (freq > 2400 && freq < 2500) {
            return "1";
        }
        if (freq > 4900 && freq < 5900) {
            return "2";
        }
        return "3"; // Unknown freq
    }

}
