/*
 * Uses one search screen for three lookups, selected by an integer passed as the intent object: 1
 * for plate numbers, 2 for waybills and 3 for stock. That integer sets the title, the input hint
 * and the empty-result text. Pressing Enter with non-blank text reveals the empty-result panel and
 * the cancel button. Clearing the input, or tapping cancel, hides both again.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class CommonSearchActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_walk_search;
    }

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.btn_cancel)
    private TextView btn_cancel;

    @ViewInject(R.id.ll_walk_search_null)
    private LinearLayout ll_walk_search_null;

    @ViewInject(R.id.tv_common_des)
    private TextView tv_common_des;

    /**
     * initView switches on this value, so initData must set it first. Any value outside 1 to 3
     * leaves the layout's default title, hint and text unchanged.
     */
    private int index = 0;  //1查寻车牌 2查询运单号 3查询库存

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The object passed by the caller is cast and then unboxed to int, so the caller must
        // supply an Integer.
        index = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        switch (index) {
            case 1:
                setTitle3(getString(R.string.activity_walk_search), R.mipmap.ic_back, "", this);
                et_search.setHint("搜索");
                tv_common_des.setText("暂未查询到该车牌编号~");
                break;
            case 2:
                setTitle3("运单查询", R.mipmap.ic_back, "", this);
                et_search.setHint("复制运单号/输入运单号进行查找");
                tv_common_des.setText("暂未查询到该运单信息~");
                break;
            case 3:
                setTitle3("库存查询", R.mipmap.ic_back, "", this);
                et_search.setHint("输入编码/商品名称/规格进行查找");
                tv_common_des.setText("暂未查询到该商品库存信息信息~");
                break;
        }

        Utils.setStatusTextColor(true, this);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Checking ACTION_UP handles Enter once per press rather than on both key-down and
                // key-up. Trimming makes input that is only spaces count as empty and triggers the
                // toast.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
                    if (StringUtils.isEmptyAndNull(et_search.getText().toString().trim())) {
                        showCenterToast("请输入搜索内容");
                    } else {
                        ll_walk_search_null.setVisibility(View.VISIBLE);
                        btn_cancel.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still processes
                // Enter itself.
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Views are hidden only when the text becomes empty. Typing over an existing query
                // leaves the panel and the cancel button visible until the field is cleared.
                if (StringUtils.isEmptyAndNull(editable.toString())) {
                    btn_cancel.setVisibility(View.GONE);
                    ll_walk_search_null.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the back icon and its surrounding container close the screen.
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.btn_cancel:
                // Setting empty text also fires afterTextChanged with an empty value, and that
                // callback hides the same two views.
                et_search.setText("");
                btn_cancel.setVisibility(View.GONE);
                ll_walk_search_null.setVisibility(View.GONE);
                break;
        }
    }
}
