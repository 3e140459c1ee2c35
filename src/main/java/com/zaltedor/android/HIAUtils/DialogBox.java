package com.zaltedor.android.HIAUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zaltedor.android.R;

/**
 * Asks before a link is opened outside the app: "ok" opens the url in the browser (or the
 * dialer / mail app for tel: and mailto:), "cancel" stays.
 */
public class DialogBox {

    public void dialogBox(final String url, String ok, String cancel, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.kExternalLink));
        builder.setMessage(url);
        builder.setPositiveButton(ok, (dialog, which) -> {
            String link = url.trim();
            if (!link.contains(":")) {
                link = "http://" + link;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        builder.setNegativeButton(cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
