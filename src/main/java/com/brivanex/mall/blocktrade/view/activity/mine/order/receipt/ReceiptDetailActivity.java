/*
 * Shows one receipt check, which is goods received against an order, loaded by its id, and lets
 * the buyer correct the checked quantity of each line with a stepper. initData reads the id,
 * initView requests the details, and the success callback stores the entity and its detail list,
 * gives the list to the adapter, and has setData fill the header and the action buttons by checker
 * type and state. Each row bind and each stepper change posts message 1002 to mHandler. That
 * handler re-sums the list, writes the checked total back into the entity, and sets btnCheck and
 * the button texts. Submitting opens a confirmation dialog that leads to checkOrder or goToPay,
 * and each of these posts an EventBus event and closes the screen on success.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order.receipt;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.cart.GoodsBuySuccessRequest;
import com.brivanex.mall.blocktrade.mvp.model.order.ReceiptDelailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessNewActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 收货单详情--=============================
 */
public class ReceiptDetailActivity extends BaseActivity {
    /**
     * Created in initRecycler from the current list; the fetched detail lines reach it later
     * through setNewData in getById.
     */
    private RvAdapter detailAdapter;
    /**
     * The same object as the entity's details list, so checked quantities edited by the steppers
     * are what mHandler sums and what checkOrder sends as checkList.
     */
    private List<ReceiptDelailEntity.DetailsDTO> list;
    @ViewInject(R.id.rv_buy_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_receipt_shopname)
    private TextView tv_receipt_shopname;
    @ViewInject(R.id.tv_receipt_num_value)
    private TextView tv_receipt_num_value;
    @ViewInject(R.id.tv_receipt_status)
    private TextView tv_receipt_status;
    @ViewInject(R.id.tv_receipt_time)
    private TextView tv_receipt_time;
    @ViewInject(R.id.tv_payable_amount)
    private TextView tv_payable_amount;
    @ViewInject(R.id.tv_first_amount)
    private TextView tv_first_amount;
    @ViewInject(R.id.tv_show_amount)
    private TextView tv_show_amount;
    @ViewInject(R.id.tv_show)
    private TextView tv_show;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_other_submit)
    private TextView tv_other_submit;
    @ViewInject(R.id.et_shop_message)
    private ClearEditText et_shop_message;
    @ViewInject(R.id.layout_bottom)
    private RelativeLayout layout_bottom;
    /**
     * Id of the receipt check handed over by the previous screen; it is sent as "checkId" in the
     * fetch, pay and check requests.
     */
    private Long checkId;
    /**
     * Stays null until getById succeeds with at least one detail line; mHandler overwrites its
     * checkAmount with the recomputed checked value.
     */
    private ReceiptDelailEntity receiptDelailEntity;
    /**
     * Trimmed text of the message field, captured when checkOrder builds its request.
     */
    private String remark;
    /**
     * 0 until the handler first runs, then 1 when an extra payment is due, 2 when a refund is due,
     * and 3 when there is no difference.
     */
    private int btnCheck = 0;
    /**
     * Created with no looper argument while the activity is constructed, so message 1002 is
     * handled on the main thread and can touch views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1002) {
                // countAmount sums checked quantities, allTotal sums checked quantity × unit
                // price, and changeTotal sums ordered quantity × unit price. Example: lines
                // (ordered 4, checked 3, price 10) and (2, 2, 5) give 5, 40 and 50.
                BigDecimal countAmount = new BigDecimal(0.00);
                BigDecimal allTotal = new BigDecimal(0.00);
                BigDecimal changeTotal = new BigDecimal(0.00);
                for (ReceiptDelailEntity.DetailsDTO s : list) {
                    countAmount = countAmount.add(s.getCheckNumber());
                    allTotal = allTotal.add(s.getCheckNumber().multiply(s.getUnitPrice()));
                    changeTotal = changeTotal.add(s.getNumber().multiply(s.getUnitPrice()));
                    // The visibility set in this loop is always replaced below, because each of
                    // the three difference branches sets tv_show_amount's visibility again.
                    if (s.getCheckNumber() != s.getNumber()) {
                        tv_show_amount.setVisibility(View.VISIBLE);
                    } else {
                        tv_show_amount.setVisibility(View.GONE);
                    }
                }
                LogUtils.e("TAG", "----------handleMessage----------B--------allTotal---------------" + allTotal);
                LogUtils.e("TAG", "----------handleMessage----------B--------changeTotal---------------" + changeTotal);

                // Storing the recomputed value makes the payable line below and the state-2 amount
                // due in onClick follow the user's edits.
                receiptDelailEntity.setCheckAmount(allTotal);
                // Ordered value minus checked value. A negative result means more was checked than
                // ordered, so an extra payment is due. Zero means no difference, and a positive
                // result means a refund is due. Example: ordered 4×10 + 2×5 = 50, checked 3×10 +
                // 2×5 = 40, so difference = 10 and the refund branch runs.
                BigDecimal difference = changeTotal.subtract(allTotal);
                // For an extra payment, the label reads "already paid" in state 3 and "payment
                // needed" otherwise. The submit text is set for states 0, 1, 2 and 4, and any
                // other state keeps its earlier text.
                if (difference.compareTo(new BigDecimal(0)) < 0) {
                    if (receiptDelailEntity.getState() == 3) {
                        tv_show_amount.setText("已补款金额：¥ " + CommonConstants.df.format(Math.abs(difference.doubleValue())));
                    } else {
                        tv_show_amount.setText("需补款金额：¥ " + CommonConstants.df.format(Math.abs(difference.doubleValue())));
                    }
                    if (receiptDelailEntity.getState() == 1) {
                        tv_submit.setText("提醒处理");
                    } else if (receiptDelailEntity.getState() == 2) {
                        tv_submit.setText("去付款：¥" + CommonConstants.df.format(Math.abs(difference.doubleValue())));
                    } else if (receiptDelailEntity.getState() == 0) {
                        tv_submit.setText("确认提交");
                    } else if (receiptDelailEntity.getState() == 4) {
                        tv_submit.setText("重新确认");
                    }
                    tv_show_amount.setVisibility(View.VISIBLE);
                    btnCheck = 1;
                } else if (difference.compareTo(new BigDecimal(0)) == 0) {
                    btnCheck = 3;
                    tv_show_amount.setVisibility(View.GONE);
                    tv_submit.setText("确认提交");
                } else {
                    // For a refund, state 3 shows the "already refunded" label and other states
                    // show "refund needed". State 2 has no text case here, so setData's text for
                    // it stays.
                    if (receiptDelailEntity.getState() == 3) {
                        tv_show_amount.setText("已退款金额：¥ " + CommonConstants.df.format(Math.abs(difference.doubleValue())));
                    } else {
                        tv_show_amount.setText("需退款金额：¥ " + CommonConstants.df.format(Math.abs(difference.doubleValue())));
                    }

                    tv_show_amount.setVisibility(View.VISIBLE);
                    if (receiptDelailEntity.getState() == 1) {
                        tv_submit.setText("提醒处理");
                    } else if (receiptDelailEntity.getState() == 0) {
                        tv_submit.setText("确认提交");
                    } else if (receiptDelailEntity.getState() == 4) {
                        tv_submit.setText("重新确认");
                    }
                    btnCheck = 2;
                }
                // Uses the checkAmount just written above, not the amount the server sent.
                tv_payable_amount.setText("应付金额总计：￥ " + CommonConstants.df.format(receiptDelailEntity.getCheckAmount()));

                // Shows the line count, then the total checked quantity, then a no-shipping note.
                // Two lines checked as 3 and 2 give 2 kinds and 5 pieces, formatted by df.
                tv_show.setText(list.size() + "种" + CommonConstants.df.format(Math.abs(countAmount.doubleValue())) + "件；不含运费");

            }

        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_receipt_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The id object is read back from IntentUtil and cast to Long, so the caller must have
        // passed a Long.
        checkId = (Long) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3(getString(R.string.tv_receipt_details), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // onSuccess calls detailAdapter.setNewData, so initRecycler must have created the adapter by
        // the time the response arrives.
        getById();
        initRecycler();
    }

    @Override
    protected void initListener() {
        // All three views route to onClick below, which dispatches on the view id.
        super.initListener();
        tv_submit.setOnClickListener(this);
        tv_other_submit.setOnClickListener(this);
        tv_receipt_status.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key posts the same event as the title's back icon, so the previous
        // screen is notified either way before this one finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_BACK_RECEIPT_ACTIVITY"));
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Until the details have loaded, every click except the back icon is ignored, which keeps
        // the entity reads below from running on null.
        if (receiptDelailEntity == null && view.getId() != R.id.iv_left) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_BACK_RECEIPT_ACTIVITY"));
                finish();
                break;
            case R.id.tv_receipt_status:
                // Opens the order detail screen with the order id narrowed to int, then closes
                // this screen.
                IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class, receiptDelailEntity.getOrderId().intValue());
                finish();
                break;
            case R.id.tv_submit:
                // In states 0 and 4, every btnCheck value opens the same confirmation text, and
                // confirming runs checkOrder.
                if (receiptDelailEntity.getState() == 0 || receiptDelailEntity.getState() == 4) {
                    switch (btnCheck) {
                        case 0:
                        case 3:
                            alertCheckOrderShow("为了保证您的售后权益，请收到商品检查无误后再确认收货。", receiptDelailEntity);
                            break;
                        case 1:
                            alertCheckOrderShow("为了保证您的售后权益，请收到商品检查无误后再确认收货。", receiptDelailEntity);
                            break;
                        case 2:
                            alertCheckOrderShow("为了保证您的售后权益，请收到商品检查无误后再确认收货。", receiptDelailEntity);
                            break;
                    }
                }
                if (receiptDelailEntity.getState() == 2) {
                    // The amount due is the checked total minus the first payment. Example:
                    // checkAmount 60 and supplyAmount 50 give 10, and the pay dialog opens only if
                    // the account-period balance myReceipt is at least 10.
                    BigDecimal amountToPay = receiptDelailEntity.getCheckAmount().subtract(receiptDelailEntity.getSupplyAmount());
                    LogUtils.e(TAG, "------------sss----" + amountToPay);
                    LogUtils.e(TAG, "------------BaseApp.getInstance().myReceipt----" + BaseApp.getInstance().myReceipt);
                    LogUtils.e(TAG, "------------BaseApp.getInstance().myReceipt.compareTo(new BigDecimal(sss)) > 0----" + (BaseApp.getInstance().myReceipt.compareTo(amountToPay) > 0));
                    if (BaseApp.getInstance().myReceipt.compareTo(amountToPay) >= 0) {
                        alertCheckShow("是否确认支付？");
                    } else {
                        showCenterToast("账期余额不足，请联系商家");
                    }
                }
                // State 1 only shows a toast here; no request is made.
                if (receiptDelailEntity.getState() == 1) {
                    showCenterToast("提商家处理");
                }
                break;
            case R.id.tv_other_submit:
                // This button is shown only for checkerType 1. In state 1 it opens a plain alert,
                // and in every other state it opens the confirmation that leads to checkOrder.
                if (receiptDelailEntity.getState() == 1) {
                    alertShow("提醒处理开发中。。");
                } else {
                    alertCheckOrderShow("为了保证您的售后权益，请收到商品检查无误后再确认收货。", receiptDelailEntity);
                }
                break;
        }
    }

    /**
     * Wires the adapter, an item-click listener and a vertical linear layout onto the detail
     * RecyclerView.
     */
    private void initRecycler() {
        detailAdapter = new RvAdapter(R.layout.item_receipt_delail, list);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list != null) {
                    list.size();
                }
            }
        });
        recyclerView.setAdapter(detailAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Binds each detail line: the product name, the value text with the unit price for checkerType
     * 0, the ordered quantity struck through, and a stepper holding the checked quantity.
     */
    class RvAdapter extends BaseQuickAdapter<ReceiptDelailEntity.DetailsDTO, BaseViewHolder> {

        public RvAdapter(@LayoutRes int layoutResId, @Nullable List<ReceiptDelailEntity.DetailsDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReceiptDelailEntity.DetailsDTO item) {
            helper.setText(R.id.tv_receipt_shopname, "" + item.getProductName());
            // Every bind queues a recalculation, so the totals are refreshed after rows are drawn,
            // including the first bind after setNewData.
            mHandler.sendEmptyMessage(1002);
            RelativeSizeTextView tv_detail_select_money = helper.getView(R.id.tv_detail_select_money);
            tv_detail_select_money.setStartText(item.getValue());
            if (receiptDelailEntity.getCheckerType() == 0) {
                tv_detail_select_money.setEndText(" ¥" + CommonConstants.df.format(item.getUnitPrice()));
            } else {
                tv_detail_select_money.setEndText("");
            }
            TextView tv_order_goods_num = helper.getView(R.id.tv_order_goods_num);
            tv_order_goods_num.setText(CommonConstants.DF.format(item.getNumber()));
            // setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing.
            tv_order_goods_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


            BiscuitStepper stepper = helper.getView(R.id.stepper);

            // Decimal lines step by 0.01 with two digits, and other lines step by whole units.
            // Both range from 0 to 99999 and start at the current checkNumber.
            if (item.getUseDecimal() == 1) {
                stepper.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                stepper.setMaxValue(99999.0F);
                stepper.setMinValue(0.0F);
                stepper.setValue(item.getCheckNumber().floatValue());
                stepper.setStepSize(0.01f);//每次变化大小
                stepper.setDecimalDigits(2);
            } else {
                stepper.setInputType(InputType.TYPE_CLASS_NUMBER);
                stepper.setMaxValue(99999);
                stepper.setMinValue(0);
                stepper.setValue(item.getCheckNumber().intValue());
            }

            // A new listener is set on every bind and captures this row's item, so a reused
            // stepper updates the item it currently shows.
            stepper.setOnValueChangeListener(new BiscuitStepper.OnValueChangeListener() {
                @Override
                public void onValueChange(float value) {
                    // A negative value sets the step size to zero; any other value restores the
                    // step for the line's mode.
                    if (value < 0) {
                        stepper.setStepSize(0);
                    } else {
                        if (item.getUseDecimal() == 1) {
                            stepper.setStepSize(0.01f);//每次变化大小
                        } else {
                            stepper.setStepSize(1);//每次变化大小
                        }
                    }
                    tv_order_goods_num.setVisibility(View.VISIBLE);
                    // The message is only queued, so the handler runs after setCheckNumber below
                    // has stored the new value.
                    mHandler.sendEmptyMessage(1002);
                    // Decimal mode goes through String.valueOf(float), so 2.3f becomes 2.3 and not
                    // the float's long binary expansion. Integer mode widens the float to double,
                    // which is exact for whole numbers.
                    item.setCheckNumber(item.getUseDecimal() == 1 ? new BigDecimal(String.valueOf(value)) : new BigDecimal(value));
                }
            });

            // Steppers are editable only in states 0 and 4. In state 0 the struck-through ordered
            // quantity is hidden when equals says checked matches ordered, and equals is
            // scale-sensitive, so 3 and 3.00 count as different.
            if (receiptDelailEntity.getState() == 0 || receiptDelailEntity.getState() == 4) {
                stepper.setDisabled(false);
                if (item.getCheckNumber().equals(item.getNumber())) {
                    tv_order_goods_num.setVisibility(View.VISIBLE);
                    if (receiptDelailEntity.getState() == 0) {
                        tv_order_goods_num.setVisibility(View.GONE);
                    }
                } else {
                    tv_order_goods_num.setVisibility(View.VISIBLE);
                }
            } else {
                stepper.setDisabled(true);
                tv_order_goods_num.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts {"checkId": id} as JSON. Code 200 with data and non-empty details stores the data and
     * fills the screen, and code 200 with empty details changes nothing. Any other response shows
     * its message and finishes, and a failure is only logged.
     */
    private void getById() {
        Map<String, Object> map = new HashMap<>();
        map.put("checkId", checkId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String data = new Gson().toJson(map);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, data);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_check_getById(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<ReceiptDelailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ReceiptDelailEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().getDetails() != null && response.getData().getDetails().size() > 0) {
                        list = response.getData().getDetails();
                        receiptDelailEntity = response.getData();
                        detailAdapter.setNewData(list);
                        setData(response.getData());
                    }
                } else {
                    showCenterToast(response.getMessage());
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    private void setData(ReceiptDelailEntity entity) {
        // Requests the balance for the shop; onClick compares myReceipt against the amount due in
        // state 2.
        BaseApp.getInstance().getMyReceipt(entity.getShopId().toString());
        tv_receipt_shopname.setText(entity.getSupplierName());
        tv_receipt_num_value.setText("收货编码：" + entity.getCheckNum());
        tv_receipt_status.setText("订单编号：" + entity.getOrderFormid());
        tv_receipt_time.setText("下单时间：" + entity.orderCreateTime);
        // For checkerType 1 the bottom bar is hidden and tv_other_submit is the action button.
        // Otherwise the bottom bar and tv_submit are used. In both cases states 1, 2 and 3 lock
        // the message field.
        if (entity.getCheckerType() == 1) {
            tv_other_submit.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.GONE);
            switch (entity.getState()) {
                case 1:
                    tv_other_submit.setBackground(getDrawable(R.drawable.shape_blue_bottom));
                    tv_other_submit.setText("提醒处理");
                    tv_other_submit.setVisibility(View.VISIBLE);
                    et_shop_message.setEnabled(false);
                    break;
                case 2:
                    tv_submit.setVisibility(View.GONE);
                    et_shop_message.setEnabled(false);
                    tv_other_submit.setVisibility(View.GONE);
                    et_shop_message.setEnabled(false);
                    break;
                case 3:
                    et_shop_message.setEnabled(false);
                    tv_other_submit.setVisibility(View.GONE);
                    tv_submit.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    tv_other_submit.setText("重新确认");
                    tv_other_submit.setBackground(getDrawable(R.drawable.shape_round_ff4747));
                    break;
            }
        } else {
            tv_other_submit.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            et_shop_message.setEnabled(true);
            switch (entity.getState()) {
                case 1:
                    tv_submit.setBackground(getDrawable(R.drawable.shape_blue_bottom));
                    tv_submit.setText("提醒处理");
                    et_shop_message.setEnabled(false);
                    break;
                case 2:
                    tv_submit.setVisibility(View.VISIBLE);
                    tv_submit.setText("去支付");
                    et_shop_message.setEnabled(false);
                    break;
                case 3:
                    tv_submit.setVisibility(View.INVISIBLE);
                    et_shop_message.setEnabled(false);
                    break;
                case 4:
                    tv_submit.setBackground(getDrawable(R.drawable.shape_round_ff4747));
                    break;
            }
        }
        // The payable text set here is replaced by mHandler once rows are bound and the total is
        // recomputed.
        et_shop_message.setText(entity.getRemark());
        tv_payable_amount.setText("应付金额总计：￥ " + CommonConstants.df.format(entity.getCheckAmount()));
        // The first-payment line is formatted with dff, while the payable line uses df.
        tv_first_amount.setText("首次已付金额：￥ " + CommonConstants.dff.format(entity.getSupplyAmount()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued recalculations so none run against this screen's views after it is
        // destroyed.
        mHandler.removeMessages(1002);
    }

    /**
     * Posts the check id to the pay endpoint. On code 200 with data, it shows the message,
     * notifies listeners, opens the purchase-success screen for the order with a second argument
     * of 0, and finishes. Other responses change nothing on screen.
     */
    private void goToPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("checkId", checkId);
        LogUtils.e(TAG, "--------------" + map.toString());
        String data = new Gson().toJson(map);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, data);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_check_goToPay(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    EventBus.getDefault().post(new MessageEvent("REQUEST_RECEIPT_ACTIVITY"));
                    GoodsBuySuccessRequest request = new GoodsBuySuccessRequest(receiptDelailEntity.getOrderId().intValue(), 0);
                    IntentUtil.get().goActivity(ReceiptDetailActivity.this, GoodsBuySuccessNewActivity.class, request);
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * Sends the check id, the entity's detail list carrying the stepper-edited check numbers, and
     * the trimmed remark. On code 200 with data it notifies listeners and closes the screen;
     * otherwise it only shows the server message.
     */
    private void checkOrder(ReceiptDelailEntity entity) {
        remark = et_shop_message.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("checkId", checkId);
        map.put("checkList", entity.getDetails());
        map.put("remark", remark);
        LogUtils.e(TAG, "--------------" + map.toString());
        String data = new Gson().toJson(map);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, data);

        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_check_checkOrder(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    EventBus.getDefault().post(new MessageEvent("REQUEST_RECEIPT_ACTIVITY"));
                    finish();
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * 取消，确定弹框
     */
    public void alertCheckShow(String msg) {
        // Cancel just closes the dialog, and confirm starts goToPay.
        myDialog.setGone().setTitle("提示").setMsg(msg)
                .setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View s) {
                        goToPay();
                    }
                }).show();
    }

    /**
     * The parameter shadows the field, and every call in onClick passes that same field, so
     * checkOrder receives the loaded entity.
     */
    public void alertCheckOrderShow(String msg, ReceiptDelailEntity receiptDelailEntity) {
        myDialog.setGone().setTitle("提示").setMsg(msg)
                .setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View s) {
                        checkOrder(receiptDelailEntity);
                    }
                }).show();
    }
}
