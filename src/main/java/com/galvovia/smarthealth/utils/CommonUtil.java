/*
 * Stateless static helpers: window dimming behind popups, a mobile number check, day and date
 * arithmetic, a connectivity check, and sizing a ListView to its full content.
 */
package com.galvovia.smarthealth.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class CommonUtil {

    private CommonUtil() {}

    /** Dims (alpha below 1) or restores the window behind a popup. */
    public static void backgroundAlpha(Activity activity, float alpha) {
        // A null activity, as a detached fragment's getActivity gives, is skipped without error.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /** A mainland China mobile number: 11 digits, 1 then 3-9. */
    public static boolean isPhone(String phone) {
        // matches needs the whole string to fit, so a leading country code or spaces fail; 11
        // digits starting 13 pass and starting 12 fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** The day of the year, 1 for 1 January; month is 1-12. */
    public static int dayOfYear(int year, int month, int day) {
        // The calendar is lenient, so out-of-range parts roll over: day 0 of month 1 gives the
        // previous year's last day, 365 or 366. Month 3, day 1 gives 60 in a common year and 61 in
        // a leap year.
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_YEAR);
    }

    /** The "yyyy-MM-dd" date deltaDays days after date; an unreadable date comes back unchanged. */
    public static String stringToDate(String date, int deltaDays) {
        // A new format is made per call, as SimpleDateFormat is not thread-safe; it is lenient, so
        // a month of 13 rolls into the next year instead of counting as unreadable.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Adding to DAY_OF_MONTH carries into months and years: day 30 of month 1 plus 3 days
            // gives day 2 of month 2. A negative delta goes back.
            calendar.add(Calendar.DAY_OF_MONTH, deltaDays);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a null active network both read as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Makes a ListView (inside a scrolling parent) as tall as all its rows and dividers. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int width = listView.getWidth();
        // Before layout the width is 0, so rows are then measured with no width limit and wrapping
        // text is measured on fewer lines.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no recycled view makes the adapter build every row once, only to measure it.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers: three rows of 40 px with 1 px dividers and 8 px padding at top
        // and bottom give 120 + 2 + 16 = 138.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
