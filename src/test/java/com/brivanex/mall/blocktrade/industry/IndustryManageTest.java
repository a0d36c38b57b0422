/*
 * Exercises the industry chain's management screens against the store. The tests cover who may
 * open them, adding a top-level category with an icon, editing a node's name, parent and sort,
 * deleting a leaf, and maintaining a node's upstream and downstream links. Most tests reach their
 * screen through the IndustryCase helpers, which sign in the module holder and open the action
 * sheet of a node under 建材. Each change is checked both on screen and in the store's "industries"
 * and "industryLinks" collections. The assertions fix the ids 180001 (建材), 180002 (农业), 180010
 * (矿山开采), 180011 (砂石骨料), 180016 (混凝土) and 180018 (建筑施工).
 */
package com.brivanex.mall.blocktrade.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.*;
import com.google.gson.JsonObject;

import java.util.List;

import mallstub.Store;

import org.junit.Test;

/** The industry chain's management jobs. */
public class IndustryManageTest extends IndustryCase {

    @Test
    public void managementNeedsTheModuleThenShowsTheTree() {
        // This user lacks the module, so the screen shows its empty view and builds no tree rows.
        signIn("13800000002");
        IndustryChainManageActivity denied = launch(IndustryChainManageActivity.class);
        assertEquals(View.VISIBLE, denied.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((ViewGroup) denied.findViewById(R.id.treeLayout)).getChildCount());

        IndustryChainManageActivity manage = manage();
        View tree = manage.findViewById(R.id.treeLayout);
        assertEquals(View.GONE, manage.findViewById(R.id.emptyView).getVisibility());
        // Tapping a category expands it in place. Its children are listed between it and the next
        // category, 农业, which stays folded.
        click(withText(tree, "建材"));
        assertEquals(List.of("建材", "矿山开采", "砂石骨料", "水泥", "混凝土", "建筑施工", "农业"), texts(tree, R.id.tv_title));
        // The toolbar's first menu entry opens the management search.
        menu(manage);
        started(IndustryChainManageSearchActivity.class);
    }

    @Test
    public void aCategoryIsAddedWithItsIcon() throws Exception {
        IndustryChainManageActivity manage = manage();
        click(manage, R.id.btn_add);
        IndustryChainManageDetailActivity add = follow(IndustryChainManageDetailActivity.class);
        // The screen's own add button creates a top-level category, so the parent row is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.parentRowLayout).getVisibility());
        // The picked picture is uploaded and its url saved as iconUrl, which is why the stored
        // value contains "/upload/".
        pickPicture(add.findViewById(R.id.iv_add_picture));
        type(add, R.id.et_name, "能源");
        type(add, R.id.et_summary, "煤炭电力");
        // The counter counts the summary's characters against a limit of 1000. 煤炭电力 is four
        // characters, giving "4/1000".
        assertEquals("4/1000", text(add, R.id.tv_summary_letter_count));
        click(add, R.id.btn_save);
        assertEquals("保存成功", toast());
        JsonObject added = store().find("industries", "title", "能源");
        // A top-level category is stored with an empty parentId, so intro, a space and parentId
        // join to "煤炭电力 ".
        assertEquals("煤炭电力 ", Store.str(added, "intro") + " " + Store.str(added, "parentId"));
        assertTrue(Store.str(added, "iconUrl").contains("/upload/"));
        // RESULT_OK is the signal for the management screen to reload its tree.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Delivers that result by hand. The reloaded tree lists 能源 ahead of 建材 and 农业.
        shadowOf(manage).receiveResult(new Intent(manage, IndustryChainManageDetailActivity.class), Activity.RESULT_OK, null);
        shows(List.of("能源", "建材", "农业"), () -> texts(manage.findViewById(R.id.treeLayout), R.id.tv_title));
    }

    @Test
    public void aNodeIsEditedMovedToAnotherParentAndResorted() {
        IndustryChainManageDetailActivity edit = edit("砂石骨料");
        shows("砂石骨料", () -> text(edit, R.id.et_name));
        // The edit screen opens filled in with the parent's name and the node's summary.
        assertEquals("建材 建筑用砂和石子", text(edit, R.id.tv_parent_name) + " " + text(edit, R.id.et_summary));
        // Tapping the parent name opens a picker dialog, and choosing 农业 there moves the node
        // under it.
        click(edit, R.id.tv_parent_name);
        click(withText(dialog(), "农业"));
        assertEquals("农业", text(edit, R.id.tv_parent_name));
        type(edit, R.id.et_name, "砂石");
        // One press on the stepper's add button raises the sort, and the store then holds 3.
        click(edit.findViewById(R.id.stepper).findViewById(R.id.btn_add));
        click(edit, R.id.btn_save);
        assertEquals("保存成功", toast());
        JsonObject node = store().find("industries", "id", "180011");
        // After saving, 砂石骨料 (180011) is stored as 砂石 under 农业 (180002) with sort 3.
        assertEquals("砂石 180002 3", Store.str(node, "title") + " " + Store.str(node, "parentId") + " " + Store.str(node, "sort"));
    }

