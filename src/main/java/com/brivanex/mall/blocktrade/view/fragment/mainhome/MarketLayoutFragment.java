/*
 * Shows one classification's market prices as a list of inflated rows. classifyId defaults to "1"
 * and is replaced by the "state" argument set through newInstance. initView issues a single
 * request for that id. A 200 response with a non-empty list shows dataView and rebuilds the rows;
 * any other success shows emptyView. For each row, classifyId also picks the shared column titles,
 * the unit label and which price fields appear: "0" shows morning, afternoon and evening prices,
 * while "1" to "5" show today and yesterday with one trend icon.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketUpDownEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 市场行情列表界面
 */
public class MarketLayoutFragment extends BaseFragment {

	@ViewInject(R.id.dataView)
	private LinearLayout dataView;
	@ViewInject(R.id.emptyView)
	private LinearLayout emptyView;


	@ViewInject(R.id.market_layout)
	private LinearLayout market_layout;
	/*
	* title
	* */
	@ViewInject(R.id.tv_market_title)
	private TextView title;

	@ViewInject(R.id.tv_market_title2)
	private TextView tv_market_title2;
	@ViewInject(R.id.tv_market_title3)
	private TextView tv_market_title3;
	@ViewInject(R.id.tv_market_title4)
	private TextView tv_market_title4;

	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;
	/*
	* 分类ID
	* */
	private String classifyId = "1";


	/**
	 * The state string becomes classifyId in initData and selects both the request and the row
	 * format.
	 */
	public static MarketLayoutFragment newInstance(String state) {
		MarketLayoutFragment fragment = new MarketLayoutFragment();
		Bundle args = new Bundle();
		args.putString("state", state);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_market_layout;
	}

