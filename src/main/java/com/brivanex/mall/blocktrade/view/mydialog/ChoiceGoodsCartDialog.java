/*
 * Shows a bottom-sheet cart where the user sets a quantity for each SKU of one or more shops, and
 * keeps the dialog's count and total in line with the server. The shops list comes from setData or
 * show, and initView builds one stepper row per SKU. Each stepper change writes the new quantity
 * into that list and restarts a 500 ms timer. When the timer fires, order_getSettlement(true)
 * posts every SKU and replaces the list with the server's shops. The settle button calls
 * order_getSettlement(false), which opens CartServDetailsActivity with the returned shops instead.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.CartServDetailsActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChoiceGoodsCartDialog extends BaseBottomSheetDialog {
    private LinearLayout listContainer;
    /**
     * Scratch list that order_getSettlement sets back to null for each SKU; it is filled only for
     * a SKU with a positive quantity whose needExtraSku is 1.
     */
    private ArrayList<CartsRequest.SkuId> exSkus;
    /**
     * Built anew on every settlement call, with one request per SKU across all shops, including
     * SKUs whose quantity is zero.
     */
    private ArrayList<CartsRequest> carts;
    private int shopId = 0;
    /**
     * Shared by the stepper rows and the settlement code; a successful refresh replaces it with
     * the server's shops list.
     */
    private List<OrderSettlmentEntity.ShopsDTO> temCartRequests;
    /**
     * The pending debounce timer; it is disposed before a new one starts and when the view is
     * destroyed.
     */
    private Disposable timerDisposable;
    private TextView tv_details_select_num;
    private RelativeSizeTextView tv_money;

    @Override
    protected int layoutResId() {
        return R.layout.dialog_choice_goods_cart;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        listContainer = view.findViewById(R.id.listContainer);
        tv_details_select_num = view.findViewById(R.id.tv_details_select_num);
        tv_money = view.findViewById(R.id.tv_money);

        LogUtils.e("TAG", "----carts----" + temCartRequests);

        listContainer.removeAllViews();
        // With no list from setData or show, the sheet stays empty and no request is sent.
        if (temCartRequests != null) {
            // Starts an asynchronous refresh of count and total; the rows below are built from the
            // list as it is at this moment.
            order_getSettlement(true);
            for (int i = 0; i < temCartRequests.size(); i++) {
                for (int j = 0; j < temCartRequests.get(i).getSkus().size(); j++) {
                    // The (i, j) pair lets a row's stepper write back to that SKU by position,
                    // looked up on whatever list the field holds when the value changes.
                    listContainer.addView(
                            createItemView(temCartRequests.get(i).getSkus().get(j), i, j));
                }
            }
        }


        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> {
            // Tells EventBus subscribers that the cart sheet is closing before it is dismissed.
            EventBus.getDefault().post(new MessageEvent("REQUEST_CLOSE_GOODSCART"));
            dismiss();
        });
        view.findViewById(R.id.tv_jiesuan).setOnClickListener(view1 -> {
            // After a refresh, the first shop's number is the server's count, so zero means no
            // quantity has been chosen.
            if (temCartRequests.get(0).getNumber() > 0) {
                order_getSettlement(false);
                LogUtils.e("TAG", "----carts----" + carts.toString());
            } else {
                showToast("请选择商品购买数量!");
            }

        });

    }

    private View createItemView(SkuEntity data, int index, int indexj) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_details_select, null);
        ImageView ivImage = view.findViewById(R.id.iv_details_select_image);
        TextView tvTitle = view.findViewById(R.id.tv_item_details_select_title);
        TextView tvSpec = view.findViewById(R.id.tv_item_details_select);
        RelativeSizeTextView tvMoney = view.findViewById(R.id.tv_goods_detail_select_money);

        tvMoney.setEndText(CommonConstants.df.format(data.getPrice()) + "");
        String str = "";

        if (data.getExSku() != null && data.getExSku().size() > 0) {
            //规格
            ArrayList<String> exSku = new ArrayList<>();
            for (int j = 0; j < data.getExSku().size(); j++) {
                exSku.add(data.getExSku().get(j).getValue());
            }
            // For exSku values Red and Large, toString gives "[Red, Large]", and stripping the
            // brackets leaves "Red, Large".
            String join = exSku.toString();
            join = join.replace("[", "").replace("]", "");
            // The time range is appended only when a start value is present, as
            // value,extras,start,end.
            if (StringUtils.isEmptyAndNull(data.getTimeSkuStart())) {
                str = data.getValue() + "," + join;
            } else {
                str = data.getValue() + "," + join + "," + data.getTimeSkuStart() + "," + data.getTimeSkuEnd();
            }
        } else {
            if (StringUtils.isEmptyAndNull(data.getTimeSkuStart())) {
                str = data.getValue();
            } else {
                str = data.getValue() + "," + data.getTimeSkuStart() + "," + data.getTimeSkuEnd();
            }
        }

        // For example, "5kg,Red, Large" is shown as "5kg/Red/ Large"; the space that toString put
        // after the comma stays.
        tvSpec.setText(str.replace(",", "/"));
        BiscuitStepper stepper = view.findViewById(R.id.stepper);
        // Caps the stepper at stock and starts it at the SKU's current quantity.
        stepper.setMaxValue(data.getStockNumber());
        stepper.setValue(data.getNumber());
        stepper.setOnValueChangeListener(new BiscuitStepper.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // At zero with a minimum batch above 1, the step becomes that batch, so with
                // initPurchase 10 one tap goes from 0 to 10; at other values it steps by 1.
                if (value <= 0 && data.getInitPurchase() > 1) {
                    stepper.setStepSize(data.getInitPurchase());
                } else {
                    stepper.setStepSize(1);      //步长,每次增减多少个数量
                }
                // If the minimum batch is above stock, any value at or over the batch only shows a
                // toast and is not stored.
                if (value >= data.getInitPurchase() && data.getInitPurchase() > data.getStockNumber()){
                    showToast("库存不足起批量");
                    return;
                }
                LogUtils.e("TAG", "----index----" + index + "----indexj----" + indexj);
                LogUtils.e("TAG", "----temCartRequests----" + temCartRequests.size());
                // Writes the quantity into the shared list, which the next settlement request
                // reads.
                temCartRequests.get(index).getSkus().get(indexj).setNumber((int) value);
                // Debounces repeated taps so that only one settlement request goes out, 500 ms
                // after the last change.
                timer(stepper);
            }
        });
        ImgUtils.setImageGildeNoCrop(getActivity(), ivImage, data.getImage(), R.mipmap.ic_home_item);
        tvTitle.setText(data.getProductName());
        return view;
    }

    public void setData(List<OrderSettlmentEntity.ShopsDTO> cartRequests) {
        this.temCartRequests = cartRequests;
    }

    private void order_getSettlement(Boolean isSettlement) {
        carts = new ArrayList<>();
        for (int i = 0; i < temCartRequests.size(); i++) {
            for (int j = 0; j < temCartRequests.get(i).getSkus().size(); j++) {
                exSkus = null;
                if (temCartRequests.get(i).getSkus().get(j).getNumber() > 0) {
                    // Only SKUs that need an extra SKU get their exSku ids; for all others exSkus
                    // stays null.
                    if (temCartRequests.get(i).getSkus().get(j).getNeedExtraSku() == 1) {
                        exSkus = new ArrayList<>();
                        for (int k = 0; k < temCartRequests.get(i).getSkus().get(j).getExSku().size(); k++) {
                            CartsRequest.SkuId skuId1 = new CartsRequest.SkuId(temCartRequests.get(i).getSkus().get(j).getExSku().get(k).getSkuId());
                            exSkus.add(skuId1);
                        }
                    }
                }
                // A SKU with quantity zero is still sent, with null extra SKUs.
                CartsRequest cartRequest = new CartsRequest(temCartRequests.get(i).getSkus().get(j).getNumber(), temCartRequests.get(i).getSkus().get(j).getSkuId(), exSkus, temCartRequests.get(i).getSkus().get(j).getTimeSkuStart(), temCartRequests.get(i).getSkus().get(j).getTimeSkuEnd());
                carts.add(cartRequest);
            }
        }
        // All SKUs from every shop go into one shop entry under the first shop's id.
        shopId = temCartRequests.get(0).getShopId();
        Map map = new HashMap<>();
        map.put("category", 1);
        map.put("shopId", shopId);
        map.put("skus", carts);
        List mapList = new ArrayList<Map>();
        mapList.add(map);
        Map map2 = new HashMap<>();
        map2.put("shops", mapList);
        LogUtils.e("TAG", "---order_getSettlement---map--------" + map2.toString());
        // The body is {"shops":[{"category":1,"shopId":id,"skus":[...]}]}, serialized by Gson and
        // sent as JSON.
        String s = new Gson().toJson(map2);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).serv_order_getSettlement(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<OrderSettlmentEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderSettlmentEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Other codes, or a missing data object, show the server's message and leave the
                // list unchanged.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (isSettlement) {
                        // clear empties the list object that setData or show handed in, and then
                        // the field points to the server's list.
                        if (temCartRequests != null)
                            temCartRequests.clear();
                        temCartRequests = response.getData().getShops();
                        LogUtils.e("TAG", "----------采购单---" + temCartRequests.size());
                        // The count and total come from the first shop in the response only.
                        tv_details_select_num.setText("共" + temCartRequests.get(0).getNumber() + "件，");
                        tv_money.setStartText("￥ ");
                        tv_money.setEndText(CommonConstants.DF.format(temCartRequests.get(0).getTotal()) + "");
                    } else {
                        // A settle request opens the details screen with the server's shops and
                        // leaves this sheet open.
                        IntentUtil.get().goActivity(getActivity(), CartServDetailsActivity.class, (ArrayList) response.getData().getShops());
                    }
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String fail) {
                // A failure only hides the progress dialog and shows no message.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void timer(BiscuitStepper stepper) {
        // Disposing the pending timer cancels the earlier refresh, so each change pushes the
        // request back by 500 ms.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
        timerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    order_getSettlement(true);
                    // Runs on the main thread, so it can safely clear focus from the stepper's
                    // input view.
                    stepper.clearInputViewFocus();
                });
    }

    @Override
    public void onDestroyView() {
        // Stops a pending refresh from firing after the views it updates are gone.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
        super.onDestroyView();
    }

    public void show(FragmentManager manager, String tag, List<OrderSettlmentEntity.ShopsDTO> data) {
        super.show(manager, tag);
        // A list passed here is used only when setData has not already supplied one.
        if (temCartRequests == null)
            temCartRequests = data;
        LogUtils.e("TAG", "----------temCartRequests---" + temCartRequests);
    }

}
