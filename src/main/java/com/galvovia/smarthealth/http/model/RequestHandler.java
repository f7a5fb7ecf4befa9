/*
 * EasyHttp's response handler. requestSucceed turns a raw response into the object the callback
 * expects, or throws. requestFail maps exceptions from the network layer onto HttpException with a
 * fixed message for each kind. Any HttpException passes through unchanged, and everything else is
 * wrapped.
 */
package com.galvovia.smarthealth.http.model;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.galvovia.smarthealth.R;
import com.galvovia.smarthealth.http.exception.ResultException;
import com.galvovia.smarthealth.http.exception.TokenException;
import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses every answer with GsonFactory into the callback's type; an empty or unreadable answer is a
 * DataException. An HttpData envelope whose code is not 200 becomes a failure: TokenException for
 * 1001, ResultException otherwise. A callback typed Void gets null, once its envelope has passed the
 * same check.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        // A non-2xx status or a missing body fails before any parsing. The status code is put into
        // the message.
        if (!response.isSuccessful() || body == null) {
            throw new HttpException("服务器响应异常（" + response.code() + "），请稍后再试");
        }
        Object result;
        try {
            // body.string() reads the whole body once. A Void callback is parsed as HttpData so
            // its code can still be checked.
            result = GsonFactory.getSingletonGson().fromJson(body.string(), type == Void.class ? HttpData.class : type);
        } catch (IOException | JsonParseException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        // An empty body parses to null. That is accepted only for Void, which returns null anyway.
        if (result == null && type != Void.class) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), null);
        }
        // Only HttpData results get the code check. A callback typed to any other class receives
        // the parsed object unchecked.
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.isTokenFailure()) {
                throw new TokenException(model.getMessage());
            }
            if (!model.isRequestSucceed()) {
                // Passes the envelope's data along with the message, so the caller can read
                // details of the failure.
                throw new ResultException(model.getMessage(), model.getData());
            }
        }
        return type == Void.class ? null : result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // Order matters. SocketTimeoutException, UnknownHostException and ConnectException are all
        // IOExceptions, so they must be tested before the general IOException branch.
        if (e instanceof HttpException) {
            return e;
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpException("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new HttpException("网络连接异常，请检查网络后重试", e);
        }
        if (e instanceof IOException) {
            return new HttpException("网络请求失败，请稍后再试", e);
        }
        // Anything else keeps its own message and is wrapped with its cause.
        return new HttpException(e.getMessage(), e);
    }
}
