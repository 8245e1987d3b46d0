/*
 * An EditText that takes the numeric payment password. It limits the input to PWD_LENGTH digits
 * and forwards every text change to one listener, and the caller compares the text length with
 * getTextLength to decide when the entry is complete.
 */
package com.lanrerex.myshop.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry of the 6-digit payment password: digits only, at most 6, shown as dots. Reports the text
 * after every change; the payment screens pay once its length reaches getTextLength().
 */
public class PwdEditText extends EditText {

    private static final int PWD_LENGTH = 6;

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private OnTextChangeListener onTextChangeListener;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The numeric password variation brings up a digit keyboard and masks the characters.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set earlier, such as a maxLength from layout XML. Typed
        // or pasted text beyond six characters is cut off.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, deletions included, so the listener also sees
                // shorter text; changes made before a listener is set are not reported later.
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    /**
     * The length of a complete password (6).
     */
    public int getTextLength() {
        return PWD_LENGTH;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }
}
