/*
 * Runs a full-screen code scanner built on the HMS Scan Kit RemoteView and returns the first
 * non-empty decoded result to the calling activity. onCreate lays a centred square scan box over
 * the screen, adds the RemoteView to the rim container and starts an endless scan-line animation.
 * Every activity lifecycle callback is passed on to remoteView, which must therefore exist before
 * onStart runs. Tapping back, or the manual-input button that opens CommonSearchActivity, ends the
 * screen without setting a result.
 */
package com.brivanex.mall.blocktrade.view.activity.home.walk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.view.activity.home.CommonSearchActivity;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

public class ScaningActivity extends Activity {
    /**
     * Intent extra key for the HmsScan result; onResult uses the same literal string.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private RemoteView remoteView;
    private AnimatorSet animatorSet;
    int mSceenHeight;
    int mSceenWidth;
    /**
     * Side of the scan box in dp, turned into pixels using the display density.
     */
    final int SCAN_FRAME_SIZE = 300;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBar(this, false, false);
        Utils.setStatusTextColor(false, this);
        setContentView(R.layout.activity_scaning);
        // Called before remoteView is built; the light-switch lambda reads remoteView only when it
        // is clicked, by which time onCreate has assigned it.
        initView();
        float density = getResources().getDisplayMetrics().density;
        mSceenWidth = getResources().getDisplayMetrics().widthPixels;
        mSceenHeight = getResources().getDisplayMetrics().heightPixels;

        // Scan box centered on the screen
        Rect rect = new Rect();
        // The cast applies to the product before halving. For example, density 3.0 and width 1080
        // give a 900 px box, left = 540 - 450 = 90 and right = 990.
        rect.left = mSceenWidth / 2 - (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.right = mSceenWidth / 2 + (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.top = mSceenHeight / 2 - (int) (SCAN_FRAME_SIZE * density) / 2;
        rect.bottom = mSceenHeight / 2 + (int) (SCAN_FRAME_SIZE * density) / 2;

        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).build();
        remoteView.onCreate(savedInstanceState);
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Empty or null callbacks are ignored, so scanning continues until some code
                // yields a non-empty original value.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    Intent intent = new Intent();
                    // Only the first result is returned, and it is stored as a parcelable extra
                    // under SCAN_RESULT.
                    intent.putExtra("SCAN_RESULT", result[0]);
                    setResult(RESULT_OK, intent);
                    ScaningActivity.this.finish();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = findViewById(R.id.rim);
        frameLayout.addView(remoteView, params);

        ImageView backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView iv_scan = findViewById(R.id.iv_scan);
        int screenHeight = ScreenUtil.getScreenHeight();
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(iv_scan, "alpha", 1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0.1f);
        objectAnimatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
        // Moves the scan line from 50 px above its position down to two thirds of the screen
        // height, e.g. 1280 px on a 1920 px screen.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(iv_scan, "translationY", -50.0f, screenHeight / 3.0f * 2);
        objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // Sets the duration for both child animators; each repeats forever, so the set must be
        // cancelled in onDestroy.
        animatorSet.setDuration(2500);
        animatorSet.playTogether(objectAnimatorAlpha, objectAnimatorY);
        animatorSet.start();
    }

    private void initView() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        // Pushes the toolbar down by the status bar height.
        layoutParams.topMargin = ScreenUtil.getStatusHeight();

        findViewById(R.id.tv_walk_iput).setOnClickListener(view -> {
            // Opens manual search with the first TYPE_AUTH value and closes the scanner, so the
            // caller receives RESULT_CANCELED.
            IntentUtil.get().goActivityObj(this, CommonSearchActivity.class, CommonConstants.TYPE_AUTH[0]);
            finish();
        });

        findViewById(R.id.tv_walk_light).setOnClickListener(view -> remoteView.switchLight());
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the endlessly repeating animators before teardown, so they no longer keep updating
        // iv_scan.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }
}
