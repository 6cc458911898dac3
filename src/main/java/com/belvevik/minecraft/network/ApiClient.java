/*
 * Sends JSON POST requests over the shared HttpClient and wraps each reply in an ApiResult. post
 * builds a request with a JSON content type and serializes the params into the body; postRequest
 * installs that request on the client, posts, and on a null reply lets ApiResult.checkNetwork pick
 * the error status.
 */
package com.belvevik.minecraft.network;

import core.kit.lib.http.HttpClient;
import core.kit.lib.http.HttpRequest;
import core.kit.lib.model.RequestParams;

public  class ApiClient {
    private static ApiClient instance ;

    /**
     * Created lazily on the first call and then reused for every later call.
     */
    public static ApiClient getInstance() {
        if (instance == null){
            instance = new ApiClient();
        }
        return instance;
    }
    private ApiClient() {
    }

    private final ApiResult postRequest(HttpRequest request, String url, String paramString) {
        ApiResult res = new ApiResult();
        HttpClient client = HttpClient.getInstance();
        client.setRequest(request);
        String str = client.post(url, paramString);
        if (str == null) {
            res.checkNetwork();
            return res;
        } else {
            res.setData(str);
            return res;
        }
    }

    public final ApiResult post(String url, RequestParams parram) {
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.setContentType("application/json");
        HttpRequest request = builder.build();
        return this.postRequest(request, url, parram.toJson().toString());
    }

}
