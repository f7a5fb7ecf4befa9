/*
 * Waits for the server's verdict on a radar detector while a 60-second countdown fills a progress
 * bar, then opens the result screen with a msgCode. Each onResume starts a fresh timer and one
 * status request for the device serial. The server's code, or code 1 on timeout, goes to
 * jumpToCheckMomitorStateActivity, which launches CheckMonitorStateActivity and stops the timer.
 * The timer is also stopped on pause and destroy, so coming back to this screen runs a new full
 * check.
 */
package com.galvovia.smarthealth.addDevice.checkMonitor;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.app.AppActivity;
import com.galvovia.smarthealth.http.api.CheckRadarStatusApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.utils.SPUtils;

import timber.log.Timber;

/**
 * 探测器检测中
 */
public class CheckingMonitorActivity extends AppActivity {
    private ImageView mBack;
    private TextView mShowTime;
    private ProgressBar mProgressBar;
    private TimeCount mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_monitor;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.iv_check_minitor_back);
        mShowTime = findViewById(R.id.tv_time_count);
        mProgressBar = findViewById(R.id.progress_bar);
        mBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 60 000 ms in total with a tick every 1 000 ms; it is created here rather than in
        // initData so each return to the screen gets a fresh count.
        mTimer = new TimeCount(60*1000,1000);
        mTimer.start();

        requestCheckRadarStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
           int seconds = (int) (millisUntilFinished / 1000);
           mShowTime.setText("正在检查中，剩余" + seconds + "s...");
            //设置百分比
           int progress = (60 - seconds)*100/60;
           mProgressBar.setProgress(progress);
        }


        @Override
        public void onFinish() {
            Timber.i("TimeCount = onFinish: ");
            // No answer in time: msgCode 1 shows the failure panel.
            jumpToCheckMomitorStateActivity(1);
        }
    }

    /**
     * 检查雷达状态
     */
    private void requestCheckRadarStatus(){

        String snCode = SPUtils.getInstance(getContext()).getString("CURRENT_ADD_DEVICE_SN_CODE","");
        // Falls back to the default device's serial when no serial for a device being added is
        // stored.
        if (snCode.equals("")){
            snCode = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE","");
        }

        EasyHttp.get(this)
                .api(new CheckRadarStatusApi()
                .setSnCode(snCode))
                .request(new HttpCallback<HttpData<CheckRadarStatusApi.CheckRadarStatusBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CheckRadarStatusApi.CheckRadarStatusBean> result) {
                        super.onSucceed(result);
                        Timber.i(result.toString());
                        int msgCode = result.getData().getMsgCode();
                        jumpToCheckMomitorStateActivity(msgCode);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request only shows the error; the timer keeps running, so the
                        // screen still moves on with code 1 at timeout.
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 跳转到检测结果界面，并停止倒计时
     */
    private void jumpToCheckMomitorStateActivity(int msgCode){
        Intent intent = new Intent(this, CheckMonitorStateActivity.class);
        intent.putExtra("msgCode",msgCode);
        startActivity(intent);
        // This activity is not finished, so it stays beneath the result screen.
        cancelTimer();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBack == v){
            finish();
        }
    }

    private void cancelTimer(){
        // The null check and reset let onPause, onDestroy and a jump all call this without
        // cancelling twice.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
