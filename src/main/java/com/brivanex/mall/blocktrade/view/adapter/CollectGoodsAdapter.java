package com.brivanex.mall.blocktrade.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectGoods;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.LeftSwipeGoodsRecyclerView;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

//商品收藏
public class CollectGoodsAdapter extends RecyclerView.Adapter<CollectGoodsAdapter.Holder> {

    private Context context;
    private List<CollectGoods> list = new ArrayList<>();

    /**
     * These flags hold the load-more state. The footer slot shows only while a listener is set,
     * load more is enabled, and more pages may follow.
     */
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private boolean mEnableLoadMoreEndClick = false;

    public CollectGoodsAdapter(Context context, List<CollectGoods> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * open load more
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, LeftSwipeGoodsRecyclerView recyclerView) {
        openLoadMore(requestLoadMoreListener);
    }

    private void openLoadMore( RequestLoadMoreListener requestLoadMoreListener) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    /**
     * Returns 0 or 1. It is 0 with no listener, when load more is disabled, or with an empty list.
     * It is also 0 when no more pages follow and the end view is set to disappear.
     */
    public int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        if (list.size() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * The slot comes after headers, data rows and footers. Header and footer layouts are never
     * assigned here, so this equals list.size(), e.g. 10 items → position 10.
     */
    public int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + list.size() + getFooterLayoutCount();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * Loading finished and there is no more data.
     * If gone is true the load more view is removed, otherwise it shows the "end" state.
     */
    public void loadMoreEnd(boolean gone) {
        // With no load-more slot there is no position to notify, so nothing changes.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // The gone flag is set before notifying, so a later getLoadMoreViewCount returns 0 for a
        // removed end view. getItemCount never counts the slot, so its going is reported as a
        // change in place rather than as a removal.
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemChanged(getLoadMoreViewPosition());
        } else {
            // When the view is kept, it switches to the "no more data" status in place.
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * Load more finished, more data may follow
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // More pages may follow again, so the view returns to its default status.
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * Load more failed
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // mNextLoadEnable is left as it was, so the slot stays and shows the failed status.
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * @param enable set to false, you can disable load more.
     *               <p>
     *               关闭或者打开 loadMore功能
     */
    public void setEnableLoadMore(boolean enable) {

        // Counts are taken before and after the toggle, so only a real 0→1 or 1→0 change is
        // notified. getItemCount never counts the slot, so the change is reported as a change in
        // place rather than as a removal or insertion.
        int oldLoadMoreCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();

        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                notifyItemChanged(getLoadMoreViewPosition());
            }
        } else {
            if (newLoadMoreCount == 1) {
                // Re-enabling resets the status so an old end or fail state is not shown again.
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                notifyItemChanged(getLoadMoreViewPosition());
            }
        }
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect_goods, parent, false);
        return new Holder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder holder,final int position) {

        ImgUtils.setImageGildeNoCrop(context, holder.spc_iv_page, list.get(position).getImage(), R.mipmap.ic_home_item);
        holder.tv_goods_title.setText(list.get(position).getProductName());
        // The collect count is followed by a fixed suffix, e.g. 12 → "12+人收藏".
        holder.tv_cart_tpye.setText(list.get(position).getSelected() + "+人收藏");

        // The currency sign and the formatted price go in as separate start and end text.
        holder.item_goods_money.setStartText("¥");
        holder.item_goods_money.setEndText(CommonConstants.df.format(list.get(position).getPrice()));

        holder.tv_to_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop of the tapped row opens by its shop id.
                IntentUtil.get().goActivity(context, ShopDetailActivity.class, list.get(position).getShopId());
            }
        });

        // getItemCount counts no load-more slot, so binding the last row is what asks for the
        // next page; loadMoreComplete, loadMoreFail or a new list lets the next bind ask again.
        if (position == list.size() - 1 && getLoadMoreViewCount() == 1 && mNextLoadEnable && !mLoading) {
            mLoading = true;
            mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void upAdapter(List<CollectGoods> list) {
        this.list = list;
        // A new list, as BaseQuickAdapter's setNewData, ends the pending load and may load more.
        mLoading = false;
        mNextLoadEnable = true;
        notifyDataSetChanged();
    }

    /**
     * The callback used to request the next page.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }


    public class Holder extends RecyclerView.ViewHolder {

        public ImageView spc_iv_page;
        public TextView tv_goods_title,tv_cart_tpye,tv_to_shop,
                tv_too_shop,tv_delete_goods;
        public RelativeSizeTextView item_goods_money;
        public LinearLayout lil_layout;

        public Holder(@NonNull View view) {
            super(view);
            spc_iv_page = view.findViewById(R.id.spc_iv_page);
            tv_goods_title = view.findViewById(R.id.tv_goods_title);
            tv_cart_tpye = view.findViewById(R.id.tv_cart_tpye);
            item_goods_money = view.findViewById(R.id.item_goods_money);
            tv_to_shop = view.findViewById(R.id.tv_to_shop);
            tv_too_shop = view.findViewById(R.id.tv_too_shop);
            tv_delete_goods = view.findViewById(R.id.tv_delete_goods);
            lil_layout = view.findViewById(R.id.lil_layout);

        }
    }

}
