/*
 * Shows three price-area tiles and gates each one behind login and a per-user module permission.
 * On view setup and on every hidden-state change it posts the current buyer id with type "1" and
 * caches the returned module list. A tap first checks for a non-empty token, otherwise it toasts
 * and opens the login screen with request code 1. With a token, it looks for a fixed module id in
 * the cached list and opens the matching screen with a type argument "1", "2" or "3", or toasts
 * that permission is missing. A classification list is also fetched at setup and stored in a
 * field.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.PostMarketUserPortalEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.home.market.FarmMarketActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.SandManageActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 市场行情
 */
public class MarketInfoFragment extends BaseFragment {

	@ViewInject(R.id.ll_price_fram)
	private RelativeLayout ll_price_fram;

	@ViewInject(R.id.ll_price_sand)
	private RelativeLayout ll_price_sand;

	@ViewInject(R.id.ll_price_concrete)
	private RelativeLayout ll_price_concrete;
	/**
	 * Replaced wholesale by initdata's callback only on code 200 with non-null data; any other
	 * response keeps the previous list.
	 */
	List<MarketClassEntity> marketClassEntityList = new ArrayList<>();
	/**
	 * Permission cache read by onClick and JudgmentName; it is empty until the first successful
	 * response, so a tap before then gets the no-permission toast.
	 */
	List<PostMarketUserPortalEntity> postMarketUserPortalEntityList = new ArrayList<>();
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_price_management;
	}


	@Override
	protected void initView() {
		super.initView();
		// Both requests are started back to back without waiting; their callbacks may arrive in
		// either order.
		initdata();
		PostMarketUserPortal();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, so every visibility switch re-requests the permission list.
		PostMarketUserPortal();
	}



	/*
	* 验证当前用户有否价格管理平台权限
	* */
	private void PostMarketUserPortal(){

		String url="144b2847e9af42568be377124d946389";
		// buyerUserId is unboxed with intValue(), so a null id throws NullPointerException before
		// any request is sent.
		RequestBody requestBody = RequestBodyBuilder.getBuilder()
				.add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue())
				.add("type", "1")
				.build();
		RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MarketPriceService.class).PostMarketUserPortalModuleList(url,BaseApp.getInstance().Token,requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<List<PostMarketUserPortalEntity>>>() {
			@Override
			public void onSuccess(BaseResponse<List<PostMarketUserPortalEntity>> listBaseResponse) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();
				// A non-200 code or null data leaves the old list in place, so permissions from an
				// earlier response still apply.
				if(listBaseResponse.getCode()==200){
					if(listBaseResponse.getData()!=null) {
						postMarketUserPortalEntityList = listBaseResponse.getData();
					}
				}

			}

			@Override
			public void onFail(String error) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();
				// Only failures show a message; a non-200 success stays silent.
				showCenterToast(error);
			}
		});
	}



	/*
	* 获取分类
	* */
	private void initdata(){
		RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getClassifyById("0"), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketClassEntity>>>() {
			@Override
			public void onSuccess(BaseResponse<ArrayList<MarketClassEntity>> listBaseResponse) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();
				if(listBaseResponse.getCode()==200){
					if(listBaseResponse.getData()!=null) {
						marketClassEntityList = listBaseResponse.getData();
					}
				}
			}

			@Override
			public void onFail(String error) {
				// 隐藏进度条
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}


	@Override
	protected void initListener() {
		super.initListener();
		ll_price_fram.setOnClickListener(this);
		ll_price_sand.setOnClickListener(this);
		ll_price_concrete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_price_fram:

				// A null or empty token counts as logged out; the permission list is not consulted
				// in that case.
				if(StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
					ToastUtils.showCenterToast(mContext,"功能需要登录");
					IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class,1);
				}else {
					// An empty cache goes straight to the no-permission toast without scanning.
					if (postMarketUserPortalEntityList.size() > 0) {
						if (JudgmentName("2f350c92d3dc496eada9ce1bc763d124")) {
							IntentUtil.get().goActivity(mContext, FarmMarketActivity.class,"1");
						} else {
							ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
						}
					} else {
						ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
					}
				}

				break;
			case R.id.ll_price_sand:
				if(StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
					ToastUtils.showCenterToast(mContext, "功能需要登录");
					IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class,1);
				}else {
					// Same gate as the first tile, with its own module id; it opens with type "2".
					if (postMarketUserPortalEntityList.size() > 0) {
						if (JudgmentName("51ea2101696a4f7ea34898a9716dc288")) {
							IntentUtil.get().goActivity(mContext, SandManageActivity.class,"2");
						} else {
							ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
						}
					} else {
						ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
					}
				}

				break;
			case R.id.ll_price_concrete:
				if(StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
					ToastUtils.showCenterToast(mContext, "功能需要登录");
					IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class,1);
				}else {
					if (postMarketUserPortalEntityList.size() > 0) {
						if (JudgmentName("aed7db562ea64a978a63540da8526d6e")) {
							// Opens the same screen as the sand tile, but with type "3".
							IntentUtil.get().goActivity(mContext, SandManageActivity.class,"3");
						} else {
							ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
						}
					} else {
						ToastUtils.showCenterToast(mContext, "没有权限，请联系管理员申请");
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Scans every entry without stopping early and returns true if any entry's id equals name. An
	 * entry whose getId() is null throws NullPointerException, because equals is called on that
	 * id.
	 */
	private boolean JudgmentName(String name){
		boolean Object=false;
		for (PostMarketUserPortalEntity postMarketUserPortalEntity: postMarketUserPortalEntityList) {
			if(postMarketUserPortalEntity.getId().equals(name)){
				Object=true;
			}
		}
		return Object;
	}
}
