/*
 * Builds a home screen whose tabs and pages come from a shop classification request. initView
 * shows a progress dialog and calls getShopClassify. Its success callback fills the parallel lists
 * mDataList (titles) and mFragmentList (pages), then calls initTitle to attach the pager adapter
 * and the MagicIndicator navigator to them. A failed request schedules another attempt through
 * upData on mHandler, and onDestroy clears that handler's queue. Separately, the search bar opens
 * SearchActivity and the address text opens a CityPicker dialog.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.fragment.home.FoodIngredientsFragment;
import com.brivanex.mall.blocktrade.view.fragment.home.RecommendFragment;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.widgets.NotConflictViewPager;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.view.annotation.ViewInject;

public class HomeOldFragment extends BaseFragment {

    @ViewInject(R.id.rlt_search)
    private RelativeLayout rlt_search;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_home)
    private NotConflictViewPager notConflictViewPager;
    /**
     * Tab titles, index-aligned with mFragmentList: entry i is the title of page i. Both lists are
     * only appended to, in the success callback of getShopClassify.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * Pages served by Myadapter. It is created in initView before the request starts, so it exists
     * when the success callback adds to it.
     */
    private List<Fragment> mFragmentList;
    private ArrayList<ShopClassifyEntity> shopClassifyEntities = new ArrayList<>();
    /**
     * These hold only the most recently created page of each kind; every page is kept in
     * mFragmentList.
     */
    private FoodIngredientsFragment foodIngredientsFragment;
    private RecommendFragment fragment;
    private static final String KEY = "current_theme";
    private int theme;

    /**
     * enable and anim are passed to CityPicker as the animation switch and style in location().
     * Nothing in this class assigns them, so they hold false and 0.
     */
    private boolean enable;
    private int anim;
    /**
     * Carries the delayed retries posted by upData. Because it belongs to this fragment, onDestroy
     * can drop any retry still pending.
     */
    private Handler mHandler = new Handler();


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }





    @Override
    protected void initView() {
        super.initView();
        mFragmentList = new ArrayList<>();
        // The dialog is closed in onSuccess. It is shown just before the request so that it covers
        // the wait for the tabs.
        ProgressDialogUtil.showProgressDialog(mContext,"数据加载中。。。");
        getShopClassify();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_search.setOnClickListener(this);
        tv_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both ids were registered in initListener; any other id falls through to the empty
        // default.
        switch (v.getId()){
            case R.id.rlt_search:
                //搜索
                IntentUtil.get().goActivityObj(mContext, SearchActivity.class,"");
                break;
            case R.id.tv_address:
                //定位
                location();
                break;
                default:
                    break;
        }
    }

    /**
     * Pager adapter that reads straight from mFragmentList, so the list must be complete before
     * initTitle sets it. It gets the child FragmentManager because the pages are nested inside
     * this fragment.
     */
    class Myadapter extends FragmentPagerAdapter {


        public Myadapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any retry posted by upData, so getShopClassify is not started again after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Opens the CityPicker dialog with no preset located city. A pick or a cancel only logs and
     * shows a toast; nothing here stores the chosen city.
     */
    private void location(){
        CityPicker.from(getActivity())		//activity或者fragment
                .enableAnimation(enable)	//启用动画效果
                .setAnimationStyle(anim)	//设置自定义动画
                .setLocatedCity(null)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        LogUtils.e(TAG,"======baseApp.userId======="+city.getCode());
                        Toast.makeText(mContext, String.format("点击的数据：%s，%s", city.getName(), city.getCode()), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancel(){
                        Toast.makeText(mContext, "取消选择", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLocate() {
                        //开始定位，这里模拟一下定位
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                CityPicker.from(getActivity()).locateComplete(new LocatedCity("兰坪", "云南", "101291204"), LocateState.SUCCESS);
                            }
                        }, 3000);
                    }

                })
                .show();
    }

    /**
     * Requests classifications with the argument "9" through RetrofitPresenter. The listener
     * builds tabs on success or schedules a retry on failure.
     */
    private void getShopClassify(){
       RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getShopClassify("9"), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopClassifyEntity>>>() {
           @Override
           public void onSuccess(BaseResponse<ArrayList<ShopClassifyEntity>> baseResponse) {
               ProgressDialogUtil.dismissProgressDialog();
               // Tabs are built only for a non-negative code with a non-empty list. Otherwise the
               // dialog closes, no pager adapter is ever set, and the pager stays empty.
               if (baseResponse.getCode() >=0){
                   if (baseResponse.getData() != null && baseResponse.getData().size() >0){
                       for (int i=0;i<baseResponse.getData().size();i++){
                           // Index 0 always becomes the fixed recommend tab, and its own name and
                           // id are not read. Example: items A, B, C give tabs [推荐, B, C] with
                           // pages RecommendFragment, FoodIngredientsFragment(B's id) and
                           // FoodIngredientsFragment(C's id).
                           if (i == 0){
                               mDataList.add("推荐");
                               fragment = RecommendFragment.newInstance("");
                               mFragmentList.add(fragment);
                           }else {
                               mDataList.add(baseResponse.getData().get(i).getClassifyName());
                               foodIngredientsFragment = FoodIngredientsFragment.newInstance(baseResponse.getData().get(i).getClassifyId());
                               mFragmentList.add(foodIngredientsFragment);
                           }
                       }
                       initTitle();
                   }
               }
           }

           @Override
           public void onFail(String error) {
               // Schedules another request after 800 ms. This repeats on each failure for as long
               // as the fragment stays attached.
               upData();
               LogUtils.e(TAG,"========="+error.toString());
           }
       });
    }


    /**
     * Must run only after mDataList and mFragmentList are filled, because both the pager adapter
     * and the navigator adapter size themselves from those lists when attached.
     */
    private void initTitle(){

        notConflictViewPager.setAdapter(new Myadapter(getChildFragmentManager()));

        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
         commonNavigator.setAdjustMode(false);
         commonNavigator.setAdapter(new CommonNavigatorAdapter() {
             // Time of the last title click. It lives on the navigator adapter, not on each title
             // view, so all titles share it.
             long currentTime = 0;
             @Override
             public int getCount() {
                 return mDataList == null ? 0 : mDataList.size();
             }
             @Override
             public IPagerTitleView getTitleView(Context context, final int position) {
                 CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
                 //添加自定义ItemView
                 commonPagerTitleView.setContentView(R.layout.item_indicator_title);
                 final TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                 final View view_line = commonPagerTitleView.findViewById(R.id.view_line);
                 tvTitle.setText(mDataList.get(position));
                 //自定义切换效果
                 commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                     @Override
                     public void onSelected(int index, int totalCount) {
                         tvTitle.setTextSize(18);
                         tvTitle.setTextColor(Color.WHITE);
                         view_line.setVisibility(View.VISIBLE);
                         tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                     }

                     @Override
                     public void onDeselected(int index, int totalCount) {
                         tvTitle.setTextSize(16);
                         tvTitle.setTextColor(getResources().getColor(R.color.white));
                         tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                         view_line.setVisibility(View.GONE);
                     }

                     @Override
                     public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                     }

                     @Override
                     public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                     }
                 });

                 commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Switches the pager to this title's page, then records the click time in
                         // currentTime.
                         notConflictViewPager.setCurrentItem(position);
                         if(notConflictViewPager.getCurrentItem() == position) {
                             if (System.currentTimeMillis()-currentTime<300) {
                                 currentTime=0;
                             }
                         }
                         currentTime = System.currentTimeMillis();
                     }
                 });

                 return commonPagerTitleView;
             }


             @Override
             public IPagerIndicator getIndicator(Context context) {
                 LinePagerIndicator indicator = new LinePagerIndicator(context);
                 indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                 // The line indicator is drawn transparent, so the visible marker of the current
                 // tab is each title's own view_line.
                 indicator.setColors(getResources().getColor(R.color.transparent));
                 return indicator;
             }
         });
        indicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager. The listener added below also forwards scroll,
        // selection and state changes to the indicator.
        ViewPagerHelper.bind(indicator, notConflictViewPager);
        notConflictViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // Starts on page 0, which is always the recommend page.
        notConflictViewPager.setCurrentItem(0);
    }

    private void upData(){
        // Waits 800 ms before the next getShopClassify, and skips it if the fragment has been
        // detached in the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) getShopClassify();
            }
        },800);
    }
}
