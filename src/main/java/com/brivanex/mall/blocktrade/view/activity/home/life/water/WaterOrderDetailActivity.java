/*
 * Shows the details of one water order. initData reads the order id from the launching intent, and
 * initView styles the title bar and calls getAll. getAll requests the detail through LifeService;
 * on a good response setData fills the status, the three amounts and the text fields, then
 * rebuilds the goods rows through createItemView. A transport failure shows the message and closes
 * the screen. Pull-to-refresh calls getAll again after 800 ms, so both the first load and every
 * refresh send the orderId that initData stored.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WaterOrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.swp_refreshl)
    private SwipeRefreshLayout mRefresh; //下拉刷新控件
    @ViewInject(R.id.tv_worder_status)
    private TextView tv_worder_status;
    @ViewInject(R.id.tv_worder_all_money)
    private RelativeSizeTextView tv_worder_all_money;
    @ViewInject(R.id.tv_worder_need_money)
    private RelativeSizeTextView tv_worder_need_money;
    @ViewInject(R.id.tv_worder_money)
    private RelativeSizeTextView tv_worder_money;
    @ViewInject(R.id.tv_worder_num)
    private TextView tv_worder_num;
    @ViewInject(R.id.tv_worder_tmie)
    private TextView tv_worder_tmie;
    @ViewInject(R.id.tv_worder_payment)
    private TextView tv_worder_payment;
    @ViewInject(R.id.tv_worder_payname)
    private TextView tv_worder_payname;
    /**
     * Holds the inflated goods rows. setData clears it before adding rows, so a refresh replaces
     * the rows instead of appending duplicates.
     */
    @ViewInject(R.id.lil_goods_img)
    private LinearLayout listContainer;


    /**
     * Order id from the launching intent, sent unchanged with every detail request, including
     * refreshes.
     */
    private String orderId;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_water_order_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The caller must pass the order id as a String object; any other type makes this cast
        // throw ClassCastException.
        orderId = (String) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "-------------" + orderId);
    }

    @Override
    protected void initView() {
        super.initView();
        this.setTitle3(getString(R.string.activity_face_order_detail), R.mipmap.ic_back_w, "", this);
        // Together with the two lines below, this pushes the title bar down by the status bar
        // height and turns the title white, so the bar sits below the status bar.
        Utils.setStatusTextColor(true, this);
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.rl_title).getLayoutParams()).topMargin = ScreenUtil.getStatusHeight();
        ((TextView) findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
        // The refresh listener reuses this same request.
        getAll();

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the title bar's back icon is handled here, and it closes the screen.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }


    /**
     * 获取详情数据
     */
    private void getAll() {
        LogUtils.e(TAG, "-----orderId---------" + orderId);
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class).waterOrderDetail(orderId), new RetrofitPresenter.IResponseListener<BaseResponse<WaterOrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<WaterOrderDetailEntity> responseBody) {
                // The progress dialog and the swipe spinner are both stopped before the result is
                // checked, so any server answer ends the loading state.
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Content is shown only when the code is 200, the success flag is true and data is
                // non-null. Otherwise the server message is toasted and the screen keeps its
                // previous content.
                if (responseBody.getCode() == 200 && responseBody.getSuccess() && responseBody.getData() != null) {
                    setData(responseBody.getData());
                } else {
                    showCenterToast(responseBody.getMsg());
                }
            }

            @Override
            public void onFail(String message) {
                // A transport failure does more than a bad response: it toasts the message and
                // also closes the screen.
                showCenterToast(message);
                ProgressDialogUtil.dismissProgressDialog();
                finish();
            }
        });
    }

    /**
     * 设置页面数据
     */
    private void setData(WaterOrderDetailEntity waterOrderDetailEntity) {
        // Status 0 and 1 use blue and status 2 uses gray. Any other value keeps the color the view
        // already had, while the text still comes from getStatusValue.
        switch (waterOrderDetailEntity.getStatus()) {
            case 0:
                tv_worder_status.setTextColor(getResources().getColor(R.color.color_1449CE));
                break;
            case 1:
                tv_worder_status.setTextColor(getResources().getColor(R.color.color_1449CE));
                break;
            case 2:
                tv_worder_status.setTextColor(getResources().getColor(R.color.tv_gray_606266));
                break;
        }
        tv_worder_status.setText(waterOrderDetailEntity.getStatusValue());
        // Each amount gets a "¥ " prefix before a number formatted by CommonConstants.df: order
        // price, then logistics price, then total price.
        tv_worder_all_money.setStartText("¥ ");
        tv_worder_all_money.setEndText(CommonConstants.df.format(waterOrderDetailEntity.getOrderPrice()));
        tv_worder_need_money.setStartText("¥ ");
        tv_worder_need_money.setEndText(CommonConstants.df.format(waterOrderDetailEntity.getLogisticsPrice()));
        tv_worder_money.setStartText("¥ ");
        tv_worder_money.setEndText(CommonConstants.df.format(waterOrderDetailEntity.getTotalPrice()));
        // A null or blank order number, time, payment mode or receiver name shows as "---".
        tv_worder_num.setText(StringUtils.isEmptyAndNull(waterOrderDetailEntity.getOrderNumber()) ? "---" : waterOrderDetailEntity.getOrderNumber());
        tv_worder_tmie.setText(StringUtils.isEmptyAndNull(waterOrderDetailEntity.getCreateTime()) ? "---" : waterOrderDetailEntity.getCreateTime());
        tv_worder_payment.setText(StringUtils.isEmptyAndNull(waterOrderDetailEntity.getPayModeValue()) ? "---" : waterOrderDetailEntity.getPayModeValue());
        tv_worder_payname.setText(StringUtils.isEmptyAndNull(waterOrderDetailEntity.getReceiveName()) ? "---" : waterOrderDetailEntity.getReceiveName());
        // 清空容器中的原有视图
        listContainer.removeAllViews();
        // 创建并添加列表项视图，最多显示3条
        List<WaterOrderDetailEntity.Detail> list = new ArrayList<>();
        // More than three details show only the first three; for example, 5 details give rows for
        // items 0, 1 and 2. Three or fewer are all shown, and a null list leaves the container
        // empty.
        if (waterOrderDetailEntity.getDetails() != null && waterOrderDetailEntity.getDetails().size() > 3) {
            list = waterOrderDetailEntity.getDetails().subList(0, 3);
            for (WaterOrderDetailEntity.Detail item : list) {
                listContainer.addView(createItemView(item, listContainer));
            }
        } else if (waterOrderDetailEntity.getDetails() != null) {
            for (WaterOrderDetailEntity.Detail item : waterOrderDetailEntity.getDetails()) {
                listContainer.addView(createItemView(item, listContainer));
            }
        }
    }

    /**
     * Inflates one goods row. The parent is passed so layout params apply, but the row is not
     * attached to it, because the caller adds it. A missing image falls back to ic_home_item.
     */
    private View createItemView(WaterOrderDetailEntity.Detail detail, LinearLayout parent) {
        // 使用LayoutInflater加载列表项布局
        View itemView = LayoutInflater.from(WaterOrderDetailActivity.this).inflate(R.layout.item_waterorder_detail, parent, false);

        // 设置商品图片、名称、单位、数量和价格
        ImageView iv_water = itemView.findViewById(R.id.iv_water);
        TextView tv_water_name = itemView.findViewById(R.id.tv_water_name);
        TextView tv_water_unit = itemView.findViewById(R.id.tv_water_value);
        TextView tv_water_num = itemView.findViewById(R.id.tv_water_tpye);
        RelativeSizeTextView tv_worder_all_money = itemView.findViewById(R.id.tv_worder_all_money);
        ImgUtils.setImageGildeNoCrop(WaterOrderDetailActivity.this, iv_water, detail.getGoodsImage(), R.mipmap.ic_home_item);
        // Building the text with "" + means a null name or unit shows as the text "null" instead
        // of throwing.
        tv_water_name.setText("" + detail.getGoodsName());
        tv_water_unit.setText("" + detail.getGoodsUnit());
        // The quantity shows as "X" followed by the count; for example, 2 gives "X2".
        tv_water_num.setText("X" + detail.getGoodsNum());
        tv_worder_all_money.setStartText("¥ ");
        tv_worder_all_money.setEndText(CommonConstants.df.format(detail.getGoodsPrice()));


        return itemView;
    }

    @Override
    public void onRefresh() {
        // 延迟重新加载详情数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAll();
            }
        }, 800);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
