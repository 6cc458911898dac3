/*
 * Shows one category's items in a RecyclerView and loads them page by page from the network.
 * onCreateView builds the list once, reuses the cached rootView on later calls and starts the
 * first load. A scroll listener asks for more once the end of the list is in view. loadNextPage
 * uses hasMore as a gate so that only one request runs at a time, sends the category, page size
 * and page number, and advances page only when a full page comes back.
 */
package com.belvevik.minecraft.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvevik.minecraft.CategorySubActivity;
import com.belvevik.minecraft.MyApplication;
import com.belvevik.minecraft.adapter.ItemAdapter;
import com.belvevik.minecraft.network.RequestTask;
import com.zombieer.minecraft.R;

import core.kit.lib.model.RequestParams;
import core.kit.lib.task.ContextTask;
import core.kit.lib.task.ResponseCallback;

import java.util.ArrayList;

public class CategoryListFragment extends BaseListFragment {

    RecyclerView recyclerView;
    ItemAdapter adapter;
    RequestParams params;

    /**
     * The params are kept as given: "name" labels the adapter and the tracked screen event, and
     * "cat_id" selects the category to request.
     */
    @SuppressLint("ValidFragment")
    public CategoryListFragment(RequestParams requestParams) {
        this.params = requestParams;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Returning the cached view keeps the adapter and paging state, and avoids starting a
        // second first-page load when the view is recreated.
        if (rootView != null) return rootView;
        rootView = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);
        adapter = new ItemAdapter(getActivity(), params.getString("name", ""));
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 8 children on screen, first visible position 22 and 30 items in
                // total, 8 + 22 = 30 reaches the total, so the end is in view.
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager)
                        recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached and the first page was full
                if ( (visibleItemCount+pastVisibleItems) >= totalItemCount) {
                    // Lists shorter than perPage (30) never page. Repeated scroll events start no
                    // extra requests, because loadNextPage returns while hasMore is false.
                    if(totalItemCount >= perPage){
                        loadNextPage();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // First load, of page 1. The progress view is shown right after the task starts.
        loadNextPage();
        // The cast requires getActivity() to return a CategorySubActivity.
        MyApplication.getInstance().trackEvent("Screen", ((CategorySubActivity) getActivity()).getTypeName(), params.getString("name", ""));
        return rootView;
    }

    public void loadNextPage(){

        // hasMore works as an in-flight lock. It is cleared before the request and set again only
        // when a full page arrives, so an error or a short page stops further loading.
        if(!hasMore) return;
        hasMore = false;

        ContextTask task = new RequestTask(new ResponseCallback(){
            @Override
            public void onSuccess(int requestId, Object result, String msg) {
                super.onSuccess(requestId, result, msg);
                hideProgressDelayed();

                // The cast requires the result to be an ArrayList. With page starting at 1 and
                // only ever increasing, the append branch is the one taken.
                ArrayList data = (ArrayList) result;

                if (page == 0) {
                    adapter.setShuffled(data);
                } else {
                    adapter.appendShuffled(data);
                }

                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }

                // Example: 30 items with perPage 30 move page from 1 to 2 and reopen loading. 29
                // items leave hasMore false, so the list ends with this page.
                if(data.size() == perPage){
                    page++;
                    hasMore = true;
                }
            }

            @Override
            public void onError(int requestId, String error) {
                super.onError(requestId, error);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                hideProgressDelayed();
            }
        }, 1, getActivity());

        RequestParams requestParameter = new RequestParams();
        requestParameter.putString("cat", params.getString("cat_id", ""));
        requestParameter.putInt("per_page", perPage);
        requestParameter.putInt("page", page);
        // All query values travel nested in one RequestParams stored under the key "parram".
        task.addParam("parram", requestParameter);
        task.start();
        // Either callback hides the progress view one second after the response.
        showProgress();

    }
}
