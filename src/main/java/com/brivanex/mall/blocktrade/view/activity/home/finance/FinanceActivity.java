/*
 * Acts as the finance services hub. It wires click listeners on a set of entry views and routes
 * each click to a detail screen. Insurance and credit services first check the app-wide login
 * token and send the user to the login screen when it is null or empty. Supply chain, financing,
 * more services and partner entries open directly. Pull-to-refresh only shows the spinner for a
 * fixed delay.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 金融服务操作
 */
public class FinanceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.finance_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.tv_finance_financing)
    private TextView tv_finance_financing;
    @ViewInject(R.id.tv_finance_more_service)
    private TextView tv_finance_more_service;
    @ViewInject(R.id.tv_finance_more_company)
    private TextView tv_finance_more_company;
    @ViewInject(R.id.btn_insurance)
    private ImageView btn_insurance;
    @ViewInject(R.id.tv_finance_chain)
    private TextView tv_finance_chain;
    @ViewInject(R.id.tv_finance_credit)
    private TextView tv_finance_credit;

    private ArrayList<Fragment> pagerList = new ArrayList<>();
    private String[] viewPagerTitles = new String[]{"热门推荐", "金融科技", "生活"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_finance;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("金融服务",R.mipmap.ic_back,"",this);
        Utils.setStatusTextColor(true,this);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each entry view uses this activity as its listener, so the one onClick switch below
        // handles every entry. Without these lines those views would ignore taps.
        mRefresh.setOnRefreshListener(this);
        tv_finance_chain.setOnClickListener(this);
        tv_finance_financing.setOnClickListener(this); //融资服务
        tv_finance_credit.setOnClickListener(this);  //信用服务
        tv_finance_more_service.setOnClickListener(this); //更多服务
        tv_finance_more_company.setOnClickListener(this); //更多合作伙伴
        btn_insurance.setOnClickListener(this);  //保险服务
    }

    @Override
    public void onRefresh() {
        // Nothing reloads on refresh. The spinner is just cleared 2000 ms later on the current
        // thread's looper.
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }

    @Override
    public void onClick(View view) {
        // The super call runs first, then the switch dispatches on view id. Ids not listed here
        // fall through with no action beyond whatever the base class did.
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_finance_more_service://更多服务
                IntentUtil.get().goActivity(FinanceActivity.this,MoreServicesActivity.class);
                break;
            case R.id.tv_finance_more_company://合作伙伴
                IntentUtil.get().goActivity(FinanceActivity.this, CooperativePartnerActivity.class);
                break;
            case R.id.tv_finance_financing://融资服务
                IntentUtil.get().goActivity(FinanceActivity.this, FinancingServicesActivity.class);
                break;
            case R.id.btn_insurance://保险服务
                // Insurance needs a login. A null or empty token opens LoginOtherActivity with the
                // value 1 passed along, and otherwise InsuranceServiceActivity opens. The token is
                // read at click time, so a login made meanwhile takes effect on the next tap.
                if(StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
                    IntentUtil.get().goActivityObj(FinanceActivity.this,LoginOtherActivity.class,1);
                }else{
                    IntentUtil.get().goActivity(FinanceActivity.this, InsuranceServiceActivity.class);
                }
                break;
            case R.id.tv_finance_chain://供应链金融
                IntentUtil.get().goActivity(FinanceActivity.this,ChainFinanceActivity.class);
                break;
            case R.id.tv_finance_credit://信用服务

                // The same token check as insurance guards the credit screen. MoreServicesActivity
                // opens CreditServicesActivity without this check.
                if(StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)){
                    IntentUtil.get().goActivityObj(FinanceActivity.this,LoginOtherActivity.class,1);
                }else{
                    IntentUtil.get().goActivity(FinanceActivity.this,CreditServicesActivity.class);
                }

                break;
        }
    }

}
