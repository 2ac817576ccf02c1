/*
 * Offers a sharing dialog that counts down stored shares and sends a text either through the
 * com.whatsapp package or through the system chooser. The count under "sharecount" is read as -1
 * when not yet set. The first share stores 9, each later share subtracts one, and at zero the
 * share button does nothing.
 */
package com.zaldelix.mideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zaldelix.utils.LocalDataUtil;

public class ShareContract {
    public static void showShare(final Context con) {
        int sharec = 0;
        if (LocalDataUtil.getInt(con, "sharecount") == -1) {
            // An unset count is shown as 10 in the message.
            sharec = 10;
        } else {
            sharec = LocalDataUtil.getInt(con, "sharecount");
        }

        // TOBEREPLACED in the message text is replaced with the current count.
        String message = con.getResources().getString(R.string.share_message).replace("TOBEREPLACED", sharec + "");
        try

        {

            new AlertDialog.Builder(con).setTitle(con.getString(R.string.share_title)).setMessage(message).setPositiveButton(con.getString(R.string.share), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    int sharecount = LocalDataUtil.getInt(con, "sharecount");
                    if (sharecount == -1) {
                        // First share: 9 remain, so ten shares in all are sent before the count
                        // reaches 0.
                        LocalDataUtil.setInt(con, "sharecount", 9);
                        shareInWhatsapp(con, con.getResources().getString(R.string.share_content));
                    }

                    else if (sharecount > 0) {
                        // Counts below -1 or equal to 0 fall through both branches, and nothing is
                        // shared.
                        LocalDataUtil.setInt(con, "sharecount", LocalDataUtil.getInt(con, "sharecount") - 1);
                        shareInWhatsapp(con, con.getResources().getString(R.string.share_content));
                    }

                }
            }).setNegativeButton(con.getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining stores "share" as "true" and leaves the count as it is.
                    LocalDataUtil.setString(con, "share", "true");
                    dialog.cancel();

                }
            }).show();

        } catch (Exception e) {
            System.out.print(e);
        }
    }

    static void shareInWhatsapp(Context con, String content) {
        PackageManager pm = con.getPackageManager();

        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            // throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            // Tying the intent to that package makes the chooser list only its targets.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, content);
            con.startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the package is not installed: a plain text share with a subject, open
            // to any app.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mideo Android App");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            con.startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }
    }
}