	@Override
	protected void initData(Bundle bundle) {
		super.initData(bundle);
		if (getArguments() != null) {
			// Bundle.getString yields null for a missing key, and a null classifyId makes the
			// String switch in createItemView throw NullPointerException, so callers must pass a
			// non-null state.
			classifyId = getArguments().getString("state");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		gePriceState();
	}

	private void gePriceState() {
		RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getAllPriceState(classifyId), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketUpDownEntity>>>() {
			@Override
			public void onSuccess(BaseResponse<ArrayList<MarketUpDownEntity>> listBaseResponse) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();

				// All three checks must pass; a null or empty list takes the empty branch, exactly
				// as a non-200 code does.
				if (listBaseResponse.getCode()==200 && listBaseResponse.getData()!=null && listBaseResponse.getData().size()>0) {
					dataView.setVisibility(View.VISIBLE);
					onGetDataSuccess(listBaseResponse.getData());
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			// On failure neither dataView nor emptyView is made visible; both keep their layout
			// defaults.
			@Override
			public void onFail(String error) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}


	private void onGetDataSuccess(List<MarketUpDownEntity> data) {
		// Clearing first means a repeated load replaces the rows instead of appending duplicates.
		market_layout.removeAllViews();
		for (MarketUpDownEntity bean : data) {
			market_layout.addView(createItemView(bean));
		}
	}


	private View createItemView(MarketUpDownEntity bean) {

		// Inflating with attachToRoot false gives the row the parent's layout params;
		// onGetDataSuccess then attaches it with addView.
		View view = getLayoutInflater().inflate(R.layout.item_market_up_down, market_layout, false);
		TextView price_morning = view.findViewById(R.id.market_price_morning);
		TextView price_afternoon = view.findViewById(R.id.market_price_afternoon);
		TextView price_evening = view.findViewById(R.id.market_price_evening);


		ImageView price_morning_iv = view.findViewById(R.id.iv_morning);
		ImageView price_afternoon_iv = view.findViewById(R.id.iv_afternoon);
		ImageView price_evening_iv = view.findViewById(R.id.iv_evening);

		LinearLayout ll_evening_hide = view.findViewById(R.id.ll_evening_hide);


		TextView manufactorName = view.findViewById(R.id.market_name);
		manufactorName.setText(bean.getProductName());


		Drawable img_up = getResources().getDrawable(R.mipmap.tv_up);
		img_up.setBounds(0, 0, img_up.getMinimumWidth(), img_up.getMinimumHeight());
		Drawable img_flat = getResources().getDrawable(R.mipmap.tv_flat);
		img_flat.setBounds(0, 0, img_flat.getMinimumWidth(), img_flat.getMinimumHeight());
		Drawable img_down = getResources().getDrawable(R.mipmap.tv_down);
		img_down.setBounds(0, 0, img_down.getMinimumWidth(), img_down.getMinimumHeight());

		// The header titles, unit label and title padding are fragment-wide views, yet they are
		// set again for every row; the last row leaves them in the same state. An id outside "0"
		// to "5" leaves both the row template and the header untouched.
		switch (classifyId) {
			// 早市,午市,晚市
			case "0":
				tv_market_title2.setText("早市");
				tv_market_title3.setText("午市");
				tv_market_title4.setText("晚市");
				tv_unit.setText("(单位:元/斤)");

				ll_evening_hide.setVisibility(View.VISIBLE);

				// The price string "-1" means no price yet and shows the placeholder; any other
				// value, such as "2.35", is shown as-is.
				if (("-1").equals(bean.getMorningPrice())) {
					price_morning.setText("待更新");
				} else {
					price_morning.setText(bean.getMorningPrice());
				}

				// State "1" shows the up icon in red, "-1" the down icon in green, and "0" hides
				// the icon with gray text. Any other value keeps the template defaults, and a null
				// state throws NullPointerException. Example: morningPrice "-1" with state "0"
				// shows the placeholder, a hidden icon and gray text.
				switch (bean.getMorningPriceState()) {
					case "1":
						price_morning_iv.setImageResource(R.mipmap.tv_up);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_morning_iv.setImageResource(R.mipmap.tv_down);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_morning_iv.setVisibility(View.INVISIBLE);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_gray_303133));
						break;
				}


				if (("-1").equals(bean.getAfternoonPrice())) {
					price_afternoon.setText("待更新");
				} else {
					price_afternoon.setText(bean.getAfternoonPrice());
				}
				switch (bean.getAfternoonPriceState()) {
					case "1":
						price_afternoon_iv.setImageResource(R.mipmap.tv_up);
						price_afternoon.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_afternoon_iv.setImageResource(R.mipmap.tv_down);
						price_afternoon.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_afternoon_iv.setVisibility(View.INVISIBLE);
						price_afternoon.setTextColor(mContext.getResources().getColor(R.color.tv_gray_303133));
						break;
				}

				// Overwritten at once by the if/else below, so the visible result depends only on
				// that branch.
				price_evening.setText(bean.getEveningPrice());
				if (("-1").equals(bean.getEveningPrice())) {
					price_evening.setText("待更新");
				} else {
					price_evening.setText(bean.getEveningPrice());
				}
				switch (bean.getEveningPriceState()) {
					case "1":
						price_evening_iv.setImageResource(R.mipmap.tv_up);
						price_evening.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_evening_iv.setImageResource(R.mipmap.tv_down);
						price_evening.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_evening.setTextColor(mContext.getResources().getColor(R.color.tv_gray_303133));
						price_evening_iv.setVisibility(View.INVISIBLE);
						break;
				}
				break;
			// 今日,昨日,涨跌
			case "1":
			// Ids "1" and "5" share this branch and use the per-jin unit.
			case "5":
				tv_market_title2.setText("今日");
				tv_market_title3.setText("昨日");
				tv_market_title4.setText("涨跌");
				price_afternoon_iv.setVisibility(View.INVISIBLE);
				tv_market_title4.setVisibility(View.GONE);
				// A negative left padding pulls the two remaining titles left, since the fourth
				// title is removed with GONE.
				tv_market_title2.setPadding(-35, 0, 0, 0);
				tv_market_title3.setPadding(-35, 0, 0, 0);
				tv_unit.setText("(单位:元/斤)");
				if (("-1").equals(bean.getTodayPrice())) {
					price_morning.setText("待更新");
				} else {
					price_morning.setText(bean.getTodayPrice());
				}

				if (("-1").equals(bean.getBeforePrice())) {
					price_afternoon.setText("待更新");
				} else {
					price_afternoon.setText(bean.getBeforePrice());
				}

				// Only two prices exist here, so the evening text is cleared and its container
				// collapsed.
				price_evening.setText("");

				ll_evening_hide.setVisibility(View.GONE);
				// The single priceState colors only the today column. State "0" uses black here,
				// where the three-session branch uses gray.
				switch (bean.getPriceState()) {
					case "1":
						price_morning_iv.setImageResource(R.mipmap.tv_up);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_morning_iv.setImageResource(R.mipmap.tv_down);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_morning_iv.setVisibility(View.INVISIBLE);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.black));
						break;
				}
				break;
			// 今日,昨日,涨跌
			case "2":
				tv_market_title2.setText("今日");
				tv_market_title3.setText("昨日");
				tv_market_title4.setText("涨跌");
				price_afternoon_iv.setVisibility(View.INVISIBLE);
				tv_market_title4.setVisibility(View.GONE);
				tv_market_title2.setPadding(-35, 0, 0, 0);
				tv_market_title3.setPadding(-35, 0, 0, 0);
				// Same layout as ids "1" and "5", but with a per-ton unit.
				tv_unit.setText("(单位:元/吨)");
				if (("-1").equals(bean.getTodayPrice())) {
					price_morning.setText("待更新");
				} else {
					price_morning.setText(bean.getTodayPrice());
				}

				if (("-1").equals(bean.getBeforePrice())) {
					price_afternoon.setText("待更新");
				} else {
					price_afternoon.setText(bean.getBeforePrice());
				}

				price_evening.setText("");

				ll_evening_hide.setVisibility(View.GONE);

				switch (bean.getPriceState()) {
					case "1":
						price_morning_iv.setImageResource(R.mipmap.tv_up);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_morning_iv.setImageResource(R.mipmap.tv_down);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_morning_iv.setVisibility(View.INVISIBLE);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.black));							break;
				}
				break;
			// 今日,昨日,涨跌
			case "3":
				// Same result as id "2"; only the statement order differs.
				tv_market_title2.setText("今日");
				tv_market_title3.setText("昨日");
				tv_market_title4.setText("涨跌");
				tv_market_title4.setVisibility(View.GONE);
				tv_unit.setText("(单位:元/吨)");
				price_afternoon_iv.setVisibility(View.INVISIBLE);

				tv_market_title2.setPadding(-35, 0, 0, 0);
				tv_market_title3.setPadding(-35, 0, 0, 0);

				if (("-1").equals(bean.getTodayPrice())) {
					price_morning.setText("待更新");
				} else {
					price_morning.setText(bean.getTodayPrice());
				}

				if (("-1").equals(bean.getBeforePrice())) {
					price_afternoon.setText("待更新");
				} else {
					price_afternoon.setText(bean.getBeforePrice());
				}

				price_evening.setText("");

				ll_evening_hide.setVisibility(View.GONE);
				switch (bean.getPriceState()) {
					case "1":
						price_morning_iv.setImageResource(R.mipmap.tv_up);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_morning_iv.setImageResource(R.mipmap.tv_down);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_morning_iv.setVisibility(View.INVISIBLE);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.black));						break;
				}
				break;
			// 今日,昨日,涨跌
			case "4":
				tv_market_title2.setText("今日");
				tv_market_title3.setText("昨日");
				tv_market_title4.setText("涨跌");
				price_afternoon_iv.setVisibility(View.INVISIBLE);
				tv_market_title4.setVisibility(View.GONE);
				tv_market_title2.setPadding(-35, 0, 0, 0);
				tv_market_title3.setPadding(-35, 0, 0, 0);
				// Unit is plain yuan with no weight; otherwise it matches the other
				// today/yesterday branches.
				tv_unit.setText("(单位:元)");

				if (("-1").equals(bean.getTodayPrice())) {
					price_morning.setText("待更新");
				} else {
					price_morning.setText(bean.getTodayPrice());
				}

				if (("-1").equals(bean.getBeforePrice())) {
					price_afternoon.setText("待更新");
				} else {
					price_afternoon.setText(bean.getBeforePrice());
				}

				price_evening.setText("");
				ll_evening_hide.setVisibility(View.GONE);
				switch (bean.getPriceState()) {
					case "1":
						price_morning_iv.setImageResource(R.mipmap.tv_up);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.tv_red_FF4747));
						break;
					case "-1":
						price_morning_iv.setImageResource(R.mipmap.tv_down);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.green));
						break;
					case "0":
						price_morning_iv.setVisibility(View.INVISIBLE);
						price_morning.setTextColor(mContext.getResources().getColor(R.color.black));						break;
				}
				break;
		}

		// Returned unattached; the caller adds it to market_layout in list order.
		return view;
	}
}
