/*
 * Bridges React Native to a STOMP server over WebSocket, and forwards lifecycle changes and
 * messages from one subscribed destination to JS as device events. qlOpenWebSocket stores the URL,
 * token and destination, then opens a fresh client, while qlReOpenWebSocket reuses those stored
 * values. Each open subscribes to the destination and then connects with the token in an
 * Authentication header. Each close disposes the subscriptions and drops the client.
 */
package com.altevo.QLBridge;

import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

public class QLWebSocketModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each newly constructed instance overwrites it for all instances.
     */
    private static ReactApplicationContext reactContext;
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private String websocketUrl;
    private String websocketToken;
    private String websocketAddress;
    private StompClient mStompClient;

    public QLWebSocketModule(ReactApplicationContext context) {
        super(context); // 父类有接收ReactApplicationContext的构造函数
        reactContext = context;
    }

    @Override
    public String getName() {
        return "QLWebSocketModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * 开启WebSocket连接
     *
     * @param url URL
     * @param token Token
     * @param address 推送的地址
     */
    @ReactMethod
    public void qlOpenWebSocket(String url, String token, String address) {
        websocketUrl = url;
        websocketToken = token;
        websocketAddress = address;
        // A client from an earlier open is closed first, so its socket does not live on beside
        // the new one.
        closeWebSocket();
        openWebSocket();
    }

    /**
     * 关闭WebSocket连接
     */
    @ReactMethod
    public void qlCloseWebSocket() {
        closeWebSocket();
    }

    /**
     * 重新连接WebSocket
     */
    @ReactMethod
    public void qlReOpenWebSocket() {
        reOpenWebSocket();
    }

    /**
     * 连接WebSocket
     */
    private void openWebSocket() {
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, websocketUrl);
        // Each of these lifecycle changes maps to one JS event with an empty map; other lifecycle
        // types are ignored.
        mStompClient.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {
                case OPENED:
                {
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "QLEventWebSocketOnOpen", params);
                    break;
                }
                case ERROR:
                {
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "QLEventWebSocketOnError", params);
                    break;
                }
                case CLOSED:
                {
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "QLEventWebSocketOnClose", params);
                    break;
                }
                default:
            }
        });
        topicData();

        ArrayList<StompHeader> headers = new ArrayList<>();
        // The token is sent as the Authentication header of the STOMP connect.
        headers.add(new StompHeader("Authentication", websocketToken));
        mStompClient.connect(headers);
        // Replaces the process-wide RxJava error handler with one that ignores every error, so
        // errors RxJava cannot deliver are dropped for the whole app, not just for this module.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 订阅推送消息
     */
    public void topicData() {
        resetSubscriptions();
        // Subscribed on the io scheduler; each message is handled on a new thread, and its payload
        // is sent to JS as the qlData string.
        Disposable dispTopic = mStompClient.topic(websocketAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(topicMessage -> {
                    WritableMap params = Arguments.createMap();
                    params.putString("qlData", String.valueOf(topicMessage.getPayload()));
                    sendEvent(reactContext, "QLEventWebSocketOnSubscribeMessageSuccess", params);
                }, throwable -> {
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "QLEventWebSocketOnSubscribeMessageError", params);
                });
        compositeDisposable.add(dispTopic);
    }

    /**
     * Reached only from closeWebSocket, after openWebSocket has created the composite through
     * topicData.
     */
    public void unSubcribe() {
        compositeDisposable.dispose();
    }

    /**
     * 重置订阅
     */
    private CompositeDisposable compositeDisposable;
    /**
     * A disposed composite disposes anything added to it at once, so a new one is made for each
     * subscription round.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 关闭连接
     */
    private void closeWebSocket() {
        if (mStompClient != null) {
            unSubcribe();
            mStompClient.disconnectCompletable();
            mStompClient.disconnect();
            // Clearing the field lets reOpenWebSocket see the socket as closed.
            mStompClient = null;
        }
    }

    /**
     * 重新连接服务器
     */
    private void reOpenWebSocket() {
        // A connected client is kept as it is. Otherwise a new one opens with the values last
        // passed to qlOpenWebSocket, which must have been called first.
        if (mStompClient == null || (mStompClient != null && !mStompClient.isConnected())) {
            closeWebSocket();
            openWebSocket();
        }
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
