/*
 * Shows live breathing and heart monitoring for the stored default device serial. When the
 * fragment becomes visible, it either runs a bind check that stores the serial or uses the one
 * already saved. It then starts two timer-driven wave animations, opens a STOMP socket subscribed
 * to the device's real-time topic, and fetches the current status once over HTTP. Each socket
 * message is parsed off the main thread: its phase arrays are queued for the wave timers, while
 * the UI thread updates presence, alarm count, rates and range bars. Hiding or destroying the
 * fragment closes the socket and stops both timers, and a connectivity receiver reopens or closes
 * the socket as the network changes.
 */
package com.galvovia.smarthealth.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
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
import com.galvovia.smarthealth.http.api.CheckBindApi;
import com.galvovia.smarthealth.http.api.RealTimeDataApi;
import com.galvovia.smarthealth.http.model.HttpData;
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

public class MonitorFragment extends BaseFragment {
    private RelativeLayout mMeassgeBg;
    private TextView mMeassgeCount;
    private LinearLayout mUnusalDeviceBg;
    private Button mRepeat;
    private Button mRepeatConfigNetwork;
    private Timer timer;
    private Timer mHeartTimer;
    private TimerTask timerTask;
    private TimerTask mHeartTimerTask;
    /**
     * Queue of breath phase arrays taken from socket messages. The UI thread appends to it and the
     * breath timer thread reads and removes from it, both while holding the list's own lock.
     */
    private List<float[]> mBreathDatas;
    private List<float[]> mHeartDatas;
    private WaveView mBreathWaveView;
    private WaveView mHeartWaveView;
    private RelativeLayout mLayFirstShowBg, mNoPeopleBg, mHavePeopleBg;
    private TextView mKnow;
    private TextView mNoPeople;
    private ProgressBar mStableNumProgressBar;
    private ImageView mHavePeople;
    private ImageView mHeartImage;
    private ImageView mBreathImage;
    private TextView mHavePeopleContent;
    private TextView mStableNum;
    private Integer mHeartBpm;
    private Integer mBreathBpm;
    private TextView mHeartRate;
    private TextView mBreathRate;
    private SeekBar mHeartSeekBar;
    private SeekBar mBreathSeekBar;
    /**
     * Normal-range bounds taken from the two-element status arrays. When a message carries an
     * array of any other length, they keep their previous values.
     */
    private Integer mBreathLow;
    private Integer mBreathHight;
    private Integer mHeartLow;
    private Integer mHeratHight;
    /**
     * Last rates drawn on the bars; showNoPeopleUI sets them back to null.
     */
    private Integer mPreHeartBpm;
    private Integer mPreBreathBpm;
    /**
     * Set while a one-shot person animation plays, so that loadPeopleGif does not restart it. It
     * is cleared once the summed frame time has passed.
     */
    private Boolean isPlayingPeople = false;
    private RelativeLayout mHeartStatusBg;
    private RelativeLayout mBreathStatusBg;
    private NetworkChangeRecever mNetworkChangeRecever;
    private PopupWindow popupWindow;

