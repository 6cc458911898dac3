/*
 * Callback with one method that receives a single boolean result.
 */
package com.belvevik.minecraft.action;

public interface AdLoadListener {
    void onResult(boolean result);
}
