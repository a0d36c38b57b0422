// Stand-in for HMS Scan Kit: com.huawei.hms.hmsscankit.RemoteView (the camera scanning view).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The camera scanner is a device this build has no access to: this view shows an empty, dark
 * preview area and never recognises a code by itself, so its result callback is not called.
 * The lifecycle methods and the torch switch are accepted and do nothing.
 */
public class RemoteView extends FrameLayout {

    private OnResultCallback mOnResultCallback;

    RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mOnResultCallback = null;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mOnResultCallback = callback;
    }

    /** Turns the torch on or off: there is no torch here. */
    public void switchLight() {
    }

    public static class Builder {
        private Activity mContext;

        public Builder() {
        }

        public Builder setContext(Activity activity) {
            mContext = activity;
            return this;
        }

        /** The area of the preview where codes are recognised (unused: there is no preview). */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /** The code formats to recognise (unused: nothing is recognised). */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(mContext);
        }
    }
}
