/*
 * Builds a number of one-digit EditText boxes, six by default, each listening for text changes and
 * for the delete key. Each edit calls onBoxChanged, which pushes extra digits into later boxes,
 * rebuilds the whole code, moves focus to the first empty box and notifies the listener.
 * mSpreading silences the watchers while onBoxChanged writes to boxes itself, so one user edit
 * produces one report. The delete-key handler clears the previous box, which its own watcher then
 * reports.
 */
package com.galvovia.smarthealth.login.verificationCodeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvovia.smarthealth.R;

/**
 * A row of one-digit code boxes. Typing moves to the next box, delete on an empty box goes back
 * and clears the one before. Every edit reports onTextChange with the whole code, then
 * onComplete once the last box is filled.
 */
public class VerificationCodeView extends LinearLayout {

    private final EditText[] mBoxes;
    private OnCodeFinishListener mOnCodeFinishListener;
    /** Set while this view moves digits between boxes, so those edits are reported once. */
    private boolean mSpreading;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        // The box count is read before recycle, since the TypedArray cannot be used after it.
        mBoxes = new EditText[array.getInt(R.styleable.vericationCodeView_vcv_et_number, 6)];
        array.recycle();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mBoxes.length; i++) {
            // A final copy of i, captured by the watcher and the key listener so each knows its
            // box.
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The filter drops non-digit characters, including pasted ones.
            box.setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789")});
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips edits made while spreading, including the truncation of this same box
                    // inside onBoxChanged, which would otherwise re-enter it.
                    if (!mSpreading) {
                        onBoxChanged(index, s);
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Acts only on ACTION_DOWN, so one press clears one box rather than two. The first
                // box has nothing before it. Returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mBoxes[index].length() == 0 && index > 0) {
                    mBoxes[index - 1].requestFocus();
                    mBoxes[index - 1].setText("");
                    return true;
                }
                return false;
            });
            // Zero width with weight 1 shares the row equally among the boxes. The 8 margins are
            // raw pixels.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(8, 0, 8, 0);
            addView(box, params);
            mBoxes[i] = box;
        }
        mBoxes[0].requestFocus();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mOnCodeFinishListener = listener;
    }

    private void onBoxChanged(int index, Editable s) {
        // For example, if box 2 of 6 receives "578", it keeps "5", box 3 gets "7" and box 4 gets
        // "8". Digits beyond the last box are dropped.
        if (s.length() > 1) {
            // Extra digits (a second key in a full box, or pasted text) go on into the next boxes.
            mSpreading = true;
            String extra = s.subSequence(1, s.length()).toString();
            s.delete(1, s.length());
            for (int i = index + 1; i < mBoxes.length && !extra.isEmpty(); i++) {
                mBoxes[i].setText(extra.substring(0, 1));
                extra = extra.substring(1);
            }
            mSpreading = false;
        }
        // Empty boxes add nothing, so filled boxes around a gap join up. "12", "" and "4" give
        // "124".
        StringBuilder code = new StringBuilder();
        int firstEmpty = -1;
        for (int i = 0; i < mBoxes.length; i++) {
            code.append(mBoxes[i].getText());
            if (firstEmpty < 0 && mBoxes[i].length() == 0) {
                firstEmpty = i;
            }
        }
        // Focus moves only when this box gained a digit, so clearing a box leaves focus where it
        // is. With every box full, focus goes to the last one.
        if (s.length() > 0) {
            EditText next = mBoxes[firstEmpty < 0 ? mBoxes.length - 1 : firstEmpty];
            next.requestFocus();
            next.setSelection(next.length());
        }
        if (mOnCodeFinishListener != null) {
            mOnCodeFinishListener.onTextChange(this, code.toString());
            // Fires after any edit that leaves all boxes filled, not only the first time. Changing
            // a digit in a full code reports it again.
            if (firstEmpty < 0) {
                mOnCodeFinishListener.onComplete(this, code.toString());
            }
        }
    }

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }
}
