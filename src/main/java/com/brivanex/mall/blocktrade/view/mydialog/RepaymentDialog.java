/*
 * A repayment bottom sheet with a list of HomeDataEntity rows, a repay button and a close icon.
 * initView finds the list and sets it up through initRecycler before wiring the two buttons.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.mine.PaymentResultsActivity;
import com.dratetra.mall.common.base.BaseRecyclerAdapter;
import com.dratetra.mall.common.base.BaseViewHolder;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.utils.IntentUtil;

import java.util.ArrayList;

public class RepaymentDialog extends BaseBottomSheetDialog {

    private RecyclerView rv_details_select;
    private BaseRecyclerAdapter adapter;
    private ArrayList<HomeDataEntity> list = new ArrayList<>();
    @Override
    protected void loadData(Bundle arguments) {

    }

    @Override
    protected void initView(View view) {
        rv_details_select = view.findViewById(R.id.rv_repayment);
        initRecycler();

        view.findViewById(R.id.tv_repayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment results screen without dismissing the sheet; only the close
                // icon dismisses it.
                IntentUtil.get().goActivity(getActivity(), PaymentResultsActivity.class);
            }
        });
        view.findViewById(R.id.iv_repayment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    private void initRecycler() {
        adapter = new BaseRecyclerAdapter<HomeDataEntity>(getActivity(), list, R.layout.item_details_select) {
            @Override
            public void convert(BaseViewHolder holder, HomeDataEntity item, int position, boolean isScrolling) {
            }


        };

        rv_details_select.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The divider is 2 thick and drawn in the transparent color, so it only adds spacing
        // between rows.
        rv_details_select.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, this.getResources().getColor(R.color.transparent)));
        rv_details_select.setAdapter(adapter);
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_repayment;
    }
}
