/*
 * Shows a dialog whose positive button sets a stored flag to "true" and opens a web page in a
 * viewer, and whose neutral button only closes it. showAlert supplies the donate texts, the flag
 * key and the page to the shared show helper.
 */
package com.zaldelix.mideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zaldelix.utils.LocalDataUtil;

public class DonateAlert {

    public static void showAlert(final Context con) {
        // The "donate" key is the same one MainActivity checks before offering this dialog at
        // startup.
        show(con, R.string.donate, R.string.donate_message, "donate", "http://app.example/donate.php");
    }

    /**
     * Also used by RateUsAlert and FbAlert: the positive button, named like the title, stores
     * flag = "true" and opens url.
     */
    static void show(final Context con, int titleRes, int messageRes, final String flag, final String url) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
        String message=con.getString(messageRes);
        String title=con.getString(titleRes);
        alertbox.setTitle(title);
        alertbox.setMessage(message);

        alertbox.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is written before the intent starts. MainActivity offers the prompt
                // only while this key is not "true".
                LocalDataUtil.setString(con, flag, "true");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK lets the view intent start from any Context, not only an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                con.startActivity(i);
            }
        });

        // Later stores nothing, so the same prompt can come back on a later launch.
        alertbox.setNeutralButton(con.getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertbox.show();
    }
}
