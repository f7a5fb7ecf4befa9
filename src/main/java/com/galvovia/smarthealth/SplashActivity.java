/*
 * Launch screen that routes the user on start. Until a stored preference flag is set, it shows a
 * privacy dialog that cannot be cancelled. Agreeing sets the flag, initialises third-party SDKs
 * and runs the bind check. Declining closes the app screen. Once the flag is set, later launches
 * go straight to the bind check. That check sends the user to device setup, the main screen or
 * login, and finishes the splash in every branch.
 */
package com.galvovia.smarthealth;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.addDevice.AddDeviceActivity;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.app.AppApplication;
import com.galvovia.smarthealth.http.api.CheckBindApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.login.LoginActivity;
import com.galvovia.smarthealth.login.PrivacyAgreementActivity;
import com.galvovia.smarthealth.utils.SPUtils;

import timber.log.Timber;

public class SplashActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        // Defaults to false, so a first install always shows the dialog.
        if (!SPUtils.getInstance(this).getBoolean("PRIVAY_AND_POLICY_IS_SHOW", false)) {
            showUserPrivacy();
        } else {
            requestCheckBind();
        }

    }

    /**
     * Issues a GET with CheckBindApi and routes on the result.
     */
    private void requestCheckBind() {
        EasyHttp.get(this)
                .api(new CheckBindApi())
                .request(new HttpCallback<HttpData<CheckBindApi.CheckBindBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CheckBindApi.CheckBindBean> checkBindBeanHttpData) {
                        super.onSucceed(checkBindBeanHttpData);
                        // isBind of 0 means no device is linked. Any other value counts as bound
                        // and goes to the main screen.
                        if (checkBindBeanHttpData.getData().getIsBind() == 0)
                            startActivity(AddDeviceActivity.class);
                        else {
                            // Stores the default serial under the key the rest of the app reads as
                            // the current device.
                            SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", checkBindBeanHttpData.getData().getDefaultSn());
                            startActivity(MainActivity.class);
                        }
                        // Called after either route so Back does not return to the splash.
                        finish();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.i("Exception = " + e);
                        // Any request failure, not only an auth error, leads to the login screen.
                        startActivity(LoginActivity.class);
                        finish();
                    }
                });
    }

    @Override
    protected void initView() {

    }
    /**
     * Kept as a field so the button lambdas, which run after show() assigns it, can dismiss it.
     */
    private AlertDialog dialog;

    private void showUserPrivacy() {

        // Dismisses a dialog still showing so repeated calls do not stack them.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_flash_user_privacy_dialog, null);
        TextView user_protocol = view.findViewById(R.id.flash_user_protocol);
        //设置下划线
        user_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView user_policy = view.findViewById(R.id.flash_user_policy);
        user_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Both links open the same viewer activity with a bundled asset page and a title.
        user_protocol.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PrivacyAgreementActivity.class);
            intent.putExtra("url", "file:///android_asset/agreement.html");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        });
        user_policy.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PrivacyAgreementActivity.class);
            intent.putExtra("url", "file:///android_asset/privacy.html");
            intent.putExtra("title", "用户政策");
            startActivity(intent);
        });
        TextView cancelTV = view.findViewById(R.id.user_privacy_cancel_tv);
        TextView enSureTV = view.findViewById(R.id.user_privacy_agree_tv);
        cancelTV.setOnClickListener(v -> {
            // Declining dismisses and finishes without saving the flag, so the dialog returns on
            // the next launch.
            dialog.dismiss();
            finish();
        });
        // The order matters: the flag is saved and the SDKs are initialised before the network
        // check starts.
        enSureTV.setOnClickListener(v -> {
            dialog.dismiss();
            SPUtils.getInstance(this).save("PRIVAY_AND_POLICY_IS_SHOW", true);
            ((AppApplication) getApplication()).initThirdSdk();
            requestCheckBind();
        });
        // Back cannot dismiss the dialog, so one of the two buttons must be used.
        builder.setCancelable(false); //不能返回键退出
        builder.setView(view);
        dialog = builder.show();
        Window window = dialog.getWindow();
        //窗口背景设为透明
        if (window != null) {
            // Makes the framed dialog window transparent so only the inflated layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }
}
