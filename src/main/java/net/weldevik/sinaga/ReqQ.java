package net.weldevik.sinaga;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole process. It keeps only the application context, so passing an
 * Activity does not leak it.
 */
public class ReqQ {
    private static ReqQ mInstance;
    private RequestQueue mRequestQueue;

    private ReqQ(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ReqQ getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReqQ(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
