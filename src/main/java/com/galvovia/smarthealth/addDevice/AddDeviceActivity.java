/*
 * Serves as the entry screen for adding a device and for account actions. Tapping the add-device
 * row checks the camera permission and opens the QR scanner once it is held. EasyPermissions
 * re-runs that check after the user grants the permission, through the permission result this
 * activity forwards. The logout and cancellation texts each end in a POST request whose success
 * handler clears the stored token and default SN and restarts at the login screen. Cancellation
 * first asks for confirmation in a centered popup that dims the window.
 */
package com.galvovia.smarthealth.addDevice;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.AccountCancellationApi;
import com.galvovia.smarthealth.http.api.LogoutByAppApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.LoginActivity;
import com.galvovia.smarthealth.manager.ActivityManager;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddDeviceActivity extends AppActivity {
    private TextView mLogout;
    private TextView mCancellation;

    public static final int RC_CAMERA = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.avtivity_add_device;
    }

    @Override
    protected void initView() {

        mLogout = findViewById(R.id.tv_logout);
        mCancellation = findViewById(R.id.tv_cancellation);

        findViewById(R.id.rl_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCameraPermissions();
            }
        });

        // The activity itself handles these two clicks in onClick below, while the add-device row
        // uses its own listener.
        mLogout.setOnClickListener(this);
        mCancellation.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (mLogout == view) {
            requestLogOut();
        } else if (mCancellation == view) {
            showCancellationPopWindow();
        }
    }

    private void requestLogOut() {
        EasyHttp.post(this)
                .api(new LogoutByAppApi())
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);

                        // Clears the saved token and the default SN; CURRENT_ADD_DEVICE_SN_CODE is
                        // left in place.
                        SPUtils.getInstance(getContext()).remove("TOKEN_KEY");
                        SPUtils.getInstance(getContext()).remove("CURRENT_DEFAULT_SN_CODE");
                        Application application = ActivityManager.getInstance().getApplication();
                        Intent intent = new Intent(application, LoginActivity.class);
                        // The intent is started from the Application context rather than an
                        // activity, which Android requires to carry FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent);
                        // Runs only after the login screen has been started, passing
                        // LoginActivity.class to the manager's finishAllActivities.
                        ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the stored token and SN stay untouched and only the error
                        // text is shown.
                        toast(e.getMessage());
                    }
                });
    }

    private void showCancellationPopWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_alter_logout_center, null);
        // Dims the window to half opacity; the dismiss listener below restores full opacity, so
        // each way of closing the popup has to go through dismiss.
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        View rootview = getLayoutInflater().inflate(R.layout.avtivity_add_device, null);
        window.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });

        TextView title = contentView.findViewById(R.id.tv_title_content);
        title.setText(getString(R.string.are_you_cancellation));
        TextView btnCancel = contentView.findViewById(R.id.tv_cancel);
        TextView btnConfirm = contentView.findViewById(R.id.tv_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first so the dim is lifted before the cancellation request starts.
                window.dismiss();
                requestCancellation();
            }
        });
    }

    private void requestCancellation() {
        // Success handling matches requestLogOut: token and default SN removed, login screen
        // started, then finishAllActivities called.
        EasyHttp.post(this)
                .api(new AccountCancellationApi())
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);

                        SPUtils.getInstance(getContext()).remove("TOKEN_KEY");
                        SPUtils.getInstance(getContext()).remove("CURRENT_DEFAULT_SN_CODE");
                        Application application = ActivityManager.getInstance().getApplication();
                        Intent intent = new Intent(application, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities(LoginActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    @AfterPermissionGranted(RC_CAMERA)
    private void checkCameraPermissions() {
        String[] params = new String[]{Manifest.permission.CAMERA};
        // Opens the scanner at once when CAMERA is already held; otherwise asks with the rationale
        // string and waits for the permission callback.
        if (EasyPermissions.hasPermissions(this, params)) {
            startActivity(CustomCatureActivity.class);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera), RC_CAMERA, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call the @AfterPermissionGranted
        // method; without it a fresh grant would not open the scanner.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
