/*
 * Lets the user choose why an order is being cancelled and send that reason to the server.
 * initView loads the reason list through OrderService into a single-choice RecyclerView. Tapping a
 * row's title or radio button selects it, stores its dictId and name, and shows a free-text box
 * only when the last row is chosen. The confirm button checks that a reason exists, and that text
 * was typed for the last row, then asks for confirmation before posting orderId, reason and dictId
 * as JSON. A successful cancel and the hardware back key both open OrderCloseActivity for the same
 * orderId and finish this screen.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderCancelReasonEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class OrderCancelActivity extends BaseActivity {

    @ViewInject(R.id.rv_order_cancel)
    private RecyclerView rv_order_cancel;
    @ViewInject(R.id.btn_order_cancel)
    private Button btn_order_cancel;
    @ViewInject(R.id.et_input_content)
    private EditText et_input_content;

    private Rv1Adapter rv1Adapter;
    /**
     * Reason rows from the server; both click handlers read and write the selection flags here,
     * and a successful load replaces the whole list.
     */
    private List<OrderCancelReasonEntity> orderCancelReasonEntities = new ArrayList<>();
    /**
     * Dictionary id of the chosen reason; 0 means nothing has been picked yet, and it blocks
     * submission.
     */
    private int dictId = 0;
    /**
     * Reason text that gets sent: the chosen row's name, replaced by the typed text when the last
     * row is chosen.
     */
    private String cancelReason;
    private int orderId;

    /**
     * 初始化变量
     *接收跳转参数
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The order id is passed by the caller; it is sent with the cancellation and forwarded to
        // OrderCloseActivity.
        orderId = (int) IntentUtil.get().getActvityObj(this);
        // Pans the window instead of resizing it, so the reason input stays visible when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LogUtils.e(TAG,"-----------orderId-----" + orderId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("取消原因", R.mipmap.ic_back, "",this);
        Utils.setStatusTextColor( true ,this);
        //init rv
        rv_order_cancel.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        rv1Adapter = new Rv1Adapter(R.layout.item_order_cancel);
        rv_order_cancel.setAdapter(rv1Adapter);
        //初始化取消条款
        order_getCancelReason();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_order_cancel.setOnClickListener(this);//确定
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
                //确定
            case R.id.btn_order_cancel:
                // First check: no row has been tapped yet, so dictId still holds its initial 0.
                if (dictId == 0){
                    showCenterToast("请选择取消订单的原因！");
                    return;
                }
                // The last row stands for a custom reason. When it is selected, the typed text
                // replaces the row name and must not be empty. For example, with five rows and
                // index 4 chosen, an empty box stops here; with index 2 chosen, the box is
                // ignored.
                if (orderCancelReasonEntities.get(orderCancelReasonEntities.size() - 1).isSelected){
                    et_input_content.setVisibility(View.VISIBLE);
                    cancelReason = et_input_content.getText().toString().trim();
                    //取消原因
                    if (StringUtils.isEmptyAndNull(cancelReason)){
                        showCenterToast("请输入取消订单的原因！");
                        return;
                    }
                }
                // Nothing is sent until the dialog's positive button is pressed.
                dialogOrderCancel("您确定要取消该订单吗？取消订单后，不能恢复。",orderId);

                break;
        }
    }

    /**
     * 修改订单状态（取消订单）
     */
    private void putOrderCancel(int orderId) {

        // A plain map with three keys that Gson turns into the JSON body; cancelReasonDict carries
        // dictId and cancelReason carries the row name or typed text.
        Map map = new HashMap<>();
        map.put("orderId",orderId);
        map.put("cancelReason",cancelReason);
        map.put("cancelReasonDict",dictId);

        LogUtils.e(TAG,"--------------" + map.toString());
        String strEntity = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putOrderCancel(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and a non-null data payload. Any other response
                // keeps the user here and shows the server message.
                if (data.getCode() == 200 && data.getData() != null){

                    // Tells the listening screens that the order changed, then moves on to
                    // OrderCloseActivity for the same order and closes this screen.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                    showCenterToast(data.getMessage());
                    IntentUtil.get().goActivityObj(OrderCancelActivity.this, OrderCloseActivity.class, orderId);
                    finish();
                }else {
                    showCenterToast(data.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request still clears the progress dialog and shows the error text.
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                LogUtils.e(TAG,"=========" + error.toString());
            }
        });
    }
    /**
     * 取消订单确认对话框
     */
    private void dialogOrderCancel(String msg,int orderId) {
        // The positive button's listener captures orderId and runs putOrderCancel; the negative
        // button is given no action of its own.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //服务器提交取消原因
                        putOrderCancel(orderId);
                    }
                }).show();

    }

    /**
     * 取消原因列表
     */
    class Rv1Adapter extends BaseQuickAdapter<OrderCancelReasonEntity, BaseViewHolder> {

        public Rv1Adapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Binds one reason row. The title and the radio button both select it, and the radio's
         * checked state comes from the item's selected flag each time the row is bound.
         */
        @Override
        protected void convert(final BaseViewHolder helper, final OrderCancelReasonEntity item) {
            //init title
            TextView tv_order_title = helper.getView(R.id.tv_order_title);
            tv_order_title.setText(item.getDictName());
            tv_order_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG,"你选择的是:"+ item.getDictName());//获取每个item的内容
                    // Clears every flag first, then marks the row at the holder's current adapter
                    // position, so one row stays selected and dictId comes from that same row.
                    for (OrderCancelReasonEntity entity : orderCancelReasonEntities) {
                        entity.setSelected(false);
                    }
                    orderCancelReasonEntities.get(helper.getAdapterPosition()).setSelected(true);
                    dictId = orderCancelReasonEntities.get(helper.getAdapterPosition()).getDictId();
                    cancelReason = item.getDictName();
                    //判断是否是最后一条,如果是,输入取消原因
                    if (orderCancelReasonEntities.get(orderCancelReasonEntities.size() - 1).isSelected){
                        et_input_content.setVisibility(View.VISIBLE);
                    }else {
                        et_input_content.setVisibility(View.GONE);
                        UiUtils.hideKeyboard(et_input_content);
                    }
                    // Rebinds all rows so that each radio button shows the updated flags.
                    notifyDataSetChanged();
                }
            });
            RadioButton spc_cb_shops = helper.getView(R.id.spc_cb_shops);
            spc_cb_shops.setChecked(item.getSelected());
            spc_cb_shops.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG,"你选择的是:"+ item.getDictName());//获取每个item的内容
                    // Same selection steps as the title click; here the row name is stored before
                    // the flags are reset.
                    cancelReason = item.getDictName();
                    for (OrderCancelReasonEntity entity : orderCancelReasonEntities) {
                        entity.setSelected(false);
                    }
                    orderCancelReasonEntities.get(helper.getAdapterPosition()).setSelected(true);
                    dictId = orderCancelReasonEntities.get(helper.getAdapterPosition()).getDictId();
                    //判断是否是最后一条,如果是,输入取消原因
                    if (orderCancelReasonEntities.get(orderCancelReasonEntities.size() - 1).isSelected){
                        et_input_content.setVisibility(View.VISIBLE);
                    }else {
                        et_input_content.setVisibility(View.GONE);
                        UiUtils.hideKeyboard(et_input_content);
                    }
                    notifyDataSetChanged();
                }
            });


        }
    }


    /**
     * 取消、退货原因
     */
    private void order_getCancelReason(){
        // Loads the reason dictionary. On code 200 with data, the list and the adapter both switch
        // to the server rows; on any other response the list stays as it was, which is empty at
        // the start.
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getCancelReason(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<OrderCancelReasonEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<OrderCancelReasonEntity>> data) {
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200 && data.getData() != null){
                    orderCancelReasonEntities = data.getData();
                    rv1Adapter.setNewData(orderCancelReasonEntities);
                }
            }

            @Override
            public void onFail(String error) {
                // Like a failed submission, a failed reason load shows its error to the user.
                showCenterToast(error);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware back does more than close: it posts REQUEST_PAY_CODE_ACTIVITY and opens
            // OrderCloseActivity for this order before finishing, whether or not a cancellation
            // was sent.
            case KeyEvent.KEYCODE_BACK://监听返回键
                EventBus.getDefault().post(new MessageEvent("REQUEST_PAY_CODE_ACTIVITY"));
                IntentUtil.get().goActivityObj(this, OrderCloseActivity.class, orderId);
                finish();

                break;

        }
        // Every key, back included, still goes through the base class handler after the switch.
        return super.onKeyDown(keyCode, event);
    }
}
