/*
 * Sets up the process: activity tracking always starts, while HTTP, toast and logging setup waits
 * for saved privacy consent or a later initThirdSdk call. mThirdSdkStarted makes that setup run at
 * most once, however many times it is triggered.
 */
package com.galvovia.smarthealth.app;

import android.app.Application;
import android.text.TextUtils;

import com.galvovia.smarthealth.http.model.RequestHandler;
import com.galvovia.smarthealth.http.model.RequestServer;
import com.galvovia.smarthealth.manager.ActivityManager;
import com.galvovia.smarthealth.other.AppConfig;
import com.galvovia.smarthealth.other.DebugLoggerTree;
import com.galvovia.smarthealth.other.ToastLogInterceptor;
import com.galvovia.smarthealth.utils.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The SDKs start only once the user has accepted the privacy policy: here when the consent flag is
 * already saved, otherwise from SplashActivity's agree button.
 */
public class AppApplication extends Application {

    private boolean mThirdSdkStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // Activities are tracked from the first screen on, consent or not.
        ActivityManager.getInstance().init(this);
        // The default is false, so on a first launch the SDKs wait until consent is given.
        if (SPUtils.getInstance(this).getBoolean("PRIVAY_AND_POLICY_IS_SHOW", false)) {
            initThirdSdk();
        }
    }

    /** Runs once per process; a second call does nothing. */
    public void initThirdSdk() {
        // Guards against a second call, for example consent given after a saved flag already
        // started the SDKs.
        if (mThirdSdkStarted) {
            return;
        }
        mThirdSdkStarted = true;
        EasyConfig config = EasyConfig.with(new OkHttpClient())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(this))
                .setLogEnabled(AppConfig.isLogEnable());
        // A saved login keeps signing requests after a restart.
        String token = SPUtils.getInstance(this).getString("TOKEN_KEY", "");
        if (!TextUtils.isEmpty(token)) {
            // Added only when a token is saved; an empty value sends no header at all.
            config.addHeader("Authentication", token);
        }
        // The header is added before into() installs the configuration, so every request sends it.
        config.into();
        ToastUtils.init(this);
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        // The tree count check keeps a second Timber tree from being planted in the same process.
        if (AppConfig.isLogEnable() && Timber.treeCount() == 0) {
            Timber.plant(new DebugLoggerTree());
        }
    }
}
