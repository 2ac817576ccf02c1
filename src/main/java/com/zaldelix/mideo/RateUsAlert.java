package com.zaldelix.mideo;

import android.content.Context;

/**
 * Dialog asking for a rating. Choosing Rate stores the "rating" flag and opens the app's store page;
 * MainActivity checks that flag before showing this dialog again.
 */
public class RateUsAlert {

    public static void showAlert(final Context con) {
        DonateAlert.show(con, R.string.rate, R.string.rate_message, "rating",
                "market://details?id=" + con.getPackageName());
    }
}
