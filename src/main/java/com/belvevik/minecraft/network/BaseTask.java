/*
 * Base for background tasks on ContextTask; doInBackground here always throws AbstractMethodError,
 * so each subclass must override it.
 */
package com.belvevik.minecraft.network;

import android.content.Context;

import core.kit.lib.task.ContextTask;
import core.kit.lib.task.ResponseCallback;

public class BaseTask extends ContextTask implements TaskMarker {
    public BaseTask() {
    }

    public BaseTask(ResponseCallback cb, int taskno, Context context) {
        super(cb, taskno, context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        throw new AbstractMethodError();
    }

}
