// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the api object's non-null instance fields to host + api through OkHttp, hands the answer to the
 * configured IRequestHandler with the listener's generic type, and calls the listener on the main thread,
 * unless its lifecycle owner has been destroyed by then.
 */
@SuppressWarnings("unchecked")
public abstract class HttpRequest<T extends HttpRequest<?>> {

    private final LifecycleOwner mLifecycleOwner;
    /** Taken at once: a fragment gets a new Lifecycle when it is re-created after being destroyed. */
    private final Lifecycle mLifecycle;
    private IRequestApi mRequestApi;

    HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mLifecycle = lifecycleOwner.getLifecycle();
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** A request builder for url carrying params, encoded as this method and bodyType require. */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params, BodyType bodyType);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        IRequestServer server = api instanceof IRequestServer ? (IRequestServer) api : config.getServer();
        Request.Builder builder = createRequest(server.getHost() + api.getApi(), params(api), server.getBodyType());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Request request = builder.build();
        boolean log = config.isLogEnabled();
        if (log) {
            Log.d("EasyHttp", request.method() + " " + request.url());
        }
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        IRequestHandler handler = config.getHandler();
        Type type = resultType(listener);
        Handler main = new Handler(Looper.getMainLooper());
        Call call = config.getClient().newCall(request);
        main.post(() -> {
            if (isAlive()) {
                callback.onStart(call);
            }
        });
        // Nothing cancels this call when the owner is destroyed; only its delivery is dropped,
        // whereas EasyHttp's lifecycle manager cancels the owner's requests when it is destroyed.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, callback, c, null, handler.requestFail(mLifecycleOwner, api, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                if (log) {
                    Log.d("EasyHttp", response.code() + " " + request.url());
                }
                try (Response r = response) {
                    deliver(main, callback, c, handler.requestSucceed(mLifecycleOwner, api, r, type), null);
                } catch (Exception e) {
                    deliver(main, callback, c, null, handler.requestFail(mLifecycleOwner, api, e));
                }
            }
        });
    }

    private boolean isAlive() {
        return mLifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private void deliver(Handler main, OnHttpListener<Object> listener, Call call, Object result, Exception error) {
        main.post(() -> {
            if (!isAlive()) {
                return;
            }
            if (error == null) {
                listener.onSucceed(result);
            } else {
                listener.onFail(error);
            }
            listener.onEnd(call);
        });
    }

    /** The type argument of the listener's generic superclass (new HttpCallback<X>(..) {}) or OnHttpListener. */
    private static Type resultType(Object listener) {
        Type superclass = listener.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    /** Every non-null instance field (private ones and inherited ones too) by field name. */
    private static Map<String, Object> params(Object api) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, transient and synthetic fields are skipped, and field names are
                // sent as they are, whereas EasyHttp also honours @HttpIgnore and @HttpRename on
                // fields.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(api);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