    @Test
    public void aLeafIsDeleted() {
        IndustryChainManageActivity manage = manage();
        View tree = manage.findViewById(R.id.treeLayout);
        click(withText(tree, "建材"));
        click(beside(tree, "建筑施工", R.id.btn_more));
        // The sheet's delete asks for confirmation before anything is removed.
        click(dialog().findViewById(R.id.btn_del));
        confirm();
        assertEquals("删除成功", toast());
        assertNull(store().find("industries", "id", "180018"));
        // Deleting 建筑施工 (180018) also leaves no link that has it as the downstream node.
        assertNull(store().find("industryLinks", "downstreamId", "180018"));
        // 建材 is tapped again before its remaining children are read. Only 建筑施工 is gone.
        click(withText(tree, "建材"));
        shows(List.of("建材", "矿山开采", "砂石骨料", "水泥", "混凝土", "农业"), () -> texts(tree, R.id.tv_title));
    }

    /** Checks 水泥 among 混凝土's upstream links and deletes it; returns the list. */
    private View deleteCement(IndustryChainManageUpstreamAndDownstreamActivity links) {
        View list = links.findViewById(R.id.recyclerView);
        shows(List.of("砂石骨料", "水泥"), () -> texts(list, R.id.tv_title));
        // Only checked rows are deleted, and the delete needs a confirmation.
        click(beside(list, "水泥", R.id.checkbox));
        click(links, R.id.btn_del);
        confirm();
        shows(List.of("砂石骨料"), () -> texts(list, R.id.tv_title));
        return list;
    }

    @Test
    public void upstreamAndDownstreamLinksAreAddedAndRemoved() {
        IndustryChainManageUpstreamAndDownstreamActivity links = links("混凝土");
        View list = deleteCement(links);

        // The add button opens a picker of the whole tree. 建材's indicator unfolds it, and a row's
        // checkbox selects that node.
        click(links, R.id.btn_add);
        View picker = dialog();
        click(beside(picker, "建材", R.id.iv_indicator));
        click(beside(picker, "矿山开采", R.id.iv_checkbox));
        click(picker.findViewById(R.id.btn_confirm));
        // The new upstream node is listed ahead of 砂石骨料.
        shows(List.of("矿山开采", "砂石骨料"), () -> texts(list, R.id.tv_title));

        // Tapping the parent of the tab label switches the list to the downstream side, where 建筑施工
        // is the only entry.
        click((View) withText(links.findViewById(R.id.tabView), "下游产业").getParent());
        shows(List.of("建筑施工"), () -> texts(list, R.id.tv_title));
        // A row's own delete icon removes that single link after confirmation, leaving the empty
        // view.
        click(beside(list, "建筑施工", R.id.iv_del));
        confirm();
        shows(View.VISIBLE, () -> links.findViewById(R.id.emptyView).getVisibility());
        // In the store, 混凝土 (180016) ends up with 矿山开采 (180010) and 砂石骨料 (180011) upstream and no
        // downstream link.
        assertEquals(List.of("180010", "180011"), store().where("industryLinks", "downstreamId", "180016").stream()
                .map(l -> Store.str(l, "upstreamId")).sorted().toList());
        assertNull(store().find("industryLinks", "upstreamId", "180016"));
    }

    @Test
    public void aLinkDeletedAndAddedAgainIsNotDeletedUnchecked() {
        IndustryChainManageUpstreamAndDownstreamActivity links = links("混凝土");
        View list = deleteCement(links);
        // 水泥 is picked again after its deletion and comes back unchecked.
        click(links, R.id.btn_add);
        click(beside(dialog(), "建材", R.id.iv_indicator));
        click(beside(dialog(), "水泥", R.id.iv_checkbox));
        confirm();
        shows(List.of("砂石骨料", "水泥"), () -> texts(list, R.id.tv_title));
        // With no row checked, delete is refused with a toast and nothing is removed.
        click(links, R.id.btn_del);
        assertEquals("请至少选择一个产业", toast());
    }

    @Test
    public void manageSearchFindsNodesDeletesAndKeepsHistory() {
        signIn("13800000001");
        IndustryChainManageSearchActivity search = launch(IndustryChainManageSearchActivity.class);
        // Clears the management search history so the later check sees only this test's term.
        click(search, R.id.btn_delete);
        confirm();
        type(search, R.id.et_search, "混凝土");
        click(search, R.id.btn_cancel);
        View results = search.findViewById(R.id.recyclerView);
        // "混凝土" matches both the node itself and C30混凝土.
        shows(List.of("混凝土", "C30混凝土"), () -> texts(results, R.id.tv_title));
        // Each result row has its own sheet, and its delete removes the node after confirmation.
        click(beside(results, "C30混凝土", R.id.btn_more));
        click(dialog().findViewById(R.id.btn_del));
        confirm();
        assertEquals("删除成功", toast());
        shows(List.of("混凝土"), () -> texts(results, R.id.tv_title));
        // After a deletion the search screen sets RESULT_OK, so the screen that opened it can
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        IndustryChainManageSearchActivity again = launch(IndustryChainManageSearchActivity.class);
        // A fresh search screen lists the term searched here in its history.
        shows(List.of("混凝土"), () -> texts(again.findViewById(R.id.historyList)));
    }
}
