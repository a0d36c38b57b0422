/*
 * Runs the app under Robolectric from its launcher activity, follows each activity it starts, then
 * records the last one. start advances the main looper in 100 ms slices and builds every newly
 * started activity as the current one. draw renders a view tree into a white bitmap the size of
 * the display, and collect walks the same tree depth-first for its texts. A dialog that is still
 * showing is painted over the activity picture, and its texts are appended after a separator line.
 */
package com.brivanex.mall.blocktrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.view.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command's host (mvn -B test -Dtest=AppHost): the stand-in backend is started by the test
 * application (base.TestBaseApp); this launches the launcher SplashActivity, lets the app's own code run
 * (its timers, its network answers, the screens it starts) until it rests, and writes a picture of the
 * screen it reaches to target/app-screen.png and that screen's texts to target/app-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through its lifecycle to visible before the loop starts.
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int quiet = 0;
        // The loop runs at most 1200 slices, or 120 s of looper time, and ends sooner after 60
        // slices in a row with no new activity, or 6 s.
        for (int step = 0; step < 1200 && quiet < 60; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Gives other threads real time to post their results back to the main looper.
            Thread.sleep(10);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without an explicit component are not followed and count as quiet.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Passing the intent gives the new screen its extras, and the quiet count starts
                // again.
                current = Robolectric.buildActivity(screen, next).setup().get();
                quiet = 0;
            } else {
                quiet++;
            }
        }
        StringBuilder texts = new StringBuilder(current.getClass().getName()).append('\n');
        View screen = current.getWindow().getDecorView();
        Bitmap picture = draw(screen);
        collect(screen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog is centred vertically, so a 1440-pixel picture and a 400-pixel dialog put
            // its top at 520.
            new Canvas(picture).drawBitmap(draw(dialogView), 0, (picture.getHeight() - dialogView.getHeight()) / 2f, null);
            texts.append("-- dialog --\n");
            collect(dialogView, texts);
        }
        // This path is relative to the working directory and is not created here, so it must
        // already exist.
        File out = new File("target");
        try (OutputStream png = new FileOutputStream(new File(out, "app-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(out, "app-screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println(texts);
    }

    private static Bitmap draw(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // The height is capped at the display, so a shorter tree leaves white below it.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is invisible or gone drops its whole subtree from the texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
