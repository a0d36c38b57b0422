// Stand-in for Banner 1.4: com.youth.banner.listener.OnBannerListener.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** An image was tapped; position is its index in the banner's image list. */
    void OnBannerClick(int position);
}
