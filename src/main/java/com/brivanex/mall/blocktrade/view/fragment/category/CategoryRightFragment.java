/*
 * Shows one category's children as a vertical list in which each row has a title and a nested
 * three-column grid of that row's own children. The data comes from the CategoryEntity passed in
 * the arguments under "Name". initData reads the entity; initView then builds the list and a
 * hidden header image and registers a callback on CategoryFragment that re-reads the arguments and
 * scrolls back to the top. Tapping a row title or a grid image opens SearchActivity with that
 * item's id as a string.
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
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.fragment.CategoryFragment;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.utils.GlideImageUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.UiUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class CategoryRightFragment extends BaseFragment {


    @ViewInject(R.id.rv1)
    private RecyclerView rv1;
    @ViewInject(R.id.iv_pic)
    private ImageView ivHead;

    private String mTitle;
    private Rv1Adapter rv1Adapter;

    /**
     * Set in initData and again in loadData from the same argument. initView and loadData call
     * getChilds on it, so a missing argument throws there.
     */
    private CategoryEntity categoryEntity;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category_right;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        categoryEntity = (CategoryEntity) getArguments().getSerializable("Name");
        LogUtils.e(TAG,"initData==categoryEntity=-----------------="+categoryEntity);
    }

    @Override
    protected void initView() {
        super.initView();
        rv1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        rv1Adapter = new Rv1Adapter(R.layout.item_classify_rv1);
        rv1.setAdapter(rv1Adapter);

        // The header holds the top image. ivHead is re-pointed to the header's own iv_pic,
        // replacing the injected view, and is kept GONE even though an image is still loaded into
        // it.
        View headView = View.inflate(mContext, R.layout.item_banner_125, null);
        ivHead = headView.findViewById(R.id.iv_pic);
        ivHead.setVisibility(View.GONE);
        rv1Adapter.setHeaderView(headView);

        //rv1 指定数据
        rv1Adapter.setNewData(categoryEntity.getChilds());
        //刷新头部，指定头部数据
        GlideImageUtils.DisplayRoundCorner(mContext,categoryEntity.getClassifyImage(),ivHead,10);

        // setonListeners is called statically on CategoryFragment. The callback repopulates the
        // list from the arguments and scrolls rv1 back to position 0.
        CategoryFragment.setonListeners(new CategoryFragment.Listeners() {
            @Override
            public void onClick() {
                loadData();
                rv1.scrollToPosition(0);
            }
        });
    }


    /**
     * Reads getArguments again, so the list changes only if the argument bundle for this fragment
     * was changed.
     */
    private void loadData(){
        categoryEntity = (CategoryEntity) getArguments().getSerializable("Name");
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

    class Rv1Adapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {
        public Rv1Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CategoryEntity item) {
            helper.setText(R.id.tvTitle, item.getCategoryName());
            RecyclerView rv2 = helper.getView(R.id.rv2);
            // A new GridLayoutManager and Rv2Adapter are made each time a row is bound, so every
            // nested grid shows exactly the children of the item in that row.
            rv2.setLayoutManager(new GridLayoutManager(mContext, 3));

            Rv2Adapter adapter = new Rv2Adapter(R.layout.item_classify_rv2, item.getChilds(), helper.getAdapterPosition());
            rv2.setAdapter(adapter);

            helper.setOnClickListener(R.id.tvTitle, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is sent as a string built by concatenation; for example, id 15
                    // becomes "15".
                    IntentUtil.get().goActivityObj(mContext, SearchActivity.class,"" + item.getId());
                    LogUtils.e(TAG, "item-------------------" + item + "-----mTitle----------------" + mTitle+helper.getAdapterPosition());
                }
            });
        }
    }

    class Rv2Adapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {
        private int rv1Position;
        public Rv2Adapter(int layoutResId, List<CategoryEntity> data, int rv1Position) {
            super(layoutResId, data);
            this.rv1Position = rv1Position;
        }

        @Override
        protected void convert(BaseViewHolder helper, final CategoryEntity item) {

            helper.setText(R.id.tvTitle, item.getCategoryName());
            ImageView imageView = helper.getView(R.id.iv_photo);
            ImgUtils.setImageGildeNoCrop(mContext, imageView, item.getClassifyImage(), R.mipmap.ic_home_item);

            // Worked example: on a 1080 px screen where dp2px(12) is 36 and dp2px(120) is 360, the
            // width is (1080 - 144 - 360) / 3 = 192 px. Integer division drops any remainder, and
            // the height is set equal to the width, so each image is square.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            //计算图片实际占得宽度:(屏宽-(12dp间隔*4)-(120dp左侧栏目))/3
            params.width = (UiUtils.getScreenWidth(getActivity()) - UiUtils.dp2px(12) * 4 - UiUtils.dp2px(120)) / 3;
            params.height = params.width;
            imageView.setLayoutParams(params);

            helper.setOnClickListener(R.id.iv_photo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.get().goActivityObj(mContext, SearchActivity.class,"" + item.getId());
                }
            });
        }
    }



}
