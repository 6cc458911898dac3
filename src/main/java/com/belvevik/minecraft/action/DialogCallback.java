/*
 * Receives the negative or the positive button click of an ActionDialog.
 */
package com.belvevik.minecraft.action;

public interface DialogCallback {
    void onNegativeClick();

    void onPositiveClick();
}
