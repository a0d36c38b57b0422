/*
 * Lists FarmMarketDataEntity entries that carry a single price and lets the user edit it in a
 * centered popup. convert fills the name and the price, or a placeholder for "-1" or empty, and
 * wires the row button to a showPopup defined inside the click listener. The popup picks its unit
 * label from classType, rejects an empty price, then posts classifyId, productName and price as
 * JSON to MarketPriceService.market_save. On success it writes the new price into the row and
 * posts MarketMessageEntity(true) on EventBus, and the host Window stays dimmed while the popup is
 * open.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.FarmMarketDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SandManageAdapter extends BaseQuickAdapter<FarmMarketDataEntity, BaseViewHolder> {
    /**
     * Selects the unit label in the popup; it must not be null, because a switch on a null String
     * throws NullPointerException. Values other than "1", "2" and "3" leave tv_unit with its
     * layout text.
     */
    String classType;
    /**
     * Host window whose alpha drops to 0.5 while a popup shows and returns to 1.0 on dismissal.
     */
    private Window window;

    /**
     * data is handed to BaseQuickAdapter as the backing list.
     */
    public SandManageAdapter(int layoutResId, ArrayList<FarmMarketDataEntity> data, String classType, Window window) {
        super(layoutResId, data);
        this.classType = classType;
        this.window = window;
    }

    @Override
    protected void convert(BaseViewHolder helper, FarmMarketDataEntity item) {
        TextView tv_sand_name = helper.getView(R.id.tv_sand_name);
        TextView tv_sand_price = helper.getView(R.id.tv_sand_price);
        LinearLayout ll_sand_btn = helper.getView(R.id.ll_sand_btn);
        tv_sand_name.setText(item.getProductName());
        // "-1" or empty shows the placeholder text; any other value, e.g. "350", is shown as is.
        if ("-1".equals(item.getPrice()) || StringUtils.isEmpty(item.getPrice())) {
            tv_sand_price.setText("待更新");
        } else {
            tv_sand_price.setText(item.getPrice());
        }
        // The listener closes over tv_sand_price and item from this convert call, so the success
        // callback updates this row's price view.
        ll_sand_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, helper, item);
            }

            // Each click inflates a new popup from layout_sand_price_pop; nothing is reused
            // between clicks.
            private void showPopup(View anchor, BaseViewHolder helper, FarmMarketDataEntity item) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_sand_price_pop, null);
                PopupWindow popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                TextView tv_sand_names = inflate.findViewById(R.id.tv_sand_names);
                EditText et_pop_sand_prices = inflate.findViewById(R.id.et_pop_sand_prices);
                TextView tv_sand_pop_cancels = inflate.findViewById(R.id.tv_sand_pop_cancels);
                TextView tv_sand_pop_confirms = inflate.findViewById(R.id.tv_sand_pop_confirms);
                TextView tv_unit = inflate.findViewById(R.id.tv_unit);
                // price unit depends on the class type
                switch (classType) {
                    case "1":
                        tv_unit.setText("元/斤");
                        break;
                    case "2":
                        tv_unit.setText("元/吨");
                        break;
                    case "3":
                        tv_unit.setText("元/吨");
                        break;
                }
                tv_sand_names.setText(item.getProductName());
                // The stored price is pre-filled unless it is the "-1" marker, so the user edits
                // from the current value.
                if (!"-1".equals(item.getPrice())) {
                    et_pop_sand_prices.setText(item.getPrice());
                }
                tv_sand_pop_cancels.setOnClickListener(v -> {
                    popupWindow.dismiss();
                });
                tv_sand_pop_confirms.setOnClickListener(v -> {
                    // Only a fully empty field is rejected; whitespace or non-numeric text is sent
                    // as typed, and the early return keeps the popup open after the toast.
                    if (et_pop_sand_prices.getText().toString().equals("")) {
                        ToastUtils.showCenterToast(mContext, "价格不能为空");
                        return;
                    }
                    ProgressDialogUtil.showProgressDialog(mContext, "修改中...");
                    // Only the single price key is sent, with no morning, afternoon or evening
                    // prices.
                    Map<String, Object> params = new HashMap<>();
                    params.put("classifyId", item.getClassifyId());
                    params.put("productName", item.getProductName());
                    params.put("price", et_pop_sand_prices.getText().toString());
                    Gson gson = new Gson();
                    String json = gson.toJson(params);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
                    RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_save(requestBody),
                            new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                                @Override
                                public void onSuccess(BaseResponse<Object> response) {
                                    ProgressDialogUtil.dismissProgressDialog();
                                    // A reply counts as saved only when code is 200 and success is
                                    // true; otherwise the server message is shown and the row is
                                    // left as it was.
                                    if (response.getCode() == 200 && response.getSuccess()) {
                                        EventBus.getDefault().post(new MarketMessageEntity(true));
                                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_LONG)
                                                .show();
                                        // The row shows the typed text directly; item itself is
                                        // not updated here.
                                        tv_sand_price.setText(et_pop_sand_prices.getText().toString());
                                    } else {
                                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }

                                @Override
                                public void onFail(String error) {
                                    // On failure the error is shown; the row keeps its old price.
                                    ProgressDialogUtil.dismissProgressDialog();
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            });
                    // The popup closes as soon as request returns, not in the callbacks; closing
                    // also fires the listener that restores the window alpha.
                    popupWindow.dismiss();
                });
                popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false); //点击外布局不消失，只能点击按钮关闭
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // SOFT_INPUT_ADJUST_RESIZE lets the popup resize when the keyboard opens for the
                // price field.
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The window is dimmed before showAtLocation, and the dismiss listener restores it
                // after cancel, confirm or the back key on this focusable popup.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.5f;
                window.setAttributes(lp);
                // 设置位置，并弹出PopupWindow
                popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 1.0f;
                        window.setAttributes(lp);
                    }
                });
            }
        });
    }



}
