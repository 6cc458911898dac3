/*
 * Runs one server call off the main thread, chosen by the task number, and hands the outcome back
 * through ContextTask. Request params travel as the "parram" extra; each branch stores its
 * ApiResult in the result field, and applyResult then turns it into the task result or an error
 * message.
 */
package com.belvevik.minecraft.network;

import android.content.Context;

import core.kit.lib.http.HttpClient;
import core.kit.lib.model.RequestParams;
import core.kit.lib.task.ResponseCallback;
import core.kit.lib.task.TaskParam;

public class RequestTask extends BaseTask {

    /**
     * Set by whichever branch ran; stays null for unknown task numbers, which applyResult reports
     * as failure.
     */
    ApiResult result;

    public RequestTask() {}

    public RequestTask(ResponseCallback cb, int taskno, Context context) {
        super(cb, taskno, context);
    }

    /**
     * The boolean returned by this and the other helpers is ignored by doInBackground; only the
     * result field they set matters.
     */
    private Boolean loadMinions() {
         result = ServerApi.fetchMinions(getParams());
        if (result.getStatus() != 1) {
            message = result.getErrorMessage();
            return failureValue;
        }
        setResult(result.getData());
        return successValue;
    }

    private Boolean loadFeatured() {
        result = ServerApi.fetchFeatured(getParams());
        if (result.getStatus() != 1) {
            message = result.getErrorMessage();
            return failureValue;
        }
        setResult(result.getData());
        return successValue;
    }

    @Override
    protected Boolean doInBackground(TaskParam[] params) {
        // A missing context fails at once and leaves message untouched; a failed connectivity
        // check sets a fixed user-facing message before any request is made.
        if (context == null) return failureValue;
        if (context != null && HttpClient.isNetworkAvailable(context) == false) {
            message = "Không có kết nối internet";
            return failureValue;
        }
        // Task numbers 4 and 5 both load the post count, 11 has no branch, and any unlisted number
        // goes straight to applyResult with a null result.
        switch (taskType) {
            case 0:
                result = ServerApi.fetchCategories();
                break;
            case 1:
                result = ServerApi.fetchCategory(getParams());
                break;
            case 2:
                result = ServerApi.syncAds(context);
                break;
            case 3:
                sendLike();
                break;
            case 4:
                loadPostCount();
                break;
            case 5:
                loadPostCount();
                break;
            case 6:
                result = ServerApi.fetchComments(getParams());
                break;
            case 7:
                submitComment();
                break;
            case 8:
                loadMinions();
                break;
            case 9:
                loadFeatured();
                break;
            case 10:
                sendApi();
                break;
            case 12:
               countView();
                break;
            case 13:
                result = ServerApi.fetchNotification(context);
                break;
            default:
                break;
        }
        return applyResult();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    public RequestParams getParams() {
        // A missing extra yields an empty RequestParams, so callers never get null and
        // ApiClient.post can always serialize it.
        RequestParams params = (RequestParams) getExtra("parram");
        return params == null ? new RequestParams() : params;
    }

    @Override
    public RequestTask clone() {
        // The copy is built with the no-arg constructor and given only the extras from
        // getExtras(); the callback, task number and context are not passed to it.
        RequestTask t = new RequestTask();
        t.setExtras(getExtras());
        return t;
    }

//like
    public Boolean sendLike() {
        result = ServerApi.likeReaction(getParams());
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }

    //api
    public Boolean sendApi() {
        result = ServerApi.postApi(getParams());
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }
    //get count

    public Boolean loadPostCount() {
        result = ServerApi.fetchPostCount(getParams());
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }

    //count
    public Boolean countView() {
        result = ServerApi.countView(getParams());
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }

    //comment
    public Boolean submitComment() {
        result = ServerApi.saveComment(getParams());
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }

    /**
     * Status 1 publishes the payload via setResult; any other status copies the status-based error
     * text into message. The helpers already did the same, so for their branches this repeats it
     * with the same outcome.
     */
    public boolean applyResult() {
        if (result == null) return failureValue;
        if (result.getStatus() == 1) {
            setResult(result.getData());
            return successValue;
        }
        message = result.getErrorMessage();
        return failureValue;
    }

}
