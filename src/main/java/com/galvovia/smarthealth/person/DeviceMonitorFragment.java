/*
 * Shows live bed-monitor readings for the device whose serial code is saved in preferences,
 * combining a one-off HTTP status request with a STOMP WebSocket topic that streams readings. Each
 * topic message is parsed on a worker thread, then applied on the UI thread. That step updates the
 * alarm badge, the presence layouts, the heart and breath rates, the coloured seek bars and the
 * animations, and it queues waveform sample arrays. Two Timers drain those queues one sample per
 * tick into the wave views. Showing the fragment starts the timers, the socket and the HTTP
 * request, hiding it stops the socket and timers, and a connectivity receiver reopens or closes
 * the socket as the network comes and goes.
 */
package com.galvovia.smarthealth.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonSyntaxException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.addDevice.bluetooth.ConfigNetworkFirstActivity;
import com.galvovia.smarthealth.base.BaseFragment;
import com.galvovia.smarthealth.http.api.RealTimeDataApi;
import com.galvovia.smarthealth.http.model.HttpData;
import com.galvovia.smarthealth.monitor.MonitorWarnActivity;
import com.galvovia.smarthealth.monitor.WaveView;
import com.galvovia.smarthealth.monitor.model.MonitorDeviceModel;
import com.galvovia.smarthealth.utils.CommonUtil;
import com.galvovia.smarthealth.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

public class DeviceMonitorFragment extends BaseFragment {

    private RelativeLayout mNoPeopleBg;
    private TextView mNoPeople;
    private RelativeLayout mHavePeopleBg;
    private ProgressBar mStableNumProgressBar;
    private ImageView mHavePeople;
    private TextView mHavePeopleContent;
    private TextView mStableNum;
    private ImageView mHeartImage;
    /**
     * Breath-wave timer and its task, created by showWaveData and cancelled by stopTimer; the
     * heart pair below works the same way.
     */
    private Timer timer;
    private TimerTask timerTask;
    private ImageView mBreathImage;
    private Timer mHeartTimer;
    private WaveView mHeartWaveView;
    private TimerTask mHeartTimerTask;
    private WaveView mBreathWaveView;
    private TextView mHeartRate;
    private TextView mBreathRate;
    private SeekBar mHeartSeekBar;
    private SeekBar mBreathSeekBar;
    private RelativeLayout mHeartStatusBg;
    private RelativeLayout mBreathStatusBg;
    private RelativeLayout mMeassgeBg;
    private TextView mMeassgeCount;
    private LinearLayout mUnusalDeviceBg;
    private Button mRepeat;
    private Button mRepeatConfigNetwork;
    private PopupWindow popupWindow;
    /**
     * Set once a person gif is ready and cleared after one play-through, so loadPeopleGif does not
     * restart an animation that is still running.
     */
    private Boolean isPlayingPeople = false;
    private StompClient mStompClient;
    private NetworkChangeRecever mNetworkChangeRecever;
    private CompositeDisposable compositeDisposable;
    private Disposable mLifecycleDisposable;

