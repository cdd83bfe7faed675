/* Stand-in for com.youth.banner's BannerConfig (no registry serves banner 1.x): the stand-in Banner draws no indicator. */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}
