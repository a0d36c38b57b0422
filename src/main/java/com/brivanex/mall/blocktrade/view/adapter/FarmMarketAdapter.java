/*
 * Shows one row per FarmMarketDataEntity with its morning, afternoon and evening prices, and lets
 * the user edit all three in a centered popup. onBindViewHolder fills the row and wires its edit
 * button to showPopup. showPopup pre-fills the fields, dims the host Window while it is open, and
 * on confirm posts the three prices as JSON through MarketPriceService.market_save. A successful
 * reply writes the typed values straight into that row's TextViews and posts a
 * MarketMessageEntity(true) on the default EventBus; the entities in list are not changed here.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.FarmMarketDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketMessageEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.activity.home.market.FarmMarketActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FarmMarketAdapter extends RecyclerView.Adapter<FarmMarketAdapter.Holder> {

    private Context context;
    /**
     * Holds the caller's list by reference once the constructor runs, so changes made to it show
     * up after the adapter is notified; the initial empty ArrayList is replaced straight away.
     */
    List<FarmMarketDataEntity> list = new ArrayList<>();
    /**
     * Window of the hosting activity, dimmed to alpha 0.5 while a popup is open and restored to
     * 1.0 when it is dismissed.
     */
    private Window window;

    /**
     * data must not be null, since getItemCount calls size on it; the activity is the Context for
     * inflation, toasts and the progress dialog.
     */
    public FarmMarketAdapter(FarmMarketActivity farmMarketActivity, List<FarmMarketDataEntity> data, Window window) {
        this.context = farmMarketActivity;
        this.list = data;
        this.window = window;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_farm_manage, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.farm_name.setText(list.get(position).getProductName());
        // "-1" or empty means the price has not been set yet
        if ("-1".equals(list.get(position).getMorningPrice()) || StringUtils.isEmpty(list.get(position).getMorningPrice())) {
            holder.morning_price.setText("待更新");
        } else {
            holder.morning_price.setText(list.get(position).getMorningPrice());
        }
        if ("-1".equals(list.get(position).getAfternoonPrice()) || StringUtils.isEmpty(list.get(position).getAfternoonPrice())) {
            holder.afternoon_price.setText("待更新");
        } else {
            holder.afternoon_price.setText(list.get(position).getAfternoonPrice());
        }
        if ("-1".equals(list.get(position).getEveningPrice()) || StringUtils.isEmpty(list.get(position).getEveningPrice())) {
            holder.evening_price.setText("待更新");
        } else {
            holder.evening_price.setText(list.get(position).getEveningPrice());
        }
        // The listener captures position and holder from this bind, so the popup edits the entity
        // that was at that index when the row was last bound.
        holder.ll_add_price.setOnClickListener(v -> {
            showPopup(v, list.get(position), holder, position);
        });

    }

    /**
     * Builds a fresh popup on every call, so no state carries over between edits; holder is passed
     * in so the success callback can update this row's TextViews without a rebind.
     */
    private void showPopup(View v, FarmMarketDataEntity farmMarketDataEntity, Holder holder, int p) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_farm_price_pop, null, false);
        PopupWindow popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView farm_product_name = inflate.findViewById(R.id.farm_product_name);
        EditText et_farm_goods_pop_morning = inflate.findViewById(R.id.et_farm_goods_pop_morning);
        EditText et_farm_goods_pop_afternoon = inflate.findViewById(R.id.et_farm_goods_pop_afternoon);
        EditText et_farm_goods_pop_evening = inflate.findViewById(R.id.et_farm_goods_pop_evening);
        TextView tv_goods_pop_cancel = inflate.findViewById(R.id.tv_goods_pop_cancel);
        TextView tv_goods_pop_confirm = inflate.findViewById(R.id.tv_goods_pop_confirm);
        farm_product_name.setText(farmMarketDataEntity.getProductName());
        // Only the "-1" marker is kept out of the fields; any other stored value is copied in, so
        // the user edits from the current price.
        if (!"-1".equals(farmMarketDataEntity.getMorningPrice())) {
            et_farm_goods_pop_morning.setText(farmMarketDataEntity.getMorningPrice());
        }
        if (!"-1".equals(farmMarketDataEntity.getAfternoonPrice())) {
            et_farm_goods_pop_afternoon.setText(farmMarketDataEntity.getAfternoonPrice());
        }
        if (!"-1".equals(farmMarketDataEntity.getEveningPrice())) {
            et_farm_goods_pop_evening.setText(farmMarketDataEntity.getEveningPrice());
        }
        tv_goods_pop_cancel.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
        // Confirm sends whatever the three fields hold, blank ones as empty strings, with no check
        // on their content; classifyId and productName identify the entry being saved.
        tv_goods_pop_confirm.setOnClickListener(view -> {
            ProgressDialogUtil.showProgressDialog(context, "修改中...");
            Map<String, Object> params = new HashMap<>();
            params.put("classifyId", farmMarketDataEntity.getClassifyId());
            params.put("morningPrice", et_farm_goods_pop_morning.getText().toString());
            params.put("afternoonPrice", et_farm_goods_pop_afternoon.getText().toString());
            params.put("eveningPrice", et_farm_goods_pop_evening.getText().toString());
            params.put("productName", farmMarketDataEntity.getProductName());
            // price is the single-price key that SandManageAdapter fills when it saves to the same
            // endpoint.
            params.put("price", null);
            Gson gson = new Gson();
            String json = gson.toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
            RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_save(requestBody),
                    new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            ProgressDialogUtil.dismissProgressDialog();
                            // The save counts only when code is 200 and success is true; any other
                            // reply just shows the server message.
                            if (response.getCode() == 200 && response.getSuccess()) {
                                EventBus.getDefault().post(new MarketMessageEntity(true));
                                Toast.makeText(FarmMarketAdapter.this.context, response.getMsg(), Toast.LENGTH_LONG)
                                        .show();
                                // The row shows the raw typed text, even an empty string, instead
                                // of the placeholder, because the bind rules are not applied again
                                // until the row is rebound.
                                holder.morning_price.setText(et_farm_goods_pop_morning.getText().toString());
                                holder.afternoon_price.setText(et_farm_goods_pop_afternoon.getText().toString());
                                holder.evening_price.setText(et_farm_goods_pop_evening.getText().toString());
                            } else {
                                Toast.makeText(FarmMarketAdapter.this.context, response.getMsg(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // On failure the error is shown and the row is unchanged.
                            ProgressDialogUtil.dismissProgressDialog();
                            Toast.makeText(FarmMarketAdapter.this.context, error, Toast.LENGTH_LONG).show();
                        }
                    });
            // The popup closes as soon as RetrofitPresenter.request returns; the callbacks still
            // read the EditTexts through the captured references.
            popupWindow.dismiss();
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false); //点击外布局不消失，只能点击按钮关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // SOFT_INPUT_ADJUST_RESIZE lets the popup resize when the keyboard opens over the price
        // fields.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The host window is dimmed before the popup appears; the dismiss listener below undoes it
        // whether the popup closes via cancel, confirm or the back key.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        // Centered on screen; the clicked view only supplies the window token.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the five row views of item_farm_manage once per inflated row, so binding does not
     * repeat findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout ll_add_price;

        TextView farm_name;

        TextView morning_price;

        TextView afternoon_price;

        TextView evening_price;

        public Holder(View itemView) {
            super(itemView);
            farm_name = itemView.findViewById(R.id.farm_name);
            morning_price = itemView.findViewById(R.id.morning_price);
            afternoon_price = itemView.findViewById(R.id.afternoon_price);
            evening_price = itemView.findViewById(R.id.evening_price);
            ll_add_price = itemView.findViewById(R.id.ll_add_price);
        }
    }
}
