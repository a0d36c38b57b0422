package com.brivanex.mall.blocktrade.bigdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.BigDataFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Helpers of the big-data tests: the Data tab, texts of views, tabs, web pages and their JS bridge, the city picker. */
abstract class BigDataCase extends AppTestCase {

    /** The Data tab of the home screen. */
    static BigDataFragment dataTab() {
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.lil_record);
        return dataTabOf(home);
    }

    /** The Data tab of the given home screen. */
    static BigDataFragment dataTabOf(HomeActivity home) {
        return (BigDataFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BigDataFragment).findFirst().orElseThrow();
    }

    /** The screen the home screen's tile with the id opens. */
    static <A extends Activity> A fromHome(int tile, Class<A> screen) {
        click(launch(HomeActivity.class), tile);
        return follow(screen);
    }

    /** The system's side of the app: started screens, popups, granted permissions. */
    static ShadowApplication system() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static Fragment section(BigDataFragment data, String key) {
        return data.getChildFragmentManager().findFragmentByTag(key);
    }

    /** The Data tab's list of data types, once it has them. */
    static ViewGroup types(BigDataFragment data) {
        ViewGroup list = section(data, "static").getView().findViewById(R.id.listContainer);
        waitUntil("the data types", () -> list.getChildCount() == 3);
        return list;
    }

    /** Clicks the tab or the tag of a CascadeTabView that shows the text. */
    static void choose(View tabs, String title) {
        View view = withText(tabs, title);
        click(view.getId() == R.id.tv_name ? (View) view.getParent() : view);
        later(1);
    }

    static List<String> tabs(View tabs) {
        return texts(tabs.findViewById(R.id.tabContainer), R.id.tv_name);
    }

    static List<String> tags(View tabs) {
        return texts(tabs.findViewById(R.id.dropdownLayer), View.NO_ID);
    }

    /** The texts of the shown text views with the id, in screen order. */
    static List<String> texts(View root, int id) {
        return shown(root).stream().filter(v -> v instanceof TextView && v.getId() == id)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each child of a list as the texts of the given views, joined by spaces. */
    static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (int id : ids) {
                cells.add(text(((ViewGroup) list).getChildAt(i), id));
            }
            rows.add(String.join(" ", cells));
        }
        return rows;
    }

    /** The table's rows (the header first), each as its cells joined by spaces. */
    static List<String> table(View table) {
        List<String> rows = new ArrayList<>(List.of(text(table, R.id.tv_header_fixed) + " "
                + String.join(" ", texts(table.findViewById(R.id.headerListContainer), View.NO_ID))));
        ViewGroup fixed = table.findViewById(R.id.bodyListContainerFixed);
        ViewGroup scroll = table.findViewById(R.id.bodyListContainerScroll);
        for (int i = 0; i < fixed.getChildCount(); i++) {
            rows.add(((TextView) fixed.getChildAt(i)).getText() + " " + String.join(" ", texts(scroll.getChildAt(i), View.NO_ID)));
        }
        return rows;
    }

    static WebView web(View root) {
        return (WebView) shown(root).stream().filter(v -> v instanceof WebView).findFirst().orElseThrow();
    }

    /** The address of the page the screen's web view loaded. */
    static String page(View root) {
        return shadowOf(web(root)).getLastLoadedUrl();
    }

    /** Calls the page's JS bridge ("android") as the page would. */
    static Object js(View root, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web(root)).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                Object result = m.invoke(bridge, args);
                settle();
                return result;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** Picks a city from the list of the city picker the screen opened. */
    static void pick(FragmentActivity screen, String city) {
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("CityPicker");
        ListView list = (ListView) shown(picker.getView()).stream().filter(v -> v instanceof ListView).findFirst().orElseThrow();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (city.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        settle();
    }
}
