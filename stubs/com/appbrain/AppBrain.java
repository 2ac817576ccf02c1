package com.appbrain;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for AppBrain's SDK entry point (an ad network, not rebuilt here): init does nothing and
 * getAds gives an AdService that shows no ads.
 */
public class AppBrain {
	private static final AdService ADS = new AdService() {
		@Override
		public String getOfferWallButtonLabel(Context context) {
			return "More apps";
		}

		@Override
		public void setOfferWallMenuItemClickListener(Context context, MenuItem item) {
		}

		// Attaches no listener; AppBrain's opens the offer wall on click.
		@Override
		public void setOfferWallClickListener(Context context, View view) {
		}
	};

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ADS;
	}
}
