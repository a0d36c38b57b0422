/*
 * Shows the detail of one face-to-face order and lets the user cancel it, collect payment or
 * confirm payment. The order id is read from the launching intent in initData. It is posted as a
 * JSON body of the form {"orderIds":[id]} to the F2FServices fetch, cancel and confirm calls.
 * setData fills every view from the first order in the response and keeps its SKU list in the
 * shared field list, which the RvAdapter shows three at a time until the toggle row expands it.
 * After a successful cancel or confirm, a MessageEvent goes out on EventBus and the detail is
 * fetched again, so the screen shows the new state.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.f2f.FaceOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class FaceOrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.tv_receipt_shopname)
	private TextView tv_receipt_shopname;
	@ViewInject(R.id.tv_forder_money)
	private RelativeSizeTextView tv_forder_money;
	@ViewInject(R.id.tv_forder_need_money)
	private RelativeSizeTextView tv_forder_need_money;
	@ViewInject(R.id.tv_forder_all_money)
	private RelativeSizeTextView tv_forder_all_money;
	@ViewInject(R.id.tv_forder_num)
	private TextView tv_forder_num;
	@ViewInject(R.id.tv_forder_tmie)
	private TextView tv_forder_tmie;
	@ViewInject(R.id.tv_forder_name)
	private TextView tv_forder_name;
	@ViewInject(R.id.tv_forder_pay_dec)
	private TextView tv_forder_pay_dec;
	@ViewInject(R.id.tv_forder_updata_time)
	private TextView tv_forder_updata_time;
	@ViewInject(R.id.tv_forder_payname)
	private TextView tv_forder_payname;
	@ViewInject(R.id.tv_forder_payment)
	private TextView tv_forder_payment;
	@ViewInject(R.id.tv_forder_messsage)
	private TextView tv_forder_messsage;
	@ViewInject(R.id.btv_face_close)
	private BiscuitTextView btv_face_close;
	@ViewInject(R.id.btv_faceget_money)
	private BiscuitTextView btv_faceget_money;
	@ViewInject(R.id.btv_upordown)
	private BiscuitTextView btv_upordown;
	@ViewInject(R.id.swp_refreshl)
	private SwipeRefreshLayout mRefresh;
	@ViewInject(R.id.rv_buy_list)
	private RecyclerView recyclerView;
	@ViewInject(R.id.tv_open)
	private TextView tv_open;
	@ViewInject(R.id.layout_bottom)
	private RelativeLayout layout_bottom;
	@ViewInject(R.id.rtl_forder_name)
	private RelativeLayout rtl_forder_name;
	@ViewInject(R.id.rtl_forder_payment)
	private RelativeLayout rtl_forder_payment;
	@ViewInject(R.id.rtl_forder_payname)
	private RelativeLayout rtl_forder_payname;
	@ViewInject(R.id.rtl_forder_updata_time)
	private RelativeLayout rtl_forder_updata_time;
	@ViewInject(R.id.rtl_forder_messsage)
	private RelativeLayout rtl_forder_messsage;
	@ViewInject(R.id.rtl_forder_pay_des)
	private RelativeLayout rtl_forder_pay_des;

	@ViewInject(R.id.rl_openall)
	private RelativeLayout rl_openall;
	/**
	 * Created in initRecycler, which must run before any response reaches setData, because setData
	 * calls setNewData on it.
	 */
	private RvAdapter shopAdapter;
	/**
	 * Full SKU list of the first order, replaced on every setData; when collapsed, the adapter
	 * holds a subList view of its first three items.
	 */
	private List<FaceOrderDetailEntity.OrdersDTO.SkusDTO> list = new ArrayList<>();
	/**
	 * Last loaded response; the collect-payment click converts it to an OrderEty.
	 */
	private FaceOrderDetailEntity faceOrderDetailEntity;
	private Long orderId;
	/**
	 * Copied from the first order in setData, so it stays null until a load succeeds; 0 routes the
	 * payment button to the QR code screen, any other value to the confirm dialog.
	 */
	private Integer f2fQrCodeScan;
	/**
	 * True while the SKU list is expanded; setData resets it to false on each load.
	 */
	private Boolean isShowAll = false;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// orderId must be set here, because initView sends it straight to f2fGetById.
		orderId = (Long) IntentUtil.get().getActvityObj(this);

	}

	@Override
	protected void initView() {
		super.initView();
		setTitle3(getString(R.string.activity_face_order_detail), R.mipmap.ic_back, "", this);
		Utils.setStatusTextColor(true, this);
		// The fetch is started before the adapter is built; setData needs shopAdapter, so
		// initRecycler must stay in this method.
		f2fGetById(orderId);

		initRecycler();

	}

	@Override
	protected void initListener() {
		super.initListener();
		// The activity itself handles refresh and clicks, telling the clicked views apart by id in
		// onClick.
		mRefresh.setOnRefreshListener(this);
		rl_openall.setOnClickListener(this);
		btv_face_close.setOnClickListener(this);
		btv_faceget_money.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_receipt_status:
			finish();
			break;

		case R.id.rl_openall:
			// Flips between expanded and collapsed; the arrow is rotated 90 degrees when expanded
			// and 270 when collapsed, matching setData's reset.
			isShowAll = !isShowAll;
			if (isShowAll) {
				btv_upordown.setRotation(90);
				tv_open.setText("点击收起");
				shopAdapter.setNewData(list);
			} else {
				btv_upordown.setRotation(270);
				// With three items or fewer the adapter already holds the whole list, so only the
				// label and arrow change.
				if (list != null && list.size() > 3) {
					shopAdapter.setNewData(list.subList(0, 3));
				}
				tv_open.setText("展开更多");

			}

			break;
		case R.id.btv_face_close:
			dialogDelOrder("请您确定要取消该订单吗？取消订单后，不能恢复。", orderId);

			break;
		case R.id.btv_faceget_money:
			// With 0, the QR code screen is opened and this activity finishes; otherwise the user
			// confirms that the customer paid.
			if (f2fQrCodeScan == 0) {
				Gson gson = new Gson();
				// The Gson round trip copies fields with matching JSON names into an OrderEty,
				// then the QR text is taken from the first order.
				OrderEty orderEty = gson.fromJson(gson.toJson(faceOrderDetailEntity), OrderEty.class);
				orderEty.setQrcodeText(faceOrderDetailEntity.getOrders().get(0).getF2fQrcodeText());
				Intent intent = new Intent(this, FaceOrderCodeActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("data",orderEty);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				dialogConfirmOrder("请您确认客户已成功付款，确认后完成交易，订单状态不可修改。", orderId);

			}
			break;
		default:
			break;
		}
	}


	private void initRecycler() {
		shopAdapter = new RvAdapter(R.layout.item_face_order_detail, list);
		shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (list != null) {
					if (list.size() > position) {

					}
				}
			}
		});

		// Vertical list; setHasFixedSize tells RecyclerView that item changes do not resize the
		// list view itself.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(shopAdapter);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Reloads after a 1000 ms delay; both fetch callbacks stop the refresh spinner, so the
		// gesture always ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				f2fGetById(orderId);
			}
		}, 1000);

	}

	/**
	 * The local list only wraps the single id for the request body and does not touch the SKU
	 * field of the same name.
	 */
	private void f2fGetById(Long orderId) {
		Map<String, Object> params = new HashMap<>();
		List<Long> list = new ArrayList<>();
		list.add(orderId);
		params.put("orderIds", list);
		LogUtils.e(TAG, "--------------" + params.toString());
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
		RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fGetById(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<FaceOrderDetailEntity>>() {
			@Override
			public void onSuccess(BaseResponse<FaceOrderDetailEntity> response) {
				mRefresh.setRefreshing(false);
				ProgressDialogUtil.dismissProgressDialog();
				// Only code 200 with non-null data updates the screen; any other response shows
				// the server message and leaves the views as they were.
				if (response.getCode() == 200 && response.getData()!=null) {
					setData(response.getData());
				} else {
					showCenterToast(response.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				// Failure only clears the dialog and spinner and logs the error; the last loaded
				// data stays on screen.
				ProgressDialogUtil.dismissProgressDialog();
				mRefresh.setRefreshing(false);
				LogUtils.e(TAG, "=========" + error.toString());
			}
		});

	}

	private void setData(FaceOrderDetailEntity data) {
		faceOrderDetailEntity = data;
		// An empty or missing orders list leaves every view unchanged; otherwise only the first
		// order is shown.
		if (faceOrderDetailEntity.getOrders() != null && faceOrderDetailEntity.getOrders().size() > 0) {
			FaceOrderDetailEntity.OrdersDTO ordersDTO = data.getOrders().get(0);

			f2fQrCodeScan = ordersDTO.getF2fQrCodeScan();
			if (f2fQrCodeScan == 0) {
				btv_faceget_money.setText("去收款");
			} else {
				btv_faceget_money.setText("确定收款");
			}
			// Each load collapses the list: for example 5 SKUs show items 0 to 2 with the toggle
			// row visible, while 3 SKUs show all three with the toggle row hidden.
			list = ordersDTO.getSkus();
			isShowAll = false;
			btv_upordown.setRotation(270);
			tv_open.setText("展开更多");
			if (list != null && list.size() > 3) {
				shopAdapter.setNewData(list.subList(0, 3));
				rl_openall.setVisibility(View.VISIBLE);
			} else {
				shopAdapter.setNewData(list);
				rl_openall.setVisibility(View.GONE);
			}
			// State 1 shows the bottom buttons. State 4 hides them and shows the payment and
			// address rows. State 5 hides them plus the creator, customer, remark and address
			// rows, and shows the update time. Any other state keeps the visibility set by the
			// layout or a previous load.
			switch (ordersDTO.getState()) {
			case 1:
				layout_bottom.setVisibility(View.VISIBLE);
				break;
			case 4:
				layout_bottom.setVisibility(View.GONE);
				rtl_forder_payment.setVisibility(View.VISIBLE);
				rtl_forder_messsage.setVisibility(View.VISIBLE);
				break;
			case 5:
				layout_bottom.setVisibility(View.GONE);
				rtl_forder_name.setVisibility(View.GONE);
				rtl_forder_payname.setVisibility(View.GONE);
				rtl_forder_pay_des.setVisibility(View.GONE);
				rtl_forder_updata_time.setVisibility(View.VISIBLE);
				rtl_forder_messsage.setVisibility(View.GONE);
				break;
			}
			tv_receipt_shopname.setText(ordersDTO.getShopName());
			tv_forder_all_money.setStartText("¥");
			tv_forder_all_money.setEndText(CommonConstants.df.format(ordersDTO.getOriginalPrice()));
			// The adjustment is signed by direction: original 100 and price 80 show "- ¥" with 20,
			// price 120 shows "+ ¥" with 20, and equal prices show "+ ¥" with 0.
			if (ordersDTO.getOriginalPrice() - ordersDTO.getPrice() > 0) {
				tv_forder_money.setStartText("- ¥");
				tv_forder_money.setEndText(
						CommonConstants.df.format((ordersDTO.getOriginalPrice()).floatValue() - (ordersDTO.getPrice()).floatValue()));
			} else {
				tv_forder_money.setStartText("+ ¥");
				tv_forder_money.setEndText(CommonConstants.df.format((ordersDTO.getPrice()).floatValue() - (ordersDTO.getOriginalPrice()).floatValue()));
			}
			tv_forder_need_money.setStartText("¥");
			tv_forder_need_money.setEndText(CommonConstants.df.format(ordersDTO.getPrice()));
			tv_forder_num.setText(ordersDTO.getOrderFormid());
			tv_forder_tmie.setText(ordersDTO.getCreateTime());
			// Empty or null creator, remark and customer values show a dash placeholder instead of
			// blank text.
			tv_forder_name.setText(StringUtils.isEmptyAndNull(ordersDTO.getCreateUser()) ? "———" : ordersDTO.getCreateUser());
			tv_forder_pay_dec.setText(StringUtils.isEmptyAndNull(ordersDTO.getRemark()) ? "———" : ordersDTO.getRemark());
			tv_forder_payname.setText(StringUtils.isEmptyAndNull(ordersDTO.getCustomerName()) ? "———" : ordersDTO.getCustomerName());
			tv_forder_updata_time.setText((ordersDTO.getUpdateTime()));
			// Payment mode codes "1" to "6" each map to a fixed label; any other code shows the
			// offline payment label.
			switch (ordersDTO.getPaymentMode()) {
			case "1":
				tv_forder_payment.setText("在线支付");
				break;
			case "2":
				tv_forder_payment.setText("支付宝");
				break;
			case "3":
				tv_forder_payment.setText("对公打款");
				break;
			case "4":
				tv_forder_payment.setText("账期支付");
				break;
			case "5":
				tv_forder_payment.setText("面对面现金支付");
				break;
			case "6":
				tv_forder_payment.setText("工行支付");
				break;
			default:
				tv_forder_payment.setText("线下支付");
				break;
			}
			if (StringUtils.isEmptyAndNull(ordersDTO.getReceiveAdress())){
				tv_forder_messsage.setText("———");
			}else {
				// The address goes on its own line, followed by the receiver name and phone
				// separated by two spaces.
				tv_forder_messsage.setText(ordersDTO.getReceiveAdress()+"\n"+ordersDTO.getReceiveName()+"  "+ordersDTO.getReceivePhone());
			}

		}

	}

	/**
	 * Cancelling only happens from the dialog's positive button; the negative button has no
	 * listener, so it does nothing beyond what the dialog does by default.
	 */
	private void dialogDelOrder(String message, final Long orderId) {
		myDialog.setGone().setTitle("提示").setMsg(message).setNegativeButton("取消", null).setPositiveButtonBg("确定", -15447602, v -> {
			f2fCancel(orderId);
		}).show();
	}

	/**
	 * Sends the same orderIds body as the fetch, but to the cancel endpoint.
	 */
	private void f2fCancel(Long orderId) {
		Map<String, Object> params = new HashMap<>();
		List<Long> list = new ArrayList<>();
		list.add(orderId);
		params.put("orderIds", list);
		LogUtils.e(TAG, "--------------" + params.toString());
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
		RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fCancel(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> response) {
				ProgressDialogUtil.dismissProgressDialog();
				// Success requires code 200 and non-null data; the event is posted before the
				// reload, so subscribers hear about the change right away.
				if (response.getCode() == 200 && response.getData() != null) {
					showCenterToast(response.getMessage());
					EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_FACE_ORDER_ACTIVITY));
					f2fGetById(orderId);
				} else {
					showCenterToast(response.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				// On failure nothing is shown to the user; the error is only logged.
				ProgressDialogUtil.dismissProgressDialog();
				LogUtils.e(TAG, "=========" + error.toString());
			}
		});
	}

	/**
	 * Confirming payment only happens after the user accepts this dialog, which calls f2fConfirm
	 * with the same id.
	 */
	private void dialogConfirmOrder(String message, final Long orderId) {
		myDialog.setGone().setTitle("提示").setMsg(message).setNegativeButton("取消", null).setPositiveButtonBg("确定", -15447602, v -> {
			f2fConfirm(orderId);
		}).show();
	}

	/**
	 * Same request shape as f2fCancel, sent to the confirm endpoint, with the same
	 * event-then-reload handling on success.
	 */
	private void f2fConfirm(Long orderId) {
		Map<String, Object> params = new HashMap<>();
		List<Long> list = new ArrayList<>();
		list.add(orderId);
		params.put("orderIds", list);
		LogUtils.e(TAG, "--------------" + params.toString());
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
		RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fConfirm(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> response) {
				ProgressDialogUtil.dismissProgressDialog();
				if (response.getCode() == 200 && response.getData() != null) {
					showCenterToast(response.getMessage());
					EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_FACE_ORDER_ACTIVITY));
					f2fGetById(orderId);
				} else {
					showCenterToast(response.getMessage());
				}
			}

			@Override
			public void onFail(String error) {
				ProgressDialogUtil.dismissProgressDialog();
				LogUtils.e(TAG, "=========" + error.toString());
			}
		});
	}

	/**
	 * Posts the refresh event on every back press, even if nothing changed, so subscribers can
	 * reload their data.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_FACE_ORDER_ACTIVITY));
		finish();
	}

	/**
	 * 商品列表适配器
	 */
	class RvAdapter extends BaseQuickAdapter<FaceOrderDetailEntity.OrdersDTO.SkusDTO, BaseViewHolder> {

		public RvAdapter(int layoutResId, List<FaceOrderDetailEntity.OrdersDTO.SkusDTO> data) {
			super(layoutResId, data);
		}

		/**
		 * Binds one SKU row: the name, the value text, the current price, the struck-through
		 * original price and the image.
		 */
		@Override
		protected void convert(BaseViewHolder helper, FaceOrderDetailEntity.OrdersDTO.SkusDTO m) {
			helper.setText(R.id.tv_bug_goods_title, m.getProductName());
			helper.setText(R.id.tv_num_money, m.getValue());
			helper.setText(R.id.tv_order_goods_num, "X" + m.getNumber());
			RelativeSizeTextView tv_all = helper.getView(R.id.tv_all);
			tv_all.setStartText("¥ ");
			tv_all.setEndText(CommonConstants.df.format(m.getPrice()));
			// After setText, this view shows the original price with a strike-through paint flag,
			// overwriting the "X" quantity text set above.
			TextView tv_order_goods_num = helper.getView(R.id.tv_order_goods_num);
			tv_order_goods_num.setText("¥ " + CommonConstants.df.format(m.getOriginalPrice()));
			tv_order_goods_num.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			// The original price is shown only when it differs from the price: price 8 against
			// original 10 shows it, while equal prices hide it.
			if (m.getPrice()- m.getOriginalPrice() != 0) {
				tv_order_goods_num.setVisibility(View.VISIBLE);
			} else {
				tv_order_goods_num.setVisibility(View.GONE);

			}
			ImageView iv_bug_goods = helper.getView(R.id.iv_bug_goods);
			// The mipmap resource is passed to ImgUtils together with the image reference from the
			// SKU.
			ImgUtils.setImageGildeNoCrop(FaceOrderDetailActivity.this, iv_bug_goods, m.getImage(), R.mipmap.ic_home_item);

		}
	}

	/**
	 * BaseActivity uses this layout id for the screen, and the ViewInject fields refer to views in
	 * it.
	 */
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_face_order_detail;
	}

}