    private StompClient mStompClient;
    /**
     * Counts consecutive reconnect attempts after socket errors; it is reset to zero only on
     * OPENED.
     */
    private int mReconnectSocketCount = 0;
    private CompositeDisposable compositeDisposable;
    private Disposable mLifecycleDisposable;
    /**
     * Position inside the head array of the matching queue. Only the timer threads advance it, and
     * it returns to zero when the head array is used up, the queue is cleared or the queue is
     * empty.
     */
    private int mBreathIndex = 0;
    private int mHeartIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor;
    }

    @Override
    protected void initView() {
        mLayFirstShowBg = findViewById(R.id.rl_lay_first_bg);
        mKnow = findViewById(R.id.tv_know);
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

        mBreathWaveView = findViewById(R.id.wave_view_1);
        mHeartWaveView = findViewById(R.id.wave_view_2);
        mKnow.setOnClickListener(this);
        mMeassgeBg.setOnClickListener(this);
        mRepeat.setOnClickListener(this);
        mRepeatConfigNetwork.setOnClickListener(this);
        // Both seek bars are disabled so that they only display computed progress and ignore user
        // drags.
        mBreathSeekBar.setEnabled(false);
        mHeartSeekBar.setEnabled(false);

    }

    @Override
    protected void initData() {
        // The first-use overlay keeps appearing until the acknowledge text is tapped, which saves
        // this flag in onClick.
        if (!SPUtils.getInstance(getContext()).getBoolean("FIRST_SHOW_LAY_SLEEP", false)) {
            mLayFirstShowBg.setVisibility(View.VISIBLE);
        }
        registerNetworkChangeBroadcast();
        // Synchronized lists, because the socket handler adds on the UI thread while the Timer
        // threads read and remove.
        mBreathDatas = Collections.synchronizedList(new ArrayList<>());
        mHeartDatas = Collections.synchronizedList(new ArrayList<>());
        loadBreathNormalGif();
        loadHeartNormalGif();
        mBreathWaveView.setMaxValue(9);
        mHeartWaveView.setMaxValue(18);
        // Runs the same start path as a later un-hide, so the first display also starts the
        // timers, socket and status fetch.
        onHiddenChanged(false);
    }

    /**
     * Releases the socket, both timers and the connectivity receiver registered in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeWebSocket();
        stopTimer();
        if (mNetworkChangeRecever != null) {
            getActivity().unregisterReceiver(mNetworkChangeRecever);
            stopTimer();
        }
    }

    /**
     * Visibility drives the whole data pipeline: showing the fragment starts it, and hiding it
     * closes the socket and cancels the timers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Timber.i("================可见");
            // An empty stored serial means no device is known yet. The bind check runs first and
            // starts the pipeline itself if a device turns out to be bound.
            if (SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "").equals("")) {
                requestCheckBind();
            } else {
                showWaveData(mBreathWaveView);
                showHeartWaveData(mHeartWaveView);
                reOpenWebSocket();
                // The HTTP request sets an initial presence view before the first socket message
                // arrives.
                requestRealTimeData();

            }
        } else {
            Timber.i("================不可见");
            closeWebSocket();
            stopTimer();
        }
    }

    /**
     * Asks the server whether a device is bound. When isBind is non-zero, the returned default
     * serial is stored first, because openWebSocket, topicData and requestRealTimeData all read it
     * from preferences. With no binding nothing is started until the fragment is shown again.
     */
    private void requestCheckBind() {
        EasyHttp.get(this).api(new CheckBindApi()).request(new HttpCallback<HttpData<CheckBindApi.CheckBindBean>>(this) {
            @Override
            public void onSucceed(HttpData<CheckBindApi.CheckBindBean> data) {
                super.onSucceed(data);
                if (data.getData().getIsBind() != 0) {//绑定了设备
                    //存储 defaultSn 到SP
                    SPUtils.getInstance(getContext()).save("CURRENT_DEFAULT_SN_CODE", data.getData().getDefaultSn());
                    showWaveData(mBreathWaveView);
                    showHeartWaveData(mHeartWaveView);
                    reOpenWebSocket();
                    requestRealTimeData();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                Timber.i("Exception = " + e);
            }
        });
    }

    /**
     * Listens for connectivity changes through the host activity; onDestroy unregisters the
     * receiver.
     */
    private void registerNetworkChangeBroadcast() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeRecever = new NetworkChangeRecever();
        getActivity().registerReceiver(mNetworkChangeRecever, filter);
    }

    /**
     * Disposes the topic and lifecycle subscriptions before disconnecting, then drops the client
     * so that reOpenWebSocket sees no client. With no client it does nothing, so repeated calls
     * are harmless.
     */
    private void closeWebSocket() {
        if (mStompClient != null) {
            unSubcribe();
            mLifecycleDisposable.dispose();
            mStompClient.disconnectCompletable();
            mStompClient.disconnect();
            mStompClient = null;
        }
    }

    /**
     * Rebuilds the connection only when there is no client or it is not connected, so repeated
     * visibility or network events leave a live socket alone.
     */
    private void reOpenWebSocket() {
        if (mStompClient == null || (mStompClient != null && !mStompClient.isConnected())) {
            closeWebSocket();
            openWebSocket();
        }
    }

    /**
     * One-shot status fetch for the stored serial. Success and failure both dismiss the loading
     * popup that the retry button opens.
     */
    private void requestRealTimeData() {
        String currentDeviceCode = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "");
        EasyHttp.get(this).api(new RealTimeDataApi().setSnCode(currentDeviceCode)).request(new HttpCallback<HttpData<MonitorDeviceModel>>(this) {

            @Override
            public void onSucceed(HttpData<MonitorDeviceModel> data) {
                super.onSucceed(data);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // A response without a body leaves the current screen unchanged.
                if (data.getData() == null) {
                    return;
                }
                // Status 1 shows the person view, 2 the empty-bed view, and any other value the
                // device warning.
                if (data.getData().getStatus() == 1) {
                    //显示有人
                    showHavePeopleUI();
                } else if (data.getData().getStatus() == 2) {
                    //显示无人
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

    private void openWebSocket() {
        // Creates a STOMP client over OkHttp for the endpoint named by the smarthealth.ws system
        // property, or for the default URL when that property is unset.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, System.getProperty("smarthealth.ws", "https://dev.monitor.example/api/ws/event"));
        // Lifecycle events are observed on the main thread. On ERROR with the network up, the
        // client is torn down and rebuilt while the count is below four. For example, five
        // failures in a row give four retries and then stop, while a success at any point resets
        // the count.
        mLifecycleDisposable = mStompClient.lifecycle().observeOn(AndroidSchedulers.mainThread()).subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    mReconnectSocketCount = 0;
                    Timber.i("Stomp connection opened");
                    break;
                case ERROR:
                    Timber.e("Error =" + lifecycleEvent.getException());
                    if (CommonUtil.isNetworkConnected(getContext())) {
                        if (mReconnectSocketCount < 4) {
                            mReconnectSocketCount++;
                            // closeWebSocket disposes this very lifecycle subscription, and
                            // openWebSocket replaces it with one for the new client. The counter
                            // carries over because only OPENED resets it.
                            closeWebSocket();
                            openWebSocket();
                        }
                    }
                    break;
                case CLOSED:
                    Timber.e("Stomp connection closed");
                    break;
                default:
                    break;
            }
        });
        String token = SPUtils.getInstance(getContext()).getString("TOKEN_KEY", "");
        // The topic subscription is registered on the new client before connect is called, using
        // the serial stored in preferences.
        topicData();
        List<StompHeader> headers = new ArrayList<>();
        // The stored token is sent as the Authentication header of the STOMP connect frame.
        headers.add(new StompHeader("Authentication", token));
        mStompClient.connect(headers);
        // Installs a process-wide RxJava error handler, so errors RxJava cannot deliver to a
        // subscriber are logged instead of reaching the thread's uncaught-exception handler. It is
        // set again on every open.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e("throwable==" + throwable.getMessage());
            }
        });
    }

    /**
     * Disposes the previous topic subscriptions and starts a fresh container, since a disposed
     * CompositeDisposable also disposes anything added to it later.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Subscribes to the device topic built from the stored serial; for example, serial ABC gives
     * /topic/bedRealTime.ABC.
     */
    public void topicData() {
        resetSubscriptions();
        String currentDeviceCode = SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "");
        String TOPIC = "/topic/bedRealTime." + currentDeviceCode;

        // Messages are parsed on a new thread, and only the UI update is posted to the main
        // thread.
        Disposable dispTopic = mStompClient.topic(TOPIC)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(topicMessage -> {
                    MonitorDeviceModel monitorDeviceModel;
                    try {
                        monitorDeviceModel = GsonFactory.getSingletonGson().fromJson(topicMessage.getPayload(), MonitorDeviceModel.class);
                    } catch (JsonSyntaxException e) {
                        // A malformed payload is only logged: throwing here would end the topic
                        // subscription.
                        Timber.e(e, getActivity().getString(R.string.http_data_explain_error));
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        try {
                            // Exceptions from the update are printed rather than thrown, so one
                            // bad message cannot crash the main thread.
                            updateUIWithModel(monitorDeviceModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }, topicError -> Timber.e("Error on subscribe topic" + topicError));
        compositeDisposable.add(dispTopic);
    }

    /**
     * Only called from closeWebSocket.
     */
    public void unSubcribe() {
        compositeDisposable.dispose();
    }

    /**
     * Applies one socket message on the UI thread. It queues the message's phase arrays for the
     * wave timers, updates the alarm badge and picks the presence view from the status. Only the
     * paths that fall through the status checks go on to redraw rates and range bars.
     */
    private void updateUIWithModel(MonitorDeviceModel monitorDeviceModel) {
        if (monitorDeviceModel == null) {
            return;
        }
        // Appending under the list's lock means the timer threads always see each array whole.
        if (monitorDeviceModel.getBreathPhaseData() != null) {
            mBreathDatas.add(monitorDeviceModel.getBreathPhaseData());
        }
        if (monitorDeviceModel.getHeartPhaseData() != null) {
            mHeartDatas.add(monitorDeviceModel.getHeartPhaseData());
        }
        if (monitorDeviceModel.getAlarmCount() > 0) {
            if (mMeassgeCount.getVisibility() != View.VISIBLE) {
                mMeassgeCount.setVisibility(View.VISIBLE);
            }
            // Counts above 99 show as 99+, so 150 gives 99+ and 42 gives 42.
            if (monitorDeviceModel.getAlarmCount() > 99) {
                mMeassgeCount.setText("99+");
            } else {
                mMeassgeCount.setText("" + monitorDeviceModel.getAlarmCount());
            }
        } else {
            if (mMeassgeCount.getVisibility() != View.INVISIBLE) {
                mMeassgeCount.setVisibility(View.INVISIBLE);
            }
        }
        // Only status 1 with getOffline() true, or status 2, and in both cases getObfg() other
        // than 1, reach the rate update below. Every other path returns right after setting the
        // presence view.
        if (monitorDeviceModel.getStatus() == 1) {
            if (!monitorDeviceModel.getOffline()) {

                if (mUnusalDeviceBg.getVisibility() != View.VISIBLE) {
                    mUnusalDeviceBg.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                if (mUnusalDeviceBg.getVisibility() != View.GONE) {
                    mUnusalDeviceBg.setVisibility(View.GONE);
                }
                if (monitorDeviceModel.getObfg() == 1) {//显示无人
                    showNoPeopleUI();
                    return;
                } else {//显示有人
                    showHavePeopleWithMonitorDeviceModel(monitorDeviceModel);
                }
            }
        } else if (monitorDeviceModel.getStatus() == 2) {
            if (mUnusalDeviceBg.getVisibility() != View.GONE) {
                mUnusalDeviceBg.setVisibility(View.GONE);
            }
            if (monitorDeviceModel.getObfg() == 1) {//显示无人
                showNoPeopleUI();
                return;
            } else {//显示有人
                showHavePeopleWithMonitorDeviceModel(monitorDeviceModel);
            }
        } else {//其他状态
            if (mUnusalDeviceBg.getVisibility() != View.VISIBLE) {
                mUnusalDeviceBg.setVisibility(View.VISIBLE);
            }
            // Statuses 3 and 4 show the empty-bed view under the warning; any other status keeps
            // the person view.
            if (monitorDeviceModel.getStatus() == 3 || monitorDeviceModel.getStatus() == 4) {
                showNoPeopleUI();
            } else {//显示有人
                showHavePeopleWithMonitorDeviceModel(monitorDeviceModel);
            }
            return;
        }
        mHeartBpm = monitorDeviceModel.getHeartBpm();
        mBreathBpm = monitorDeviceModel.getBreathBpm();
        mHeartRate.setText("" + mHeartBpm);
        mBreathRate.setText("" + mBreathBpm);
        // A two-element status array carries the range as [low, high], in that order.
        if (monitorDeviceModel.getBreathStatus().length == 2) {
            mBreathLow = monitorDeviceModel.getBreathStatus()[0];
            mBreathHight = monitorDeviceModel.getBreathStatus()[1];
        }
        if (monitorDeviceModel.getHeartStatus().length == 2) {
            mHeartLow = monitorDeviceModel.getHeartStatus()[0];
            mHeratHight = monitorDeviceModel.getHeartStatus()[1];
        }
        if (mPreBreathBpm != mBreathBpm) {
            if (mBreathBpm >= mBreathLow && mBreathBpm <= mBreathHight) {
                //进度条和数字显示正常状态
                mBreathRate.setTextColor(Color.parseColor("#1890FF"));
                mBreathWaveView.setWaveLineColor("#1890FF");
                mBreathSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_green));
                mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_green));
                loadBreathNormalGif();
                // Inside the range the bar spans 25 to 75. With low 12, high 20 and 16 bpm,
                // (16-12)*50/9 is 22 in integer division, and adding 25 gives 47.
                int progress = (mBreathBpm - mBreathLow) * 50 / (mBreathHight - mBreathLow + 1) + 25;
                mBreathSeekBar.setProgress(progress);
            } else {//小于low或大于high   ,全是红色
                //进度条和数字变为红色
                mBreathRate.setTextColor(Color.parseColor("#FF5757"));
                mBreathWaveView.setWaveLineColor("#FF5757");
                mBreathSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_red));
                loadBreathRedGif();
                if (mBreathBpm < mBreathLow) {
                    mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_left));
                    // Below the range the bar runs from 0 toward 25; with low 12 and 6 bpm,
                    // 6*25/11 gives 13.
                    int progress = mBreathBpm * 25 / (mBreathLow - 1);
                    mBreathSeekBar.setProgress(progress);
                } else {
                    mBreathSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_right));
                    // Above the range the bar starts at 75 and grows in steps of 25/(low-1). With
                    // low 12, high 20 and 25 bpm, 5*25/11 is 11, giving 86. Any rate above
                    // high+low-1, here 31, is pinned at 100.
                    int progress = (mBreathBpm - mBreathHight) * 25 / (mBreathLow - 1) + 75;
                    if (mBreathBpm > mBreathHight + mBreathLow - 1) {
                        progress = 100;
                    }
                    mBreathSeekBar.setProgress(progress);
                }
            }
            mPreBreathBpm = mBreathBpm;
        }
        if (mPreHeartBpm != mHeartBpm) {
            if (mHeartBpm >= mHeartLow && mHeartBpm <= mHeratHight) {
                //进度条和数字显示正常状态
                mHeartRate.setTextColor(Color.parseColor("#1890FF"));
                mHeartWaveView.setWaveLineColor("#1890FF");
                mHeartSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_green));
                mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_green));
                loadHeartNormalGif();
                // The heart bar uses the same mapping as the breath bar; with low 60, high 100 and
                // 80 bpm, 20*50/41 is 24, and adding 25 gives 49.
                int progress = (mHeartBpm - mHeartLow) * 50 / (1 + mHeratHight - mHeartLow) + 25;
                mHeartSeekBar.setProgress(progress);
            } else {//小于low或大于high   ,全是红色
                //进度条和数字变为红色
                mHeartRate.setTextColor(Color.parseColor("#FF5757"));
                mHeartWaveView.setWaveLineColor("#FF5757");
                mHeartSeekBar.setThumb(getDrawable(R.drawable.progress_thumb_red));
                loadHeartRedGif();
                if (mHeartBpm < mHeartLow) {
                    mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_left));
                    int progress = mHeartBpm * 25 / (mHeartLow - 1);
                    mHeartSeekBar.setProgress(progress);
                } else {
                    mHeartSeekBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_red_right));
                    // With low 60, high 100 and 120 bpm, 20*25/59 is 8, giving 83; any rate above
                    // 159 is pinned at 100.
                    int progress = (mHeartBpm - mHeratHight) * 25 / (mHeartLow - 1) + 75;
                    if (mHeartBpm > mHeratHight + mHeartLow - 1) {
                        progress = 100;
                    }
                    mHeartSeekBar.setProgress(progress);
                }
            }
            mPreHeartBpm = mHeartBpm;
        }
    }

    /**
     * Shows the person view and chooses its message. A weak signal overrides everything, so
     * neither stability nor getTcfg() is checked. Otherwise stability picks the text and a
     * one-shot movement animation, and getTcfg() of 1 then replaces that text. The stability bar
     * and number are updated whenever a value is present, even with a weak signal.
     */
    private void showHavePeopleWithMonitorDeviceModel(MonitorDeviceModel monitorDeviceModel) {
        showHavePeopleUI();
        String peopleContent = "真棒，实时监测中";
        if (!monitorDeviceModel.getSignal()) {//信号不好
            peopleContent = "信号似乎不太好哦";
        } else {
            if (monitorDeviceModel.getStableNum() != null) {
                // For example, 45 plays the fast-movement animation, 70 the medium one, and 85
                // keeps the default text with no animation.
                if (monitorDeviceModel.getStableNum() <= 59) {
                    loadPeopleFastGif();
                    peopleContent = "动作有点大哦，请尽量保持稳定";
                } else if (monitorDeviceModel.getStableNum() >= 60 && monitorDeviceModel.getStableNum() <= 79) {
                    loadPeopleMidGif();
                    peopleContent = "你正在接近稳定噢，再努力一点点";
                } else if (monitorDeviceModel.getStableNum() >= 80) {
                    peopleContent = "真棒，实时监测中";
                }
            }

            if (monitorDeviceModel.getTcfg() == 1) {//距离设备太近
                peopleContent = "距离有点近哦，请调整与设备的距离";
            }
        }
        mHavePeopleContent.setText(peopleContent);
        if (monitorDeviceModel.getStableNum() != null) {

            mStableNumProgressBar.setProgress(monitorDeviceModel.getStableNum());
            mStableNum.setText("" + monitorDeviceModel.getStableNum());
        }
    }

    /**
     * The body runs only on the transition into the empty-bed view, so repeated messages do not
     * reload the animations. Clearing the last drawn rates makes the first reading after a person
     * returns redraw the bars.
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
            mPreBreathBpm = null;
            mPreHeartBpm = null;

        }
    }

    /**
     * Only on the transition into the person view; it restores the bars and status rows that
     * showNoPeopleUI hid.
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
     * After a 100 ms delay, and then every 100 ms, the timer thread plots the next sample of the
     * oldest queued breath array. A 10-sample array therefore takes about one second.
     */
    public void showWaveData(WaveView waveShowView) {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mBreathDatas) {
                    if (mBreathDatas.size() != 0) {
                        //拿第0项数据
                        float[] data = mBreathDatas.get(0);
                        int length = data.length;
                        waveShowView.showLine(data[mBreathIndex]);
                        //每隔0.1s拿下一个值去刷新
                        mBreathIndex += 1;
                        // With more than five arrays waiting, the whole backlog, including the
                        // array being drawn, is dropped so that the wave catches up with live
                        // data.
                        if (mBreathDatas.size() > 5) {
                            mBreathDatas.clear();
                            mBreathIndex = 0;
                        }
                        //当前这项的值没了，移除并重置index
                        if (mBreathIndex == length) {
                            mBreathDatas.remove(0);
                            mBreathIndex = 0;
                        }
                    } else {
                        // With nothing queued, the index stays at zero so the next array starts
                        // from its first sample.
                        mBreathIndex = 0;
                    }
                }
            }
        };
        timer.schedule(timerTask, 100, 100);
    }

    /**
     * Same playback for heart data, but with a 9 ms period, so a 100-sample array lasts about 0.9
     * s. It uses its own Timer thread, list and index.
     */
    public void showHeartWaveData(WaveView waveShowView) {
        mHeartTimer = new Timer();
        mHeartTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mHeartDatas) {
                    if (mHeartDatas.size() != 0) {
                        //拿第0项数据
                        float[] data = mHeartDatas.get(0);
                        int length = data.length;
                        waveShowView.showLine(data[mHeartIndex]);
                        //每隔9ms拿下一个值去刷新
                        mHeartIndex += 1;
                        if (mHeartDatas.size() > 5) {
                            mHeartDatas.clear();
                            mHeartIndex = 0;
                        }
                        //当前这项的值没了，移除并重置index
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
        mHeartTimer.schedule(mHeartTimerTask, 100, 9);
    }

    /**
     * Cancels both timers and their tasks and clears the fields; the next visible pass creates new
     * ones through showWaveData and showHeartWaveData.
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
    public void onClick(View v) {
        super.onClick(v);
        if (mMeassgeBg == v) {
            // Opens the alarm list for the stored serial.
            startActivity(new Intent(getActivity(), MonitorWarnActivity.class)
                    .putExtra("snCode", SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "")));
        } else if (mKnow == v) {
            mLayFirstShowBg.setVisibility(View.GONE);
            // Saving the flag stops initData from showing the overlay again.
            SPUtils.getInstance(getContext()).save("FIRST_SHOW_LAY_SLEEP", true);
        } else if (mRepeatConfigNetwork == v) {
            Intent intent = new Intent(getActivity(), ConfigNetworkFirstActivity.class);
            intent.putExtra("CONFIG_TYPE", 1);
            startActivity(intent);
        } else if (mRepeat == v) {
            // The loading popup appears at once and the status is fetched three seconds later;
            // requestRealTimeData dismisses the popup on success or failure.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRealTimeData();
                }
            }, 3 * 1000);
            showLoadingPopWindow();
        }
    }

    /**
     * Each of the four breath and heart loaders sets one asset animation into its ImageView with
     * disk caching turned off. updateUIWithModel picks the red ones when a rate is out of range
     * and the normal ones when it is back inside.
     */
    private void loadBreathNormalGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_breath.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(mBreathImage);
    }

    private void loadBreathRedGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_breath_red.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(mBreathImage);
    }

    private void loadHeartNormalGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_heart.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(mHeartImage);
    }

    private void loadHeartRedGif() {
        Glide.with(getContext()).asGif().load("file:///android_asset/animation_heart_red.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(mHeartImage);
    }

    private void loadPeopleMidGif() {
        loadPeopleGif("file:///android_asset/medium_move.gif");
    }

    private void loadPeopleFastGif() {
        loadPeopleGif("file:///android_asset/fast_move.gif");
    }


    /**
     * Plays a movement animation once in the person image and then restores the default avatar.
     */
    private void loadPeopleGif(String assetsPath) {
        // While an animation is running, new requests are ignored, so a run of unstable messages
        // does not restart it.
        if (isPlayingPeople) {
            return;
        }
        Glide.with(getContext()).asGif().load(assetsPath).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                isPlayingPeople = true;
                try {
                    //通过反射读取每帧延时，算出播放一遍的总时长，播完后恢复默认头像
                    Field state = GifDrawable.class.getDeclaredField("state");
                    state.setAccessible(true);
                    Field frameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                    frameLoader.setAccessible(true);
                    Field gifDecoder = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                    gifDecoder.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    // Reads GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder by reflection, to reach the decoder whose getDelay
                    // gives each frame's delay.
                    Object gifDecoderObject = gifDecoder.get(frameLoader.get(state.get(resource)));
                    Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);
                    // A single loop makes the animation end when the summed delay has elapsed; for
                    // example, 20 frames of 50 ms give 1000 ms before the default avatar returns.
                    resource.setLoopCount(1);
                    int frameNum = resource.getFrameCount();
                    int duration = 0;
                    for (int i = 0; i < frameNum; i++) {
                        duration += (int) getDelay.invoke(gifDecoderObject, i);
                    }
                    mHavePeople.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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

                // Returning false lets Glide still set the drawable on the target image.
                return false;
            }
        }).into(mHavePeople);
    }

    /**
     * Dims the activity to half opacity and shows a focusable popup in the centre with a looping
     * loading animation. Any dismissal, whether from requestRealTimeData or an outside touch,
     * restores full opacity.
     */
    private void showLoadingPopWindow() {
        View popWinView = getLayoutInflater().inflate(R.layout.pop_loading, null, false);

        CommonUtil.backgroundAlpha(getActivity(), 0.5f);
        popupWindow = new PopupWindow(popWinView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtil.backgroundAlpha(getActivity(), 1.0f);
            }
        });

        ImageView imageView = popWinView.findViewById(R.id.iv_loading);
        Glide.with(getContext()).asGif().load("file:///android_asset/loading_blue.gif").diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

    }

    /**
     * An inner class, so it can call the fragment's socket methods and check its visibility.
     */
    public class NetworkChangeRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With an active network the socket is reconnected if needed, only while shown and with a
            // stored serial (without one, the bind check opens it). With none it is closed, which
            // also stops the reconnect attempts on error.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (!isHidden() && !SPUtils.getInstance(getContext()).getString("CURRENT_DEFAULT_SN_CODE", "").equals("")) {
                    reOpenWebSocket();
                }
            } else {
                closeWebSocket();
            }
        }
    }
}
