package com.brivanex.mall.blocktrade.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the market tests: delayed requests, rows of lists, dialogs, popups, toasts, the stand-in's rows. */
abstract class MarketTestCase extends AppTestCase {

    /**
     * Asserts that what is read becomes expected: a reply is parsed after settle() stops watching its call.
     * Unlike AppTestCase's, it only idles the looper (500 times, pausing 10 ms after a failed read), so it stays.
     */
    protected static void shows(Object expected, Supplier<Object> actual) {
        Object now = null;
        for (int i = 0; i < 500 && !expected.equals(now); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                now = actual.get();
            } catch (RuntimeException notYet) {
                now = notYet.toString();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new AssertionError("interrupted", interrupted);
                }
            }
        }
        assertEquals(expected, now);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        settle();
    }

    /** Each shown row (child) of a list as the texts of the given views, joined by spaces. */
    static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            List<View> row = shown(((ViewGroup) list).getChildAt(i));
            List<String> cells = new ArrayList<>();
            for (int id : ids) {
                row.stream().filter(v -> v.getId() == id).forEach(v -> cells.add(((TextView) v).getText().toString()));
            }
            if (cells.size() == ids.length) {
                rows.add(String.join(" ", cells));
            }
        }
        return rows;
    }

    /** Presses the confirm button of the alert dialog on screen. */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The intent with the object the market screens pass under "IntentUtil". */
    static Intent with(Class<? extends Activity> screen, Serializable extra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IntentUtil", extra);
    }

    /** The object with which the market screens open a product. */
    static MyFollowEntity.RecordsDao product(String classifyId, String name) {
        MyFollowEntity.RecordsDao product = new MyFollowEntity.RecordsDao();
        product.setClassifyId(classifyId);
        product.setProductName(name);
        return product;
    }

    /** A screen holding the fragment; its view. */
    static View host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment.getView();
    }

    /** The rows of a market's board (MarketLayoutFragment) on the category price boards. */
    static View board(FragmentActivity boards, String marketId) {
        return boards.getSupportFragmentManager().getFragments().stream()
                .filter(f -> marketId.equals(f.getArguments().getString("state"))).findFirst().get()
                .getView().findViewById(com.brivanex.mall.blocktrade.R.id.market_layout);
    }

    static List<String> follows(String userId) {
        return store().where("productFollows", "userId", userId).stream()
                .map(f -> f.get("productName").getAsString()).collect(Collectors.toList());
    }

    static JsonObject todayQuote(String name) {
        return store().where("marketPrices", "date", LocalDate.now().toString()).stream()
                .filter(p -> name.equals(p.get("productName").getAsString())).findFirst().orElse(null);
    }
}
