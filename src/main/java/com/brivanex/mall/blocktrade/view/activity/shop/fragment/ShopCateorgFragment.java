/*
 * Shows one shop's header and category browser. initData reads shopId from the arguments that
 * newInstance stores, registers with EventBus and requests the category list. getClassify fills
 * the left list and puts a ShopCategoryRightFragment into fmRight for the first category.
 * getIndex, called from initView, fills the header through setData and sets isSelect from the
 * server's collect flag. A collect tap flips isSelect, posts to the collect endpoint, then
 * refetches the index and broadcasts REQUEST_SHOP_COLLECT_ACTIVITY, which this fragment also
 * receives. The overflow menu is a PopupWindow that dims the activity window until it is
 * dismissed.
 */
package com.brivanex.mall.blocktrade.view.activity.shop.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CollectService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.myutils.StatusBarUtil;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.QrcodeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.fragment.category.ShopCategoryRightFragment;
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class ShopCateorgFragment extends LazyLoadFragment {

    @ViewInject(R.id.ll_offset)
    private FrameLayout ll_offset;//占位
    @ViewInject(R.id.iv_shop_back)
    private ImageView iv_shop_back;//后退
    @ViewInject(R.id.tv_shop_collect)
    private TextView tv_shop_collect;
    @ViewInject(R.id.iv_shop_right)
    private ImageView iv_shop_right;
    @ViewInject(R.id.fmRight)
    private FrameLayout fm;

    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.iv_shop_authen)
    private ImageView iv_shop_authen;
    @ViewInject(R.id.iv_shop_authentication_state)
    private ImageView iv_shop_authentication_state;

    @ViewInject(R.id.iv_shop_contract_state)
    private ImageView iv_shop_contract_state;
    @ViewInject(R.id.tv_shop_type)
    private TextView tv_shop_type;
    @ViewInject(R.id.rvLeft)
    private RecyclerView rv;
    @ViewInject(R.id.searchLayout)
    private LinearLayout searchLayout;
    @ViewInject(R.id.ll_good_detail_collect)
    private LinearLayout ll_good_detail_collect;
    @ViewInject(R.id.iv_good_detai_collect_select)
    private ImageView iv_good_detai_collect_select;
    /**
     * A new instance is made on each successful getClassify. LeftAdapter later overwrites its
     * arguments when another category is picked.
     */
    private ShopCategoryRightFragment cf;
    private LeftAdapter leftAdapter;

    /**
     * Stays 0 when there are no arguments. It feeds the classify, index, collect and search
     * requests.
     */
    private int shopId;

    @ViewInject(R.id.lil_shop_top)
    private LinearLayout lil_shop_top;

    /**
     * A single callback that LeftAdapter fires after it writes a newly picked category into cf's
     * arguments.
     */
    public interface Listeners {
        void onClick();
    }

    /**
     * Static, so one listener is shared by every instance of this fragment, and the last call to
     * setonListeners wins.
     */
    private static Listeners onClickListeners;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with onDestroy, which unregisters this fragment.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Uses the same key that newInstance writes.
            shopId = arguments.getInt(ShopDetailActivity.SHOPID);
        }

        getClassify();
    }

    /**
     * Stores shopId under ShopDetailActivity.SHOPID, the key that initData reads back.
     */
    public static ShopCateorgFragment newInstance(int shopId) {
        ShopCateorgFragment fragment = new ShopCateorgFragment();
        Bundle args = new Bundle();
        args.putInt(ShopDetailActivity.SHOPID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    //接收回调数据
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        // Other messages are ignored. postCollectCollect posts this same message after a
        // successful toggle, so this handler runs a second getIndex for that toggle.
        if (CommonConstants.REQUEST_SHOP_COLLECT_ACTIVITY.equals(messageEvent.getMessage())) {
            //页面刷新
            getIndex();
        }
    }

    @Override
    public void onDestroy() {
        // The check means unregister runs only when this fragment is a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shop_cateorg;
    }

    /**
     * The lazy-load hook does nothing; the requests are started from initData and initView.
     */
    @Override
    protected void loadData() {

    }

    //-------判断是点击收藏还是释放收藏-------
    private boolean isSelect;

    @Override
    protected void initView() {
        super.initView();
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter's mPosition starts at 0, so the first row is highlighted, which matches
        // getClassify opening element 0 on the right.
        leftAdapter = new LeftAdapter(R.layout.item_classify_left);
        rv.setAdapter(leftAdapter);

        //占位，解决标题栏和状态栏重叠问题
        ll_offset.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        //获取收藏状态
        getIndex();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All five views route to this fragment's onClick below.
        iv_shop_right.setOnClickListener(this);
        iv_shop_back.setOnClickListener(this);
        tv_shop_collect.setOnClickListener(this);
        ll_good_detail_collect.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shop_right:
                popupOverflowMenu(iv_shop_right);
                break;
            case R.id.iv_shop_back:
                //退出
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CLOSE_ACTIVITY));
                break;
            case R.id.ll_good_detail_collect://点击收藏
                // isSelect holds the state the user asked for before the server answers. setData
                // overwrites it from ifCollect after each getIndex, so the next tap starts from
                // the server's state.
                //判断登录
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    // A user who is not logged in is sent to the login screen with 1, and neither
                    // isSelect nor the icon changes.
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 1);
                } else {
                    // The icon changes before the request. onFail does not undo this; only a later
                    // getIndex resets it.
                    isSelect = !isSelect;
                    if (isSelect) {
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heat_sel);
                        LogUtils.e(TAG, "=isSelec= 同意=" + isSelect);

                    } else {
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heart);
                        LogUtils.e(TAG, "=!isSelec=  不同意=" + isSelect);
                    }
                    // The body carries only shopId, so the same call serves both collect and
                    // uncollect; isSelect only picks the toast text.
                    postCollectCollect(shopId);
                }
                break;
            case R.id.searchLayout:
                // Opens search with an empty keyword, limited to this shop.
                IntentUtil.get().goActivity(mContext, SearchResultActivity.class, new SearchShopRequest("", shopId));
                break;
            case R.id.tv_shop_collect:
                // Only shows a message.
                alertShow("开发中。。");

                break;
        }
    }

    public static void setonListeners(Listeners onClickListeners) {
        ShopCateorgFragment.onClickListeners = onClickListeners;
    }

    /**
     * Category list on the left. Each row toggles between a selected style and a normal style, and
     * a tap hands the chosen category to cf.
     */
    class LeftAdapter extends BaseQuickAdapter<ShopClassifyEntity, BaseViewHolder> {

        /**
         * The adapter position of the highlighted row. It starts at 0, and setNewData does not
         * reset it.
         */
        private int mPosition;
        @Override
        protected void convert(BaseViewHolder helper, ShopClassifyEntity item) {
            TextView textView = helper.getView(R.id.tv_commclass);
            Button btn_left = helper.getView(R.id.btn_left);
            helper.setText(R.id.tv_commclass, item.getClassifyName());

            // setTextSize takes sp, so the dip2px result is used as an sp value; on a 3x screen
            // that is about 18 for the selected row and 15 for the others.
            if (mPosition == helper.getAdapterPosition()) {//选中项
                int textSize = UIUtil.dip2px(getActivity(), 6);
                textView.setTextSize(textSize);//设置字体大小
                textView.setTypeface(Typeface.DEFAULT_BOLD);//字体加粗
                btn_left.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.black));//字体颜色
                textView.setBackgroundColor(getResources().getColor(R.color.white));//设置背景
            } else {
                int textSize = UIUtil.dip2px(getActivity(), 5);
                btn_left.setVisibility(View.GONE);
                textView.setTextSize(textSize);
                textView.setTypeface(Typeface.SANS_SERIF);
                textView.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                textView.setBackgroundColor(getResources().getColor(R.color.tv_gray_F9FAFB));
            }

            // A new listener is set on every bind, capturing this row's item and holder.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row that is already selected does nothing.
                    if (mPosition != helper.getAdapterPosition()) {
                        mPosition = helper.getAdapterPosition();
                        // Rebinding every row clears the old highlight and draws the new one.
                        notifyDataSetChanged();
                        Bundle bundle = new Bundle();
                        // Stamps shopId on the list's own entity object before it is serialized
                        // into the Bundle.
                        item.setShopId(new Integer(shopId));//添加商铺ID
                        bundle.putSerializable("Name",item);
                        // Replaces cf's arguments without committing cf again; the static listener
                        // is told of the change.
                        cf.setArguments(bundle);
                        onClickListeners.onClick();
                    }
                }
            });
        }

        public LeftAdapter(int layoutResId) {
            super(layoutResId);
        }
    }


    /**
     * The latest successful index reply, kept for the share menu item. It is null until the first
     * success.
     */
    private ShopIndexEntity shopIndexEntity;

    /**
     * 分类信息列表接口
     */
    private void getClassify() {
        // This request sends shopId as a String, while getIndex passes the int.
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getShopClassify(String.valueOf(shopId)), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopClassifyEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<ShopClassifyEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Needs code 200 and non-null data. An empty list returns early, leaving the
                // adapter and fmRight unchanged.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().size() <= 0) {
                        return;
                    }
                    //设置数据到页面
                    leftAdapter.setNewData(response.getData());
                    // Each successful load puts a new ShopCategoryRightFragment into fmRight,
                    // opened on element 0 to match mPosition 0, unless the reply came after this
                    // fragment left its screen.
                    if (!isAdded()) {
                        return;
                    }
                    cf = new ShopCategoryRightFragment();
                    // replace removes whatever fragment fmRight held before, so only the newest cf
                    // stays.
                    FragmentManager manager = getFragmentManager();
                    Bundle bundle = new Bundle();
                    // Element 0 gets shopId, in the same way LeftAdapter stamps later picks.
                    response.getData().get(0).setShopId(new Integer(shopId));//添加商铺ID
                    bundle.putSerializable("Name",response.getData().get(0));

                    // The arguments are set before the transaction takes the fragment, as
                    // setArguments throws once it has and the screen's state was saved. The reply
                    // may come after that, hence allowing state loss.
                    cf.setArguments(bundle);
                    FragmentTransaction transaction = manager.beginTransaction().replace(R.id.fmRight, cf);
                    transaction.commitAllowingStateLoss();//提交事务
                }

            }

            @Override
            public void onFail(String msg) {
                // A failure only closes the progress dialog; the list stays as it was.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    // 自定义PopupWindow
    PopupWindow popupWindow;

    /**
     * 弹出右上角泛滥菜单
     *
     * @param anchor 被依附的view
     */
    public void popupOverflowMenu(View anchor) {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = iv_shop_right.getHeight();
        // Example: rect.top 72 px, an icon height of 48 px and 2dp of 6 px on a 3x screen give
        // yoff 126 px from the top.
        int yoff = rect.top + height + UiUtils.dip2px(mContext, 2);//状态栏高度+自身高度+2dp
        int xoff = UiUtils.dip2px(mContext, 0);

        View menuView = getLayoutInflater().inflate(R.layout.menu_popup, null);
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with outside-touchable and focusable, the transparent background lets a touch
        // outside or Back close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // The listeners are attached after showing; this works because menuView is already
        // inflated.
        popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, xoff, yoff);
        TextView tv_menu_shop_right_chat = menuView.findViewById(R.id.tv_menu_shop_right_chat);
        TextView tv_menu_shop_right_home = menuView.findViewById(R.id.tv_menu_shop_right_home);
        TextView tv_menu_shop_right_send = menuView.findViewById(R.id.tv_menu_shop_right_send);
        TextView tv_menu_shop_right_paper = menuView.findViewById(R.id.tv_menu_shop_right_paper);
        TextView tv_menu_shop_right_call = menuView.findViewById(R.id.tv_menu_shop_right_call);
        tv_menu_shop_right_chat.setOnClickListener(new PopupWindowClickListener());
        tv_menu_shop_right_home.setOnClickListener(new PopupWindowClickListener());
        tv_menu_shop_right_send.setOnClickListener(new PopupWindowClickListener());
        tv_menu_shop_right_paper.setOnClickListener(new PopupWindowClickListener());
        tv_menu_shop_right_call.setOnClickListener(new PopupWindowClickListener());
        // Must run after popupWindow is assigned, because it sets the dismiss listener on that
        // window.
        addBackground();

    }

    /**
     * 给popupwindow弹出添加背景
     */
    private void addBackground() {

        // Setting alpha 0.5 with FLAG_DIM_BEHIND dims the whole activity window. The same lp
        // object is restored to 1.0 on dismiss.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Each menu row acts and then dismisses the popup. The paper row returns early when no token
     * is present, so the popup stays open in that case.
     */
    class PopupWindowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_menu_shop_right_chat:
                    alertShow("信息,开发中。。。");
                    break;
                case R.id.tv_menu_shop_right_home:
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                    break;
                case R.id.tv_menu_shop_right_send:
                    // Before the first index reply there is nothing to share, so the popup just
                    // closes.
                    if (shopIndexEntity == null) {
                        break;
                    }
                    LogUtils.e(TAG, "-------------" + shopIndexEntity.toString());
                    // Passes the whole cached index entity to the QR code screen.
                    IntentUtil.get().goActivity(mContext, QrcodeDialogActivity.class, shopIndexEntity);
                    break;
                case R.id.tv_menu_shop_right_paper:
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                        IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 1);
                        return;
                    }
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CART_ACTIVITY));
                    break;
                case R.id.tv_menu_shop_right_call:
                    // Uses the child manager, so the dialog belongs to this fragment.
                    new ContactCustomerDialog().showDialog(getChildFragmentManager(), "ContactCustomerDialog");
                    break;
                default:
                    break;

            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 店铺获取信息接口
     */
    private void getIndex() {
        // Called from initView, from the collect event handler and after a successful collect,
        // each time requesting by the int shopId.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {

            @Override
            public void onSuccess(BaseResponse<ShopIndexEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // A reply that came after this fragment left its screen is dropped.
                if (!isAdded()) {
                    return;
                }
                if (response.getCode() == 200 && response.getData() != null) {
                    ShopCateorgFragment.this.shopIndexEntity = response.getData();
                    setData(response.getData());
                } else {
                    // A non-200 reply, or one with no data, shows the server's message, and the
                    // header keeps its old values.
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData(ShopIndexEntity entity) {
        // Uses the ic_shop_logo image as the default when the logo cannot be shown.
        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, entity.getShopLogo(), R.mipmap.ic_shop_logo);
        tv_shop_name.setText(entity.getShopName() != null ? entity.getShopName() : "");
        // shopType 1 shows the type label and hides lil_shop_top; any other value does the
        // reverse.
        if(entity.getShopType() == 1){
            tv_shop_type.setVisibility(View.VISIBLE);
            lil_shop_top.setVisibility(View.GONE);
        }else {
            tv_shop_type.setVisibility(View.GONE);
            lil_shop_top.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyAndNull(entity.getAuthenType())) {
            // Values "1" and "2" share one icon and "3" and "4" each have their own, while other
            // values keep the previous image. The view is hidden in both branches, so the icon is
            // not shown.
            switch (entity.getAuthenType()) {
                case "1":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "2":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "3":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qy);
                    break;
                case "4":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qt);
                    break;
            }
            //去除钻石显示
            iv_shop_authen.setVisibility(View.GONE);
        } else {
            //去除钻石显示
            iv_shop_authen.setVisibility(View.GONE);
        }
        //身份证认证标志
        if (!StringUtils.isEmptyAndNull(entity.getAuthenticationState())) {
            // Only "1" shows the badge; null, empty or any other value hides it.
            if (entity.getAuthenticationState().equals("1")) {
                iv_shop_authentication_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_authentication_state.setVisibility(View.GONE);
            }
        } else {
            iv_shop_authentication_state.setVisibility(View.GONE);
        }
        //签约标志
        if (!StringUtils.isEmptyAndNull(entity.commitmentProtocol)) {
            // The contract badge shows only when commitmentProtocol equals TYPE_VOLUME[1].
            if (entity.commitmentProtocol.equals(CommonConstants.TYPE_VOLUME[1])) {
                iv_shop_contract_state.setVisibility(View.VISIBLE);
            } else {
                iv_shop_contract_state.setVisibility(View.GONE);
            }
        } else {
            iv_shop_contract_state.setVisibility(View.GONE);
        }

        //判断是否收藏过 //1是收藏过 0是没有收藏过
        if (entity.getIfCollect() == 1) {
            isSelect = true;
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heat_sel);
        } else {
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heart);
            isSelect = false;
        }
    }

    /*
     * 商铺收藏
     * shopId:int 店铺id
     * */
    private void postCollectCollect(int shopId) {
        // Gson turns the map into a JSON object such as {"shopId":12}, with the id as a number.
        Map map = new HashMap();
        map.put("shopId", shopId);
        LogUtils.e(TAG, "--------------" + map.toString());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).postCollectCollect(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // A 200 reply with null data takes the else branch and shows the server's message
                // instead of the toast.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (isSelect) {
                        showCenterToast("已加入收藏");
                    } else {
                        showCenterToast("已取消收藏");
                    }
                    // The refetch resyncs isSelect and the icon with the server. The broadcast
                    // also reaches this fragment's own handler, which runs getIndex again.
                    getIndex();
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_SHOP_COLLECT_ACTIVITY));
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                // A failure is only logged, and the flipped icon stays until the next getIndex.
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });

    }


}
