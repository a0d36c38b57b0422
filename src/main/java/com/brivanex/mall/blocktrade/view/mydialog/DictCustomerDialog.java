/*
 * Bottom sheet with a copy button that passes the shown text to UiUtils.copyContent and keeps the
 * sheet open. It also has a second button and a close icon, and both of those dismiss the sheet.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.utils.UiUtils;

public class DictCustomerDialog extends BaseBottomSheetDialog {


    @Override
    protected int layoutResId() {
        return R.layout.custom_dict_picker;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        
    }


    @Override
    protected void initView(View view) {
        TextView tv_dialog_contact_customer_wechat_num = view.findViewById(R.id.tv_dialog_contact_customer_wechat_num);
        TextView tv_dialog_contact_customer_tel_num = view.findViewById(R.id.tv_dialog_contact_customer_tel_num);
        view.findViewById(R.id.tv_dialog_contact_customer_wechat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the displayed text to UiUtils.copyContent; this button does not dismiss
                // the sheet.
                UiUtils.copyContent(getActivity(),tv_dialog_contact_customer_wechat_num.getText().toString());
            }
        });

        view.findViewById(R.id.tv_dialog_contact_customer_tel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from the view; this handler then only dismisses the sheet.
                String phoneNumber = tv_dialog_contact_customer_tel_num.getText().toString();
                dismiss();
            }
        });
        // Closes the sheet without copying anything.
        view.findViewById(R.id.iv_contact_customer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
