/*
 * Gives every screen a main-thread handler whose pending posts are cleared in onDestroy. It also
 * adds shortcuts for starting a screen by class and for reading the intent's extras through
 * BundleAction.
 */
package com.galvovia.smarthealth.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galvovia.smarthealth.action.BundleAction;
import com.galvovia.smarthealth.action.KeyboardAction;
import com.galvovia.smarthealth.action.ResourcesAction;
import com.galvovia.smarthealth.action.ToastAction;
import com.hjq.http.listener.OnHttpListener;

/**
 * Base of every screen: onCreate sets the layout of getLayoutId(), then runs initView() and
 * initData(). It listens to clicks and HTTP results silently (each caller reports its own
 * errors), and uses nothing that AppApplication.initThirdSdk sets up, since SplashActivity runs
 * before it.
 */
public abstract class AppActivity extends AppCompatActivity implements View.OnClickListener,
        OnHttpListener<Object>, ToastAction, KeyboardAction, BundleAction, ResourcesAction {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so that findViewById finds its views, and initView
        // runs before initData so the data code can fill views that already exist.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public Context getContext() {
        // The activity itself serves as the context required by the action interfaces.
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** Runs on the main thread whatever thread posts it; dropped once the screen is destroyed. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    /** The intent's extras. */
    @Override
    public Bundle getBundle() {
        // Returns null when the intent carries no extras.
        return getIntent().getExtras();
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onSucceed(Object result) {}

    @Override
    public void onFail(Exception e) {}

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which is how posted runnables
        // get dropped.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
