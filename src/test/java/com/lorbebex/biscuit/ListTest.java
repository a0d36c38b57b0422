/*
 * Drives a PagingListView over an adapter whose row count and text come from the shared rows list,
 * while the load listener records each requested page index in pages. answer() acts as the page
 * source: it appends numbered rows and calls onLoadFinished. The assertions show that showing a
 * list calls no load and that a scroll past the end asks for the next page once. They also show
 * that a load reported as the last stops further requests, and that a pull from the top asks for
 * page 1 and holds the header in view until the reply. A second list given the same adapter and
 * setPaging(3, 10) asks for page 3 rather than page 2 again.
 */
package com.lorbebex.biscuit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.biscuit.widget.paginglistview.PagingListView;
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter;
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The paging list loads the next page at its end and refreshes when pulled. */
public class ListTest extends KitCase {
    /**
     * Shared by the adapter and answer(); clearing it before a reply makes the next answer() start
     * again from 第1行.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Page indices passed to the load listener, in call order; both tests compare its string form.
     */
    private final List<Integer> pages = new ArrayList<>();

    private final BiscuitBaseListAdapter adapter = new BiscuitBaseListAdapter() {
        @Override
        protected int getDataCount() {
            return rows.size();
        }

        @Override
        protected BiscuitBaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Each row is 300 px tall, so ten rows make 3000 px, more than the 1200 given to
            // show(), and a 5000 px scroll can reach the end.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            return new BiscuitBaseViewHolder(row) {
                @Override
                public void onBindViewHolder(int position) {
                    row.setText(rows.get(position));
                }
            };
        }
    };

    /**
     * New rows are numbered after those already there: with 10 rows, count 5 adds 第11行 to 第15行;
     * then a successful load is reported, together with whether more pages follow.
     */
    private void answer(PagingListView list, int count, boolean more) {
        for (int i = 0; i < count; i++) {
            rows.add("第" + (rows.size() + 1) + "行");
        }
        list.onLoadFinished(true, more);
        frames(500);
    }

    @Test
    public void pagingListLoadsTheNextPageAtItsEndAndRefreshesFromTheTop() {
        PagingListView list = new PagingListView(screen, null);
        list.setPaging(1, 10);
        list.setAdapter(adapter);
        list.setOnLoadListener((pageIndex, pageSize) -> pages.add(pageIndex));
        show(list, 1200);
        answer(list, 10, true);
        // Child 1 is the RecyclerView; child 0 is the header read further down.
        RecyclerView recycler = (RecyclerView) list.getChildAt(1);

        recycler.scrollBy(0, 5000);
        frames(500);
        recycler.scrollBy(0, 500);
        frames(500);
        // Two scrolls at the end still produced a single request, for page 2.
        assertEquals("[2]", pages.toString());
        answer(list, 5, false);
        recycler.scrollBy(0, 5000);
        frames(500);
        // After answer(list, 5, false) no further page is asked for, and the last visible row,
        // 第15行, shows the five added rows are bound.
        assertEquals("[2]", pages.toString());
        assertEquals("第15行", ((TextView) recycler.getChildAt(recycler.getChildCount() - 1)).getText().toString());

        recycler.scrollToPosition(0);
        frames(500);
        drag(list, 360, 100, 0, 600);
        frames(500);
        View header = list.getChildAt(0);
        // The pull asked for page 1, and the list stays scrolled up by the header's height while
        // that load is open.
        assertEquals("[2, 1]", pages.toString());
        assertEquals(-header.getHeight(), list.getScrollY());
        rows.clear();
        answer(list, 10, true);
        // Once the reply arrives the header scrolls away and the list starts again from 第1行, since
        // rows was cleared before it.
        assertEquals(0, list.getScrollY());
        assertEquals("第1行", ((TextView) recycler.getChildAt(0)).getText().toString());
    }

    private void scrollToEnd(RecyclerView recycler) {
        recycler.scrollBy(0, 10000);
        frames(500);
        recycler.scrollBy(0, 500);
        frames(500);
    }

    @Test
    public void anAdapterMovedToARebuiltListLoadsEachPageOnce() {
        PagingListView list = new PagingListView(screen, null);
        list.setAdapter(adapter);
        list.setOnLoadListener((pageIndex, pageSize) -> pages.add(pageIndex));
        show(list, 1200);
        answer(list, 10, true);
        // This list was given no setPaging, yet its end scroll asks for page 2.
        scrollToEnd((RecyclerView) list.getChildAt(1));
        answer(list, 10, true);

        PagingListView rebuilt = new PagingListView(screen, null);
        rebuilt.setPaging(3, 10);
        rebuilt.setAdapter(adapter);
        rebuilt.setOnLoadListener((pageIndex, pageSize) -> pages.add(pageIndex));
        show(rebuilt, 1200);
        scrollToEnd((RecyclerView) rebuilt.getChildAt(1));
        // The rebuilt list asked for page 3 only, so page 2 was not requested a second time.
        assertEquals("[2, 3]", pages.toString());
    }
}
