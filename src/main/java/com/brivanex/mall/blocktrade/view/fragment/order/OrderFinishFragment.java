/*
 * Shows the buyer's order list as a paged, pull-to-refresh list filtered by order state "4", and
 * handles per-order actions. order_getAll is the single fetch path: lazy load, pull-to-refresh,
 * load-more, EventBus messages and completed order actions all reset or advance loadMorePage and
 * call it. Its callback merges each page into listDTOArrayList and switches between the list
 * layout and the empty layout. The inner adapter binds one order card per row and sends taps to
 * detail, logistics, comment and shop screens, or to confirm dialogs. Each dialog leads to a JSON
 * POST whose success triggers a full reload from page 1.
 */
package com.brivanex.mall.blocktrade.view.fragment.order;

import android.graphics.Color;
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
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrderJumpRequest;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderLogisticsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.PostCommentsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.OrderListAdapter;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Lazy-loading fragment; loadData runs the first fetch, and the fragment itself is the
 * SwipeRefreshLayout listener and the empty-view click listener.
 */
public class OrderFinishFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.rw_order)
	private RecyclerView recyclerView;
	@ViewInject(R.id.rtl_refresh_home)
	private SwipeRefreshLayout mRefresh;

	@ViewInject(R.id.rtl_no_order)
	private RelativeLayout rtl_no_order;
	@ViewInject(R.id.rtl_yes_order)
	private RelativeLayout rtl_yes_order;
	@ViewInject(R.id.empty_reload_btn)
	private TextView empty_reload_btn;

	private HomeDataEntity homeDataEntity;
	private Rv1Adapter rv1Adapter;

	/**
	 * Backing list shared with rv1Adapter; order_getAll can replace this reference with the
	 * server's list, after which setNewData rebinds the adapter to the new instance.
	 */
	private List<OrderListEntity.ListDTO> listDTOArrayList = new ArrayList<>();

	/**
	 * One-based page index sent with each request; it is incremented before a load-more fetch and
	 * stepped back when a page comes back empty or fails.
	 */
	private int loadMorePage = 1;
	/**
	 * Page size sent to the server, and also the threshold for asking for another page: load-more
	 * fires only when the list holds at least this many rows.
	 */
	private int loadMoreCount = 10;
	/**
	 * State filter sent on every list request; the adapter's switch labels item state 4 as a
	 * successful trade.
	 */
	private String state = "4";

	/**
	 * Both messages clear the list and reload from page 1, but only the first one skips the fetch
	 * when no buyer is logged in (buyerUserId not above 0).
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEventMainThread(MessageEvent messageEvent) {
		LogUtils.e(TAG, "=============" + messageEvent.getMessage());
		if ("REQUEST_ORDER_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
			// Emptying the list first makes the next response take the replace branch in
			// order_getAll instead of being appended to stale rows.
			if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
				listDTOArrayList.clear();
				rv1Adapter.notifyDataSetChanged();
			}
			loadMorePage = 1;
			if (BaseApp.getInstance().buyerUserId > 0) {
				order_getAll(BaseApp.getInstance().buyerUserId);
			}
		} else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {
			if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
				listDTOArrayList.clear();
				rv1Adapter.notifyDataSetChanged();
			}
			loadMorePage = 1;
			order_getAll(BaseApp.getInstance().buyerUserId);
		}
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in initView, so the fragment stops receiving events once it
		// is destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		// The guard keeps a second initView call from registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		// The adapter starts with the same list instance the fragment mutates, so clear() followed
		// by notifyDataSetChanged() empties the screen.
		rv1Adapter = new Rv1Adapter(R.layout.item_order_list, listDTOArrayList);

		rv1Adapter.setLoadMoreView(new CustomLoadMoreView());

		rv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				// The size check keeps get(position) from being reached while the list is empty,
				// for example during a reload.
				if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
					IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, listDTOArrayList.get(position).getOrderId());
				}
			}
		});

		rv1Adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// After 800 ms the list size decides what happens: 10 or more rows request page
				// loadMorePage + 1, and fewer rows (say 7) mean the last page is already shown, so
				// the footer is ended.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listDTOArrayList.size() >= loadMoreCount) {
							loadMorePage++;
							order_getAll(BaseApp.getInstance().buyerUserId);
						} else {
							rv1Adapter.loadMoreEnd();
						}
					}
				}, 800);
			}
		}, recyclerView);
		recyclerView.setAdapter(rv1Adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Pull-to-refresh is only enabled while the list is scrolled to the top
				if (recyclerView.canScrollVertically(-1)) {
					mRefresh.setEnabled(false);
				} else {
					mRefresh.setEnabled(true);
				}
			}
		});

	}

	@Override
	protected void initListener() {
		super.initListener();
		mRefresh.setOnRefreshListener(this);
		// The reload button of the empty layout goes through onClick below.
		empty_reload_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.empty_reload_btn:
				//切换首页
				EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The page is reset at once, but clearing and refetching wait 800 ms so the refresh
		// spinner stays visible. order_getAll turns the spinner off on success and on failure.
		loadMorePage = 1;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
					listDTOArrayList.clear();
					rv1Adapter.notifyDataSetChanged();
				}
				order_getAll(BaseApp.getInstance().buyerUserId);

			}
		}, 800);
	}

	/**
	 * The int argument is the buyer user id, sent first; page, page size, an empty string and the
	 * state filter follow.
	 */
	private void order_getAll(int type) {
		RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_getAll(type, loadMorePage, loadMoreCount, "", state), new RetrofitPresenter.IResponseListener<BaseResponse<OrderListEntity>>() {
			@Override
			public void onSuccess(BaseResponse<OrderListEntity> orderListEntityBaseResponse) {
				// The progress dialog and refresh spinner are stopped before any branch, so every
				// success path ends them.
				ProgressDialogUtil.dismissProgressDialog();
				mRefresh.setRefreshing(false);
				if (orderListEntityBaseResponse.getCode() == 200 && orderListEntityBaseResponse.getData() != null) {
					if (orderListEntityBaseResponse.getData().getList() != null && orderListEntityBaseResponse.getData().getList().size() > 0) {
						// Rows already on screen decide the merge: with 10 shown, page 2 returning
						// 4 gives 14 rows and a completed load-more; with fewer than 10, for
						// example the first page on an empty list, the response replaces the list
						// and load-more is ended.
						if (listDTOArrayList != null && listDTOArrayList.size() > (loadMoreCount - 1)) {
							rv1Adapter.loadMoreComplete(); //完成本次加载
							listDTOArrayList.addAll(orderListEntityBaseResponse.getData().getList());
						} else {
							listDTOArrayList = orderListEntityBaseResponse.getData().getList();
							rv1Adapter.loadMoreEnd();
						}
						// Hands the merged or replaced list to the adapter, which redraws every
						// row.
						rv1Adapter.setNewData(listDTOArrayList);
						rtl_no_order.setVisibility(View.GONE);
						rtl_yes_order.setVisibility(View.VISIBLE);
					} else {
						// An empty page with rows already shown ends paging and steps the page
						// back, so the counter matches the last page that held data; with no rows,
						// the empty layout is shown.
						if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
							rv1Adapter.loadMoreEnd();
							loadMorePage--;
							rtl_no_order.setVisibility(View.GONE);
							rtl_yes_order.setVisibility(View.VISIBLE);
						} else {
							rv1Adapter.loadMoreFail();
							rtl_no_order.setVisibility(View.VISIBLE);
							rtl_yes_order.setVisibility(View.GONE);
						}

					}
				} else {
					// A non-200 code or null data is handled like an empty page.
					if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
						rv1Adapter.loadMoreEnd();
						loadMorePage--;
						rtl_no_order.setVisibility(View.GONE);
						rtl_yes_order.setVisibility(View.VISIBLE);

					} else {
						rv1Adapter.loadMoreFail();
						rtl_no_order.setVisibility(View.VISIBLE);
						rtl_yes_order.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFail(String err) {
				ProgressDialogUtil.dismissProgressDialog();
				mRefresh.setRefreshing(false);
				// With rows shown, the footer switches to its failed state and the page steps back
				// (never below 1) so a retry asks for the same page again; with no rows, the empty
				// layout replaces the list.
				if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
					rv1Adapter.loadMoreFail();
					if (loadMorePage > 1) {
						loadMorePage--;
					}
				} else {
					rtl_no_order.setVisibility(View.VISIBLE);
					rtl_yes_order.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_order_all;
	}

	@Override
	protected void loadData() {
		if (BaseApp.getInstance().buyerUserId > 0) {
			order_getAll(BaseApp.getInstance().buyerUserId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// When leaving the screen with nothing loaded, another fetch is issued, this time without
		// the buyerUserId check used in loadData.
		if (listDTOArrayList == null || listDTOArrayList.size() <= 0) {
			order_getAll(BaseApp.getInstance().buyerUserId);
		}

	}

	/**
	 * Binds one order card; convert runs on every bind of a recycled row, so all listeners and
	 * visibilities are set again each time.
	 */
	class Rv1Adapter extends BaseQuickAdapter<OrderListEntity.ListDTO, BaseViewHolder> {

		public Rv1Adapter(int layoutResId, List<OrderListEntity.ListDTO> data) {
			super(layoutResId, data);

		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, OrderListEntity.ListDTO item) {

			baseViewHolder.setText(R.id.tv_order_num, "订单编号：" + item.getOrderFormid());
			baseViewHolder.setText(R.id.tv_order_time, "下单时间：" + item.getCreateTime());
			baseViewHolder.setText(R.id.tv_shop_name, item.getShopName());
			ImageView iv_shop_logo = baseViewHolder.getView(R.id.iv_shop_logo);

			ImgUtils.setImageGilde(mContext, iv_shop_logo, item.getShopLogo(), R.mipmap.ic_shop_logo);
			RelativeLayout rtl_to_shop = baseViewHolder.getView(R.id.rtl_to_shop);
			// The shop link works only for orders with category 1 and orderFrom not 1; for any
			// other order the tap does nothing.
			rtl_to_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.orderFrom != 1 && item.category == 1) {
						IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, item.getShopId());
					}
				}
			});

			TextView tv_order_status = baseViewHolder.getView(R.id.tv_order_status);
			RelativeLayout rtl_order_buttom = baseViewHolder.getView(R.id.rtl_order_buttom);
			RelativeLayout rtl_order_buttom1 = baseViewHolder.getView(R.id.rtl_order_buttom1);

			TextView tv_again_finish_buy = baseViewHolder.getView(R.id.tv_again_finish_buy);
			TextView tv_again_finish_del = baseViewHolder.getView(R.id.tv_again_finish_del);
			TextView tv_again_finish_delivery = baseViewHolder.getView(R.id.tv_again_finish_delivery);
			TextView tv_again_finish_receiving = baseViewHolder.getView(R.id.tv_again_finish_receiving);
			TextView tv_again_cancel_receiving = baseViewHolder.getView(R.id.tv_again_cancel_receiving);
			TextView tv_again_finish_evaluate = baseViewHolder.getView(R.id.tv_again_finish_evaluate);
			TextView tv_order_wuliu2 = baseViewHolder.getView(R.id.tv_order_wuliu2);


			// Picks the status label, colour and button visibilities from the order state; the
			// category block further down runs afterwards and overrides some of these, so its
			// settings win. For example, a cancelled (5) category-1 order ends with both delete
			// and buy-again visible.
			switch (item.getState()) {
				case 5:
					//已取消
					tv_order_status.setText("交易取消");
					tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
					rtl_order_buttom.setVisibility(View.GONE);
					rtl_order_buttom1.setVisibility(View.GONE);
					tv_again_finish_buy.setVisibility(View.GONE);
					tv_again_finish_del.setVisibility(View.VISIBLE);
					tv_again_finish_delivery.setVisibility(View.GONE);
					tv_again_finish_evaluate.setVisibility(View.GONE);
					tv_order_wuliu2.setVisibility(View.GONE);
					break;
				case 4:
					//已完成
					tv_order_status.setText("交易成功");
					tv_order_status.setTextColor(getResources().getColor(R.color.color_909399));
					rtl_order_buttom.setVisibility(View.GONE);
					rtl_order_buttom1.setVisibility(View.GONE);
					tv_again_finish_buy.setVisibility(View.VISIBLE);
					tv_again_finish_del.setVisibility(View.GONE);
					tv_again_finish_delivery.setVisibility(View.GONE);
					// Overrides the line above: orders with orderFrom 1 never show buy-again.
					if (item.orderFrom == 1) {
						tv_again_finish_buy.setVisibility(View.GONE);
					} else {
						tv_again_finish_buy.setVisibility(View.VISIBLE);
					}
					tv_again_finish_evaluate.setVisibility(View.VISIBLE);
					tv_order_wuliu2.setVisibility(View.VISIBLE);
					break;
				case 3:
					//待收货
					tv_order_status.setText("待收货");
					tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
					rtl_order_buttom.setVisibility(View.GONE);
					rtl_order_buttom1.setVisibility(View.GONE);
					tv_again_finish_buy.setVisibility(View.GONE);
					tv_again_finish_del.setVisibility(View.GONE);
					tv_again_finish_delivery.setVisibility(View.VISIBLE);
					tv_again_finish_evaluate.setVisibility(View.GONE);
					tv_order_wuliu2.setVisibility(View.VISIBLE);
					break;
				case 2:
					//待发货
					tv_order_status.setText("待发货");
					tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
					rtl_order_buttom.setVisibility(View.GONE);
					rtl_order_buttom1.setVisibility(View.GONE);
					tv_again_finish_buy.setVisibility(View.GONE);
					tv_again_finish_del.setVisibility(View.GONE);
					tv_again_finish_delivery.setVisibility(View.VISIBLE);
					tv_again_finish_evaluate.setVisibility(View.GONE);
					tv_order_wuliu2.setVisibility(View.GONE);
					break;
				case 1:
					//待付款
					tv_order_status.setText("待付款");
					tv_order_status.setTextColor(getResources().getColor(R.color.tv_red_F77B0B));
					rtl_order_buttom.setVisibility(View.GONE);
					rtl_order_buttom1.setVisibility(View.GONE);
					tv_again_finish_buy.setVisibility(View.GONE);
					tv_again_finish_del.setVisibility(View.GONE);
					tv_again_finish_delivery.setVisibility(View.VISIBLE);
					tv_again_finish_receiving.setVisibility(View.GONE);
					tv_again_finish_evaluate.setVisibility(View.GONE);
					tv_order_wuliu2.setVisibility(View.GONE);
					break;
			}

			tv_order_wuliu2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An express value of "10" means the logistics screen is not opened and a "no
					// logistics info" toast is shown.
					if (!item.getExpress().equals("10")) {
						IntentUtil.get().goActivityObj(mContext, OrderLogisticsActivity.class, item.getOrderId());
					} else {
						showCenterToast("暂无物流信息");
					}
				}
			});
			// Despite its name, this button asks to cancel the order and then calls
			// putOrderCancel.
			tv_again_finish_delivery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogOrderCancel("是否确定取消该订单？", item.getOrderId());
				}
			});

			tv_again_finish_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDelOrder("是否确定删除该订单？", item.getOrderId());
				}
			});

			// Buy-again sends only the order id; the server adds that order's items to the
			// purchase list.
			tv_again_finish_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//订单id
					putCartBuyAgain(item.getOrderId());
				}
			});


			// Adds up quantities across the order's SKUs for the count label; SKUs with 2 and 3
			// units give "共5件商品". The loop also sums price × quantity into bigDecimal, giving
			// 35.00 for prices 10.00 and 5.00.
			int intNum = 0;
			BigDecimal bigDecimal = new BigDecimal(0.00);
			for (OrderListEntity.ListDTO.SkusDTO dto : item.getSkus()) {
				intNum += dto.getNumber();
				bigDecimal = bigDecimal.add((dto.getPrice().multiply(new BigDecimal(dto.getNumber()))));
			}
			baseViewHolder.setText(R.id.tv_num_money, "共" + intNum + "件商品");
			RelativeSizeTextView rtv_money = baseViewHolder.getView(R.id.tv_money);

			// Category-1 orders keep this checkPrice amount; the else branch below replaces it
			// with orderPrice formatted by DF.
			rtv_money.setEndText("" + CommonConstants.df.format(item.checkPrice));
			rtv_money.setStartText("￥");

			TextView tv_order_type = baseViewHolder.getView(R.id.tv_order_type);
			// Shows the order-type tag only for payment mode 4.
			if (item.getPaymentMode() == 4) {
				tv_order_type.setVisibility(View.VISIBLE);
			} else {
				tv_order_type.setVisibility(View.GONE);
			}

			BiscuitTextView tv_order_from_type = baseViewHolder.getView(R.id.tv_order_form_type);

			// Category-1 orders get the first tag and show delete and buy-again while hiding the
			// cancel button, whatever the state switch chose.
			if (item.category == 1) {
				tv_order_from_type.setText("大宗");
				tv_order_from_type.setBackgroundColor(Color.parseColor("#45FFAB00"));
				tv_order_from_type.setTextColor(Color.parseColor("#FFAB00"));
				tv_again_finish_delivery.setVisibility(View.GONE);
				tv_again_finish_del.setVisibility(View.VISIBLE);
				tv_again_finish_buy.setVisibility(View.VISIBLE);
			} else {
				// Other orders are tagged by dropShip, and their receiving, buy-again, delete and
				// cancel buttons are all hidden.
				if (item.dropShip == 1) {
					tv_order_from_type.setText("云仓代发");
					tv_order_from_type.setTextColor(Color.parseColor("#F77B0B"));
					tv_order_from_type.setBackgroundColor(Color.parseColor("#10F77B0B"));
				} else {
					tv_order_from_type.setText("零售");
					tv_order_from_type.setTextColor(Color.parseColor("#1449CE"));
					tv_order_from_type.setBackgroundColor(Color.parseColor("#451449CE"));
				}
				tv_again_finish_receiving.setVisibility(View.GONE);
				tv_again_finish_buy.setVisibility(View.GONE);
				tv_again_finish_del.setVisibility(View.GONE);
				tv_again_finish_delivery.setVisibility(View.GONE);


				rtv_money.setEndText("" + CommonConstants.DF.format(item.getOrderPrice()));
				rtv_money.setStartText("￥");

			}

			// The label and the click share one test: only an uncommented order (1) opens
			// PostCommentsActivity, and for any other value the tap does nothing.
			tv_again_finish_evaluate.setText(item.getIfNotComment() == 1 ? "去评价" : "已评价");

			tv_again_finish_evaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getIfNotComment() == 1) {
						/**
						 * 获取订单的id，获取当前的sku信息
						 */
						OrderJumpRequest orderJumpRequest = new OrderJumpRequest(item.getOrderId(), item.getSkus());

						IntentUtil.get().goActivity(getActivity(), PostCommentsActivity.class, orderJumpRequest);

					}
				}
			});
			// Each bind gives the nested SKU list a new layout manager and adapter, so recycled
			// rows never show a previous order's SKUs.
			RecyclerView rv_order_list = baseViewHolder.getView(R.id.rv_order_list);
			rv_order_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			// The row's adapter position and the order category are passed to the SKU adapter
			// along with the SKUs.
			OrderListAdapter orderListAdapter = new OrderListAdapter(R.layout.item_order_list2, item.getSkus(), baseViewHolder.getAdapterPosition(), item.category);

			rv_order_list.setAdapter(orderListAdapter);

			// A tap on any SKU line opens the same order detail screen as a tap on the card.
			orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					IntentUtil.get().goActivity(mContext, OrderDetailsActivity.class, item.getOrderId());
				}
			});

		}
	}

	/**
	 * 取消订单
	 *
	 * @param orderId
	 */
	private void putOrderCancel(int orderId) {
		// Gson turns the one-entry map into a JSON body such as {"orderId":123}, sent as
		// application/json.
		Map<String, Integer> params = new HashMap<>();
		params.put("orderId", orderId);
		LogUtils.e(TAG, "--------------" + params.toString());
		String strEntity = new Gson().toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);

		RetrofitPresenter.request(RetrofitPresenter.createLoginApi(OrderService.class).putOrderCancel(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> jsonObjectBaseResponse) {
				ProgressDialogUtil.dismissProgressDialog();
				// Counts as success only with code 200 and a non-null data field. The server
				// message is shown either way, but only success clears the list and reloads from
				// page 1.
				if (jsonObjectBaseResponse.getCode() == 200 && jsonObjectBaseResponse.getData() != null) {
					alertShow(jsonObjectBaseResponse.getMessage());
					if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
						listDTOArrayList.clear();
						rv1Adapter.notifyDataSetChanged();
					}
					loadMorePage = 1;
					order_getAll(BaseApp.getInstance().buyerUserId);
				} else {
					alertShow(jsonObjectBaseResponse.getMessage());
				}
			}

			@Override
			public void onFail(String err) {

				ProgressDialogUtil.dismissProgressDialog();
				LogUtils.e(TAG, "=========" + err.toString());

			}
		});
	}

	/**
	 * Confirm dialog built on myDialog; only the positive button calls the cancel request, and the
	 * negative button just closes it.
	 */
	private void dialogOrderCancel(String message, int orderId) {
		myDialog.setGone()
				.setTitle("提示")
				.setMsg(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putOrderCancel(orderId);
					}
				})
				.show();
	}

	/**
	 * Same request and reload flow as putOrderCancel, but posted to the delete endpoint.
	 */
	private void delOrder(int orderId) {
		Map<String, Integer> params = new HashMap<>();
		params.put("orderId", orderId);
		LogUtils.e(TAG, "--------------" + params.toString());
		String strEntity = new Gson().toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);

		RetrofitPresenter.request(RetrofitPresenter.createLoginApi(OrderService.class).delOrder(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> jsonObjectBaseResponse) {
				ProgressDialogUtil.dismissProgressDialog();
				if (jsonObjectBaseResponse.getCode() == 200 && jsonObjectBaseResponse.getData() != null) {
					alertShow(jsonObjectBaseResponse.getMessage());
					if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
						listDTOArrayList.clear();
						rv1Adapter.notifyDataSetChanged();
					}
					loadMorePage = 1;
					order_getAll(BaseApp.getInstance().buyerUserId);
				} else {
					alertShow(jsonObjectBaseResponse.getMessage());
				}
			}

			@Override
			public void onFail(String err) {

				ProgressDialogUtil.dismissProgressDialog();
				LogUtils.e(TAG, "=========" + err.toString());
			}
		});
	}


	/**
	 * Confirm dialog that calls delOrder only on the positive button.
	 */
	private void dialogDelOrder(String message, int orderId) {
		myDialog.setGone()
				.setTitle("提示")
				.setMsg(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delOrder(orderId);
					}
				})
				.show();
	}

	/**
	 * 加入采购单
	 */
	private void putCartBuyAgain(int orderId) {
		// Sends {"orderId": n} through createApi rather than createLoginApi. On success it posts
		// REQUEST_CART_ACTIVITY so subscribers can refresh the cart, and both outcomes show a
		// toast with the server message after the prefix.
		Map<String, Integer> params = new HashMap<>();
		params.put("orderId", orderId);

		LogUtils.e(TAG, "--------------" + params.toString());
		String strEntity = new Gson().toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);

		RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).putCartBuyAgain(body)
				, new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
					@Override
					public void onSuccess(BaseResponse<Object> builderBaseResponse) {
						ProgressDialogUtil.dismissProgressDialog();
						if (builderBaseResponse.getCode() == 200 && builderBaseResponse.getData() != null) {

							showCenterToast("加入采购单" + builderBaseResponse.getMessage());
							EventBus.getDefault().post(new MessageEvent("REQUEST_CART_ACTIVITY"));
						} else {

							showCenterToast("加入采购单" + builderBaseResponse.getMessage());
						}

					}

					@Override
					public void onFail(String err) {
						ProgressDialogUtil.dismissProgressDialog();

						showCenterToast(err);
					}
				});
	}


	/**
	 * Confirm dialog whose positive button calls putOrderConfirm.
	 */
	private void dialogOrderConfirm(String message, int orderId) {
		myDialog.setGone()
				.setTitle("提示")
				.setMsg(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						putOrderConfirm(orderId);
					}
				})
				.show();
	}


	private void putOrderConfirm(int orderId) {
		Map<String, Integer> params = new HashMap<>();
		params.put("orderId", orderId);
		LogUtils.e(TAG, "--------------" + params.toString());
		String strEntity = new Gson().toJson(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);

		// This request goes to the delOrder endpoint with the same body; on success it clears the
		// list and reloads from page 1 like the other order actions.
		RetrofitPresenter.request(RetrofitPresenter.createLoginApi(OrderService.class).delOrder(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> jsonObjectBaseResponse) {
				ProgressDialogUtil.dismissProgressDialog();
				if (jsonObjectBaseResponse.getCode() == 200 && jsonObjectBaseResponse.getData() != null) {
					alertShow(jsonObjectBaseResponse.getMessage());
					if (listDTOArrayList != null && listDTOArrayList.size() > 0) {
						listDTOArrayList.clear();
						rv1Adapter.notifyDataSetChanged();
					}
					loadMorePage = 1;
					order_getAll(BaseApp.getInstance().buyerUserId);
				} else {
					alertShow(jsonObjectBaseResponse.getMessage());
				}
			}

			@Override
			public void onFail(String err) {

				ProgressDialogUtil.dismissProgressDialog();
				LogUtils.e(TAG, "=========" + err.toString());
			}
		});
	}
}
