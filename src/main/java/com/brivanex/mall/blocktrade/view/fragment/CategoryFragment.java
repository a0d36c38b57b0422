/*
 * Shows product categories in a left-hand list and the chosen category's details in a
 * CategoryRightFragment placed in fmRight. getClassify fetches the categories at start-up, on
 * pull-to-refresh and on a "CATEGORY_FRAGMENT" event; each non-empty reply rebuilds the left list
 * and puts in a new right fragment for the first category. Tapping another category marks it,
 * stores it as the right fragment's arguments and calls the static listener set through
 * setonListeners. The marked row and the category given to the right fragment both start at the
 * first entry after each load, which keeps the two panes in step.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.view.fragment.category.CategoryRightFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * Description: 分类页面
 */
public class CategoryFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.rvLeft)
    private RecyclerView rvLeft;
    private LeftAdapter leftAdapter;

    @ViewInject(R.id.refresh)
    private SwipeRefreshLayout mRefresh;

    /**
     * Left empty: the first load is started from initData instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered before the first load is started below; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);

        getClassify();
    }

    @Override
    protected void initView() {
        super.initView();
        rvLeft.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        leftAdapter = new LeftAdapter(R.layout.item_classify_left);
        rvLeft.setAdapter(leftAdapter);
    }

    @ViewInject(R.id.fmRight)
    private FrameLayout fm;
    private CategoryRightFragment cf;

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

        //刷新页面数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getClassify();
            }
        }, 800);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // Other screens reload the categories by posting this message; other messages are ignored.
        if ("CATEGORY_FRAGMENT".equals(event.getMessage())) {
            LogUtils.e(TAG, "=======CATEGORY_FRAGMENT======CATEGORY_FRAGMENT");
            getClassify();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, and only if registration took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Category names in the left list; mPosition holds the marked row and starts at 0, so the
     * first category is marked whenever a new adapter is made.
     */
    class LeftAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {
        public LeftAdapter(int layoutResId) {
            super(layoutResId);
        }

        private int mPosition;

        @Override
        protected void convert(final BaseViewHolder helper, final CategoryEntity item) {

            final TextView tv = helper.getView(R.id.tv_commclass);
            final Button btn = helper.getView(R.id.btn_left);
            helper.setText(R.id.tv_commclass, item.getCategoryName());

            // The marked row is bold, black on white, with its button shown, at a size from 5.0
            // dip; other rows are gray on a light background at 4.5 dip with the button hidden.
            // Both sizes go through dip2px and then setTextSize, which reads them as scaled
            // pixels.
            if (mPosition == helper.getAdapterPosition()) {
                tv.setTextSize(UIUtil.dip2px(getActivity(), 5.0));
                tv.setTypeface(Typeface.DEFAULT_BOLD);//加粗
                btn.setVisibility(View.VISIBLE);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                int size = UIUtil.dip2px(getActivity(), 4.5);
                btn.setVisibility(View.GONE);
                tv.setTextSize(size);
                tv.setTypeface(Typeface.SANS_SERIF);
                tv.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv.setBackgroundColor(getResources().getColor(R.color.tv_gray_F9FAFB));
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtils.e(TAG, "mPosition======" + mPosition);
                    // Tapping the already-marked row does nothing; otherwise all rows are redrawn
                    // to move the mark.
                    if (mPosition != helper.getAdapterPosition()) {
                        mPosition = helper.getAdapterPosition();
                        notifyDataSetChanged();//更新数据提示适配器更新并重绘整个附加的RecyclerView。
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Name", item);
                        // The tapped category becomes the right fragment's arguments under the
                        // same "Name" key used at load time, and then the listener is told a
                        // change was made.
                        cf.setArguments(bundle);
                        onClickListeners.onClick();
                    }
                }
            });

        }
    }

    /**
     * Static, so it is shared by every instance of this fragment and stays set after one is
     * destroyed; the last value given to setonListeners is the one called.
     */
    private static Listeners onClickListeners;

    public interface Listeners {
        void onClick();
    }

    public static void setonListeners(Listeners onListeners) {
        onClickListeners = onListeners;
    }

    private void getClassify() {

        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CategoryEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CategoryEntity>> response) {
                // Success and failure both stop the refresh spinner and dismiss the progress
                // dialog.
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();

                // Only code 200 counts as success here; an empty or null list leaves both panes as
                // they were.
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (response.getData().size() > 0) {

                            // A fresh adapter resets mPosition to 0, so the first row is marked
                            // again to match the right pane made below.
                            if (leftAdapter != null) {
                                leftAdapter = null;
                                leftAdapter = new LeftAdapter(R.layout.item_classify_left);
                                rvLeft.setAdapter(leftAdapter);
                            }
                            leftAdapter.setNewData(response.getData());

                            // Each successful load replaces the fragment in fmRight with a new one
                            // showing the first category, unless the reply came after this
                            // fragment left its screen.
                            if (!isAdded()) {
                                return;
                            }
                            cf = new CategoryRightFragment();
                            Bundle b = new Bundle();
                            b.putSerializable("Name", response.getData().get(0));
                            // Arguments are set before the transaction takes the fragment, as
                            // setArguments throws once it has and the screen's state was saved.
                            // The reply may come after that, hence allowing state loss.
                            cf.setArguments(b);
                            FragmentTransaction fragmentTransaction = getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fmRight, cf);

                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

}
