package com.brivanex.mall.blocktrade.cart;

import android.app.Activity;
import android.content.Intent;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the cart and checkout tests: screens opened and closed, list rows, texts, the app's dialogs. */
abstract class CartCase extends AppTestCase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens a test opened, so their countdowns stop. */
    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        settle();
        return c.get();
    }

    <A extends Activity> A next(Class<A> screen) {
        return open(screen, started(screen));
    }

    static String amount(Activity screen, int id) {
        return ((RelativeSizeTextView) screen.findViewById(id)).getEndText();
    }

}
