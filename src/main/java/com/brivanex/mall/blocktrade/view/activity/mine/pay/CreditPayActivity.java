/*
 * Shows the user's credit accounts across shops. On create it loads every account in one request
 * and builds one bill card per account into a plain LinearLayout. It then totals the credit,
 * balance and unpaid amounts into the arc chart and the two summary fields. The fetched list is
 * the shared state: the chart click and each card's detail buttons pass the whole list plus a
 * position to CreditPayBillDetailActivity, and a card's repay button passes its single entry to
 * CreditPayRepayActivity. A "REQUEST_CART_ACTIVITY" message on the event bus closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.credit.ListWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;
import com.brivanex.mall.blocktrade.view.myview.ArcView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.RequestBody;

public class CreditPayActivity extends AppCompatActivity {
    /**
     * Appended to once, by the successful response in getData, and never cleared; both the card
     * list and the totals are built from it.
     */
    private final ArrayList<ShopEty> dataList = new ArrayList<>();

    private ArcView progressView;
    private View emptyView;

    private TextView creditAmountTv;
    private TextView balanceAmountTv;
    private LinearLayout lilEmptyviewCredit;
    private LinearLayout listContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else and unregistered in onDestroy, so the subscriber below
        // only receives messages while this activity exists.
        EventBus.getDefault().register(this);
        setupWindowAndContentView();
        initView();
        // Must run after initView, because its callback writes into the views looked up there.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        }
    }

    //状态栏沉浸
    private void setupWindowAndContentView() {
        Utils.setStatusBar(this, false, false);
        Utils.setStatusTextColor(false, this);
        setContentView(R.layout.activity_credit_pay);
    }

    private void initView() {
        int statusHeight = ScreenUtil.getStatusHeight();

        View toolbar = findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Offsets the toolbar by the status-bar height so it sits below the immersive status bar
        // set up in setupWindowAndContentView.
        marginParams.topMargin = statusHeight;

        progressView = findViewById(R.id.progressView);
        // The chart and the card section stay hidden until a response with at least one account
        // arrives in notifyProgressUpdate.
        progressView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.emptyView);
        creditAmountTv = findViewById(R.id.tv_credit_amount);
        balanceAmountTv = findViewById(R.id.tv_balance_amount);
        lilEmptyviewCredit = findViewById(R.id.lil_emptyview_credit);
        lilEmptyviewCredit.setVisibility(View.GONE);
        listContainer = findViewById(R.id.listContainer);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });


    }

    /**
     * Sums each account's credit, balance and payback amounts with BigDecimal. For example, two
     * shops with credit 1000.00 and 500.00 and payback 200.00 and 0.00 give a credit total of
     * "1500.00", an unpaid total of 200.00 and the hint "待还款". The sum's scale is the largest
     * input scale, which shows in the toString text.
     */
    private void notifyProgressUpdate() {
        // The click listener is attached only after loading; it opens the detail screen at index 0
        // only when at least one account exists.
        findViewById(R.id.progressViewContainer).setOnClickListener(v -> {
            if (dataList.size() > 0) {
                Intent intent = new Intent(CreditPayActivity.this, CreditPayBillDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", dataList);
                bundle.putInt("index", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        BigDecimal creditAmount = new BigDecimal(0);
        BigDecimal balanceAmount = new BigDecimal(0);
        BigDecimal unrepaidAmount = new BigDecimal(0);
        for (ShopEty shopEty : dataList) {
            creditAmount = creditAmount.add(shopEty.getCreditAmount());
            balanceAmount = balanceAmount.add(shopEty.getBalanceAmount());
            unrepaidAmount = unrepaidAmount.add(shopEty.getPayBackAmount());
        }

        // With an empty list, the chart and the card section stay hidden and the empty view keeps
        // its layout state, while both summary fields still show "0".
        if (dataList.size() > 0) {
            String hintText;
            // Comparing doubleValue treats 0.00 as zero; BigDecimal.equals would not, because it
            // also compares scale.
            if (unrepaidAmount.doubleValue() == 0) {
                hintText = "暂无待还款";
            } else {
                hintText = "待还款";
            }
            progressView.setValues(0, creditAmount.doubleValue(), unrepaidAmount.doubleValue(), hintText);
            progressView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            lilEmptyviewCredit.setVisibility(View.VISIBLE);
        }
        creditAmountTv.setText(creditAmount.toString());
        balanceAmountTv.setText(balanceAmount.toString());
    }

    /**
     * Clears the container first so that a repeated call does not stack cards. The loop index
     * matches the dataList position, which the detail screen uses to select the banner page.
     */
    private void notifyListRefresh() {
        listContainer.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            listContainer.addView(createBillItemView(dataList.get(i), i));
        }
    }

    private View createBillItemView(ShopEty shopEty, int pos) {
        // Inflated against listContainer for its layout params but not attached; the caller adds
        // the view.
        View view = getLayoutInflater().inflate(R.layout.item_my_credit_pay_bill, listContainer, false);

        ImageView icon = view.findViewById(R.id.iv_shop_logo);
        Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions
                        .placeholderOf(R.mipmap.ic_f2f_choose_goods_shop_logo_default))
                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(shopEty.getShopLogo())
                .into(icon);

        TextView shopNameTv = view.findViewById(R.id.tv_shop_name);
        shopNameTv.setText(shopEty.getShopName());

        TextView disableTv = view.findViewById(R.id.tv_status);
        // Credit state 0 shows "已禁用" and state 2 shows "已终止"; any other state leaves tv_status
        // with its layout visibility.
        if (shopEty.getCreditState() == 0 || shopEty.getCreditState() == 2) {
            disableTv.setVisibility(View.VISIBLE);
            disableTv.setText(shopEty.getCreditState() == 0 ? "已禁用" : "已终止");
        }

        TextView repayTv = view.findViewById(R.id.tv_repay);
        repayTv.setText(shopEty.getPayBackAmount().toString());

        TextView overdueTv = view.findViewById(R.id.tv_overdue);
        overdueTv.setText(shopEty.getOverdueAmount().toString());
        TextView overdueTvLabel = view.findViewById(R.id.tv_overdue_label);
        // Only a positive overdue amount turns both the value and its label red; zero keeps the
        // layout colours.
        if (shopEty.getOverdueAmount().doubleValue() > 0) {
            overdueTv.setTextColor(Color.parseColor("#FF4747"));
            overdueTvLabel.setTextColor(Color.parseColor("#FF4747"));
        }

        TextView balanceTv = view.findViewById(R.id.tv_balance);
        balanceTv.setText(shopEty.getBalanceAmount().toString());

        // Shared by the button and the row. It sends the full list together with this card's
        // position, so the detail screen opens on this shop while still letting the user page
        // through all shops.
        View.OnClickListener onBillDetailClick = v -> {
            Intent intent = new Intent(CreditPayActivity.this, CreditPayBillDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", dataList);
            bundle.putInt("index", pos);
            intent.putExtras(bundle);
            startActivity(intent);
        };
        view.findViewById(R.id.btn_bill_detail).setOnClickListener(onBillDetailClick);
        view.findViewById(R.id.lil_bill_detail).setOnClickListener(onBillDetailClick);

        View repayBtn = view.findViewById(R.id.btn_repay);
        repayBtn.setOnClickListener(v -> {
            //还款
            Intent intent = new Intent(CreditPayActivity.this, CreditPayRepayActivity.class);
            intent.putExtra("data", shopEty);
            startActivity(intent);
        });
        // Must come after setOnClickListener, which makes the view clickable again. Any payback of
        // zero or less dims the button and disables it.
        if (shopEty.getPayBackAmount().doubleValue() <= 0) {
            repayBtn.setClickable(false);
            repayBtn.setAlpha(0.5f);
        }

        view.findViewById(R.id.btn_protocol).setOnClickListener(v -> {
            IntentUtil.get().goActivityObj(this, UserProtocolActivity.class, 12);
        });

        return view;
    }

    private void getData() {
        ProgressDialogUtil.showProgressDialog(this, "数据加载...");
        // Asks for page 1 with a page size of 1000, so a single call returns up to 1000 accounts;
        // no further pages are requested.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("page", 1)
                .add("pageSize", 1000)
                .build();

        CreditPayService service = RetrofitPresenter.createApi(CreditPayService.class);
        RetrofitPresenter.request(service.apiGetAll(body), new RetrofitPresenter.IResponseListener<BaseResponse<ListWrapper<ShopEty>>>() {
            @Override
            public void onSuccess(BaseResponse<ListWrapper<ShopEty>> response) {
                // Cards are rendered before totals, and the dialog is dismissed only after both.
                // On failure the list stays empty and the screen keeps its initial hidden state.
                dataList.addAll(response.getData().getList());
                notifyListRefresh();
                notifyProgressUpdate();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtils.showCenterToast(getApplication(), "数据加载失败，请重试");
            }
        });
    }
}
