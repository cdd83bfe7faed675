/*
 * Stand-in for the GeTui push SDK's PushManager (no registry serves the SDK). A plain stand-in for
 * a push service: there is no push server; initialize only makes this install's client id.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** No push server sends anything here, so the intent service is never called by this stand-in. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }

    /** The client id made by initialize, or null before it. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }
}
