/*
 * Drives three custom widgets directly on a bare Robolectric activity rather than through app
 * screens. These are SimpleTreeRecyclerAdapter, GoodsAttrsAdapter together with DescartesUtil, and
 * TagFlowLayout with a TagAdapter. The recycler checks share one pattern: the current adapter is
 * kept in a field, and holder creates and binds a fresh view holder for a position. As a result
 * shown, row, tick, specs and choose read the adapter's state as it is at that moment, not a
 * laid-out list. Callbacks from every widget are appended to events, which the tests compare as
 * strings.
 */
package com.brivanex.mall.blocktrade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.myutils.DescartesUtil;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.brivanex.mall.blocktrade.view.myview.multiplesku.GoodsAttrsAdapter;
import com.brivanex.mall.blocktrade.view.myview.multiplesku.SKUInterface;
import com.brivanex.mall.blocktrade.view.treelist.Node;
import com.brivanex.mall.blocktrade.view.treelist.SimpleTreeRecyclerAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The category tree of the goods form, the spec choice of the goods dialog and the tag selection of the area list. */
public class ViewRulesTest extends AppTestCase {
    /**
     * A plain activity serves only as context for the widgets; no app screen is started.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);
    private final List<String> events = new ArrayList<>();
    /**
     * Set by tree() or by the specs test; holder always reads whichever adapter was set last.
     */
    private RecyclerView.Adapter<?> adapter;

    // ---- the category tree: rows expand and collapse their branch, one node is ticked

    private SimpleTreeRecyclerAdapter tree(int expandLevel) {
        // Two roots, whose parent id is the text "null", and a three-level branch under the first,
        // 1 → 11 → 111 beside 1 → 12; expandLevel sets how deep the tree starts open.
        SimpleTreeRecyclerAdapter tree = new SimpleTreeRecyclerAdapter(list, activity, Arrays.asList(new Node("1", "null", "粮油"),
                new Node("11", "1", "大米"), new Node("111", "11", "粳米"), new Node("12", "1", "食用油"),
                new Node("2", "null", "蔬菜")), expandLevel, android.R.drawable.arrow_up_float, android.R.drawable.arrow_down_float);
        adapter = tree;
        return tree;
    }

    /**
     * Labels in adapter order, each read from a freshly bound holder, so the list reflects
     * expansion state right after a click.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((TextView) holder(i).findViewById(R.id.tv_label)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // Looks a row up by label among the rows currently shown, so the name must be visible.
        return holder(shown().indexOf(name));
    }

    private CheckBox tick(String name) {
        return row(name).findViewById(R.id.cb_select_tree);
    }

    @Test
    public void treeRowsExpandAndCollapseTheirBranch() {
        // Level 0 shows only the two roots.
        tree(0);
        assertEquals("[粮油, 蔬菜]", shown().toString());
        row("粮油").performClick();
        assertEquals("[粮油, 大米, 食用油, 蔬菜]", shown().toString());
        row("大米").performClick();
        assertEquals("[粮油, 大米, 粳米, 食用油, 蔬菜]", shown().toString());
        // Collapsing the root hides its whole branch, the grandchild included.
        row("粮油").performClick();
        assertEquals("[粮油, 蔬菜]", shown().toString());
        // Reopening shows only the children, so the grandchild's open state is not kept; tapping
        // the childless root changes nothing.
        row("粮油").performClick();
        row("蔬菜").performClick();
        assertEquals("[粮油, 大米, 食用油, 蔬菜]", shown().toString());

        // Level 1 opens the roots but not the level below.
        tree(1);
        assertEquals("[粮油, 大米, 食用油, 蔬菜]", shown().toString());
    }

    @Test
    public void oneTreeNodeIsTickedAtATime() {
        // Every checkbox tap reports its node here, including the tap that unticks.
        tree(1).setOnitemClick(node -> events.add(node.getName()));
        tick("大米").performClick();
        // Ticking a second node unticks the first.
        tick("蔬菜").performClick();
        assertFalse(tick("大米").isChecked());
        // Tapping the ticked node again clears it, leaving none ticked.
        tick("蔬菜").performClick();
        assertFalse(tick("蔬菜").isChecked());
        assertEquals("[大米, 蔬菜]", events.toString());
    }

    // ---- the specs: combinations, and only values that complete an existing SKU can be chosen

    private static final GoodsDetailsEntity GOODS = new Gson().fromJson("{names:[{skuName:颜色,values:[{valueCode:c1,"
            + "skuValue:红},{valueCode:c2,skuValue:蓝}]},{skuName:尺码,values:[{valueCode:s1,skuValue:L},{valueCode:s2,"
            + "skuValue:XL}]}],map:{'c1,s1':{skuId:1},'c1,s2':{skuId:2},'c2,s1':{skuId:3}}}", GoodsDetailsEntity.class);

    /** Each value: + can be chosen, - greyed out, * chosen; rows split by |. */
    private String specs() {
        // Each value is written as a leading space, its text and marks, and rows after the first
        // are prefixed with " |", so trim leaves e.g. "红+ 蓝+ | L+ XL+".
        StringBuilder out = new StringBuilder();
        for (int row = 0; row < adapter.getItemCount(); row++) {
            ViewGroup values = holder(row).findViewById(R.id.vg_skuItem);
            out.append(row > 0 ? " |" : "");
            for (int i = 0; i < values.getChildCount(); i++) {
                TextView v = (TextView) values.getChildAt(i);
                out.append(' ').append(v.getText()).append(v.isEnabled() ? "+" : "-").append(v.isSelected() ? "*" : "");
            }
        }
        return out.toString().trim();
    }

