package com.brivanex.mall.blocktrade.industry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.*;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the industry chain tests: what a screen shows, its dialogs, the screens it starts. */
abstract class IndustryCase extends AppTestCase {

    /** Asserts that what is read becomes expected (a reply is parsed after settle() stops watching its call). */
    static void shows(Object expected, Supplier<Object> actual) {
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

    /** The texts of the shown text views under root (with the id, if one is given), in order. */
    static List<String> texts(View root, int... id) {
        List<String> texts = new ArrayList<>();
        for (View v : shown(root)) {
            if (v instanceof TextView && (id.length == 0 || v.getId() == id[0])) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    static View withText(View root, String text) {
        return shown(root).stream().filter(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()))
                .findFirst().orElseThrow(() -> new AssertionError("no view shows " + text));
    }

    /** The view with the id in the row that shows the text. */
    static View beside(View root, String text, int id) {
        return ((View) withText(root, text).getParent()).findViewById(id);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Presses the confirm button of the dialog on screen. */
    static void confirm() {
        click(dialog().findViewById(R.id.btn_confirm));
    }

    static Intent started(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static void menu(Activity screen) {
        click(((ViewGroup) screen.findViewById(com.lorbebex.biscuit.R.id.toolbarMenuContainer)).getChildAt(0));
    }

    /** The map of a node, opened as the screens open it. */
    static IndustryChainUpstreamAndDownstreamActivity map(String id, String title) {
        return launch(IndustryChainUpstreamAndDownstreamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndustryChainUpstreamAndDownstreamActivity.class).putExtra("data", new TreeNodeEty(id, title, "", false)));
    }

    /** The management screen of a user who holds its module, with its tree loaded. */
    static IndustryChainManageActivity manage() {
        signIn("13800000001");
        IndustryChainManageActivity manage = launch(IndustryChainManageActivity.class);
        shows(List.of("建材", "农业"), () -> texts(manage.findViewById(R.id.treeLayout), R.id.tv_title));
        return manage;
    }

    /** The sheet of a node under 建材 on the management screen. */
    static View sheet(String title) {
        View tree = manage().findViewById(R.id.treeLayout);
        click(withText(tree, "建材"));
        click(beside(tree, title, R.id.btn_more));
        return dialog();
    }

    static IndustryChainManageDetailActivity edit(String title) {
        click(sheet(title).findViewById(R.id.btn_edit));
        return follow(IndustryChainManageDetailActivity.class);
    }

    static IndustryChainManageUpstreamAndDownstreamActivity links(String title) {
        click(sheet(title).findViewById(R.id.btn_setting));
        return follow(IndustryChainManageUpstreamAndDownstreamActivity.class);
    }

    /** Opens the picture picker, selects a picture made here and waits for its upload. */
    static void pickPicture(View opener) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        // the picker ignores an open within 600 ms of its last one, on a clock that starts again each test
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
        shows(true, () -> {
            later(1);
            return store().list("uploads").size() > uploads;
        });
    }

    private static List<View> shown(View view) {
        List<View> all = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            all.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
