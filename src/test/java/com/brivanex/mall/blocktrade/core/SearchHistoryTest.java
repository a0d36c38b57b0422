package com.brivanex.mall.blocktrade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.db.RecordsDao;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** The search history the search screens keep on the device. */
public class SearchHistoryTest extends AppTestCase {

    @Test
    public void historyKeepsEachKeywordOncePerUserNewestFirst() throws Exception {
        RecordsDao mine = new RecordsDao(BaseApp.getInstance(), "007", "1");
        RecordsDao other = new RecordsDao(BaseApp.getInstance(), "008", "1");
        int[] changes = {0};
        mine.setNotifyDataChanged(() -> changes[0]++);
        for (String keyword : new String[]{"玉米", "黄豆", "大豆", "黄豆"}) {
            mine.addRecords(keyword);
        }
        other.addRecords("玉米");
        assertEquals(4, changes[0]);
        assertEquals(3, mine.getRecordsList().size());
        assertEquals(new TreeSet<>(Arrays.asList("黄豆", "大豆")), new TreeSet<>(mine.querySimlarRecord("豆")));

        Thread.sleep(1100);
        mine.addRecords("玉米");
        assertEquals("[玉米]", mine.getRecordsByNumber(1).toString());
        assertEquals(2, mine.getRecordsByNumber(2).size());
        assertEquals(0, mine.getRecordsByNumber(0).size());
        assertThrows(IllegalArgumentException.class, () -> mine.getRecordsByNumber(-1));

        assertEquals(1, mine.deleteRecord("黄豆"));
        assertEquals(0, mine.deleteRecord("黄豆"));
        mine.deleteUsernameAllRecords();
        assertEquals("[]", mine.getRecordsList().toString());
        assertEquals("[玉米]", other.getRecordsList().toString());
    }
}
