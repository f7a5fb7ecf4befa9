/*
 * Lists the devices returned by the relatives-and-friends request and lets the user act on each
 * row. The list is fetched again on every onResume and after each successful server change. Each
 * fetch replaces mDatas, so the positions that clicks report index the latest rows. Swiping a row
 * shows a button that makes its device the default, tapping a row opens that device's detail page,
 * and the adapter's remark callback opens a centered popup for renaming. An empty result hides the
 * list area and shows the no-friend view.
 */
package com.galvovia.smarthealth.person;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.DeviceDefaultApi;
import com.galvovia.smarthealth.http.api.RelFriendsRemarksApi;
import com.galvovia.smarthealth.http.api.RelativesFriendsApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.person.adapter.FriendManagerAdapter;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements the adapter's remark-name callback, so onClickRemarkName receives the
 * row position picked inside the adapter.
 */
public class FriendsManagerActivity extends AppActivity implements FriendManagerAdapter.OnItemClickRemarkName {

    private SwipeMenuListView mListView;
    private FriendManagerAdapter mAdapter;
    /**
     * Starts empty in initData and is replaced, never appended to, by each successful fetch; every
     * click handler reads its row from here by position.
     */
    private List<RelativesFriendsApi.DeviceInfoFriendBean> mDatas;
    /**
     * After updateUI, exactly one of this view and mNoFriendBg is visible.
     */
    private RelativeLayout mLeftSliderBg;
    private RelativeLayout mNoFriendBg;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends_manager;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.tb_main_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                OnTitleBarListener.super.onLeftClick(titleBar);
                finish();
            }
        });
        // 找到滑动菜单组件
        mListView = findViewById(R.id.lv_friend_list);

        mLeftSliderBg = findViewById(R.id.rl_left_slider_bg);
        mNoFriendBg = findViewById(R.id.rl_no_friend_bg);
    }

    @Override
    protected void initData() {


        // The activity is passed twice, once as context and once as the remark-name listener it
        // implements.
        mAdapter = new FriendManagerAdapter(this, this);
        mListView.setAdapter(mAdapter);

        mDatas = new ArrayList<>();

        // Every row gets the same single menu item, so onMenuItemClick can ignore the index
        // argument.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "set default" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(110, 118, 148)));
                // set item width
                openItem.setWidth(dp2px(96));
                // set item title
                openItem.setTitle(getString(R.string.set_default));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // The position indexes mDatas, which holds the same list handed to the adapter in
        // requestFriendsManager.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                RelativesFriendsApi.DeviceInfoFriendBean bean = mDatas.get(position);
                requestDeviceDefault(bean.getId(), bean.getSnCode());
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                RelativesFriendsApi.DeviceInfoFriendBean bean = mDatas.get(position);
                Integer deviceId = bean.getId();
                Intent intent = new Intent(getContext(), DeviceManagerDetailActivity.class);
                // The detail screen gets the row's id under the key DEVICE_ID.
                intent.putExtra("DEVICE_ID", deviceId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in initData means the list is current whenever the screen
        // comes back into view, for example after the detail page closes.
        super.onResume();
        requestFriendsManager();
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncating so the result
     * rounds to the nearest pixel; at density 1.33, 96 dp is 127.68, and with 0.5 added it becomes
     * 128.
     */
    private int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void requestFriendsManager() {
        EasyHttp.get(this)
                .api(new RelativesFriendsApi())
                .request(new HttpCallback<HttpData<RelativesFriendsApi.DeviceFriendsBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<RelativesFriendsApi.DeviceFriendsBean> data) {
                        super.onSucceed(data);
                        // A response without a body leaves the current list and views as they
                        // were.
                        if (data.getData() == null) return;
                        // The same list reference goes to the adapter and stays in mDatas, so the
                        // click handlers index what the adapter was given.
                        mDatas = data.getData().getDeviceInfoList();
                        mAdapter.setDatas(mDatas);
                        updateUI(mDatas.size());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Size 0 shows only the empty-state view, and any other size shows only the list area.
     */
    private void updateUI(int size) {
        if (size == 0) {
            mLeftSliderBg.setVisibility(View.GONE);
            mNoFriendBg.setVisibility(View.VISIBLE);
        } else {
            mLeftSliderBg.setVisibility(View.VISIBLE);
            mNoFriendBg.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to make deviceId the default; snCode is stored locally only after the server
     * succeeds.
     */
    private void requestDeviceDefault(int deviceId, String snCode) {
        EasyHttp.post(this)
                .api(new DeviceDefaultApi().setId(deviceId))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        // The local default sn code changes only on server success; the health tab
                        // is told, and the list is then refetched so the new default is shown.
                        SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", snCode);
                        // setPackage limits this broadcast to receivers inside this app's own
                        // package.
                        sendBroadcast(new Intent("UPDATE_DEVICE_DEFAULT").setPackage(getPackageName()));
                        requestFriendsManager();
                        toast(getString(R.string.set_default_alreay));
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * The position comes from the adapter and indexes mDatas.
     */
    @Override
    public void onClickRemarkName(int position) {
        RelativesFriendsApi.DeviceInfoFriendBean bean = mDatas.get(position);
        showRemarkNamePopwindow(bean);
    }

    /**
     * Opens a centered popup with the device's current name already filled in.
     * CommonUtil.backgroundAlpha is called with 0.5f when the popup opens and with 1f in
     * onDismiss, so closing it by any route restores the value.
     */
    private void showRemarkNamePopwindow(RelativesFriendsApi.DeviceInfoFriendBean model) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_remark_name_center, null);
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        PopupWindow popupWindow = new PopupWindow(contentView
                , ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText get keyboard input, and a touch outside dismisses the popup,
        // which also runs onDismiss.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The list view serves only as the anchor window for showAtLocation.
        View parent = mListView;
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
        EditText editText = contentView.findViewById(R.id.et_input_remark_name);
        editText.setText(model.getName());
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView confirm = contentView.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(editText);
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remarkName = editText.getText().toString();
                // Empty input is rejected and the popup stays open; the text is sent as typed,
                // without trimming.
                if (remarkName.length() == 0) {
                    toast(R.string.please_input_device_remark_name);
                    return;
                }
                // The popup closes right after the request goes out, before the server replies,
                // and the list refreshes only if the request succeeds.
                requestDeviceRemarks(model.getId(), remarkName);
                hideKeyboard(editText);
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Sends the new remark for the device id and fetches the list again on success so the new name
     * is shown; a failure only shows a toast.
     */
    private void requestDeviceRemarks(int id, String remarkName) {
        EasyHttp.post(this)
                .api(new RelFriendsRemarksApi().setRemarks(remarkName).setId(id))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        requestFriendsManager();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }
}
