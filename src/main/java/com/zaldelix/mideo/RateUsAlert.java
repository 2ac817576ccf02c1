package com.zaldelix.mideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zaldelix.utils.LocalDataUtil;

/**
 * Dialog asking for a rating. Choosing Rate stores the "rating" flag and opens the app's store page;
 * MainActivity checks that flag before showing this dialog again.
 */
public class RateUsAlert {

    public static void showAlert(final Context con) {
        show(con, R.string.rate, R.string.rate_message, "rating",
                "market://details?id=" + con.getPackageName());
    }

    /**
     * The positive button stores flag = "true" and opens url; Later only closes the dialog.
     */
    static void show(final Context con, int title, int message, final String flag, final String url) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
        alertbox.setTitle(con.getString(title));
        alertbox.setMessage(con.getString(message));

        alertbox.setPositiveButton(con.getString(title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalDataUtil.setString(con, flag, "true");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                con.startActivity(i);
            }
        });

        alertbox.setNeutralButton(con.getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertbox.show();
    }
}
