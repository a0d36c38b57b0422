/*
 * Exercises the on-device search history, once through RecordsDao directly and once through
 * MarketSearchActivity. The first test builds two DAOs that differ only in their second
 * constructor argument. It then checks deduplication, substring search, newest-first limits,
 * deletion, and that clearing one DAO leaves the other's rows. The second test signs in two
 * accounts in turn and expects the history screen to list only the keyword tapped by the account
 * signed in at launch.
 */
package com.brivanex.mall.blocktrade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.db.RecordsDao;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketSearchActivity;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

/** The search history the search screens keep on the device. */
public class SearchHistoryTest extends AppTestCase {

    @Test
    public void historyKeepsEachKeywordOncePerUserNewestFirst() throws Exception {
        // Both DAOs share the context and third argument and differ only in the second, so rows
        // added through one must stay invisible to the other, as the final asserts check.
        RecordsDao mine = new RecordsDao(BaseApp.getInstance(), "007", "1");
        RecordsDao other = new RecordsDao(BaseApp.getInstance(), "008", "1");
        // A one-element array lets the lambda count callbacks; four changes after four adds show
        // the repeated keyword still fires the listener although it adds no fourth row.
        int[] changes = {0};
        mine.setNotifyDataChanged(() -> changes[0]++);
        for (String keyword : new String[]{"玉米", "黄豆", "大豆", "黄豆"}) {
            mine.addRecords(keyword);
        }
        other.addRecords("玉米");
        assertEquals(4, changes[0]);
        assertEquals(3, mine.getRecordsList().size());
        // Two of the three stored keywords contain the queried character; TreeSets make the
        // comparison ignore order.
        assertEquals(new TreeSet<>(Arrays.asList("黄豆", "大豆")), new TreeSet<>(mine.querySimlarRecord("豆")));

        // Sleeps past one second before re-adding the first keyword, which the next assert expects
        // to come first in newest-first order.
        Thread.sleep(1100);
        mine.addRecords("玉米");
        assertEquals("[玉米]", mine.getRecordsByNumber(1).toString());
        assertEquals(2, mine.getRecordsByNumber(2).size());
        // A limit of 0 gives an empty list, while a negative limit must throw.
        assertEquals(0, mine.getRecordsByNumber(0).size());
        assertThrows(IllegalArgumentException.class, () -> mine.getRecordsByNumber(-1));

        // deleteRecord returns the number of rows removed: 1 the first time, 0 once the keyword is
        // gone.
        assertEquals(1, mine.deleteRecord("黄豆"));
        assertEquals(0, mine.deleteRecord("黄豆"));
        mine.deleteUsernameAllRecords();
        assertEquals("[]", mine.getRecordsList().toString());
        assertEquals("[玉米]", other.getRecordsList().toString());
    }

    @Test
    public void marketSearchHistoryIsKeptForTheUserSignedInNow() {
        signIn("13800000001");
        MarketSearchActivity first = launch(MarketSearchActivity.class);
        // The history is cleared first; answer(true) accepts the prompt that follows the delete
        // tap.
        click(first, R.id.btn_delete);
        answer(true);
        shows(true, () -> texts(first.findViewById(R.id.rw_recommend)).contains("白菜"));
        click(withText(first.findViewById(R.id.rw_recommend), "白菜"));

        signIn("13800000002");
        MarketSearchActivity second = launch(MarketSearchActivity.class);
        shows(true, () -> texts(second.findViewById(R.id.rw_recommend)).contains("苹果"));
        click(withText(second.findViewById(R.id.rw_recommend), "苹果"));

        // A fresh launch under the second account must list only the keyword tapped under it.
        View history = launch(MarketSearchActivity.class).findViewById(R.id.historyList);
        shows(List.of("苹果"), () -> texts(history));
    }

    private static List<String> texts(View root) {
        return shown(root).stream().filter(v -> v instanceof TextView).map(v -> ((TextView) v).getText().toString())
                .collect(Collectors.toList());
    }
}
