/*
 * Two helpers that each build a dialog, show it and return it. One is a translucent, title-less
 * full-screen dialog holding a given view; the other is an alert with a title, a message and one
 * confirm button that calls DialogImpl.onOk.
 */
package com.evberia.rgd.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

    public interface DialogImpl {
        void onOk();
    }

    /**
     * 全屏显示view；cancelable为false时返回键和点击外部都不能关闭
     */
    public static Dialog showFullScreenViewDialog(Context context, View view, boolean hideStatusBar, boolean cancelable) {
        // hideStatusBar picks the fullscreen variant, which also hides the status bar; otherwise
        // the status bar stays visible.
        Dialog dialog = new Dialog(context, hideStatusBar ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showDefaultDialog(Context context, String title, String message, final DialogImpl dialogImpl) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs when the button is pressed, and the alert closes
                        // itself as standard alert buttons do.
                        dialogImpl.onOk();
                    }
                })
                .show();
    }
}