    /**
     * Counts consecutive reconnects after socket ERROR events; an OPENED event resets it to 0, and
     * no reconnect happens once it reaches 4.
     */
    private int mReconnectSocketCount = 0;
    /**
     * Position of the next sample within the head array of the matching queue; the timer tasks
     * advance it and reset it to 0.
     */
    private int mBreathIndex = 0;
    private int mHeartIndex = 0;
    /**
     * FIFO queues of waveform arrays, one per socket message: the socket thread appends and the
     * timer threads consume from index 0.
     */
    private List<float[]> mBreathDatas;
    private List<float[]> mHeartDatas;
    /**
     * Last bpm drawn with its colour and seek-bar state, so the styling is redone only when the
     * value changes; showNoPeopleUI sets these to null to force a redraw.
     */
    private Integer mPreBreathBpm;
    private Integer mPreHeartBpm;
    private Integer mBreathBpm;
    private Integer mHeartBpm;
    /**
     * Normal-range bounds from the latest message whose status array had exactly two entries;
     * otherwise values from earlier messages are kept.
     */
    private Integer mBreathHight;
    private Integer mBreathLow;
    private Integer mHeratHight;
    private Integer mHeartLow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_monitor;
    }

    @Override
    protected void initView() {
        mNoPeopleBg = findViewById(R.id.rl_no_people_bg);
        mNoPeople = findViewById(R.id.tv_no_people);
        mHavePeopleBg = findViewById(R.id.rl_have_people_bg);
        mStableNumProgressBar = findViewById(R.id.pb_stable_num_progressBar);
        mHavePeople = findViewById(R.id.iv_people);
        mHavePeopleContent = findViewById(R.id.tv_people);
        mStableNum = findViewById(R.id.tv_stable_num);

        mHeartImage = findViewById(R.id.iv_heart);
        mBreathImage = findViewById(R.id.iv_breath);
        mHeartRate = findViewById(R.id.tv_heart_rate);
        mBreathRate = findViewById(R.id.tv_breath_rate);

        mHeartSeekBar = findViewById(R.id.sb_heart_seekbar);
        mBreathSeekBar = findViewById(R.id.sb_breath_seekbar);
        mHeartStatusBg = findViewById(R.id.rl_heart_seekbar_status);
        mBreathStatusBg = findViewById(R.id.rl_breath_seekbar_status);

        mMeassgeBg = findViewById(R.id.rl_meaasge_bg);
        mMeassgeCount = findViewById(R.id.tv_meassge_count);
        mUnusalDeviceBg = findViewById(R.id.ll_monitor_unusal_device_bg);
        mRepeat = findViewById(R.id.bt_repeat);
        mRepeatConfigNetwork = findViewById(R.id.btn_repeat_config_network);
        //波形图
        mBreathWaveView = findViewById(R.id.wave_view_1);
        mHeartWaveView = findViewById(R.id.wave_view_2);
        mMeassgeBg.setOnClickListener(this);
        mRepeat.setOnClickListener(this);
        mRepeatConfigNetwork.setOnClickListener(this);
        // The seek bars only display a position computed from bpm, so touch input is turned off.
        mBreathSeekBar.setEnabled(false);
        mHeartSeekBar.setEnabled(false);
    }

    @Override
    protected void initData() {
        // The receiver registered here is unregistered in onDestroy.
        registerNetworkChangeBroadcast();
        // Synchronized because updateUIWithModel appends on the UI thread while the Timer threads
        // read and remove under the list's own lock.
        mBreathDatas = Collections.synchronizedList(new ArrayList<>());
        mHeartDatas = Collections.synchronizedList(new ArrayList<>());

        loadBreathNormalGif();
        loadHeartNormalGif();
        // Sets the vertical scale of each wave view; the heart view uses a larger maximum than the
        // breath view.
        mBreathWaveView.setMaxValue(9);
        mHeartWaveView.setMaxValue(18);
        // initData runs on first display, so this starts the wave timers, the socket and the HTTP
        // request as if the fragment had just become visible.
        onHiddenChanged(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeWebSocket();
        stopTimer();
        // The receiver exists only if initData ran, so the null check avoids unregistering a
        // receiver that was never registered.
        if (mNetworkChangeRecever != null) {
            getActivity().unregisterReceiver(mNetworkChangeRecever);
            stopTimer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Timber.i("================可见");
            showWaveData(mBreathWaveView);
            showHeartWaveData(mHeartWaveView);
            // Reconnects only when there is no client or it is not connected, and
            // requestRealTimeData sets the initial layout before pushed messages arrive.
            reOpenWebSocket();
            requestRealTimeData();
        } else {
            Timber.i("================不可见");
            // Hiding tears down both the socket and the wave timers, so nothing pushes data or
            // redraws while the fragment is not shown.
            closeWebSocket();
            stopTimer();
        }
    }

    private void registerNetworkChangeBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeRecever = new NetworkChangeRecever();
        getActivity().registerReceiver(mNetworkChangeRecever, intentFilter);
    }

    /**
     * Tears the client down in full: topic subscriptions first, then the lifecycle observer, then
     * the connection. It does nothing when there is no client.
     */
    private void closeWebSocket() {
        if (mStompClient != null) {
            unSubcribe();
            // Disposing the lifecycle observer before disconnecting means CLOSED or ERROR events
            // caused by this disconnect never reach the reconnect logic in openWebSocket.
            mLifecycleDisposable.dispose();
            mStompClient.disconnectCompletable();
            mStompClient.disconnect();
            // Clearing the field lets reOpenWebSocket and later closeWebSocket calls treat the
            // socket as absent.
            mStompClient = null;
        }
    }

    private void reOpenWebSocket() {
        // A client that exists but is not connected is closed first, so the old lifecycle observer
        // and subscriptions are disposed before a new client replaces them.
        if (mStompClient == null || (mStompClient != null && !mStompClient.isConnected())) {
            closeWebSocket();
            openWebSocket();
        }
    }

    private void requestRealTimeData() {
        // An empty serial code is used when none is saved; the request is still sent with it.
        String snCode = SPUtils.getInstance(getContext()).getString("SELECT_DEVICE_SN_CODE", "");
        EasyHttp.get(this)
                .api(new RealTimeDataApi().setSnCode(snCode))
                .request(new HttpCallback<HttpData<MonitorDeviceModel>>(this) {
                    @Override
                    public void onSucceed(HttpData<MonitorDeviceModel> data) {
                        super.onSucceed(data);
                        // Closes the loading popup opened by the retry button, whichever way the
                        // request ends.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        if (data.getData() == null) {
                            return;
                        }
                        // In this response status 1 shows the occupied layout and 2 the empty
                        // layout; any other value reveals the abnormal-device panel. A null
                        // payload changes nothing apart from closing the popup.
                        if (data.getData().getStatus() == 1) {
                            showHavePeopleUI();
                        } else if (data.getData().getStatus() == 2) {
                            showNoPeopleUI();
                        } else {
                            mUnusalDeviceBg.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

    }

    //webSocket通信
    private void openWebSocket() {
        // The endpoint can be overridden through a JVM system property; otherwise the built-in
        // default is used.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, System.getProperty("smarthealth.device.ws", "wss://203.0.113.10/api/ws/event"));
        mLifecycleDisposable = mStompClient.lifecycle().observeOn(AndroidSchedulers.mainThread()).subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    // A successful open resets the retry budget, so each new failure streak gets
                    // up to four reconnect attempts.
                    mReconnectSocketCount = 0;
                    Timber.i("Stomp connection opened");
                    break;
                case ERROR:
                    Timber.e("Error =" + lifecycleEvent.getException());
                    // Reconnects only while the network is up and fewer than 4 attempts were made:
                    // counts 0 to 3 each trigger one more close-and-reopen, and a fifth
                    // consecutive error just logs.
                    if (CommonUtil.isNetworkConnected(getContext()) && mReconnectSocketCount < 4) {
                        mReconnectSocketCount += 1;
                        closeWebSocket();
                        openWebSocket();
                    }
                    break;
                case CLOSED:
                    Timber.e("Stomp connection closed");
                    break;
            }
        });

        String token = SPUtils.getInstance(getContext()).getString("TOKEN_KEY", "");
        // The topic subscription is set up before connect, so messages can be received as soon as
        // the session opens.
        topicData();
        List<StompHeader> headerList = new ArrayList<>();
        // The saved token is sent in a connect header named Authentication; an empty string is
        // sent if no token is stored.
        headerList.add(new StompHeader("Authentication", token));
        mStompClient.connect(headerList);

        // This RxJava handler is process-wide and replaces any other; errors RxJava cannot deliver
        // are logged here instead of being rethrown by its default handling.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e("throwable==" + throwable.getMessage());
            }
        });
    }

    /**
     * A disposed CompositeDisposable cannot be reused, so a fresh one is made after disposing the
     * old set.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    public void topicData() {
        resetSubscriptions();
        String deviceSnCode = SPUtils.getInstance(getContext()).getString("SELECT_DEVICE_SN_CODE", "");
        // The topic name is built from the selected device's serial code. Frames are received on
        // the io scheduler, and each payload is parsed on a new thread so Gson work stays off the
        // main thread.
        Disposable dispTopic = mStompClient.topic("/topic/bedRealTime." + deviceSnCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        topicMessage -> {
                            MonitorDeviceModel model;
                            try {
                                model = GsonFactory.getSingletonGson().fromJson(topicMessage.getPayload(), MonitorDeviceModel.class);
                            } catch (JsonSyntaxException e) {
                                // Only logged: throwing here would end the topic subscription.
                                Timber.e(e, getActivity().getString(R.string.http_data_explain_error));
                                return;
                            }
                            // Views may only be touched on the main thread, so the parsed model is
                            // posted there. Exceptions from the update are printed and swallowed
                            // so one bad message does not stop later ones.
                            getActivity().runOnUiThread(() -> {
                                try {
                                    updateUIWithModel(model);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        },
                        throwable -> Timber.e("Error on subscribe topic" + throwable)
                );
        compositeDisposable.add(dispTopic);
    }

    public void unSubcribe() {
        compositeDisposable.dispose();
    }


    /**
     * Applies one pushed reading. The waveform arrays and the alarm badge are handled for every
     * status. Status 1 drives the presence, rate and seek-bar display; other statuses choose
     * between the abnormal panel and the empty or occupied layout.
     */
    private void updateUIWithModel(MonitorDeviceModel model) {
        if (model == null) {
            return;
        }
        // Queued arrays are played later by the timer tasks, not drawn here.
        if (model.getBreathPhaseData() != null) {
            mBreathDatas.add(model.getBreathPhaseData());
        }
        if (model.getHeartPhaseData() != null) {
            mHeartDatas.add(model.getHeartPhaseData());
        }
        // The badge caps its text at 99: an alarm count of 150 shows "99+", 7 shows "7", and 0
        // hides the badge while keeping its space.
        if (model.getAlarmCount() > 0) {
            if (mMeassgeCount.getVisibility() != View.VISIBLE) {
                mMeassgeCount.setVisibility(View.VISIBLE);
            }

            if (model.getAlarmCount() > 99) {
                mMeassgeCount.setText("99+");
            } else {
                mMeassgeCount.setText("" + model.getAlarmCount());
            }
        } else {
            if (mMeassgeCount.getVisibility() != View.INVISIBLE) {
                mMeassgeCount.setVisibility(View.INVISIBLE);
            }
        }
        // With status 1, a false offline flag shows the abnormal panel and stops here, leaving
        // rates and seek bars as they were.
        if (model.getStatus() == 1) {
            if (!model.getOffline()) {
                //显示设备异常
                if (mUnusalDeviceBg.getVisibility() != View.VISIBLE) {
                    mUnusalDeviceBg.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (mUnusalDeviceBg.getVisibility() != View.GONE) {
                mUnusalDeviceBg.setVisibility(View.GONE);
            }
            // An obfg value of 1 switches to the empty layout; any other value shows the occupied
            // layout with the live heart and breath rates.
            if (model.getObfg() == 1) {
                //显示没有人的界面
                showNoPeopleUI();
            } else {
                showHavePeopleWithMonitorDeviceModel(model);
                mHeartBpm = model.getHeartBpm();
                mBreathBpm = model.getBreathBpm();
                mHeartRate.setText("" + mHeartBpm);
                mBreathRate.setText("" + mBreathBpm);

                // Bounds are taken only from two-element arrays, ordered low then high.
                if (model.getBreathStatus().length == 2) {
                    mBreathLow = model.getBreathStatus()[0];
                    mBreathHight = model.getBreathStatus()[1];
                }
                if (model.getHeartStatus().length == 2) {
                    mHeartLow = model.getHeartStatus()[0];
                    mHeratHight = model.getHeartStatus()[1];
                }
                // Styling is skipped when the bpm equals the last styled value, which avoids
                // reloading gifs and drawables on every message.
                if (mPreBreathBpm != mBreathBpm) {
                    if (mBreathBpm >= mBreathLow && mBreathBpm <= mBreathHight) {
                        mBreathRate.setTextColor(Color.parseColor("#1890FF"));
                        mBreathWaveView.setWaveLineColor("#1890FF");
                        //1.change bar line
                        mBreathSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_green));
                        mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_green));
                        //2.change gif
                        loadBreathNormalGif();
                        //3.change seekbar
                        int progress = (50 * (mBreathBpm - mBreathLow)) / (mBreathHight - mBreathLow + 1);
                        mBreathSeekBar.setProgress(25 + progress);
                    } else {
                        mBreathRate.setTextColor(Color.parseColor("#FF5757"));
                        mBreathWaveView.setWaveLineColor("#FF5757");
                        //1.change bar line
                        mBreathSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_red));
                        //2.change gif
                        loadBreathRedGif();
                        //3.change seekbar
                        if (mBreathBpm < mBreathLow) {
                            mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_left));
                            // Below the range the bar fills the left quarter: with low 12 and bpm
                            // 6, 25*6/11 = 13.
                            int progress = 25 * mBreathBpm / (mBreathLow - 1);
                            mBreathSeekBar.setProgress(progress);
                        } else {
                            mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_right));
                            // Above the range the bar starts at 75: with low 12, high 20 and bpm
                            // 25, 75 + 25*5/11 = 86. A bpm above 31 (low+high-1) is capped at 100.
                            int progress = 75 + 25 * (mBreathBpm - mBreathHight) / (mBreathLow - 1);
                            if (mBreathBpm > mBreathLow + mBreathHight - 1) {
                                progress = 100;
                            }
                            mBreathSeekBar.setProgress(progress);
                        }
                    }
                    mPreBreathBpm = mBreathBpm;
                }


                // Same styling and seek-bar mapping as the breath block, applied to the heart
                // rate, its bounds and its views.
                if (mPreHeartBpm != mHeartBpm) {

                    if (mHeartBpm >= mHeartLow && mHeartBpm <= mHeratHight) {
                        mHeartRate.setTextColor(Color.parseColor("#1890FF"));
                        mHeartWaveView.setWaveLineColor("#1890FF");
                        //1.change bar line
                        mHeartSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_green));
                        mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_green));
                        //2.change gif
                        loadHeartNormalGif();
                        //3.change seekbar
                        int progress = (50 * (mHeartBpm - mHeartLow)) / (mHeratHight - mHeartLow + 1);
                        mHeartSeekBar.setProgress(25 + progress);
                    } else {
                        mHeartRate.setTextColor(Color.parseColor("#FF5757"));
                        mHeartWaveView.setWaveLineColor("#FF5757");
                        //1.change bar line
                        mHeartSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_red));
                        //2.change gif
                        loadHeartRedGif();
                        //3.change seekbar
                        if (mHeartBpm < mHeartLow) {
                            mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_left));
                            int progress = 25 * mHeartBpm / (mHeartLow - 1);
                            mHeartSeekBar.setProgress(progress);
                        } else {
                            mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_right));
                            int progress = 75 + 25 * (mHeartBpm - mHeratHight) / (mHeartLow - 1);
                            if (mHeartBpm > mHeartLow + mHeratHight - 1) {
                                progress = 100;
                            }
                            mHeartSeekBar.setProgress(progress);
                        }
                    }
                    mPreHeartBpm = mHeartBpm;
                }

            }

        } else {
            // Status 2 here still shows the occupied layout, then replaces its status text with
            // the left-bed message. This differs from the HTTP response, where status 2 shows the
            // empty layout.
            if (model.getStatus() == 2) {
                if (mUnusalDeviceBg.getVisibility() != View.GONE) {
                    mUnusalDeviceBg.setVisibility(View.GONE);
                }
                showHavePeopleWithMonitorDeviceModel(model);
                mHavePeopleContent.setText("已离床");
            } else {

                if (mUnusalDeviceBg.getVisibility() != View.VISIBLE) {
                    mUnusalDeviceBg.setVisibility(View.VISIBLE);
                }
                // Any status besides 1 and 2 shows the abnormal panel: 3 and 4 also switch to the
                // empty layout, and other values keep the occupied one.
                if (model.getStatus() == 3 || model.getStatus() == 4) {
                    showNoPeopleUI();
                } else {
                    showHavePeopleWithMonitorDeviceModel(model);
                }
            }
        }
    }

    /**
     * Picks the status text in priority order: no signal first; otherwise the stability bands,
     * with a tcfg of 1 overriding them. The stability bar and number update whenever a stable
     * number is present.
     */
    private void showHavePeopleWithMonitorDeviceModel(MonitorDeviceModel model) {
        //显示有人的界面
        showHavePeopleUI();
        String status = "真棒，实时监测中";
        // Without a signal the stability gifs are not played, but the stability bar below is still
        // updated.
        if (!model.getSignal()) {
            status = "信号似乎不太好哦";
        } else {
            if (model.getStableNum() != null) {
                // Bands are up to 59 (fast-movement gif), 60 to 79 (medium gif) and 80 or more (no
                // gif). For example, 70 plays the medium gif with the nearly-stable message.
                if (model.getStableNum() <= 59) {
                    loadPeopleFastGif();
                    status = "动作有点大哦，请尽量保持稳定";
                } else if (model.getStableNum() >= 60 && model.getStableNum() <= 79) {
                    loadPeopleMidGif();
                    status = "你正在接近稳定噢，再努力一点点";
                } else if (model.getStableNum() >= 80) {
                    status = "真棒，实时监测中";
                }
            } else {
                status = "真棒，实时监测中";
            }
            // The distance warning replaces whichever stability message was chosen, but a gif that
            // was started still plays.
            if (model.getTcfg() == 1) {
                status = "距离有点近哦，请调整与设备的距离";
            }
        }
        mHavePeopleContent.setText(status);
        if (model.getStableNum() != null) {
            mStableNumProgressBar.setProgress(model.getStableNum());
            mStableNum.setText("" + model.getStableNum());
        }

    }

    /**
     * The visibility guard makes the reset run only on the switch from occupied to empty, not on
     * every empty reading.
     */
    private void showNoPeopleUI() {
        if (mNoPeopleBg.getVisibility() != View.VISIBLE) {
            mNoPeopleBg.setVisibility(View.VISIBLE);
            mHeartRate.setText("-");
            mBreathRate.setText("-");
            mHeartRate.setTextColor(Color.parseColor("#1890FF"));
            mBreathRate.setTextColor(Color.parseColor("#1890FF"));

            mHeartStatusBg.setVisibility(View.INVISIBLE);
            mHeartSeekBar.setVisibility(View.INVISIBLE);
            mBreathStatusBg.setVisibility(View.INVISIBLE);
            mBreathSeekBar.setVisibility(View.INVISIBLE);

            mHavePeopleBg.setVisibility(View.GONE);
            mBreathWaveView.setWaveLineColor("#1890FF");
            mHeartWaveView.setWaveLineColor("#1890FF");
            loadHeartNormalGif();
            loadBreathNormalGif();
            // Nulling the last styled bpm values forces a full restyle of colours and seek bars on
            // the next occupied reading.
            mPreBreathBpm = null;
            mPreHeartBpm = null;

        }
    }

    /**
     * Switching is guarded on visibility, like showNoPeopleUI, so repeated occupied readings do
     * not re-apply view state.
     */
    private void showHavePeopleUI() {
        if (mHavePeopleBg.getVisibility() != View.VISIBLE) {
            mHavePeopleBg.setVisibility(View.VISIBLE);

            mHeartStatusBg.setVisibility(View.VISIBLE);
            mHeartSeekBar.setVisibility(View.VISIBLE);
            mBreathStatusBg.setVisibility(View.VISIBLE);
            mBreathSeekBar.setVisibility(View.VISIBLE);

            mNoPeopleBg.setVisibility(View.GONE);
        }

    }

    /**
     * Plays one breath sample every 100 ms, starting after 100 ms, from the head of the queue, and
     * drops that array once every sample in it has been shown.
     */
    public void showWaveData(final WaveView waveShowView) {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mBreathDatas) {
                    if (mBreathDatas.size() != 0) {
                        float[] values = mBreathDatas.get(0);
                        int length = values.length;
                        // The wave view is called from the Timer thread here, not from the main
                        // thread.
                        waveShowView.showLine(values[mBreathIndex]);
                        mBreathIndex++;
                        // With more than 5 arrays queued, the whole backlog is dropped and
                        // playback restarts on the next array that arrives, so the drawn wave
                        // stays close to live data.
                        if (mBreathDatas.size() > 5) {
                            mBreathDatas.clear();
                            mBreathIndex = 0;
                        }
                        // Once the index reaches the array length the head array is done: for a
                        // 50-sample array, the 50th tick removes it and the next tick starts the
                        // following array.
                        if (mBreathIndex == length) {
                            mBreathDatas.remove(0);
                            mBreathIndex = 0;
                        }
                    } else {
                        mBreathIndex = 0;
                    }
                }

            }
        };
        // The breath wave advances every 100 ms.
        timer.schedule(timerTask, 100, 100);
    }

    public void showHeartWaveData(final WaveView waveShowView) {
        mHeartTimer = new Timer();
        mHeartTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mHeartDatas) {
                    if (mHeartDatas.size() != 0) {
                        float[] values = mHeartDatas.get(0);
                        int length = values.length;
                        waveShowView.showLine(values[mHeartIndex]);
                        mHeartIndex++;
                        if (mHeartDatas.size() > 5) {
                            mHeartDatas.clear();
                            mHeartIndex = 0;
                        }
                        if (mHeartIndex == length) {
                            mHeartDatas.remove(0);
                            mHeartIndex = 0;
                        }
                    } else {
                        mHeartIndex = 0;
                    }
                }
            }
        };
        // Same playback as showWaveData but with a 9 ms period, so heart samples are drawn about
        // eleven times faster than breath samples.
        mHeartTimer.schedule(mHeartTimerTask, 100, 9);
    }

    /**
     * Cancels and clears both timers and their tasks. Calling it again is harmless because each
     * step checks for null.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (mHeartTimer != null) {
            mHeartTimer.cancel();
            mHeartTimer.purge();
            mHeartTimer = null;
        }

        if (mHeartTimerTask != null) {
            mHeartTimerTask.cancel();
            mHeartTimerTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The alarm area opens the warning screen for the saved device serial code, and the
        // reconfigure button opens network setup with CONFIG_TYPE set to 2.
        if (mMeassgeBg == view) {
            startActivity(new Intent(getActivity(), MonitorWarnActivity.class)
                    .putExtra("snCode", SPUtils.getInstance(getContext()).getString("SELECT_DEVICE_SN_CODE", "")));
            return;
        } else if (mRepeatConfigNetwork == view) {
            Intent intent = new Intent(getActivity(), ConfigNetworkFirstActivity.class);
            intent.putExtra("CONFIG_TYPE", 2);
            startActivity(intent);
            return;
        }
        if (mRepeat == view) {
            // Retry shows the loading popup at once and sends the status request after 3000 ms;
            // the request callbacks dismiss the popup.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRealTimeData();
                }
            }, 3000);
            showLoadingPopWindow();
        }
    }

    /**
     * These four loaders play asset gifs into the heart and breath images. Disk caching is turned
     * off because the files are local assets.
     */
    private void loadBreathNormalGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_breath.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mBreathImage);
    }

    private void loadBreathRedGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_breath_red.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mBreathImage);
    }

    private void loadHeartNormalGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_heart.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mHeartImage);
    }

    private void loadHeartRedGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_heart_red.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mHeartImage);
    }

    private void loadPeopleMidGif() {
        loadPeopleGif("file:///android_asset/medium_move.gif");
    }

    private void loadPeopleFastGif() {
        loadPeopleGif("file:///android_asset/fast_move.gif");
    }

    /**
     * Plays a person gif once over the avatar, then restores the static avatar after the gif's
     * total frame time.
     */
    private void loadPeopleGif(String gifUrl) {
        // A request made while an animation is still playing is ignored, so the fast and medium
        // gifs do not interrupt each other.
        if (isPlayingPeople) {
            return;
        }
        Glide.with(getContext()).asGif().load(gifUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The flag is set as soon as the gif is ready, before the timing below is
                        // worked out.
                        isPlayingPeople = true;
                        //没直接的方案方法获得时间，通过反射累加每帧的延时
                        try {
                            // Glide gives no public way to read frame delays, so reflection walks
                            // the drawable's state, then its frame loader and then its decoder to
                            // call getDelay for each frame.
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);

                            Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifStateField = gifStateClass.getDeclaredField("frameLoader");
                            gifStateField.setAccessible(true);

                            Class frameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifFrameLoaderField = frameLoaderClass.getDeclaredField("gifDecoder");
                            gifFrameLoaderField.setAccessible(true);

                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoder = gifFrameLoaderField.get(gifStateField.get(stateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);

                            // One loop is forced so the summed delay equals the time shown. For
                            // example, 10 frames of 80 ms each restore the avatar after 800 ms.
                            resource.setLoopCount(1);
                            int duration = 0;
                            for (int i = 0, frameCount = resource.getFrameCount(); i < frameCount; i++) {
                                duration += (int) getDelayMethod.invoke(gifDecoder, i);
                            }
                            // The reset runs on the image view's handler, so it happens on the
                            // main thread after the measured duration.
                            mHavePeople.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //播放一遍后恢复静态头像
                                    isPlayingPeople = false;
                                    mHavePeople.setImageDrawable(getDrawable(R.mipmap.avatar_people));
                                }
                            }, duration);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide still place the gif into the image view.
                        return false;
                    }
                }).into(mHavePeople);
    }

    private void showLoadingPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_loading, null);
        // The window behind the popup is dimmed to half alpha, and the dismiss listener restores
        // full alpha.
        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = getView();
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1f);
            }
        });
        ImageView imageView = view.findViewById(R.id.iv_loading);
        Glide.with(getContext()).asGif().load("file:///android_asset/loading_blue.gif")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Listens for connectivity broadcasts registered in initData: the socket reconnects while the
     * fragment is visible and closes when no network is available.
     */
    public class NetworkChangeRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // While the fragment is hidden nothing reconnects, because onHiddenChanged reopens
                // the socket when it is shown again.
                if (!isHidden()) {
                    reOpenWebSocket();
                }
            } else {
                // With no network the socket is closed even when visible, so pointless
                // error-driven reconnects do not use up the retry budget.
                closeWebSocket();
            }
        }
    }
}
