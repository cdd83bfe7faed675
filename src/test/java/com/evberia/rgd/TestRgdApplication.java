package com.evberia.rgd;

import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: it gives SoLoader no native library folder, so Fresco's loader runs in test mode. */
public class TestRgdApplication extends RgdApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
