/*
 * Shows a dialog built from the loading_dialog layout with the given message and returns it, so
 * the caller can later pass it to closeDialog to dismiss it.
 */
package com.evberia.rgd.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evberia.rgd.R;

public class LoadingUtil {

    public static Dialog createLoadingDialog(Context context, String message) {
        View view = View.inflate(context, R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.tvLoadingMsg)).setText(message);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
