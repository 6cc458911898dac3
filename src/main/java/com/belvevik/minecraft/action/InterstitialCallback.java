/*
 * Callback reporting either an error message or a dismissal with its placement id.
 */
package com.belvevik.minecraft.action;

public interface InterstitialCallback {
    void onError(String errorMessage);

    void onDismissed(String placementId);
}
