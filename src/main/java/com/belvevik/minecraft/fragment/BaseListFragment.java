/*
 * Base for the list screens in this package. It holds the root, progress and empty views, plus
 * paging state that subclasses read and advance. Request results forwarded to the superclass also
 * hide the progress view after a delay. Each show and hide helper returns quietly when its view is
 * null, so it can be called before the layout exists.
 */
package com.belvevik.minecraft.fragment;

import android.os.Bundle;
import android.view.View;

import com.belvevik.minecraft.network.TaskMarker;
import com.zombieer.minecraft.R;

import lib.base.core.fragment.BaseFragment;

public class BaseListFragment extends BaseFragment implements TaskMarker {
    protected View progressBar;
    protected View emptyView;
    protected View rootView;

    /**
     * Paging state shared with subclasses: page starts at 1, perPage is the page size sent with
     * each request, and hasMore gates whether another page may be requested.
     */
    int page = 1;
    int perPage = 30;
    Boolean hasMore = true;

    @Override
    public void onSuccess(int requestId, Object result, String message) {
        super.onSuccess(requestId, result, message);
        hideProgressDelayed();
    }

    @Override
    public void onError(int requestId, String error) {
        super.onError(requestId, error);
        hideProgressDelayed();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // rootView is set by a subclass's onCreateView. Without it the progress view stays null
        // and the progress helpers do nothing.
        if (rootView == null)
            return;
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void hideEmptyView() {
        if (emptyView == null)
            return;
        emptyView.setVisibility(View.GONE);
    }

    public void hideProgressDelayed() {
        if (progressBar == null)
            return;
        // The hide is posted on the view itself with a 1000 ms delay, so the spinner stays visible
        // for about a second after a response.
        progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
        }, 1000);
    }

    public void showEmptyView() {
        if (emptyView == null)
            return;
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if (progressBar == null)
            return;
        progressBar.setVisibility(View.VISIBLE);
    }

}
