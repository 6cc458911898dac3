/*
 * Static endpoints for the app's content, ad settings, comments and counters, each returning an
 * ApiResult. Reads go through fetchUrl as GET requests, with params appended to the URL by
 * buildUrl; writes go through ApiClient.post as JSON bodies. On status 1 each method parses the
 * body and swaps the raw string for a JSONArray, JSONObject or list of RequestParams; a parse
 * failure turns the result into a status -2 error, so callers only need to check the status.
 */
package com.belvevik.minecraft.network;

import android.content.Context;

import com.belvevik.minecraft.AdsManager;
import com.belvevik.minecraft.MyApplication;
import com.belvevik.minecraft.keys.AdKeys;
import com.belvevik.minecraft.keys.PostKeys;

import core.kit.lib.http.HttpClient;
import core.kit.lib.http.HttpRequest;
import core.kit.lib.model.RequestParams;
import core.kit.lib.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
    public static ApiResult fetchCategories() {
        // Fetches the whole category list without params and returns it as a JSONArray rather than
        // a list.
        ApiResult r = fetchUrl("http://content.example/category.php");
        if (r.getStatus() != 1) return r;
        try {
            JSONArray data = JsonParser.parseArray(r.getDataString());
            r.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
            MyApplication.getInstance().trackException(e);

        }
        return r;
    }

    public static ApiResult syncAds(Context context) {
        // Saves the ad configuration from the settings response into AppPrefs, then replaces the
        // data with "OK", so callers get no parsed JSON back.
        ApiResult r = fetchUrl("https://config.example/setting/admob/get_adsid.php?app_id=com.zombieer.minecraft");
        if (r.getStatus() != 1) return r;
        try {
            // AdsManager receives its own parse of the response before any AppPrefs write; if it
            // throws, nothing below is saved.
            AdsManager.saveAdsData(new JSONObject(r.getDataString()), context);
            JSONObject json_data = new JSONObject(r.getDataString());
            String arr_txt = json_data.optString("list_ads", "");
            // Without a list_ads string (missing, empty or the literal "null"), the flat top-level
            // fields are taken as the ADMOB_* ids.
            if (arr_txt.isEmpty() || arr_txt.equals("null")) {
                AppPrefs.setAdmobAppId(context, json_data.optString(AdKeys.KEY_APP_ID, ""));

                AppPrefs.setAdmobBannerId(context, json_data.optString(AdKeys.KEY_BANNER, ""));
                AppPrefs.setAdmobInterstitialId(context, json_data.optString(AdKeys.KEY_FULL, ""));
                AppPrefs.setAdmobNativeId(context, json_data.optString(AdKeys.KEY_VIDEO, ""));
            }
            else{
                // list_ads arrives as a string holding a JSON array; each entry with type "admob"
                // fills the ADMOB_* keys and any other type fills the *_fan keys, so with two
                // entries of one type the later one wins. A failure part way leaves the earlier
                // entries saved.
                JSONArray jsonArray = new JSONArray(arr_txt);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String type= jsonObject.optString(AdKeys.KEY_TYPE ,"");
                    //Admob
                    if(type.equals("admob")){
                        AppPrefs.setAdmobAppId(context, jsonObject.optString(AdKeys.KEY_APP_ID, ""));
                        AppPrefs.setAdmobBannerId(context, jsonObject.optString(AdKeys.KEY_BANNER, ""));
                        AppPrefs.setAdmobInterstitialId(context, jsonObject.optString(AdKeys.KEY_FULL, ""));
                        AppPrefs.setAdmobNativeId(context, jsonObject.optString(AdKeys.KEY_VIDEO, ""));
                    }
                    else //Fan
                    {
                        AppPrefs.setAppIdFan(context, jsonObject.optString(AdKeys.KEY_APP_ID, ""));
                        AppPrefs.setBannerFan(context, jsonObject.optString(AdKeys.KEY_BANNER, ""));
                        AppPrefs.setFullFan(context, jsonObject.optString(AdKeys.KEY_FULL, ""));
                        AppPrefs.setVideoFan(context, jsonObject.optString(AdKeys.KEY_VIDEO, ""));
                    }
                }
            }


            // The APK id and link always come from the top level, whichever branch ran above.
            AppPrefs.setAppApk(context,json_data.optString(AdKeys.KEY_ID_APP_APK,""));
            AppPrefs.setApkLink(context,json_data.optString(AdKeys.KEY_LINK_APK,""));
            r.setData("OK");
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
            MyApplication.getInstance().trackException(e);

        }
        return r;
    }


    public static ApiResult fetchComments(RequestParams parram) {
        // The parram query is appended with "&" because this URL already has a "?".
        String myurl = "http://content.example/api.php?comment" + "&pid=1";
        ApiResult r = fetchUrl(buildUrl(myurl, parram));
        if (r.getStatus() != 1) return r;
        try {
            JSONArray data = JsonParser.parseArray(r.getDataString());
            r.setData(JsonParser.toParamsList(data));
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
            MyApplication.getInstance().trackException(e);
        }
        return r;
    }

    /**
     * Shared GET path: a null body means the request failed, and checkNetwork then sets status -1
     * or -2; otherwise the raw string is stored as data with status 1.
     */
    private static final ApiResult fetchUrl(String url) {

        HttpClient client = HttpClient.getInstance();
        // Installs a default request on the shared client first, replacing whatever request an
        // earlier call left there, such as the JSON one from ApiClient.post.
        client.setRequest(new HttpRequest.HttpRequestBuilder().build());
        String str = client.get(url);

        ApiResult result = new ApiResult();
        if (str == null) {
            result.checkNetwork();
            return result;
        }
        result.setData(str);
        return result;
    }

    public static String buildUrl(String url, RequestParams parram) {
        // Example: "category.php" with params becomes "category.php?" plus the query string, while
        // a URL already holding "?" gets "&" instead; a null parram returns the URL unchanged.
        if (parram == null) return url;
        return url + (url.contains("?") ? "&" : "?") + parram.toQueryString();
    }

    public static ApiResult fetchNotification(Context context) {
        // If no id was ever stored this returns the key name itself, which is then sent as uid.
        String id_onesignal = AppPrefs.getOneSignalId(context);
        String myurl = "http://panel.example/mt-admin/notification.php?versionCode=" + "105" + "&applicationId=com.zombieer.minecraft" + "&uid=" + id_onesignal;
        ApiResult r = fetchUrl(myurl);
        if (r.getStatus() != 1) return r;
        try {
            JSONObject data = JsonParser.parseObject(r.getDataString());
            r.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other parsers, a failure here is not sent to trackException.
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult fetchCategory(RequestParams parram) {
        ApiResult r = fetchUrl(buildUrl("http://content.example/category.php", parram));
        if (r.getStatus() != 1) return r;
        try {
            JSONArray data = JsonParser.parseArray(r.getDataString());
            r.setData(JsonParser.toParamsList(data));
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
            MyApplication.getInstance().trackException(e);

        }
        return r;
    }

    public static ApiResult saveComment(RequestParams parram) {
        // Params go in the JSON body rather than the URL; the reply is parsed into a JSONObject.
        ApiResult r = ApiClient.getInstance().post("http://content.example/api.php?savecomment", parram);
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            JSONObject jsonResponse = JsonParser.parseObject(str);
            r.setData(jsonResponse);
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult countView(RequestParams parram) {
        ApiResult r = ApiClient.getInstance().post("http://panel.example/mt-admin/count.php", parram);
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            JSONObject jsonResponse = JsonParser.parseObject(str);
            r.setData(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult likeReaction(RequestParams parram) {
        String url = "http://content.example/api.php?reaction=like" + "&pid=1";
        ApiResult r = ApiClient.getInstance().post(url, parram);
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            JSONObject jsonResponse = JsonParser.parseObject(str);
            r.setData(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult postApi(RequestParams parram) {
        String url = "http://panel.example/mt-admin/api.php";
        ApiResult r = ApiClient.getInstance().post(url, parram);
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            JSONObject jsonResponse = JsonParser.parseObject(str);
            r.setData(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult fetchPostCount(RequestParams parram) {
        String url = "http://content.example/api.php?postcount=view" + "&pid=1";
        ApiResult r = ApiClient.getInstance().post(url, parram);
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            JSONObject jsonResponse = JsonParser.parseObject(str);
            r.setData(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult fetchMinions(RequestParams parram) {
        ApiResult r = fetchUrl(buildUrl("http://content.example/api.php?s=minion", parram));
        if (r.getStatus() != 1) return r;
        String str = r.getDataString();
        try {
            // The array is parsed directly and converted with toParamsList; the loop below then
            // reads image and name from each element, and a missing key throws JSONException,
            // which marks the whole result as -2.
            JSONArray jsonArray = new JSONArray(str);
            ArrayList<RequestParams> dataList = JsonParser.toParamsList(jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                RequestParams data = new RequestParams();
                JSONObject obj = jsonArray.getJSONObject(i);
                data.put(PostKeys.KEY_IMAGE, obj.getString(PostKeys.KEY_IMAGE));
                data.put(PostKeys.KEY_NAME, obj.getString(PostKeys.KEY_NAME));
            }
            r.setData(dataList);
        } catch (JSONException e) {
            e.printStackTrace();
            r.setConnectError();
        }
        return r;
    }

    public static ApiResult fetchFeatured(RequestParams parram) {
        // Parses the reply like fetchCategory, returning a list of RequestParams.
        String myurl = "http://content.example/category.php?cat=5";
        ApiResult r = fetchUrl(myurl);
        if (r.getStatus() != 1) return r;
        try {
            JSONArray data = JsonParser.parseArray(r.getDataString());
            r.setData(JsonParser.toParamsList(data));
        } catch (Exception e) {
            e.printStackTrace();
            r.setConnectError();
            MyApplication.getInstance().trackException(e);

        }
        return r;
    }


}
