/*
 * Shows a fixed set of strings as selectable tags in a TagFlowLayout and records which tag
 * positions are currently selected. The anonymous TagAdapter inflates one TextView per string. Its
 * onSelected and unSelected callbacks keep the indexs list in step with the layout's selection,
 * and the title bar's back controls close the screen.
 */
package com.brivanex.mall.blocktrade.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    private TagFlowLayout mFlowLayout;
    private TagAdapter mRecordsAdapter;
    /**
     * Positions of selected tags in the order they were selected; onSelected adds to it and
     * unSelected removes from it.
     */
    private ArrayList<Integer> indexs = new ArrayList<>();
    /**
     * Duplicate texts such as "Hello" occupy separate positions, so selection is tracked by index,
     * not by text.
     */
    private String[] mVals = new String[]
            {"Hello", "Android", "Weclome Hi ", "Button", "TextView",
                    "Hello", "Android", "Weclome", "Button ImageView",
                    "TextView", "Helloworld", "Android", "Weclome Hello", "Button Text", "TextView",
                    "Hello", "Android", "Weclome Hi ", "Button", "TextView",
                    "Hello", "Android", "Weclome", "Button ImageView"};

    @Override
    protected void initView() {
        super.initView();
        setTitle3(this.getString(R.string.order_details), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        LayoutInflater mInflater = LayoutInflater.from(this);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mRecordsAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // With attachToRoot false the TextView is returned unattached, for the caller of
                // getView to add; the parent is passed only so the XML layout params are applied.
                TextView tv = (TextView) mInflater.inflate(R.layout.exsku_tv, mFlowLayout, false);
                tv.setText(s);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                LogUtils.e(TAG, "======onSelected===" + position + "view" + view);
                indexs.add(position);
                LogUtils.e(TAG, "======onSelected===" + indexs.toString());
            }

            @Override
            public void unSelected(int position, View view) {
                LogUtils.e(TAG, "======unSelected===" + position + "view" + view);
                // Scans the list and removes entries equal to the deselected position;
                // indexs.get(i) is unboxed for ==, so values are compared, not references.
                for (int i = 0; i < indexs.size(); i++) {
                    if (indexs.get(i) == position) {
                        indexs.remove(i);
                    }
                }
                LogUtils.e(TAG, "======unSelected===" + indexs.toString());
            }
        };
        mFlowLayout.setAdapter(mRecordsAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both back-arrow ids close the screen, and any other id does nothing beyond the base
        // handler called above.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }
}
