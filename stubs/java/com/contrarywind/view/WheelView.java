/*
 * Stand-in for the Android-PickerView library (com.contrarywind), which no registry serves: only
 * the members this app calls. The stand-in picker shows lists, not wheels; only the divider type
 * that the app passes to the builder is kept here.
 */
package com.contrarywind.view;

public final class WheelView {
    /** How wide the divider lines are drawn: over the whole column, or around the text. */
    public enum DividerType {
        FILL, WRAP
    }

    private WheelView() {
    }
}
