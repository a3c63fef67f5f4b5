/*
 * Application subclass that publishes itself through a static field. It lazily creates one shared
 * Volley request queue whose HTTP stack passes every url through serverUrl before connecting.
 */
package com.Privirex.News;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley queue that every screen's requests go through.
 */
public class BaseClass extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static BaseClass instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized BaseClass getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Created on the first request rather than in onCreate.
        if (requestQueue == null) {
            // HurlStack calls serverUrl on each request's url before opening the connection.
            requestQueue = Volley.newRequestQueue(this, new HurlStack(BaseClass::serverUrl));
        }
        requestQueue.add(request);
    }

    /**
     * The "stub.server" setting (a system property such as http://127.0.0.1:8089) points the .example hosts that
     * the code names at that server; without it the url is used as given.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("stub.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]*\\.example", server);
    }
}
