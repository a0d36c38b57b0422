/*
 * Shows a shop's classification children as a vertical list in which each row has a title and a
 * nested three-column grid of that row's children. The data comes from the ShopClassifyEntity
 * passed in the arguments under "Name". initData reads it; initView then builds the list and a
 * hidden header image and registers a callback on ShopCateorgFragment that re-reads the arguments
 * and scrolls to the top. Tapping a row title or a grid image opens SearchResultActivity with a
 * SearchShopRequest built from the tapped item's classify id and the argument entity's shop id.
 */
package com.brivanex.mall.blocktrade.view.fragment.category;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.view.activity.search.SearchResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.fragment.ShopCateorgFragment;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.utils.GlideImageUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.UiUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShopCategoryRightFragment extends BaseFragment {


    @ViewInject(R.id.rv1)
    private RecyclerView rv1;
    @ViewInject(R.id.iv_pic)
    private ImageView ivHead;

    private String mTitle;
    private Rv1Adapter rv1Adapter;

    /**
     * Root entity from the arguments. Its getShopId supplies the shop for every search request
     * launched from either adapter.
     */
    private ShopClassifyEntity categoryEntity;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category_right;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getShopId is called in this log line, so a missing argument already throws here, before
        // initView runs.
        categoryEntity = (ShopClassifyEntity) getArguments().getSerializable("Name");
        LogUtils.e(TAG,"initData==categoryEntity=-----------------="+categoryEntity.getShopId());
    }

    @Override
    protected void initView() {
        super.initView();
        rv1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        rv1Adapter = new Rv1Adapter(R.layout.item_classify_rv1);
        rv1.setAdapter(rv1Adapter);

        View headView = View.inflate(mContext, R.layout.item_banner_125, null);
        // ivHead is re-pointed to the header's own iv_pic, replacing the injected view. It stays
        // GONE even though an image is loaded into it below.
        ivHead = headView.findViewById(R.id.iv_pic);
        ivHead.setVisibility(View.GONE);
        rv1Adapter.setHeaderView(headView);

        //rv1 指定数据
        rv1Adapter.setNewData(categoryEntity.getChilds());
        //刷新头部，指定头部数据
        GlideImageUtils.DisplayRoundCorner(mContext,categoryEntity.getClassifyImage(),ivHead,10);
        // The callback is registered statically on ShopCateorgFragment. It repopulates the list
        // from the arguments and scrolls rv1 back to position 0.
        ShopCateorgFragment.setonListeners(new ShopCateorgFragment.Listeners() {
            @Override
            public void onClick() {
                loadData();
                rv1.scrollToPosition(0);
            }
        });
    }


    /**
     * Reads getArguments again, so it shows different data only if this fragment's argument bundle
     * was changed.
     */
    private void loadData(){
        categoryEntity = (ShopClassifyEntity) getArguments().getSerializable("Name");
        LogUtils.e(TAG,"initData==categoryEntity=-----------------="+categoryEntity);
        rv1Adapter.setNewData(categoryEntity.getChilds());
        //刷新头部，指定头部数据
        GlideImageUtils.DisplayRoundCorner(mContext,categoryEntity.getClassifyImage(),ivHead,10);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    class Rv1Adapter extends BaseQuickAdapter<ShopClassifyEntity, BaseViewHolder> {
        public Rv1Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShopClassifyEntity item) {
            helper.setText(R.id.tvTitle, item.getClassifyName());
            RecyclerView rv2 = helper.getView(R.id.rv2);
            // A new grid manager and Rv2Adapter are built on each bind, so every nested grid shows
            // only the children of the item in its row.
            rv2.setLayoutManager(new GridLayoutManager(mContext, 3));

            Rv2Adapter adapter = new Rv2Adapter(R.layout.item_classify_rv2, item.getChilds(), helper.getAdapterPosition());
            rv2.setAdapter(adapter);

            helper.setOnClickListener(R.id.tvTitle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The classify id comes from the tapped row, but the shop id is read from
                    // categoryEntity at click time. A loadData in between therefore changes the
                    // shop used even by rows that were already bound.
                    IntentUtil.get().goActivity(mContext, SearchResultActivity.class,new SearchShopRequest(item.getClassifyId(),categoryEntity.getShopId()));
                }
            });
        }
    }

    class Rv2Adapter extends BaseQuickAdapter<ShopClassifyEntity, BaseViewHolder> {
        private int rv1Position;
        public Rv2Adapter(int layoutResId, List<ShopClassifyEntity> data, int rv1Position) {
            super(layoutResId, data);
            this.rv1Position = rv1Position;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ShopClassifyEntity item) {

            helper.setText(R.id.tvTitle, item.getClassifyName());
            ImageView imageView = helper.getView(R.id.iv_photo);
            ImgUtils.setImageGildeNoCrop(mContext, imageView, item.getClassifyImage(), R.mipmap.ic_home_item);

            // Worked example: on a 720 px screen where dp2px(12) is 24 and dp2px(120) is 240, the
            // width is (720 - 96 - 240) / 3 = 128 px. Integer division truncates, and the height
            // copies the width to make a square.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            //计算图片实际占得宽度:(屏宽-(12dp间隔*4)-(120dp左侧栏目))/3
            params.width = (UiUtils.getScreenWidth(getActivity()) - UiUtils.dp2px(12) * 4 - UiUtils.dp2px(120)) / 3;
            params.height = params.width;
            imageView.setLayoutParams(params);

            helper.setOnClickListener(R.id.iv_photo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same request as the row title, but with the grid item's classify id; the
                    // shop id still comes from the argument entity.
                    IntentUtil.get().goActivity(mContext, SearchResultActivity.class,new SearchShopRequest(item.getClassifyId(),categoryEntity.getShopId()));

                }
            });
        }
    }



}
