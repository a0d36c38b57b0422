/*
 * Shows financing products as a single-column list of cards. initData zips five parallel arrays
 * into one financingCardEntity per product, and cardAdapter binds each entity's image, title,
 * term, quota and rate text. The screen uses its own back view, iv_back, which closes it. It also
 * shifts the toolbar down by the status bar height. Pull-to-refresh only shows the spinner for a
 * fixed delay.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.finance.financingCardEntity;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 融资服务
 */
public class FinancingServicesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.financing_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.recyclerView_financing_card)
    private RecyclerView recyclerView;
    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;

    private List<financingCardEntity> financingCardEntityList = new ArrayList<>();
    /**
     * img, title, time, quota and interestRate are parallel: index i of each describes the same
     * product, so index 0 pairs iv_financing_card1 with "1-12月", "5-1000" and "4.0~5.0%". The loop
     * runs to img.length, so any array shorter than img throws ArrayIndexOutOfBoundsException.
     */
    private final Integer[] img = new Integer[]{
            R.mipmap.iv_financing_card1, R.mipmap.iv_financing_card2, R.mipmap.iv_financing_card3,
            R.mipmap.iv_financing_card4, R.mipmap.iv_financing_card5};
    private String[] title = {"峡谷之星供应链专属贷款", "中国邮政储蓄银行抵押易贷", "中国建设银行交易快贷",
            "中国光大银行阳光政采贷", "中国农业银行抵押e贷"};
    private String[] time = {"1-12月", "6-36月", "2-12月", "1-12月", "1-36月",};
    private String[] quota = {"5-1000", "10-1000", "50-1000", "5-2000", "1-500",};
    private String[] interestRate = {"4.0~5.0%", "4.2~4.2%", "4.05~4.5%", "3.5~4.5%", "3.0~5.0%",};
    cardAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_financing_services;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Builds the entity list in array order, which is also the order the cards appear on
        // screen.
        for (int i = 0; i < img.length; i++) {
            financingCardEntityList.add(new financingCardEntity(img[i], title[i], time[i], quota[i], interestRate[i]));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("融资服务", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        adapter();
        // The toolbar's top margin is set to the status bar height, so the toolbar sits below the
        // status bar rather than under it.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        marginParams.topMargin = ScreenUtil.getStatusHeight();
    }


    private void adapter() {
        SpacesItemDecoration dividerItemDecoration = new SpacesItemDecoration(15);
        adapter = new FinancingServicesActivity.cardAdapter(R.layout.item_financing_card, financingCardEntityList);
        // A staggered grid with one column behaves as a vertical list, and the spacing decoration
        // separates the cards.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        // This screen closes through iv_back, so onClick matches that id and not iv_left.
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public class cardAdapter extends BaseQuickAdapter<financingCardEntity, BaseViewHolder> {

        public cardAdapter(int layoutResId, List<financingCardEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, financingCardEntity item) {
            // All four text fields come straight from the entity. time, quota and rate are
            // preformatted strings from the arrays, not computed values.
            helper.setText(R.id.item_financing_card_title, item.getTitle());
            helper.setText(R.id.item_financing_card_time, item.getTime());
            helper.setText(R.id.item_financing_card_quota, item.getQuota());
            helper.setText(R.id.item_financing_card_interestrate, item.getInterestRate());

            ImageView iv_img = helper.getView(R.id.item_financing_card_img);
            iv_img.setImageResource(item.getImg());

            ImageView iv_hot = helper.getView(R.id.item_financing_card_hot);
            BiscuitButton iv_btn = helper.getView(R.id.item_financing_card_btn);
            // Only the card whose title matches exactly gets the hot badge. The else branch must
            // reset it because holders are recycled, and a reused holder would otherwise keep a
            // badge. INVISIBLE keeps the badge's space in the layout.
            if (item.getTitle().equals("峡谷之星供应链专属贷款")) {
                iv_hot.setVisibility(View.VISIBLE);
            } else {
                iv_hot.setVisibility(View.INVISIBLE);
            }
            iv_btn.setOnClickListener(v -> {
            });

        }
    }

}
