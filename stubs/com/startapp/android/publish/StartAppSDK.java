// Stand-in for the StartApp ad SDK, which no registry serves: it only logs the start.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	/**
	 * Logs the two ids and ignores the context and returnAds flag, while the real init sets up the
	 * SDK with them.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.d("StartAppAd", "init " + developerId + " " + appId);
	}
}
