/*
 * Checks the rules the management screens enforce and the browse screens reflect. A new node is
 * stored under the node whose sheet added it. A node can't be moved under itself or under one of
 * its descendants, and a node with children can't be deleted. A link can't join a node to itself,
 * confirming the link picker with nothing picked adds no link, and a node needs a non-blank name.
 * Each refusal is checked by its toast and by the store staying as it was.
 */
package com.brivanex.mall.blocktrade.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.*;

import java.util.List;

import mallstub.Store;

import org.junit.Test;

/** The rules the industry chain's jobs rest on: the tree, the links and the names. */
public class IndustryRulesTest extends IndustryCase {

    @Test
    public void nodesHangUnderParentsNeverUnderThemselvesAndParentsAreNotDeleted() {
        // The sheet's add button opens the detail screen with that node preset as parent, here 水泥
        // (180015).
        click(sheet("水泥").findViewById(R.id.btn_add));
        IndustryChainManageDetailActivity add = follow(IndustryChainManageDetailActivity.class);
        assertEquals("水泥", text(add, R.id.tv_parent_name));
        type(add, R.id.et_name, "硅酸盐水泥");
        click(add, R.id.btn_save);
        assertEquals("180015", Store.str(store().find("industries", "title", "硅酸盐水泥"), "parentId"));
        IndustryChainActivity chain = launch(IndustryChainActivity.class);
        View tree = chain.findViewById(R.id.treeLayout);
        // A leaf such as 建筑施工 has no collapse button. 水泥, now a parent, unfolds to show its new
        // child.
        shows(View.GONE, () -> beside(tree, "建筑施工", R.id.btn_collapse).getVisibility());
        click(beside(tree, "水泥", R.id.btn_collapse));
        shows(List.of("矿山开采", "砂石骨料", "水泥", "硅酸盐水泥", "混凝土", "建筑施工"), () -> texts(tree, R.id.tv_title));

        IndustryChainManageDetailActivity edit = edit("砂石骨料");
        shows("建材", () -> text(edit, R.id.tv_parent_name));
        // Tries a child of the node, 河砂, and then the node itself as its new parent. Each save is
        // refused, and parentId stays 180001 (建材).
        for (String parent : new String[]{"河砂", "砂石骨料"}) {
            click(edit, R.id.tv_parent_name);
            if (parent.equals("河砂")) {
                // 河砂 sits two levels down in the picker, so 建材 and then 砂石骨料 must be unfolded
                // before it can be tapped.
                click(beside(dialog(), "建材", R.id.iv_indicator));
                click(beside(dialog(), "砂石骨料", R.id.iv_indicator));
            }
            click(withText(dialog(), parent));
            click(edit, R.id.btn_save);
            assertEquals("上级产业不能是本产业或其下级产业", toast());
        }
        assertEquals("180001", Store.str(store().find("industries", "id", "180011"), "parentId"));

        // 砂石骨料 still has three children, so its deletion is refused and all three stay in the
        // store.
        click(sheet("砂石骨料").findViewById(R.id.btn_del));
        confirm();
        assertEquals("该产业下还有下级产业，不能删除", toast());
        assertEquals(3, store().where("industries", "parentId", "180011").size());
    }

    @Test
    public void aNodeIsNeverLinkedToItselfAndEachPairOnce() {
        IndustryChainManageUpstreamAndDownstreamActivity links = links("混凝土");
        View list = links.findViewById(R.id.recyclerView);
        shows(List.of("砂石骨料", "水泥"), () -> texts(list, R.id.tv_title));
        click(links, R.id.btn_add);
        click(beside(dialog(), "建材", R.id.iv_indicator));
        // Checking 混凝土 in its own link picker is refused on confirm.
        click(beside(dialog(), "混凝土", R.id.iv_checkbox));
        click(dialog().findViewById(R.id.btn_confirm));
        assertEquals("产业不能关联自身", toast());

        click(links, R.id.btn_add);
        // Confirming the picker with nothing checked keeps the two existing upstream links and
        // adds no duplicate.
        click(dialog().findViewById(R.id.btn_confirm));
        shows(List.of("砂石骨料", "水泥"), () -> texts(list, R.id.tv_title));
        assertEquals(2, store().where("industryLinks", "downstreamId", "180016").size());

        IndustryChainUpstreamAndDownstreamActivity cement = map("180015", "水泥");
        // The link is visible from the other side too: 混凝土 is listed once downstream of 水泥.
        shows(List.of("混凝土"), () -> texts(cement.findViewById(R.id.downstreamIndustryListContainer), R.id.tv_label));
    }

    @Test
    public void aNodeNeedsAName() {
        IndustryChainManageDetailActivity edit = edit("水泥");
        shows("水泥", () -> text(edit, R.id.et_name));
        // An empty name and a name made only of spaces are refused alike.
        for (String name : new String[]{"", "  "}) {
            type(edit, R.id.et_name, name);
            click(edit, R.id.btn_save);
            assertEquals("请输入产业名称", toast());
        }
        assertEquals("水泥", Store.str(store().find("industries", "id", "180015"), "title"));
        // After both refusals the stored title is unchanged and the edit screen stays open.
        assertFalse(edit.isFinishing());
    }
}
