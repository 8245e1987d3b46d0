/*
 * Stand-in for the Matisse library (com.zhihu.matisse), which no registry serves: only the members
 * this app calls.
 */
package com.zhihu.matisse.internal.entity;

/** Where a photo taken from the picker would be stored, and the FileProvider authority for it. */
public class CaptureStrategy {

    /**
     * Both arguments are ignored in this stub, whereas Matisse's CaptureStrategy keeps them as
     * fields.
     */
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
