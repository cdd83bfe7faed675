/*
 * Offers a static shareLink method taking a target string, an Android Context and an int scene,
 * which returns without doing anything.
 */
package com.evberia.rgd.share.wechat;

import android.content.Context;

public class WeChatUtil {
    public static void shareLink(String target, Context context, int scene) {
    }

}
