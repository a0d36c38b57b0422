package com.brivanex.mall.blocktrade.industry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.*;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the industry chain tests: what a screen shows, its dialogs, the screens it starts. */
abstract class IndustryCase extends AppTestCase {

    /** The texts of the shown text views under root (with the id, if one is given), in order. */
    static List<String> texts(View root, int... id) {
        List<String> texts = new ArrayList<>();
        for (View v : shown(root)) {
            if (v instanceof TextView && (id.length == 0 || v.getId() == id[0])) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The view with the id in the row that shows the text. */
    static View beside(View root, String text, int id) {
        return ((View) withText(root, text).getParent()).findViewById(id);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Presses the confirm button of the dialog on screen. */
    static void confirm() {
        click(dialog().findViewById(R.id.btn_confirm));
    }

    static void menu(Activity screen) {
        click(((ViewGroup) screen.findViewById(com.lorbebex.biscuit.R.id.toolbarMenuContainer)).getChildAt(0));
    }

    /** The map of a node, opened as the screens open it. */
    static IndustryChainUpstreamAndDownstreamActivity map(String id, String title) {
        return launch(IndustryChainUpstreamAndDownstreamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndustryChainUpstreamAndDownstreamActivity.class).putExtra("data", new TreeNodeEty(id, title, "", false)));
    }

    /** The management screen of a user who holds its module, with its tree loaded. */
    static IndustryChainManageActivity manage() {
        signIn("13800000001");
        IndustryChainManageActivity manage = launch(IndustryChainManageActivity.class);
        shows(List.of("建材", "农业"), () -> texts(manage.findViewById(R.id.treeLayout), R.id.tv_title));
        return manage;
    }

    /** The sheet of a node under 建材 on the management screen. */
    static View sheet(String title) {
        View tree = manage().findViewById(R.id.treeLayout);
        click(withText(tree, "建材"));
        click(beside(tree, title, R.id.btn_more));
        return dialog();
    }

    static IndustryChainManageDetailActivity edit(String title) {
        click(sheet(title).findViewById(R.id.btn_edit));
        return follow(IndustryChainManageDetailActivity.class);
    }

    static IndustryChainManageUpstreamAndDownstreamActivity links(String title) {
        click(sheet(title).findViewById(R.id.btn_setting));
        return follow(IndustryChainManageUpstreamAndDownstreamActivity.class);
    }
}
