package com.appbrain;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for AppBrain's ad service (an ad network, not rebuilt here): the offer wall is labelled
 * but opens nothing, so no ads show.
 */
public interface AdService {
	String getOfferWallButtonLabel(Context context);

	void setOfferWallMenuItemClickListener(Context context, MenuItem item);

	void setOfferWallClickListener(Context context, View view);
}
