// Stand-in for ImmersionBar 2.x: com.gyf.barlibrary.ImmersionBar (immersive status bar).
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.fragment.app.Fragment;

/**
 * Makes the status bar transparent with the content drawn under it, through the Window API:
 * ImmersionBar.with(activity).init(). statusBarDarkFont asks for dark status bar icons (where
 * the system cannot draw them dark, the bar is darkened instead), and titleBarMarginTop moves a
 * title view down by the status bar's height so it is not covered.
 */
public class ImmersionBar {

    private Activity mActivity;
    private Window mWindow;
    private boolean mDarkFont;
    private float mStatusBarAlpha;
    private View mTitleBarMarginTop;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.requireActivity());
    }

    /**
     * Dark status bar icons and text, for a light page.
     *
     * @param statusAlpha how dark the status bar is made where dark icons are not supported
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, @FloatRange(from = 0f, to = 1f) float statusAlpha) {
        mDarkFont = isDarkFont;
        mStatusBarAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /** Moves the view below the status bar by adding the bar's height to its top margin. */
    public ImmersionBar titleBarMarginTop(View view) {
        mTitleBarMarginTop = view;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        boolean darkIcons = mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (darkIcons) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
        if (mDarkFont && !darkIcons) {
            // white icons on a light page: darken the bar so they stay readable
            mWindow.setStatusBarColor(Color.argb((int) (mStatusBarAlpha * 255), 0, 0, 0));
        } else {
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        }
        if (mTitleBarMarginTop != null) {
            ViewGroup.LayoutParams lp = mTitleBarMarginTop.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(mActivity);
                mTitleBarMarginTop.setLayoutParams(lp);
            }
            // applied once; a second init does not move the view again
            mTitleBarMarginTop = null;
        }
    }

    /** Lets go of the activity and its window. */
    public void destroy() {
        mActivity = null;
        mWindow = null;
        mTitleBarMarginTop = null;
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
