/*
 * The holder is created once under the class lock, and the queue is built later, on the first
 * getRequestQueue call, with its disk cache in a "volley" folder of the cache directory. Keeping
 * the application context means the singleton holds no activity.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley queue (HTTP over HttpURLConnection), made on first use from the
 * application context.
 */
public class SingletonRequestQueue {

	private static SingletonRequestQueue mInstance;
	private final Context mContext;
	private RequestQueue mRequestQueue;

	private SingletonRequestQueue(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The context given on later calls is ignored.
	 */
	public static synchronized SingletonRequestQueue getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SingletonRequestQueue(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = new RequestQueue(new DiskBasedCache(new File(mContext.getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			// start() launches Volley's cache and network dispatcher threads; without it, added
			// requests would never be sent.
			mRequestQueue.start();
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}
}
