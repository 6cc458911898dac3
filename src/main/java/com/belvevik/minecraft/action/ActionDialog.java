/*
 * Builds and shows two-button alert dialogs whose button clicks are forwarded to a DialogCallback.
 * showPurchaseDialog supplies fixed subscription wording.
 */
package com.belvevik.minecraft.action;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ActionDialog {

    /**
     * A null title or message leaves that part out; each button reports its click to the callback.
     */
    public static AlertDialog showDialog(Context context, String positive, String negative, String title, String message, final DialogCallback callback) {
        // The dialog is already shown when it is returned. Backing out or tapping outside cancels
        // it without calling either callback method.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog dismisses itself after a button click, so callbacks need not
                        // close it.
                        callback.onPositiveClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeClick();
                    }
                })
                .show();
    }

    // Positive buys the subscription, negative goes on with the free download
    public static AlertDialog showPurchaseDialog(Context context, DialogCallback callback) {
        // Title, message and button labels are fixed here; only the callback varies between
        // callers.
        return showDialog(context, "Buy", "Free", "Go premium", "Subscribe to download everything at once, with no ads.", callback);
    }
}
