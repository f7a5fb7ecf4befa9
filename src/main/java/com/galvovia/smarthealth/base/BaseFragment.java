/*
 * Base fragment that inflates a layout and hands it to initView and initData. Its findViewById
 * searches that inflated view, and its handler's pending posts are cleared in onDestroy.
 */
package com.galvovia.smarthealth.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.galvovia.smarthealth.action.BundleAction;
import com.galvovia.smarthealth.action.ResourcesAction;
import com.galvovia.smarthealth.action.ToastAction;
import com.hjq.http.listener.OnHttpListener;

/**
 * Base of every tab: inflates getLayoutId(), then runs initView() and initData() once the view
 * exists and the fragment is attached. Clicks and HTTP results are received silently, as in
 * AppActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        OnHttpListener<Object>, ToastAction, BundleAction, ResourcesAction {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mRootView;

    public BaseFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mRootView is set and findViewById works inside initView.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        // Searches only this fragment's view. mRootView is null before onCreateView, and the
        // unchecked cast fails at the caller's assignment if the view has a different type.
        return (V) mRootView.findViewById(id);
    }

    /** The fragment's arguments. */
    @Override
    public Bundle getBundle() {
        // Returns null when no arguments were set.
        return getArguments();
    }

    public void startActivity(Class<? extends Activity> clazz) {
        // getContext returns null while the fragment is not attached.
        startActivity(new Intent(getContext(), clazz));
    }

    /** Runs on the main thread; dropped once the fragment is destroyed. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onSucceed(Object result) {}

    @Override
    public void onFail(Exception e) {}

    @Override
    public void onDestroy() {
        // A null token clears every pending post, so nothing runs against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
