/*
 * Sends one blocking HTTP request to the conference API and returns the body as text. Each call
 * builds its own client and closes it when done, so calls share no state. The type decides how
 * params travel: a form body for POST, otherwise an encoded query string. Any exception is logged
 * and turned into a null result. The status code is not checked, so an error response's body comes
 * back as an ordinary string.
 */
package com.renviro.Http;

import android.util.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.List;

/**
 * Sends the app's requests to the conference API. Callers wait for the answer, so they run off
 * the UI thread.
 */
public class HttpModel {
    /**
     * Any value other than POST, including GET, takes the query-string branch.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Sends params as a query string (GET) or as a form (POST) and returns the response body, or
     * null when the request fails.
     */
    public String getRequest(String url, int type, List<NameValuePair> params) {
        // Try-with-resources closes the client on both the success and the exception path.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpUriRequest request;
            if (type == POST) {
                HttpPost post = new HttpPost(url);
                // Form-encodes the list as UTF-8, for example [a=1, b=x y] becomes the body
                // "a=1&b=x+y".
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = post;
            } else {
                // Appends "?" even when params is empty, giving a url that ends in "?".
                request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
            }
            HttpResponse response = client.execute(request);
            // The body is read before the client closes at the end of the try block; after that
            // the stream would be gone.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.e("HttpModel", "Request to " + url + " failed: " + e.getMessage());
            // A null result covers every failure (bad url, no network, read error), so callers
            // cannot tell which one happened.
            return null;
        }
    }
}
