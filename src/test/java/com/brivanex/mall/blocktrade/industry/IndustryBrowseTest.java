/*
 * Drives the industry chain's browse screens under Robolectric: the category grid with its tree, a
 * node's upstream and downstream map with its enterprises, the enterprise detail, and the node
 * search with its history. Each test works on the store's starting data, where 建材 holds 矿山开采,
 * 砂石骨料, 水泥, 混凝土 and 建筑施工 and 农业 holds two nodes. A screen opened by a tap is checked through the
 * intent that started it. The node helper reduces a node carried in that intent to "id title".
 */
package com.brivanex.mall.blocktrade.industry;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.*;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;

/** The industry chain's browsing jobs. */
public class IndustryBrowseTest extends IndustryCase {

    @Test
    public void categoriesOpenTheirTreeAndRowsExpand() {
        // Signs in as the user the management tests also use. The grid shows both top categories,
        // and the first one, 建材, is selected with its tree open.
        signIn("13800000001");
        IndustryChainActivity chain = launch(IndustryChainActivity.class);
        View grid = chain.findViewById(R.id.radioGroup);
        View tree = chain.findViewById(R.id.treeLayout);
        shows(List.of("建材", "农业"), () -> texts(grid, R.id.tv_label));
        shows("建材", () -> text(chain, R.id.tv_section_title));
        shows(List.of("矿山开采", "砂石骨料", "水泥", "混凝土", "建筑施工"), () -> texts(tree, R.id.tv_title));

        // btn_collapse in the row of 砂石骨料 opens its three children just below it, ahead of 水泥. A
        // second tap folds them away again.
        click(beside(tree, "砂石骨料", R.id.btn_collapse));
        shows(List.of("矿山开采", "砂石骨料", "河砂", "机制砂", "碎石", "水泥", "混凝土", "建筑施工"), () -> texts(tree, R.id.tv_title));
        click(beside(tree, "砂石骨料", R.id.btn_collapse));
        assertEquals(List.of("矿山开采", "砂石骨料", "水泥", "混凝土", "建筑施工"), texts(tree, R.id.tv_title));

        // The label sits inside the clickable grid cell, so its parent is tapped. A tree row is
        // likewise reached two levels above its label.
        click((View) withText(grid, "农业").getParent());
        shows("农业", () -> text(chain, R.id.tv_section_title));
        shows(List.of("粮食种植", "粮油加工"), () -> texts(tree, R.id.tv_title));
        click((View) withText(tree, "粮油加工").getParent().getParent());
        // A tree row opens the map screen with the node as a parcelable "data" extra, here id
        // 180022 for 粮油加工.
        assertEquals("180022 粮油加工", node(started(IndustryChainUpstreamAndDownstreamActivity.class).getParcelableExtra("data")));
        click(chain, R.id.btn_search);
        started(IndustryChainSearchActivity.class);
        click(chain, R.id.btn_goto);
        started(IndustryChainManageActivity.class);
    }

    @Test
    public void aNodeShowsItsUpstreamDownstreamAndEnterprises() {
        // Opens the map of 混凝土 (180016) directly, the way a tree row would, with the node in the
        // "data" extra.
        IndustryChainUpstreamAndDownstreamActivity map = map("180016", "混凝土");
        shows("混凝土", () -> text(map, R.id.tv_industry_name));
        shows(List.of("砂石骨料", "水泥"), () -> texts(map.findViewById(R.id.upstreamIndustryListContainer), R.id.tv_label));
        assertEquals(List.of("建筑施工"), texts(map.findViewById(R.id.downstreamIndustryListContainer), R.id.tv_label));
        View companies = map.findViewById(R.id.listContainer);
        shows(List.of("昆明张三建材有限公司"), () -> texts(companies, R.id.tv_value_1));
        // Without an id, every shown text view of the enterprise card is listed in order: the
        // name, then each label followed by its value.
        assertEquals(List.of("昆明张三建材有限公司", "法定代表人：", "张三", "统一社会信用代码：", "91530100MA6K000001"), texts(companies));

        // A node drawn in the map also leads somewhere: tapping 水泥 opens its own map with id
        // 180015.
        click((View) withText(map.findViewById(R.id.mapView), "水泥").getParent());
        assertEquals("180015 水泥", node(started(IndustryChainUpstreamAndDownstreamActivity.class).getParcelableExtra("data")));
        // The toolbar's first menu entry leads to the node search.
        menu(map);
        started(IndustryChainSearchActivity.class);
    }

    @Test
    public void anEnterpriseOpensWithItsDetails() {
        IndustryChainUpstreamAndDownstreamActivity map = map("180013", "机制砂");
        View companies = map.findViewById(R.id.listContainer);
        // 机制砂 (180013) carries one enterprise, so the list has exactly one row to tap.
        shows(1, () -> ((ViewGroup) companies).getChildCount());
        click(((ViewGroup) companies).getChildAt(0));
        IndustryChainEnterpriseDetailActivity detail = follow(IndustryChainEnterpriseDetailActivity.class);
        // The detail fields are read by id in this order. An enterprise with no email shows "--".
        assertEquals(List.of("昆明张三建材有限公司", "企业", "91530100MA6K000001", "张三", "名称：张三", "邮箱：--", "金顶镇建设路8号"),
                IntStream.of(R.id.tv_title, R.id.tv_type, R.id.tv_code, R.id.tv_operator, R.id.tv_name, R.id.tv_email, R.id.tv_address)
                        .mapToObj(id -> text(detail, id)).toList());
    }

    @Test
    public void searchFindsNodesAndKeepsHistory() {
        IndustryChainSearchActivity search = launch(IndustryChainSearchActivity.class);
        // Clearing the history first, and confirming its dialog, means later history checks see
        // only this test's own terms.
        click(search, R.id.btn_delete);
        confirm();
        // Pressing Enter on an empty field is refused with a toast, and no search runs.
        search.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", toast());

        type(search, R.id.et_search, "砂");
        // Typing alone does not search; pressing btn_cancel after typing is the step that brings
        // up the results.
        click(search, R.id.btn_cancel);
        View results = search.findViewById(R.id.recyclerView);
        // "砂" matches every node whose title contains it: 砂石骨料, 河砂 and 机制砂.
        shows(List.of("砂石骨料", "河砂", "机制砂"), () -> texts(results));
        click(withText(results, "河砂"));
        assertEquals("180012 河砂", node(started(IndustryChainUpstreamAndDownstreamActivity.class).getParcelableExtra("data")));
        type(search, R.id.et_search, "钢铁");
        click(search, R.id.btn_cancel);
        // A term that matches no node shows emptyView in place of results.
        shows(View.VISIBLE, () -> search.findViewById(R.id.emptyView).getVisibility());

        // A new search screen reads the stored history and lists the terms in the order they were
        // searched.
        IndustryChainSearchActivity again = launch(IndustryChainSearchActivity.class);
        View history = again.findViewById(R.id.historyList);
        shows(List.of("砂", "钢铁"), () -> texts(history));
        // Tapping a history row runs the search for its term again.
        click((View) withText(history, "砂").getParent());
        shows(List.of("砂石骨料", "河砂", "机制砂"), () -> texts(again.findViewById(R.id.recyclerView)));
    }

    /**
     * Reduces a node to its id and title, for example "180012 河砂".
     */
    private static String node(TreeNodeEty node) {
        return node.getId() + " " + node.getTitle();
    }
}
