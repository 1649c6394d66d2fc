// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ads, it only logs what it is asked.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Only logs the call; the real StartAppAd displays an ad here.
	 */
	public void showAd() {
		Log.d("StartAppAd", "showAd");
	}

	/**
	 * Only logs; the real loadAd fetches the next ad.
	 */
	public void loadAd() {
		Log.d("StartAppAd", "loadAd");
	}

	public void onBackPressed() {
		Log.d("StartAppAd", "onBackPressed");
	}

	public void onResume() {
		Log.d("StartAppAd", "onResume");
	}

	public void onPause() {
		Log.d("StartAppAd", "onPause");
	}
}
