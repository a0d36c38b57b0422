/*
 * Shows a QR code for a face-to-face order and polls the order until it reaches state 2. initView
 * reads the OrderEty passed in the "data" extra and encodes its QR text into a bitmap. It fills
 * the shop name, total and item summary from the first order only, then starts polling with
 * getOrderState. Polling runs through handler message 1: each successful reply with a state other
 * than 2 schedules the next request five seconds later, onStop clears the queue, and onRestart
 * requests again at once. State 2 opens ConfirmOrderActivity as seller and closes this screen,
 * while ListAdapter and ViewHolder list the first order's SKUs in a collapsible list.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderStateEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.QRCodeUtil;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 面对面生成订单二维码
 */
public class FaceOrderCodeActivity extends BaseActivity {

    /**
     * Views injected by id from activity_face_order_code.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_face_name)
    private TextView tv_face_name;
    @ViewInject(R.id.tv_forder_all_money)
    private RelativeSizeTextView totalTv;
    @ViewInject(R.id.rv_buy_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.img_qr)
    private ImageView img_qr;
    @ViewInject(R.id.tv_open)
    private TextView tv_open;
    @ViewInject(R.id.rl_openall)
    private RelativeLayout rl_openall;
    @ViewInject(R.id.btv_upordown)
    private BiscuitTextView btv_upordown;
    @ViewInject(R.id.nsl_top)
    private NestedScrollView nsl_top;

    /**
     * Order passed in by the caller. Every read below uses only getOrders().get(0), so the order
     * list needs at least one entry.
     */
    private OrderEty data;
    private String customerQrCode;
    /**
     * Whether the SKU list is expanded; it starts collapsed to match the list that initView hides.
     */
    private Boolean isShowAll = false;
    private Bitmap qrcode_bitmap;
    /**
     * Set while the activity is stopped, so a reply that arrives then does not schedule another
     * poll.
     */
    private boolean isStopped = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_order_code;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusBar(this, false, false);
        // After the status bar setup, the toolbar is pushed below the status bar and the scroll
        // content a further 50dp down.
        Utils.setStatusTextColor(false, this);
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.toolbar).getLayoutParams()).topMargin = ScreenUtil.getStatusHeight();
        ((ViewGroup.MarginLayoutParams) nsl_top.getLayoutParams()).topMargin = ScreenUtil.getStatusHeight() + UiUtils.dp2px(50);
        data = (OrderEty) getIntent().getSerializableExtra("data");
        // JSON text placed in the code; for example, QR text ABC gives
        // {"type":"f2f_order","qrcode":"ABC"}.
        customerQrCode = "{\"type\":\"f2f_order\",\"qrcode\":\"" + data.getQrcodeText() + "\"}";
        // Builds an 800 by 800 black-on-white bitmap; the remaining arguments are passed to
        // QRCodeUtil as they stand.
        qrcode_bitmap = QRCodeUtil.createQRCodeBitmap(customerQrCode, 800, 800,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        img_qr.setImageBitmap(qrcode_bitmap);
        OrderEty.Order order = data.getOrders().get(0);
        tv_face_name.setText(order.getShopName());
        totalTv.setEndText(String.valueOf(order.getPrice()));
        // i totals the units across all SKUs, while getSkuTotal gives the number of kinds. With
        // two SKUs of quantities 2 and 3 and a total of 2 kinds, the label reads 已选商品2种5件.
        int i = 0;
        for (int j = 0; j < order.getSkus().size(); j++) {
            i += order.getSkus().get(j).getNumber();
        }
        tv_open.setText("已选商品" + order.getSkuTotal() + "种" + i + "件");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new ListAdapter());
        // The list starts hidden; rl_openall toggles it.
        recyclerView.setVisibility(View.GONE);
        // The first state request goes out at once; later ones are driven by the handler.
        getOrderState();
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_back.setOnClickListener(this);
        rl_openall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_openall:
                // The arrow is rotated 90 when expanded and 270 when collapsed.
                isShowAll = !isShowAll;
                if (isShowAll) {
                    btv_upordown.setRotation(90);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    btv_upordown.setRotation(270);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before sending so the reply can schedule further polls; the message
        // makes handleMessage request the state at once.
        isStopped = false;
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses polling: the queued message is removed, and the flag stops a reply still in
        // flight from scheduling another.
        isStopped = true;
        if (handler != null) {
            handler.removeMessages(1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
        }
        // With the handler nulled, the null checks in the reply callback skip rescheduling for any
        // reply that arrives after destroy.
        handler = null;
    }

    /**
     * Bound to the looper of the thread that builds the activity; each message it handles triggers
     * one state request.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getOrderState();
        }
    };

    private void getOrderState() {
        // Only the first order's id is queried, sent as {"orderIds":["<id>"]}.
        final String id = String.valueOf(data.getOrders().get(0).getOrderId());
        JSONObject param = new JSONObject();
        JSONArray orderIds = new JSONArray();
        orderIds.put(id);
        try {
            param.put("orderIds", orderIds);
        } catch (JSONException e) {
            // If put fails, the body is sent without orderIds.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), param.toString());
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).getOrderState(body), new RetrofitPresenter.IResponseListener<BaseResponse<OrderStateEty>>() {
            @Override
            public void onSuccess(BaseResponse<OrderStateEty> response) {
                // Only code 200 with non-null data is acted on. Any other reply, like onFail,
                // schedules nothing, so polling stops until onRestart.
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        // State 2 hands the order id to ConfirmOrderActivity with from set to
                        // "seller".
                        if (response.getData().getState() == 2) {
                            Intent intent = new Intent(FaceOrderCodeActivity.this, ConfirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "seller");
                            bundle.putString("data", id);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // When a poll is still queued, it is removed and the handler nulled,
                            // so none fires after this screen closes.
                            if (handler != null && handler.hasMessages(1)) {
                                handler.removeMessages(1);
                                handler = null;
                            }
                            /*界面跳转*/
                            EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_FACE_ORDER_ACTIVITY));
                            finish();
                        } else if (handler != null && !isStopped) {
                            // Removing before sending keeps at most one poll queued; the next
                            // request goes out 5 * 1000 = 5000 ms later.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 5 * 1000);
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // Shows the error only; no retry is queued.
                showCenterToast(msg);
            }
        });
    }

    /**
     * Rows come from the first order's SKU list, one row per SKU.
     */
    private class ListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_face_order_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return data.getOrders().get(0).getSkus().size();
        }
    }

    /**
     * Finds the five row views once per inflated row, so binding only sets values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgIv;
        private final RelativeSizeTextView priceTv;
        private final TextView nameTv;
        private final TextView skuTv;
        private final TextView countTv;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIv = itemView.findViewById(R.id.iv_bug_goods);
            priceTv = itemView.findViewById(R.id.tv_all);
            nameTv = itemView.findViewById(R.id.tv_bug_goods_title);
            skuTv = itemView.findViewById(R.id.tv_num_money);
            countTv = itemView.findViewById(R.id.tv_order_goods_num);
        }

        public void onBindViewHolder(int position) {
            OrderEty.Sku sku = data.getOrders().get(0).getSkus().get(position);
            // Loads the SKU image with Glide, using a 6dp rounded centre crop.
            Glide.with(FaceOrderCodeActivity.this)
                    .load(sku.getImage())
                    .apply(new RequestOptions()
                            .optionalTransform(new CenterCropRoundCornerTransform(ScreenUtil.dp(6))))
                    .into(imgIv);
            nameTv.setText(sku.getProductName());
            // Price, spec text and quantity are shown as the raw values from the SKU.
            priceTv.setEndText(String.valueOf(sku.getPrice()));
            skuTv.setText(sku.getValue());
            countTv.setText(String.valueOf(sku.getNumber()));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the same event as the state-2 path, so subscribers see both ways of leaving alike.
        EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_FACE_ORDER_ACTIVITY));
        finish();

    }
}