    private void choose(int row, int index) {
        ((ViewGroup) holder(row).findViewById(R.id.vg_skuItem)).getChildAt(index).performClick();
    }

    @Test
    public void specsCombineOneValueOfEachGroupAndOnlyExistingSkusCanBeChosen() {
        List<Object> combinations = new ArrayList<>();
        // Expands the two value groups into all 2×2 combinations in group order, the first group
        // varying slowest; only the names are passed, not the sku map.
        DescartesUtil.myDescartes(GOODS.getNames(), combinations, 0, new ArrayList<>());
        assertEquals("[[红, L], [红, XL], [蓝, L], [蓝, XL]]", combinations.toString());

        GoodsAttrsAdapter specs = new GoodsAttrsAdapter(activity, GOODS.getNames(), GOODS.getMap());
        adapter = specs;
        specs.setSKUInterface(new SKUInterface() {
            @Override
            public void selectedAttribute(String[] attr) {
                events.add("sku " + Arrays.toString(attr));
            }

            @Override
            public void uncheckAttribute(String[] attr) {
                events.add("part " + Arrays.toString(attr));
            }
        });
        // Before any choice every value is enabled.
        assertEquals("红+ 蓝+ | L+ XL+", specs());
        // Choosing the second colour greys XL because the map has no 'c2,s2' key; the partial
        // choice is reported with null for the open group.
        choose(0, 1);
        assertEquals("红+ 蓝+* | L+ XL-", specs());
        // Completing the existing key 'c2,s1' fires selectedAttribute with both values.
        choose(1, 0);
        assertEquals("红+ 蓝+* | L+* XL-", specs());
        // Tapping a chosen value deselects it and re-enables XL, reported as a partial choice with
        // the colour null.
        choose(0, 1);
        assertEquals("红+ 蓝+ | L+* XL+", specs());
        // Choosing the first colour completes 'c1,s1'; switching the size to XL completes 'c1,s2',
        // and each complete pair fires selectedAttribute, while the second colour greys out since
        // 'c2,s2' is missing.
        choose(0, 0);
        choose(1, 1);
        assertEquals("红+* 蓝- | L+ XL+*", specs());
        assertEquals("[part [蓝, null], sku [蓝, L], part [null, L], sku [红, L], sku [红, XL]]", events.toString());
    }

    // ---- the tag flow layout: tapping toggles a tag, max_select limits the choice

    private TagFlowLayout tags;
    /**
     * Replaced on each select callback by a sorted copy, so tap reports positions in order.
     */
    private Set<Integer> selected = new TreeSet<>();

    private TagAdapter<String> tags(String maxSelect) {
        // With no limit no attribute set is passed; otherwise max_select comes from an attribute
        // set built for TagFlowLayout.
        tags = new TagFlowLayout(activity, maxSelect == null ? null : Robolectric.buildAttributeSet()
                .addAttribute(R.styleable.TagFlowLayout[R.styleable.TagFlowLayout_max_select], maxSelect).build());
        TagAdapter<String> areas = new TagAdapter<String>(new String[]{"兰州", "西宁", "银川", "拉萨"}) {
            @Override
            public View getView(FlowLayout parent, int position, String area) {
                TextView tv = new TextView(activity);
                tv.setText(area);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                events.add("+" + ((TextView) view).getText());
            }

            @Override
            public void unSelected(int position, View view) {
                events.add("-" + ((TextView) view).getText());
            }
        };
        tags.setAdapter(areas);
        tags.setOnSelectListener(set -> selected = new TreeSet<>(set));
        return areas;
    }

    /**
     * Taps the given children, then returns the listener's selection followed by one mark per
     * child: x for checked, . for not.
     */
    private String tap(int... positions) {
        for (int position : positions) {
            tags.getChildAt(position).performClick();
        }
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            checked.append(((Checkable) tags.getChildAt(i)).isChecked() ? 'x' : '.');
        }
        return selected + " " + checked;
    }

    @Test
    public void tagsToggleUpToTheSetLimitAndMaxSelectOfOneReplacesTheChoice() {
        TagAdapter<String> areas = tags(null);
        // With no limit each tap toggles, so position 2 goes on and off, leaving 0 and 3.
        assertEquals("[0, 3] x..x", tap(0, 2, 3, 2));
        assertEquals("[+兰州, +银川, +拉萨, -银川]", events.toString());
        // After notifyDataChanged the next tap reports only position 1, so earlier choices are
        // dropped.
        areas.notifyDataChanged();
        assertEquals("[1] .x..", tap(1));
        // With a limit of 2 and positions 1 and 2 chosen, the tap on 3 leaves the choice
        // unchanged.
        tags.setMaxSelectCount(2);
        assertEquals("[1, 2] .xx.", tap(2, 3));

        events.clear();
        // With max_select 1 a new tap replaces the choice, sending unSelected for the old tag
        // before onSelected for the new one.
        tags("1");
        assertEquals("[2] ..x.", tap(0, 2));
        assertEquals("[+兰州, -兰州, +银川]", events.toString());
        // Tapping the chosen tag again empties the selection.
        assertEquals("[] ....", tap(2));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private View holder(int position) {
        RecyclerView.Adapter raw = adapter;
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Each call builds and binds a new holder with view type 0, so nothing is reused between
        // reads.
        RecyclerView.ViewHolder holder = raw.createViewHolder(list, 0);
        raw.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
