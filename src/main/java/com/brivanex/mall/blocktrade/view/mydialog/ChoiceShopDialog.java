/*
 * Bottom sheet with two entries, each of which opens a different activity, MainActivity or
 * B2CEntryActivity, and then closes the sheet.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.dratetra.mall.common.utils.IntentUtil;

/**
 * des:底部弹窗 选择店铺
 */
public
class ChoiceShopDialog extends BaseBottomSheetDialog {
    @Override protected int layoutResId() {
        return R.layout.dialog_shop_chioce;
    }

    @Override protected void loadData(Bundle savedInstanceState) {

    }

    @Override protected void initView(View view) {
        // Opens MainActivity and dismisses the sheet.
        view.findViewById(R.id.rlt_dazong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.get().goActivity(getActivity(),MainActivity.class);
                dismiss();
            }
        });

        // Opens B2CEntryActivity and dismisses the sheet.
        view.findViewById(R.id.rlt_lingshou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.get().goActivity(getActivity(), B2CEntryActivity.class);
                dismiss();
            }
        });

        // The close icon only dismisses the sheet and opens nothing.
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
