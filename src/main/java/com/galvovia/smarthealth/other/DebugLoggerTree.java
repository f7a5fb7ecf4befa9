/*
 * Tags every Timber debug log with the calling file and line, as in "(Main.java:42)". The tag is
 * cut to 23 characters only on Android versions before O, which reject longer log tags.
 */
package com.galvovia.smarthealth.other;

import android.os.Build;

import timber.log.Timber;

/**
 * 日志打印树
 *
 */
public final class DebugLoggerTree extends Timber.DebugTree {

    /** 最大限制长度 */
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
