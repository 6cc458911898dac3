/*
 * Callback for an error message, or for a close or completion with its placement id.
 */
package com.belvevik.minecraft.action;

public interface RewardedAdCallback {
    void onError(String errorMessage);

    void onClosed(String placementId);

    void onCompleted(String placementId);
}
