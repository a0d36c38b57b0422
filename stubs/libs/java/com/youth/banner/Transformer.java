// Stand-in for Banner 1.4: com.youth.banner.Transformer.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager.PageTransformer;

import com.youth.banner.transformer.DefaultTransformer;
import com.youth.banner.transformer.ZoomOutTransformer;

/** The page animations a Banner can use. */
public class Transformer {
    public static Class<? extends PageTransformer> Default = DefaultTransformer.class;
    public static Class<? extends PageTransformer> ZoomOut = ZoomOutTransformer.class;
}
