/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
 * only the members this app calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText = "";
    private int titleColor = Color.BLACK;
    private int submitColor = 0xFF057DFF;
    private int cancelColor = 0xFF057DFF;
    private int dividerColor = 0xFFD5D5D5;
    private int contentTextSize = 18;
    private int subCalSize = 17;
    private int titleSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** Text size of the options, in sp. */
    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /** Text size of the confirm and cancel buttons, in sp. */
    public OptionsPickerBuilder setSubCalSize(int subCalSize) {
        this.subCalSize = subCalSize;
        return this;
    }

    /** Text size of the title, in sp. */
    public OptionsPickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    /** Accepted for the app's call; the stand-in's list dividers always span the column. */
    public OptionsPickerBuilder setDividerType(WheelView.DividerType dividerType) {
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, titleText, titleColor, submitColor, cancelColor,
                dividerColor, contentTextSize, subCalSize, titleSize);
    }
}
