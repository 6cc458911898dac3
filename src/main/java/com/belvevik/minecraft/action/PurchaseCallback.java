/*
 * Outcome of MyApplication.subscribe: success or failure, with no details passed on.
 */
package com.belvevik.minecraft.action;

public interface PurchaseCallback {
    void onSuccess();

    void onFailure();
}
