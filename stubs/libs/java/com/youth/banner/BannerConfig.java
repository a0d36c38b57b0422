// Stand-in for Banner 1.4: com.youth.banner.BannerConfig.
package com.youth.banner;

public class BannerConfig {
    /** banner style: a row of dots, one per image */
    public static final int CIRCLE_INDICATOR = 1;
    /** indicator gravity: centred along the bottom */
    public static final int CENTER = 6;
}
