// Stand-in for the TitleBar library (com.hjq.bar): only the members this app calls.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvovia.smarthealth.R;

/**
 * A bar with a left control (leftTitle and/or leftIcon, "返回" when neither is given), a centred title
 * and a right text, each reporting its taps to the OnTitleBarListener. Without a background of its own
 * it is white with dark text; on a background given in XML the text is white.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        CharSequence leftTitle = array.getText(R.styleable.TitleBar_leftTitle);
        int leftIcon = array.getResourceId(R.styleable.TitleBar_leftIcon, 0);
        CharSequence title = array.getText(R.styleable.TitleBar_title);
        CharSequence rightTitle = array.getText(R.styleable.TitleBar_rightTitle);
        array.recycle();
        if (leftTitle == null && leftIcon == 0) {
            // Uses the text 返回 here, whereas the TitleBar library shows its default back-arrow
            // icon when neither a left title nor a left icon is given.
            leftTitle = "返回";
        }
        int textColor = Color.WHITE;
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
            textColor = Color.parseColor("#333333");
        }
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mLeftView = addText(leftTitle, Gravity.START | Gravity.CENTER_VERTICAL, textColor, 15);
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, 0, 0, 0);
        mTitleView = addText(title, Gravity.CENTER, textColor, 17);
        mRightView = addText(rightTitle, Gravity.END | Gravity.CENTER_VERTICAL, textColor, 15);
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(this);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(this);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(this);
            }
        });
    }

    private TextView addText(CharSequence text, int gravity, int color, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
