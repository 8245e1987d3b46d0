/*
 * Stand-in for the Android-PickerView library (com.contrarywind), which no registry serves: only
 * the members this app calls.
 */
package com.contrarywind.interfaces;

/** An option bean that gives the picker its own text (others show toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}
