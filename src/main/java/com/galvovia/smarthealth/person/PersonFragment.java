/*
 * Wires four rows of the layout to one click handler: two open management screens, logout posts
 * LogoutByAppApi at once, and cancellation goes through a confirm popup that then posts
 * AccountCancellationApi. Both requests share requestSignOut, so only a successful reply reaches
 * returnToLogin. A failed reply shows its message and leaves the session in place.
 */
package com.galvovia.smarthealth.person;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.base.BaseFragment;
import com.galvovia.smarthealth.http.api.AccountCancellationApi;
import com.galvovia.smarthealth.http.api.LogoutByAppApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.LoginActivity;
import com.galvovia.smarthealth.manager.ActivityManager;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

/**
 * 我的：the signed-in phone, device and friends management, logout and account cancellation.
 * Logout and cancellation end the session as AddDeviceActivity does.
 */
public class PersonFragment extends BaseFragment {
    private TextView mPhone;
    private View mDeviceManager;
    private View mFriendsManager;
    private TextView mLogout;
    private TextView mCancellation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void initView() {
        mPhone = findViewById(R.id.tv_person_phone);
        mDeviceManager = findViewById(R.id.rl_person_device_manager);
        mFriendsManager = findViewById(R.id.rl_person_friends_manager);
        mLogout = findViewById(R.id.tv_logout);
        mCancellation = findViewById(R.id.tv_cancellation);

        mDeviceManager.setOnClickListener(this);
        mFriendsManager.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mCancellation.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An empty string when no phone was saved, which leaves the row blank.
        mPhone.setText(SPUtils.getInstance(getContext()).getString("MOBILE_PHONE_KEY", ""));
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first; the checks below compare view identity, so any
        // view not matched is ignored here.
        super.onClick(view);
        if (mDeviceManager == view) {
            startActivity(DeviceManagerActivity.class);
        } else if (mFriendsManager == view) {
            startActivity(FriendsManagerActivity.class);
        } else if (mLogout == view) {
            requestSignOut(new LogoutByAppApi());
        } else if (mCancellation == view) {
            showCancellationPopWindow();
        }
    }

    /** Logout and cancellation both end the session the same way once the server agrees. */
    private void requestSignOut(IRequestApi api) {
        // Both APIs go out as a POST carrying only what the api object holds; nothing from this
        // screen is added.
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        returnToLogin();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Asks for confirmation in a centered popup; the window is dimmed while it is open.
     */
    private void showCancellationPopWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_logout_center, null);
        // Dimming starts before the popup shows, and the dismiss listener is the only place alpha
        // returns to 1. Cancel, confirm, an outside tap and back all close the popup through
        // dismiss, because it is focusable and outside-touchable.
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        // Full width and as tall as its layout; the view was inflated with a null parent because a
        // popup has none.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        TextView title = contentView.findViewById(R.id.tv_title_content);
        title.setText(getString(R.string.are_you_cancellation));
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the request, so the dim is lifted even when the request fails
                // and only a toast follows.
                window.dismiss();
                requestSignOut(new AccountCancellationApi());
            }
        });
    }

    /**
     * Clears the session keys and restarts at LoginActivity with every other activity finished.
     */
    private void returnToLogin() {
        // Only the token and the selected device are removed; MOBILE_PHONE_KEY and the other saved
        // settings stay.
        SPUtils.getInstance(getContext()).remove("TOKEN_KEY");
        SPUtils.getInstance(getContext()).remove("CURRENT_DEFAULT_SN_CODE");
        Application application = ActivityManager.getInstance().getApplication();
        Intent intent = new Intent(application, LoginActivity.class);
        // Started from the Application context, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        // Runs after LoginActivity is started, and LoginActivity is the class passed in;
        // AccountTest checks that the screen hosting this fragment ends up finishing.
        ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
    }
}
