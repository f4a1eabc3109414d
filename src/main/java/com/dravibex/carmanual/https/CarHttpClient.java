/*
 * Owns the single AsyncHttpClient and persistent cookie store that every request goes through. It
 * builds a full URL by plain concatenation of a base, an optional users/, maintains/ or items/
 * segment, and the endpoint name. Each sending path attaches the cookie store to the client before
 * issuing the request, so cookies set by any response are kept and sent on later calls.
 * clearCookie empties that store.
 */
package com.dravibex.carmanual.https;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.dravibex.carmanual.carlib.CarApplication;

public class CarHttpClient {

    /**
     * The base ends with a slash, so relative names must not start with one; get("brands")
     * requests BASE_URL followed by brands.
     */
    private static final String BASE_URL = "https://api.example/api/v1/";
    private static final String ENV_URL = "https://api.example/api/";
    /**
     * Shared by all callers; the cookie store is attached by each request path rather than here.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Created when the class first loads and reads CarApplication.mContext at that moment, so that
     * context must already be set before the first request.
     */
    private static final PersistentCookieStore cookieStore = new PersistentCookieStore(CarApplication.mContext);

    public static void getEnv(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoulteEnvUrl(url), params, responseHandler);
    }

    public static void cancelAll() {
        // true lets requests that are already running be interrupted, not only queued ones.
        client.cancelAllRequests(true);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postUser(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Setting the store on every call keeps it attached no matter which method runs first.
        client.setCookieStore(cookieStore);
        String user_base_url = BASE_URL + "users/";

        String user_url = user_base_url + url;

        client.post(user_url, params, responseHandler);
    }

    public static void postMaintains(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(cookieStore);
        String maintains_base_url = BASE_URL + "maintains/";

        String maintains_url = maintains_base_url + url;

        client.post(maintains_url, params, responseHandler);
    }

    public static void getMaintains(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(cookieStore);

        String maintains_base_url = BASE_URL + "maintains/";

        String maintains_url = maintains_base_url + url;

        client.get(maintains_url, params, responseHandler);
    }

    public static void postItems(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(cookieStore);
        String items_base_url = BASE_URL + "items/";

        String items_url = items_base_url + url;

        client.post(items_url, params, responseHandler);
    }

    public static void getItems(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(cookieStore);
        String items_base_url = BASE_URL + "items/";

        String items_url = items_base_url + url;

        client.get(items_url, params, responseHandler);
    }

    //users相关get请求
    public static void getUser(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(cookieStore);

        String user_base_url = BASE_URL + "users/";

        String user_url = user_base_url + url;

        client.get(user_url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // post does not set the cookie store itself; getAbsoluteUrl does so before it returns the
        // URL.
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoulteEnvUrl(String relativeUrl) {
        client.setCookieStore(cookieStore);
        return ENV_URL + relativeUrl;
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        client.setCookieStore(cookieStore);
        return BASE_URL + relativeUrl;
    }

    public static void clearCookie() {
        // Clears the persisted cookies as well as the in-memory ones, so the next request goes out
        // without any session cookie.
        cookieStore.clear();
    }
}
