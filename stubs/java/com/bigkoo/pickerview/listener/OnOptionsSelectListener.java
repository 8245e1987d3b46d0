/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
 * only the members this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The user confirmed the options at these indexes; v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
