/*
 * A bottom sheet that shows a tree of Node items, lets the user pick one and hands the pick to the
 * hosting context. loadData reads the node list from the arguments under "mDatas" and builds the
 * adapter, whose item callback records the tapped node. The select button passes that node to the
 * context, which must implement onNodeClick, and closes the sheet. onStart fixes the sheet at
 * seven tenths of the screen height and keeps it from being hidden.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.treelist.Node;
import com.brivanex.mall.blocktrade.view.treelist.SimpleTreeRecyclerAdapter;
import com.lorbebex.biscuit.widget.base.BiscuitButton;

import java.util.ArrayList;
import java.util.List;

public class TreeListDialog extends BaseBottomSheetDialog implements SimpleTreeRecyclerAdapter.OnitemClick {
    private BottomSheetBehavior<View> mBottomSheetBehavior;

    /**
     * The last node tapped in the tree; it stays null until a tap, and the select button then
     * passes null.
     */
    Node node;
    BiscuitButton tv_dialog_select;
    protected List<Node> mDatas = new ArrayList<>();
    private SimpleTreeRecyclerAdapter mAdapter;
    onNodeClick onNodeClick;

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
        // The sizing runs in a posted Runnable so the sheet's parent view and its
        // CoordinatorLayout params exist when they are read. For a 2000-pixel display, the peek
        // height and the window height are both 2000 * 7 / 10 = 1400.
        final View view = getView();
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                mBottomSheetBehavior = (BottomSheetBehavior) params.getBehavior();
                int height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 7 / 10;
                mBottomSheetBehavior.setPeekHeight(height);
                mBottomSheetBehavior.setHideable(false);
                // Making the parent transparent leaves the layout's own background as the only one
                // drawn.
                parent.setBackgroundColor(Color.TRANSPARENT);

                Window window = getDialog().getWindow();
                if (window != null) {
                    //去除默认的dialog状态栏颜色
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        });

    }

    private void initAdapter() {
        RecyclerView recyclerViewTreeList = findViewById(R.id.recyclerView_tree_list);
        tv_dialog_select = findViewById(R.id.tv_dialog_select);
        recyclerViewTreeList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SimpleTreeRecyclerAdapter(recyclerViewTreeList, getContext(), mDatas, 0, R.mipmap.ic_industry_chain_sort_1, R.mipmap.tree_ec);
        recyclerViewTreeList.setAdapter(mAdapter);
        mAdapter.setOnitemClick(new SimpleTreeRecyclerAdapter.OnitemClick() {
            @Override
            public void getdata(Node node) {
                Log.e("nodesqqq", node.getName());
                TreeListDialog.this.node = node;
            }
        });

        tv_dialog_select.setOnClickListener(view -> {
            ((onNodeClick) getContext()).nodeData(node);
            dismiss();
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_tree_list;
    }
public interface onNodeClick{
        void nodeData(Node node);
}

    @Override
    protected void loadData(Bundle bundle) {
        try {
            // Any failure here, such as missing arguments, is caught and printed, which leaves the
            // adapter unset and the tree empty.
            mDatas = (List<Node>) bundle.getSerializable("mDatas");
            if (mDatas.size() > 1) Log.i("mdatas", mDatas.get(1).getName());
            initAdapter();
            Log.i("allNodes", mAdapter.getAllNodes().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除最后一个节点
     *
     * @param view
     */
    public void delete(View view) {

        if (mAdapter.getAllNodes().size() > 0) {
            mAdapter.removeData(mAdapter.getAllNodes().get(mAdapter.getAllNodes().size() - 1));
        }
    }

    /**
     * A null node keeps the earlier choice. The adapter built in initAdapter uses its own
     * listener, not this one.
     */
    @Override
    public void getdata(Node node) {
        if (node != null) {
            this.node = node;
        }

    }

    /**
     * Reads only the image bounds first, then decodes with a sample size equal to the smaller of
     * the width and height ratios. For a 4000x3000 image asked at 1000x1000, that is min(4, 3) =
     * 3. A zero or negative target keeps the sample size at 1, a full-size decode.
     */
    public Bitmap resizeBitmap(String imgPath, int newWidth, int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
//get the actual height and width of the image//
        int oldWidth = options.outWidth;
        int oldHeight = options.outHeight;
//calculate and set inSampleSize//
        options.inSampleSize = 1;
        if (newWidth > 0 && newHeight > 0) {
            options.inSampleSize = Math.min(oldWidth / newWidth, oldHeight
                    / newHeight);
        }
//Now decode file//
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(imgPath, options);
    }
}
