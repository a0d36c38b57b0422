/*
 * Shows a shop's info tab: initData reads the shop id from the fragment arguments, then initView
 * starts two separate requests, one for banner images shown in a horizontal list and one for shop
 * details that fill the address and description texts. On success the details are kept in
 * shopIndexEntity, which the QR-code click passes to QrcodeDialogActivity. Until they arrive, that
 * click does nothing. Each time the fragment is shown again after being hidden, the details are
 * fetched again.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopBannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShopInfoFragment extends BaseFragment {

    @ViewInject(R.id.tv_shop_dec)
    private TextView tv_shop_dec;
    @ViewInject(R.id.tv_shop_addrss)
    private TextView tv_shop_addrss;
    @ViewInject(R.id.tv_shop_rqcode)
    private TextView tv_shop_rqcode;
    @ViewInject(R.id.rv_banner)
    private RecyclerView rv_banner;
    @ViewInject(R.id.tv_shop_auth)
    private TextView tv_shop_auth;
    @ViewInject(R.id.lil_address)
    private LinearLayout lil_address;

    private RvAdapter bannerAdapter;
    /**
     * Shared by the fragment and the adapter: convert checks its size to pick item widths, so it
     * must point at the same data the adapter displays. It starts empty.
     */
    private List<ShopBannerEntity> list=new ArrayList<>();
    private ShopIndexEntity shopIndexEntity;
    /**
     * Stays 0 when there are no arguments, and both requests are then sent with 0.
     */
    private int shopId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Bundle.getInt returns 0 when the key is absent.
            shopId = bundle.getInt(ShopDetailActivity.SHOPID);
        }
        LogUtils.e(TAG, "------shopId-----"+shopId);
    }

    @Override
    protected void initView() {
        super.initView();
        // The banner response's onSuccess calls bannerAdapter, so initRecycler must have run
        // before that callback fires.
        getShopBanner();
        initRecycler();
        getIndex();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_shop_rqcode.setOnClickListener(this);
        tv_shop_auth.setOnClickListener(this);
    }

    private void initRecycler() {
        bannerAdapter = new RvAdapter(R.layout.item_shop_banner, list);
        rv_banner.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
        rv_banner.setAdapter(bannerAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_shop_rqcode:
                // shop info not loaded yet
                if (shopIndexEntity == null) {
                    break;
                }
                LogUtils.e(TAG,"-------------"+shopIndexEntity.toString());
                IntentUtil.get().goActivity(mContext,QrcodeDialogActivity.class,shopIndexEntity);
                break;

            case R.id.tv_shop_auth:
                alertShow("开发中。。");
                break;
        }
    }

    /**
     * 轮播
     */
    private void getShopBanner() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getShopBanner(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopBannerEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<ShopBannerEntity>> bean) {
                ProgressDialogUtil.dismissProgressDialog();
                // A non-200 code, null data or an empty list hides the banner strip. On onFail the
                // strip stays visible but empty.
                if (bean.getCode() == 200 && bean.getData() != null && bean.getData().size() > 0) {
                    // Reassigning list keeps convert's size check in step with the items just
                    // handed to the adapter.
                    list=bean.getData();
                    bannerAdapter.setNewData(bean.getData());
                } else {
                    rv_banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String e) {
                // A failure only closes the progress dialog, with no message, and the views keep
                // their layout defaults.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetched only when becoming visible (hidden is false). A successful result replaces
        // shopIndexEntity and rewrites the texts.
        if (!hidden){
            getIndex();
        }
    }

    private void getIndex() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId),new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopIndexEntity> bean) {
                ProgressDialogUtil.dismissProgressDialog();
                if (bean.getCode() == 200 && bean.getData() != null) {
                    shopIndexEntity = bean.getData();
                    setData(shopIndexEntity);
                } else {
                    // Shows the server's message when the code isn't 200 or the data is null.
                    // shopIndexEntity then keeps its previous value, which may be null.
                    alertShow(bean.getMessage());
                }
            }

            @Override
            public void onFail(String e) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void setData(ShopIndexEntity entity) {
        // A null address or introduction falls back to fixed placeholder text instead of leaving
        // the view blank.
        tv_shop_addrss.setText(entity.getShopAdress()!=null?entity.getShopAdress():"暂无地址！");
        tv_shop_dec.setText(entity.getShopIntroduce()!=null?entity.getShopIntroduce():"暂无介绍！");
        // After every successful load, the address row and the auth label are hidden.
        lil_address.setVisibility(View.GONE);
        tv_shop_auth.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shop_info;
    }


    /**
     * Binds each banner entry to an image whose width depends on how many banners there are.
     */
    class RvAdapter extends BaseQuickAdapter<ShopBannerEntity, BaseViewHolder> {

        public RvAdapter(int layoutResId, @Nullable List<ShopBannerEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ShopBannerEntity item) {
            ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
            ViewGroup.LayoutParams lp = iv_shop_logo.getLayoutParams();
            // With two or more banners, each image is 220dp wide, so neighbours show within the
            // horizontal scroll. With one banner, it spans the screen minus 24dp; for example, a
            // 1080px-wide screen at density 3 gives 1080 − 72 = 1008px.
            if (list.size()>1){
                lp.width = DensityUtils.dpToPx(220);
            }else {
                lp.width = mContext.getResources().getDisplayMetrics().widthPixels-DensityUtils.dpToPx(24);
            }
            // The changed params must be set back on the view so the new width is applied before
            // the image is loaded.
            iv_shop_logo.setLayoutParams(lp);
            ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo,item.getBannerImage(), R.mipmap.ic_home_banner);
        }
    }

}
