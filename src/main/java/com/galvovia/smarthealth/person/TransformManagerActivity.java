/*
 * Loads the users bound to the snCode extra into a single-choice list and keeps the full user
 * objects in mUsers at the same indexes as the names in mAdapter. Confirm is enabled once a row is
 * tapped. Pressing it posts TransferManagerApi with the picked user's id, and on success the
 * screen toasts, returns to DeviceManagerDetailActivity and finishes. A failure in either request
 * only shows its message.
 */
package com.galvovia.smarthealth.person;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.DeviceBindApi;
import com.galvovia.smarthealth.http.api.TransferManagerApi;
import com.galvovia.smarthealth.http.model.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让管理员：lists the users bound to the device and hands the manager role to the one picked.
 */
public class TransformManagerActivity extends AppActivity {
    private ListView mListView;
    private Button mConfirm;
    private ArrayAdapter<String> mAdapter;
    /**
     * Runs parallel to the adapter rows: row n shows the name of mUsers.get(n), which the item
     * click relies on to turn a position into a user.
     */
    private final List<DeviceBindApi.DeviceBindUserInfoBean> mUsers = new ArrayList<>();
    /**
     * Null until a row is tapped; onClick ignores the confirm button while it is null.
     */
    private DeviceBindApi.DeviceBindUserInfoBean mSelectUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transform_manager;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.tb_main_bar)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        mListView = findViewById(R.id.lv_bind_user_list);
        // The empty view shows until the list arrives, and it stays when the server returns no
        // users.
        mListView.setEmptyView(findViewById(R.id.tv_no_bind_user));
        mConfirm = findViewById(R.id.btn_transform_confirm);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A fresh modifiable list is passed so that clear and add can change the adapter's own
        // items, and each change refreshes the ListView.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectUser = mUsers.get(position);
                // Nothing in this class disables the button again; later taps only change
                // mSelectUser.
                mConfirm.setEnabled(true);
                mConfirm.setBackgroundColor(getResources().getColor(R.color.screens_button_bg));
            }
        });
        // A missing extra gives a null snCode, which is passed on unchanged.
        requestBindUsers(getIntent().getStringExtra("snCode"));
    }

    private void requestBindUsers(String snCode) {
        EasyHttp.get(this)
                .api(new DeviceBindApi().setSnCode(snCode))
                .request(new HttpCallback<HttpData<DeviceBindApi.DeviceBindUserListBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DeviceBindApi.DeviceBindUserListBean> data) {
                        super.onSucceed(data);
                        // A reply with no data or no list leaves the rows already shown and
                        // mSelectUser untouched.
                        if (data.getData() == null || data.getData().getDeviceBindUserList() == null) {
                            return;
                        }
                        // mUsers is refilled before the adapter so both keep one order; for
                        // example, three users give rows 0 to 2 that match mUsers 0 to 2.
                        mUsers.clear();
                        mUsers.addAll(data.getData().getDeviceBindUserList());
                        mAdapter.clear();
                        for (DeviceBindApi.DeviceBindUserInfoBean user : mUsers) {
                            mAdapter.add(user.getUserName());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    private void requestTransferManager() {
        EasyHttp.post(this)
                .api(new TransferManagerApi().setId(mSelectUser.getId()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        toast(getString(R.string.transform_manager_success));
                        // DeviceManagerDetailActivity is singleTask: it reloads the new manager in
                        // onNewIntent, as after the other flows that return to it.
                        startActivity(DeviceManagerDetailActivity.class);
                        // Finishing takes this screen off the stack, so back from the detail
                        // screen does not return to the transfer list.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mConfirm == view && mSelectUser != null) {
            requestTransferManager();
        }
    }
}
