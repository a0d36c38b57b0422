package com.brivanex.mall.blocktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratetra.mall.common.utils.IntentUtil;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import mallstub.Store;
import mallstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the app runs in Robolectric against a fresh stand-in backend (TestBaseApp
 * starts it for each test). The helpers run the app's main looper while its network calls answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTestCase {
    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();

    /** Each test starts as a fresh process would: no subscribers of earlier tests' screens, no WeChat api. */
    @Before
    public void freshProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BaseApp.api = null;
    }

    /** Closes the screens the test opened, so their timers and subscriptions end with it. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : LAUNCHED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        LAUNCHED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Store store() {
        return TestBaseApp.server.store();
    }

    /** Runs the main looper, and lets the app's requests answer, until nothing is left to do. */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = BaseApp.getInstance().genericClient().dispatcher().runningCallsCount() > 0
                    || BaseApp.getInstance().genericWaterClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What other threads throw, uncaught, while the step runs and the app settles after it. */
    protected static List<Throwable> crashesWhile(Runnable step) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            step.run();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** The names of the goods a list shows. */
    protected static List<String> goods(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .map(g -> ((HomeDataEntity) g).getProductName()).collect(Collectors.toList());
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static <A extends Activity> A launch(Class<A> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <A extends Activity> A launch(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        LAUNCHED.add(controller);
        settle();
        return controller.get();
    }

    /** The screen the app started last, launched as the system would. */
    protected static <A extends Activity> A follow(Class<A> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected static Intent opened(Class<? extends Activity> screen, Serializable extra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(IntentUtil.OPEN_NEW_ACTIVITY_KEY, extra);
    }

    /** The next screen the app started, checked to be the expected one. */
    protected static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The object a screen was handed under "IntentUtil". */
    protected static Object passed(Intent intent) {
        return intent.getExtras().get(IntentUtil.OPEN_NEW_ACTIVITY_KEY);
    }

    /** The texts of views (of a screen or a row), joined by spaces. */
    protected static String texts(Object root, int... ids) {
        View v = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** Answers the app's open dialog with 确定 (or 取消). */
    protected static void answer(boolean ok) {
        click(ShadowDialog.getLatestDialog().findViewById(ok ? com.dratetra.mall.common.R.id.btn_pos
                : com.dratetra.mall.common.R.id.btn_neg));
    }

    /** The fields of a store row, joined by spaces. */
    protected static String fields(JsonObject row, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() == 0 ? "" : " ").append(Store.str(row, n));
        }
        return sb.toString();
    }

    /** The text on the clipboard. */
    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (a custom view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(com.dratetra.mall.common.R.id.toast_msg)).getText().toString();
    }

    /** The message of the alert the screen shows, or null. */
    protected static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(com.dratetra.mall.common.R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Lets the app's timers run for the given time (its delayed requests, layout passes), then settles. */
    protected static void afterMillis(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /** The view of the list's item at the position, scrolled to and laid out. */
    protected static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** What other threads throw while the screen refreshes on a pull, until its spinner stops. */
    protected static List<Throwable> crashesWhilePulled(SwipeRefreshLayout pull, SwipeRefreshLayout.OnRefreshListener screen) {
        return crashesWhile(() -> {
            pull.setRefreshing(true);
            screen.onRefresh();
            waitUntil("the spinner to stop", () -> !pull.isRefreshing());
        });
    }

    /** Runs the step while the base address under the setting key points at a server that is down. */
    protected static void whileDown(String key, Runnable step) {
        String url;
        try {
            StubServer down = new StubServer(0);
            down.start();
            url = down.getUrl();
            down.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            System.setProperty(key, url);
            step.run();
        } finally {
            System.setProperty(key, TestBaseApp.server.getUrl());
        }
    }

    /** Runs what the screen posted with a delay (codes are asked for after a second), then settles. */
    protected static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
    }

    /** Lets time pass, then draws the window (scrolling views settle there). */
    protected static void frames(View root, long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Signs the user in at the stand-in and keeps the session as the login screens do. */
    protected static JsonObject signIn(String phone) {
        JsonObject user = store().find("users", "phone", phone);
        BaseApp app = BaseApp.getInstance();
        app.Token = store().signIn(user);
        app.userAccount = Store.str(user, "account");
        app.userPhone = phone;
        app.buyerUserId = (int) Store.num(user, "buyerUserId", 0);
        app.userId = Store.str(user, "userId");
        app.tokenExtra = Store.str(user, "businessToken");
        return user;
    }

    /** Asserts that what is read becomes expected (a reply is parsed after settle() stops watching its call). */
    protected static void shows(Object expected, Supplier<Object> actual) {
        Object now = null;
        for (int i = 0; i < 300 && !expected.equals(now); i++) {
            settle();
            try {
                now = actual.get();
            } catch (RuntimeException notYet) {
                now = notYet.toString();
            }
        }
        assertEquals(expected, now);
    }

    /** The visible views of the tree under view (itself first), in order. */
    protected static List<View> shown(View view) {
        List<View> all = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            all.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** The first shown text view under root whose text is text; fails if there is none. */
    protected static View withText(View root, String text) {
        return shown(root).stream().filter(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                .findFirst().orElseThrow(() -> new AssertionError("no view shows " + text));
    }

    /** The row (child) of a list that shows the text. */
    protected static View row(View list, String text) {
        View cell = withText(list, text);
        while (cell.getParent() != list) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** Clicks the view or the nearest parent that listens for clicks. */
    protected static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Opens the picture picker, selects a picture made here, waits for its upload and answers its uploaded name. */
    protected static String pickPicture(View opener) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        // the picker ignores an open within 600 ms of its last one, timed on the clock that
        // Robolectric starts again for each test while the library's static field lives on
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        click(opener);
        File made = File.createTempFile("made", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", made);
        PictureSelectorSupporterActivity picker = follow(PictureSelectorSupporterActivity.class);
        ((PictureCommonFragment) picker.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG))
                .confirmSelect(LocalMedia.generateLocalMedia(picker, made.getPath()), false);
        int uploads = store().list("uploads").size();
        click(picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        waitUntil("the upload", () -> {
            later(1);
            return store().list("uploads").size() > uploads;
        });
        later(1);
        List<JsonObject> all = store().list("uploads");
        return Store.str(all.get(all.size() - 1), "name");
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
