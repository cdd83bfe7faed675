/*
 * Gives one UUID per installation. A process-wide singleton reads the UUID from the private
 * "device_id" preferences or, on first use, generates a random one and stores it.
 */
package com.evberia.rgd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 每次安装生成一个设备UUID，保存后不再变化
 */
public class DeviceUuidFactory {
    private static final String DEVICE_ID = "device_id";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = preferences.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, id).apply();
        }
        // The stored text always came from UUID.toString, so parsing it back yields the same value
        // on every start.
        uuid = UUID.fromString(id);
    }

    /**
     * synchronized, so two first callers cannot build two instances holding different fresh UUIDs.
     * Later calls ignore their context argument.
     */
    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context);
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
