/*
 * Shows face-to-face payment orders for one state string, taken from the fragment arguments, as a
 * paged pull-to-refresh list. loadData and setmRefresh reset page to 1 and call
 * order_check_getAll, which posts page, pageSize and state as JSON and merges each reply into the
 * shared list field that RvAdapter displays; load-more raises page and calls it again. Row buttons
 * open confirm dialogs that post the order id to the cancel or confirm endpoint and reload through
 * setmRefresh on success, or fetch QR data and open FaceOrderCodeActivity. An EventBus subscriber,
 * registered in initView and removed in onDestroy, triggers the same reload when it receives one
 * specific message.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.f2f.FaceOderListEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.FaceOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 当面付的订单页面
 */
public class FaceOrderFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_recceipt)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_recceipt)
    private RecyclerView recyclerView;
    //页面为空布局
    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(R.id.iv_data_null)
    private ImageView iv_data_null;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    /**
     * Created in initRecycler while list is still null, so it starts empty; order_check_getAll
     * later hands it rows with setNewData.
     */
    private RvAdapter shopAdapter;
    /**
     * Holds the number between requestPermissions and onRequestPermissionsResult, because the
     * result callback does not carry the number.
     */
    private String pendingCallPhone;
    /**
     * Null until the first non-empty reply. After that it is both the accumulator for pages and
     * the object passed to the adapter with setNewData. The refresh path clears it in place rather
     * than nulling it.
     */
    private List<FaceOderListEntity.ListDTO> list;

    /**
     * Read from the arguments in initData and sent unchanged as the "state" field of every list
     * query.
     */
    private String state = "";//状态：1待收款，4已完成，5已取消
    /**
     * One-based page number. Load-more raises it, and an empty or failed later page lowers it
     * again, so the next load-more asks for the same page number.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Stores the state under the key "state". initData reads it back under that same key, so the
     * two keys must stay in step.
     */
    public static FaceOrderFragment newInstance(String state) {
        FaceOrderFragment fragment = new FaceOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arg = getArguments();
        state = arg.getString("state");
    }

    @Override
    protected void initView() {
        super.initView();
        // Guarded so that a second initView on the same instance does not register the subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecycler();

        empty_reload_btn.setVisibility(View.GONE);
        // Sets up the shared empty layout for this list: the reload button is hidden and an
        // order-specific text and image are shown.
        tv_no_data.setText("暂无订单~");
        iv_data_null.setImageResource(R.mipmap.search_null_bg);
    }

    /**
     * EventBus消息响应方法（UI线程），收到刷新消息时重新加载订单
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        // Only REQUEST_FACE_ORDER_ACTIVITY causes a reload. Any other message is logged and then
        // ignored.
        if (CommonConstants.REQUEST_FACE_ORDER_ACTIVITY.equals(messageEvent.getMessage())) {
            setmRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // 销毁EventBus注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The fragment itself handles both pull-to-refresh, through onRefresh, and the empty-page
        // reload button, through onClick.
        mRefresh.setOnRefreshListener(this);
        empty_reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.empty_reload_btn://刷新重新加载数据
                // Posts REQUEST_CODE_HOME_ACTIVITY, not the message this fragment listens for, so
                // the post does not reload this list directly.
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        setmRefresh();
    }

    /**
     * Waits 800 ms on a Handler, then resets page to 1 and clears list in place. It notifies the
     * adapter so stale rows disappear, and then requests page 1. Because list is left empty rather
     * than null, order_check_getAll takes its first-page branch and replaces list with the reply.
     */
    private void setmRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // list is null before the first successful load, so the clear and notify steps are
                // skipped in that case.
                if (list != null && list.size() > 0) {
                    list.clear();
                    shopAdapter.notifyDataSetChanged();
                }
                order_check_getAll();
            }
        }, 800);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {
        shopAdapter = new RvAdapter(R.layout.item_faceorder_list, list);
        shopAdapter.setLoadMoreView(new CustomLoadMoreView());
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes list directly because the adapter shows that same list. The
                // order id is passed on to the detail screen.
                if (list != null && list.size() > 0) {
                    IntentUtil.get().goActivity(getActivity(), FaceOrderDetailActivity.class, list.get(position).getOrderId());
                }
            }
        });
        shopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Compares the total loaded count with pageSize, not the size of the last
                        // page. If page 1 returns 10 rows, 10 ≥ 10, so page becomes 2 and is
                        // requested. If page 1 returns 7, loadMoreEnd stops paging. If pages of
                        // 10, 10 and 3 are loaded, 23 ≥ 10 still asks for page 4, and that empty
                        // reply is handled by the page-decrement branch in order_check_getAll.
                        if (list.size() >= pageSize) {
                            page++;
                            order_check_getAll();
                        } else {
                            shopAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_receipt;
    }

    /**
     * Loads the first page at once, without the 800 ms delay that setmRefresh adds.
     */
    @Override
    protected void loadData() {
        page = 1;
        order_check_getAll();
    }

    // 构建单个布局
    private View createItemView(FaceOderListEntity.ListDTO.SkusDTO models, LinearLayout layout, int shopId) {
        // Inflates against the parent for layout params without attaching it; the caller adds the
        // view itself. The image gets 3 dp of padding on every side.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_face_goodsimg, layout, false);
        ImageView ivProductImg = view.findViewById(R.id.iv_face_goodsimg);
        int padding = ScreenUtil.dp(3);
        ivProductImg.setPadding(padding, padding, padding, padding);
        ImgUtils.setImageGildeNoCrop(getActivity(), ivProductImg, models.getImage(), R.mipmap.ic_home_item);
        return view;
    }

    /**
     * 商品列表展示
     */
    class RvAdapter extends BaseQuickAdapter<FaceOderListEntity.ListDTO, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<FaceOderListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FaceOderListEntity.ListDTO item) {
            // Appending "" turns the order number into text; a null value would be shown as
            // "null".
            helper.setText(R.id.tv_forder_num_value, item.getOrderFormid() + "");
            helper.setText(R.id.tv_forder_time, "付款时间：" + item.getPaymentTime());
            helper.setText(R.id.tv_forder_name, "付款人：" + item.getCustomerName());
            RelativeLayout rtl_show = helper.getView(R.id.rtl_show);
            // The payer and payment-time row is shown only when both values are non-empty.
            if (!StringUtils.isEmptyAndNull(item.getCustomerName()) && !StringUtils.isEmptyAndNull(item.getPaymentTime())) {
                rtl_show.setVisibility(View.VISIBLE);
            } else {
                rtl_show.setVisibility(View.GONE);
            }
            RelativeSizeTextView tv_forder_money = helper.getView(R.id.tv_forder_money);
            // The amount is split so that RelativeSizeTextView can draw the currency sign and the
            // value as separate parts, with the number formatted by CommonConstants.df.
            tv_forder_money.setStartText("¥ ");
            tv_forder_money.setEndText(CommonConstants.df.format(item.getCheckPrice()));
            TextView tv_forder_original = helper.getView(R.id.tv_forder_original);
            tv_forder_original.setText("¥ " + CommonConstants.df.format(item.getOriginalPrice()));
            TextPaint paint = tv_forder_original.getPaint();
            // setFlags replaces every paint flag with strike-through plus anti-aliasing, so the
            // original price is drawn crossed out next to the charged price.
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            helper.setText(R.id.tv_all_total, "共" + item.getSkuTotal() + "件");
            TextView tv_forder_status = helper.getView(R.id.tv_forder_status);
            //取消
            BiscuitTextView btv_face_close = helper.getView(R.id.btv_face_close);
            // Listeners are set again on every bind so each one captures the current item; a
            // recycled holder therefore acts on the order it now shows.
            btv_face_close.setOnClickListener(view -> {
                dialogDelOrder("请您确定要取消该订单吗？取消订单后，不能恢复。", item.getOrderId());
            });
            BiscuitTextView btv_faceget_money = helper.getView(R.id.btv_faceget_money);
            btv_faceget_money.setOnClickListener(view -> {
                // f2fQrCodeScan 0 means the QR code has not been scanned yet: the button fetches
                // QR data and opens the code screen. Any other value asks the user to confirm that
                // payment was received.
                if (item.getF2fQrCodeScan() == 0) {

                    btv_faceget_money.setText("去收款");
                    //去收款
                    f2fGetById(item.getOrderId());
                } else {
                    dialogConfirmOrder("请您确认客户已成功付款，确认后完成交易，订单状态不可修改。", item.getOrderId());
                    //确认收款
                }
            });
            BiscuitTextView btv_face_del = helper.getView(R.id.btv_face_del);
            btv_face_del.setOnClickListener(view -> {
                //TODO 删除
            });
            // The button label follows the same f2fQrCodeScan test as the click handler, so the
            // label and the action always match.
            if (item.getF2fQrCodeScan() == 0) {
                btv_faceget_money.setText("去收款");

            } else {
                btv_faceget_money.setText("确定收款");
            }
            RelativeLayout rtl_bottom = helper.getView(R.id.rtl_bottom);
            // Only states 1, 4 and 5 change any views. For 0, 2, 3 and any other value, the status
            // text, its color and the bottom bar keep whatever this holder last showed. States 4
            // and 5 hide the whole bottom bar instead of hiding each button.
            switch (item.getState()) {//状态：1待收款，4已完成，5已取消
                case 0:
                    break;
                case 1:
                    tv_forder_status.setText("待收款");
                    tv_forder_status.setTextColor(mContext.getResources().getColor(R.color.color_1449CE));
                    btv_face_close.setVisibility(View.VISIBLE);
                    btv_faceget_money.setVisibility(View.VISIBLE);
                    btv_face_del.setVisibility(View.GONE);
                    rtl_bottom.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    tv_forder_status.setText("已完成");
                    tv_forder_status.setTextColor(mContext.getResources().getColor(R.color.tv_gray_606266));
                    rtl_bottom.setVisibility(View.GONE);
                    break;
                case 5:
                    tv_forder_status.setText("已取消");
                    tv_forder_status.setTextColor(mContext.getResources().getColor(R.color.tv_gray_606266));
                    rtl_bottom.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            /*最多显示三个商品*/
            LinearLayout lil_goods_img = helper.getView(R.id.lil_goods_img);
            // Recycled holders still hold the previous order's thumbnails, so they are cleared
            // before new ones are added.
            lil_goods_img.removeAllViews();
            List<FaceOderListEntity.ListDTO.SkusDTO> infoEntitys = new ArrayList<>();
            // Caps the thumbnails at three. With 5 SKUs, subList(0, 3) shows the first 3; with 2
            // SKUs, both are shown; with a null list, none are shown.
            if (item.getSkus() != null && item.getSkus().size() > 3) {
                infoEntitys = item.getSkus().subList(0, 3);
                for (FaceOderListEntity.ListDTO.SkusDTO models : infoEntitys) {
                    lil_goods_img.addView(createItemView(models, lil_goods_img, item.getShopId()));
                }
            } else if (item.getSkus() != null) {
                for (FaceOderListEntity.ListDTO.SkusDTO models : item.getSkus()) {
                    lil_goods_img.addView(createItemView(models, lil_goods_img, item.getShopId()));
                }
            }

        }
    }


    /**
     * Shows a prompt whose confirm button goes through the CALL_PHONE permission check before
     * dialing tel.
     */
    public void alertShow(String tel, String msg) {
        myDialog.setGone().setTitle("提示").setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCallPhonePermission(tel);
            }
        }).show();
    }


    /**
     * 按状态查询订单
     * 第一页  page 默认为1
     */
    private void order_check_getAll() {
        // Builds the JSON body {page, pageSize, state} from the current fields. Callers must set
        // page before calling.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("state", state);//状态：1待收款，4已完成，5已取消
        LogUtils.e(TAG, "--------------" + map.toString());
        //创建一个RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fGetAll(body), new RetrofitPresenter.IResponseListener<BaseResponse<FaceOderListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<FaceOderListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // A reply counts as success only with code 200 and non-null data. Every branch
                // first stops the progress dialog and the refresh spinner.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        // A non-empty list means this reply is a later page, so it is appended and
                        // load-more is marked complete. Otherwise it is the first page: the
                        // reply's list becomes list itself and load-more is ended.
                        if (list != null && list.size() > 0) {
                            shopAdapter.loadMoreComplete();
                            list.addAll(response.getData().getList());
                        } else {
                            list = response.getData().getList();
                            if (shopAdapter == null) {
                                shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                shopAdapter.notifyDataSetChanged();
                            }
                            shopAdapter.loadMoreEnd();
                        }
                        rtl_no_user.setVisibility(View.GONE);
                        rtl_yes_user.setVisibility(View.VISIBLE);
                        // Both branches hand the same list object to the adapter, so the appended
                        // or replaced rows are what the list shows.
                        shopAdapter.setNewData(list);
                    } else {
                        // An empty page with rows already loaded ends load-more and steps page
                        // back. For example, page 2 comes back empty and page returns to 1. With
                        // no rows at all, the empty layout is shown instead.
                        if (list != null && list.size() > 0) {
                            shopAdapter.loadMoreEnd();
                            rtl_no_user.setVisibility(View.GONE);
                            rtl_yes_user.setVisibility(View.VISIBLE);
                            page--;
                        } else {
                            if (shopAdapter == null) {
                                shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                                shopAdapter.notifyDataSetChanged();
                            }
                            shopAdapter.loadMoreFail();
                            rtl_no_user.setVisibility(View.VISIBLE);
                            rtl_yes_user.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // A non-200 reply or null data is handled like an empty page: page is rolled
                    // back when rows exist, and the empty layout is shown when they do not.
                    if (list != null && list.size() > 0) {
                        shopAdapter.loadMoreEnd();
                        page--;
                        rtl_no_user.setVisibility(View.GONE);
                        rtl_yes_user.setVisibility(View.VISIBLE);
                    } else {
                        if (shopAdapter == null) {
                            shopAdapter = new RvAdapter(R.layout.item_receipt_list, list);
                            shopAdapter.notifyDataSetChanged();
                        }
                        shopAdapter.loadMoreFail();
                        rtl_no_user.setVisibility(View.VISIBLE);
                        rtl_yes_user.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // On failure, loaded rows stay visible and load-more is marked failed. page is
                // stepped back only above 1, so a failure on page 3 returns it to 2 and the next
                // load-more asks for 3 again.
                if (list != null && list.size() > 0) {
                    shopAdapter.loadMoreFail();
                    if (page > 1) {
                        page--;
                    }
                    rtl_no_user.setVisibility(View.GONE);
                    rtl_yes_user.setVisibility(View.VISIBLE);
                } else {
                    rtl_no_user.setVisibility(View.VISIBLE);
                    rtl_yes_user.setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkCallPhonePermission(String phone) {
        // Without the permission this asks for it with request code 201; onRequestPermissionsResult
        // makes the call once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Saved here because onRequestPermissionsResult does not receive the number it should
            // dial.
            pendingCallPhone = phone;
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(phone);
        }
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    private void callPhone(String phone) {
        // Checks the permission again before ACTION_CALL, since that intent needs CALL_PHONE to be
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phone)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when the request code matches and the first result is a grant. A denial or an
        // empty result does nothing.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingCallPhone);
        }
    }


    /**
     * The positive button cancels the given order. The negative button has no listener of its own.
     */
    private void dialogDelOrder(String msg, Long orderId) {
        myDialog.setGone().setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        f2fCancel(orderId);
                    }
                })
                .show();
    }

    /**
     * 取消订单
     */
    private void f2fCancel(Long orderId) {
        // Sends the single id as a one-element array, giving a body of the form {"orderIds":[id]}.
        Map<String, Object> map = new HashMap<>();
        List<Long> longs = new ArrayList<>();
        longs.add(orderId);
        map.put("orderIds", longs);
        LogUtils.e(TAG, "--------------" + map.toString());
        //创建一个RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fCancel(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 with non-null data reloads the list through setmRefresh. The
                // server message is shown as a toast either way.
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    setmRefresh();
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * Same dialog shape as dialogDelOrder, but the positive button confirms that the order has
     * been paid instead of cancelling it.
     */
    private void dialogConfirmOrder(String msg, Long orderId) {
        myDialog.setGone().setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        f2fConfirm(orderId);
                    }
                })
                .show();
    }

    /**
     * 确认收款
     */
    private void f2fConfirm(Long orderId) {
        // Same {"orderIds":[id]} body as f2fCancel, sent to the confirm endpoint.
        Map<String, Object> map = new HashMap<>();
        List<Long> longs = new ArrayList<>();
        longs.add(orderId);
        map.put("orderIds", longs);
        LogUtils.e(TAG, "--------------" + map.toString());
        //创建一个RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fConfirm(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    showCenterToast(response.getMessage());
                    setmRefresh();
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * 去收款（获取二维码数据）
     */
    private void f2fGetById(Long orderId) {
        // Same {"orderIds":[id]} body, sent to the endpoint that returns the order detail and its
        // QR text.
        Map<String, Object> map = new HashMap<>();
        List<Long> longs = new ArrayList<>();
        longs.add(orderId);
        map.put("orderIds", longs);
        LogUtils.e(TAG, "--------------" + map.toString());
        //创建一个RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fGetById(body), new RetrofitPresenter.IResponseListener<BaseResponse<FaceOrderDetailEntity>>() {
            @Override
            public void onSuccess(BaseResponse<FaceOrderDetailEntity> response) {
                // Only the refresh spinner is stopped here; on success this request opens a new
                // screen instead of changing the list.
                mRefresh.setRefreshing(false);
                if (response.getCode() == 200 && response.getData() != null) {
                    Gson gson = new Gson();
                    // Copies the detail into an OrderEty by round-tripping it through JSON with
                    // Gson, so fields whose JSON names match carry over. The QR text is read
                    // separately from the first order, so getOrders() must hold at least one
                    // entry.
                    OrderEty ety = gson.fromJson(gson.toJson(response.getData()), OrderEty.class);
                    ety.setQrcodeText(response.getData().getOrders().get(0).getF2fQrcodeText());
                    Intent intent = new Intent(mContext, FaceOrderCodeActivity.class);
                    Bundle bundle = new Bundle();
                    // The OrderEty travels to FaceOrderCodeActivity as a Serializable extra under
                    // the key "data".
                    bundle.putSerializable("data", ety);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                mRefresh.setRefreshing(false);
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }
}
