// Stand-in for CityPicker: com.zaaach.citypicker.CityPicker (the builder that shows the picker).
package com.zaaach.citypicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;

/**
 * CityPicker.from(activity).setOnPickListener(..).show() shows the city list in a full-screen
 * dialog; CityPicker.from(activity).locateComplete(city, state) later tells the open picker
 * where the user was located.
 */
public class CityPicker {

    private static final String TAG = "CityPicker";

    private final WeakReference<FragmentActivity> mContext;
    private boolean enableAnim;
    private int mAnimStyle;
    private LocatedCity mLocation;
    private String mColor;
    private OnPickListener mOnPickListener;

    private CityPicker(FragmentActivity activity) {
        mContext = new WeakReference<>(activity);
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int animStyle) {
        this.mAnimStyle = animStyle;
        return this;
    }

    /** The city the app has already located; null shows the located row as not yet known. */
    public CityPicker setLocatedCity(LocatedCity location) {
        this.mLocation = location;
        return this;
    }

    /** The theme colour, e.g. "#2054D6". */
    public CityPicker setColor(String color) {
        this.mColor = color;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.mOnPickListener = listener;
        return this;
    }

    public void show() {
        FragmentActivity activity = mContext.get();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev).commitNowAllowingStateLoss();
            ft = fm.beginTransaction();
        }
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setAnimationStyle(enableAnim ? mAnimStyle : 0);
        fragment.setLocatedCity(mLocation);
        fragment.setColor(mColor);
        fragment.setOnPickListener(mOnPickListener);
        fragment.show(ft, TAG);
    }

    /**
     * Reports the result of locating to the open picker.
     *
     * @param state LocateState.SUCCESS or LocateState.FAILURE
     */
    public void locateComplete(LocatedCity location, int state) {
        FragmentActivity activity = mContext.get();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
