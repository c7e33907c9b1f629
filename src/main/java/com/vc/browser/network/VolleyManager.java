/*
 * A lazily created singleton holding one Volley RequestQueue, built from the application context,
 * so all requests share one queue and its cache.
 */
package com.vc.browser.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.vc.browser.JuziApp;

public class VolleyManager {

    private static VolleyManager instance;

    private final RequestQueue requestQueue;

    private VolleyManager() {
        // Volley.newRequestQueue also starts the queue, so it is running from the first
        // getInstance call on.
        requestQueue = Volley.newRequestQueue(JuziApp.getAppContext());
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
