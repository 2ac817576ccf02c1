/*
 * Delegates entirely to DonateAlert.show, passing this dialog's title and message resources, the
 * flag key "fb" and the page to open.
 */
package com.zaldelix.mideo;

import android.content.Context;

/**
 * Dialog inviting the user to the app's Facebook page. Choosing it stores the "fb" flag, which
 * MainActivity checks before showing this dialog again.
 */
public class FbAlert {

    public static void showAlert(final Context con) {
        DonateAlert.show(con, R.string.fb, R.string.fb_message, "fb", "http://app.example/facebook.php");
    }
}
