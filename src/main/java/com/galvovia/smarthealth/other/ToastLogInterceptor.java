/*
 * Logs each toast's text through Timber, with the file and line of the code that showed it. It
 * never blocks a toast, because intercept returns false on every path. When logging is disabled it
 * returns at once without reading the stack.
 */
package com.galvovia.smarthealth.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.galvovia.smarthealth.action.ToastAction;

import timber.log.Timber;

/**
 * Toast 拦截器
 *
 */
public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        if (!AppConfig.isLogEnable()) {
            // 不输出日志，也不拦截
            return false;
        }
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Starting at index 2 skips the intercept frame and its direct caller. The first frame
        // after that with a positive line number and a class outside ToastUtils and ToastAction is
        // taken as the caller, and only that frame is logged.
        for (int i = 2; stackTraceElements.length > 2 && i < stackTraceElements.length; i++) {
            // 跳过 Toast 框架自身的调用栈，定位调用方
            int lineNumber = stackTraceElements[i].getLineNumber();
            String className = stackTraceElements[i].getClassName();
            if (lineNumber > 0 && !className.startsWith(ToastUtils.class.getName()) && !className.startsWith(ToastAction.class.getName())) {
                String tag = "ToastUtils";
                Timber.tag(tag);
                String log = "(" + stackTraceElements[i].getFileName() + ":" + lineNumber + ") ";
                log += text.toString();
                Timber.i(log);
                return false;
            }
        }
        return false;
    }
}
