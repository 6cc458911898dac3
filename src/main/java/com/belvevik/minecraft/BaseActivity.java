/*
 * Shared activity helpers: a loading view looked up by id, a short toast, and the activity
 * returned as its own context.
 */
package com.belvevik.minecraft;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zombieer.minecraft.R;

public class BaseActivity extends AppCompatActivity {
    protected View loadingView;

    /**
     * Call this after the content view is set. Until then hideLoading does nothing, as it also
     * does when the layout has no progressBar.
     */
    public void initBaseViews(Activity activity) {
        loadingView = activity.findViewById(R.id.progressBar);
    }

    public void hideLoading() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Context getActivityContext() {
        return this;
    }
}
