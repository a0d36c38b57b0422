package com.brivanex.mall.blocktrade.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the mall tests: the app's own timers, lists and the screens it starts. */
abstract class MallCase extends AppTestCase {

    /** Clicks a view the user can see, then lets the app's short timers run. */
    protected static void tap(View view) {
        assertTrue(view + " is not shown", view != null && view.isShown());
        click(view);
        afterMillis(100);
    }

    /** The items a list's adapter shows, mapped by the given getter. */
    @SuppressWarnings("unchecked")
    static <T> List<String> items(RecyclerView list, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(name.apply((T) item));
        }
        return names;
    }

    /** The next screen the app started, with the object it passed under IntentUtil's key. */
    protected static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The first view in the tree that shows the text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
