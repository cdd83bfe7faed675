/*
 * Shows a short toast centred on screen, using the inflated toast_layout with a message text and
 * an optional icon. The two-argument form passes 0 as the icon. The warning form passes the
 * toast_warning mipmap.
 */
package com.evberia.rgd.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.rgd.R;

public class ToastUtil {

    public static void showToast(Context context,String message) {
        showToast(context, message, 0);
    }

    public static void showWarningToast(Context context, String message) {
        showToast(context,message, R.mipmap.toast_warning);
    }

    public static void showToast(Context context,String message,  int iconResId) {
        Toast toast = new Toast(context);
        View container = View.inflate(context, R.layout.toast_layout, null);
        TextView messageText = container.findViewById(R.id.message_tv);
        ImageView messageIcon = container.findViewById(R.id.toast_pic_iv);
        // An icon id of 0 skips both calls, so the icon keeps the visibility that toast_layout
        // declares.
        if (iconResId != 0) {
            messageIcon.setVisibility(View.VISIBLE);
            messageIcon.setImageResource(iconResId);
        }
        messageText.setText(message);
        toast.setView(container);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
