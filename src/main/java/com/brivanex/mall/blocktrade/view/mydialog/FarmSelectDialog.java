/*
 * Bottom sheet that sets up a drop-down adapter over four fixed category labels. It also defines a
 * selection listener that toasts the label at the chosen position.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.utils.ToastUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 种植选择
 */
public class FarmSelectDialog extends BaseBottomSheetDialog {
    /**
     * Fields annotated with their view ids for xUtils view injection.
     */
    @ViewInject(R.id.sp_farm_select)
    private Spinner spinner;
    @ViewInject(R.id.tv_farm_cancel)
    private TextView tv_farm_cancel;

    /**
     * The labels are in this order, and a position reported by the listener indexes straight into
     * this array.
     */
    private String[] starArray = new String[]{"新鲜蔬菜", "时令水果", "肉禽蛋类", "海鲜水产"};

    @Override
    protected int layoutResId() {
        return R.layout.dialog_farm_select;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        // Prepares the drop-down adapter when the view is set up.
        spinnerSelect();
    }

    /**
     * 下拉菜单
     */
    private void spinnerSelect() {
        // 使用ArrayAdapter适配器将数据组合
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.dialog_farm_select, starArray);
        // 为Spinner指定下拉展示的子布局样式
        adapter.setDropDownViewResource(R.layout.item_pop_drapdown);
    }

    /**
     * Looks up the label by position, so positions must stay within the four entries above.
     */
    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            ToastUtils.showCenterToast(getContext(), "您选择的是：" + starArray[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
