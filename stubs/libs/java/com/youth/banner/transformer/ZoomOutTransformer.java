// Stand-in for Banner 1.4: com.youth.banner.transformer.ZoomOutTransformer.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Pages shrink and fade a little as they slide out. */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = 1f + Math.abs(position) * -0.15f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - Math.abs(position) * 0.5f);
    }
}
