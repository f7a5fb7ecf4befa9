/*
 * Shows the user's devices fetched from the server, lets a swipe action make one the default,
 * opens a detail screen on tap, and starts a camera scanner to add a device once camera permission
 * is held. initView wires the title bar and add-device area, initData builds the adapter and swipe
 * menu, and onResume refetches the list each time the screen is shown. The fetch callback and both
 * click handlers share mDatas and look up rows in it by position. Setting a default saves the
 * serial code locally, broadcasts UPDATE_DEVICE_DEFAULT inside the app's own package, then
 * refetches.
 */
package com.galvovia.smarthealth.person;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.CustomCatureActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.DeviceDefaultApi;
import com.galvovia.smarthealth.http.api.DeviceManagerApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.person.adapter.DeviceMangerAdapter;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DeviceManagerActivity extends AppActivity {

    private final int RC_SCAN = 3;
    private TitleBar titleBar;
    private RelativeLayout mAddDeviceBg;
    private SwipeMenuListView mListView;
    private TextView mLeftSliderDefault;
    private RelativeLayout mNoDeviceBg;

    private DeviceMangerAdapter mAdapter;
    /**
     * Replaced as a whole by each successful fetch and passed to the adapter, so row positions in
     * the list match indexes here.
     */
    private List<DeviceManagerApi.DeviceInfoManagerBean> mDatas;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_manager;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.tb_main_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                DeviceManagerActivity.this.finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                OnTitleBarListener.super.onRightClick(titleBar);
                // The right title button is a second entry to the scanner, next to the add-device
                // area.
                checkCameraScanPermissions();
            }
        });
        mAddDeviceBg = findViewById(R.id.rl_add_device_bg);
        mListView = findViewById(R.id.lv_device_list);
        mLeftSliderDefault = findViewById(R.id.tv_left_slider_default);
        mNoDeviceBg = findViewById(R.id.rl_no_device_bg);

        // The activity handles this click itself in onClick.
        mAddDeviceBg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter starts with no data, so the list stays empty until the fetch in onResume
        // returns.
        mAdapter = new DeviceMangerAdapter(this);
        mListView.setAdapter(mAdapter);
        mDatas = new ArrayList<>();
        // Every row gets the same single "set default" item, so the menu index passed to
        // onMenuItemClick is always 0 and is not checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(110, 118, 148)));
                item.setWidth(dp2px(96));
                item.setTitle(getString(R.string.set_default));
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                DeviceManagerApi.DeviceInfoManagerBean bean = mDatas.get(position);
                requestDeviceDefault(bean.getId(), bean.getSnCode());
                // Returning false lets SwipeMenuListView close the opened menu after the click.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceManagerApi.DeviceInfoManagerBean bean = mDatas.get(position);
                Intent intent = new Intent(getContext(), DeviceManagerDetailActivity.class);
                // The detail screen receives only the device id, under the DEVICE_ID key.
                intent.putExtra("DEVICE_ID", bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the list whenever the user comes back,
        // for example from the scanner or the detail screen.
        requestDeviceManager();
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 96 dp at density 1.33 gives
        // 127.68 + 0.5 = 128.18, which becomes 128.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void requestDeviceManager() {
        EasyHttp.get(this)
                .api(new DeviceManagerApi())
                .request(new HttpCallback<HttpData<DeviceManagerApi.DeviceManagersBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceManagerApi.DeviceManagersBean> data) {
                        super.onSucceed(data);
                        // A response with no payload leaves the previous list and UI as they were.
                        if (data.getData() == null) {
                            return;
                        }
                        mDatas = data.getData().getDeviceInfoList();
                        mAdapter.setDatas(mDatas);
                        // The device count alone decides which controls are shown.
                        updateDeviceManagerUI(mDatas.size());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 更新设备管理页面相关UI
     */
    private void updateDeviceManagerUI(int actualNum) {
        // There are three states. With 0 devices the add button and slide hint are hidden and the
        // empty placeholder shows. With 1 to 3 devices the add button is white and enabled. With 4
        // or more it turns grey and disabled, so a user with 4 devices cannot open the scanner
        // from the title bar.
        if (actualNum == 0) {
            titleBar.getRightView().setVisibility(View.INVISIBLE);
            mLeftSliderDefault.setVisibility(View.INVISIBLE);
            mNoDeviceBg.setVisibility(View.VISIBLE);
        } else if (actualNum < 4) {
            titleBar.getRightView().setTextColor(getResources().getColor(R.color.white));
            titleBar.getRightView().setEnabled(true);
            titleBar.getRightView().setVisibility(View.VISIBLE);
            mLeftSliderDefault.setVisibility(View.VISIBLE);
            mNoDeviceBg.setVisibility(View.GONE);
        } else {
            titleBar.getRightView().setTextColor(Color.parseColor("#4D4D4D"));
            titleBar.getRightView().setEnabled(false);
            titleBar.getRightView().setVisibility(View.VISIBLE);
            mLeftSliderDefault.setVisibility(View.VISIBLE);
            mNoDeviceBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the add-device area is handled here. Other clicks go to the base class.
        if (mAddDeviceBg == view) {
            checkCameraScanPermissions();
        }
    }

    private void requestDeviceDefault(int id, String snCode) {
        EasyHttp.post(this)
                .api(new DeviceDefaultApi()
                        .setId(id))
                .request(new HttpCallback<HttpData<Void>>(this) {

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        // The serial code comes from the tapped row and is stored only after the
                        // server accepts the change.
                        SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", snCode);
                        toast(getString(R.string.set_default_alreay));
                        Intent intent = new Intent();
                        // Setting the package limits delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        intent.setAction("UPDATE_DEVICE_DEFAULT");
                        sendBroadcast(intent);
                        // Refetching makes the list show the new default.
                        requestDeviceManager();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 相机扫描权限校验
     */
    @AfterPermissionGranted(RC_SCAN)
    private void checkCameraScanPermissions() {
        // If the permission is already held, the scanner opens at once. If not, the request shows
        // the rationale string, and after a grant EasyPermissions calls this method again through
        // RC_SCAN, which then takes the first branch.
        String[] permissionList = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getContext(), permissionList)) {
            // 跳转到扫一扫界面
            startActivity(CustomCatureActivity.class);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    RC_SCAN, permissionList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what fires the @AfterPermissionGranted
        // callback. Without this call the scanner would not open after the user grants access.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
