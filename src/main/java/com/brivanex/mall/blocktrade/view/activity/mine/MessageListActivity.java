/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. getNoticeGetAll
 * fetches page loadMorePage with loadMoreCount items per page, appends the result to list, and
 * switches between the list and the empty placeholder. Load-more asks for the next page only when
 * the previous non-empty page was full (indexCount >= loadMoreCount). A refresh clears the list
 * and starts again from page 1. Tapping an item opens its order details and calls order_getById;
 * if that call returns code 200, an event is posted and the list reloads from page 1.
 */
package com.brivanex.mall.blocktrade.view.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.mine.MessageListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 我的消息
 */
public class MessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.refresh_message)
    private SwipeRefreshLayout refresh_message;
    @ViewInject(R.id.rv_message)
    private RecyclerView rv_message;
    @ViewInject(R.id.rtl_no_data)
    private RelativeLayout rtl_no_data;
    private MessageAdapter messageAdapter;
    /**
     * Page sent with each request, starting at 1; load-more raises it before asking, and an empty
     * or failed later page lowers it again so the next attempt asks for the same page.
     */
    private int loadMorePage = 1;
    private int loadMoreCount = 10;//每页条数
    /**
     * Size of the last non-empty page; empty responses leave it unchanged. With pages of 10, a
     * 10-item page gives 10 >= 10 and page 2 is requested, while a 7-item page makes the next
     * load-more call loadMoreEnd.
     */
    private int indexCount = 0;//上一次请求返回的条数
    /**
     * Backing list passed to the adapter through setNewData; the first page's list object replaces
     * it, later pages are appended to it, and onDestroy sets it to null.
     */
    private List<MessageListEntity.ListDTO> list = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("我的消息", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // The placeholder stays visible until a page with items arrives.
        rtl_no_data.setVisibility(View.VISIBLE);
        rv_message.setVisibility(View.GONE);
        initRv();
        // initRv has to run before this, because the response handlers use messageAdapter.
        getNoticeGetAll();
    }

    @Override
    protected void initListener() {
        super.initListener();
        refresh_message.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();

        } else if (id == R.id.lil_left) {
            finish();

        }
    }

    private void initRv() {
        messageAdapter = new MessageAdapter(R.layout.item_message_list);
        messageAdapter.setLoadMoreView(new CustomLoadMoreView());
        // 开启上拉加载
        messageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 延时后加载下一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 上一页满页时才继续请求
                        if (indexCount >= loadMoreCount) {
                            // Raised before the request; getNoticeGetAll lowers it again if this
                            // page comes back empty or fails.
                            loadMorePage++;
                            getNoticeGetAll();
                        } else {
                            // Tells the adapter that no more pages exist, so the footer shows the
                            // end state.
                            messageAdapter.loadMoreEnd();
                        }
                    }
                }, 800);
            }
        }, rv_message);
        rv_message.setAdapter(messageAdapter);
        rv_message.setLayoutManager(new LinearLayoutManager(MessageListActivity.this, LinearLayoutManager.VERTICAL, false));
        rv_message.setAdapter(messageAdapter);
        rv_message.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true while content remains above the visible rows.
                if (recyclerView.canScrollVertically(-1)) {
                    //未滚动到顶部时禁用下拉刷新
                    refresh_message.setEnabled(false);
                } else {
                    refresh_message.setEnabled(true);
                }
            }
        });
        // 条目点击
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the order details with the item's getOnly value, then sends its notice id
                // and only value to order_getById, whose success reloads the list.
                if (list.size() > 0) {
                    IntentUtil.get().goActivityObj(MessageListActivity.this, OrderDetailsActivity.class, list.get(position).getOnly());
                    order_getById(list.get(position).getNoticeId(), list.get(position).getOnly());
                }
            }
        });

        // 条目长按
        messageAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.e(TAG, "点击条目: " + position + "----setOnItemLongClickListener:------- " + list.get(position));
                // Returning false leaves the long press unconsumed; it is only logged.
                return false;
            }
        });
    }

    /**
     * Waits 800 ms, clears the shown items, resets the page to 1 and requests again; the spinner
     * is stopped by getNoticeGetAll's handlers.
     */
    @Override
    public void onRefresh() {
        // 延时后重新请求第一页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    // An empty list makes the success handler take its first-page branch and
                    // replace the list instead of appending to it.
                    list.clear();
                    messageAdapter.notifyDataSetChanged();
                }
                loadMorePage = 1;
                getNoticeGetAll();
            }
        }, 800);
    }

    /**
     * 分页获取消息列表
     */
    private void getNoticeGetAll() {
        // Every outcome first dismisses the progress dialog and stops the refresh spinner, then
        // branches on whether items came back and whether items are already shown.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getNoticeGetAll(loadMorePage, loadMoreCount), new RetrofitPresenter.IResponseListener<BaseResponse<MessageListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<MessageListEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                refresh_message.setRefreshing(false);
                if (response.getCode() == 200 && response.getData() != null) {
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {

                        // Set only for non-empty pages; the load-more check reads it.
                        indexCount = response.getData().getList().size();

                        // With items already shown, the new page is appended; otherwise it is the
                        // first page and its list becomes the backing list.
                        if (list != null && list.size() > 0) {
                            list.addAll(response.getData().getList());
                        } else {
                            list = response.getData().getList();
                            messageAdapter.loadMoreEnd();
                        }
                        messageAdapter.setNewData(list);
                        rtl_no_data.setVisibility(View.GONE);
                        rv_message.setVisibility(View.VISIBLE);
                    } else {

                        // An empty page after existing items means the end was reached, and the
                        // page number is stepped back. With nothing shown, the placeholder is
                        // displayed instead.
                        if (list != null && list.size() > 0) {
                            messageAdapter.loadMoreEnd();
                            loadMorePage--;
                        } else {
                            messageAdapter.loadMoreFail();
                            rtl_no_data.setVisibility(View.VISIBLE);
                            rv_message.setVisibility(View.GONE);
                            // The return keeps the lines after this branch from hiding the
                            // placeholder again.
                            return;
                        }
                    }
                    rtl_no_data.setVisibility(View.GONE);
                    rv_message.setVisibility(View.VISIBLE);
                } else {

                    // A non-200 code or null data is handled like an empty page when items are
                    // shown. Otherwise the server's message is shown as a toast over the
                    // placeholder.
                    if (list != null && list.size() > 0) {
                        messageAdapter.loadMoreEnd();
                        loadMorePage--;
                        rtl_no_data.setVisibility(View.GONE);
                        rv_message.setVisibility(View.VISIBLE);
                    } else {
                        showCenterToast(response.getMessage());
                        messageAdapter.loadMoreFail();
                        rtl_no_data.setVisibility(View.VISIBLE);
                        rv_message.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                refresh_message.setRefreshing(false);
                LogUtils.e(TAG, "=========" + error.toString());
                // With items shown, the failed page is marked failed and its increment undone;
                // indexCount keeps its value.
                if (list != null && list.size() > 0) {
                    messageAdapter.loadMoreFail();
                    loadMorePage--;
                    rtl_no_data.setVisibility(View.GONE);
                    rv_message.setVisibility(View.VISIBLE);
                } else {
                    rtl_no_data.setVisibility(View.VISIBLE);
                    rv_message.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds one message per row: the title (blank when empty or null), the creation time, the
     * content, and the unread dot.
     */
    public class MessageAdapter extends BaseQuickAdapter<MessageListEntity.ListDTO, BaseViewHolder> {

        public MessageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageListEntity.ListDTO item) {
            helper.setText(R.id.tv_message_title, StringUtils.isEmptyAndNull(item.getNoticeTitle()) ? "" : item.getNoticeTitle());
            helper.setText(R.id.tv_message_time, item.getCreateTime());
            helper.setText(R.id.tv_message_content, item.getNoticeContent());
            // Only ifRead == 0 shows the view_tip dot; any other value hides it.
            helper.getView(R.id.view_tip).setVisibility(item.ifRead == 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, list is null, which the list != null checks in the handlers allow for.
        if (list != null && list.size() > 0) {
            list.clear();
            list = null;
        }
    }

    /**
     * 消息已读
     */
    private void order_getById(String id, int only) {
        // On code 200, posts REQUEST_USERINFO_ACTIVITY, which SettingActivity handles by calling
        // setData. It then reloads from page 1 like onRefresh but without the delay. Failures are
        // ignored.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).order_getById(id, only), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                if (response.getCode() == 200) {
                 EventBus.getDefault().post(new MessageEvent("REQUEST_USERINFO_ACTIVITY"));
                    // 重新请求刷新
                    if (list != null && list.size() > 0) {
                        list.clear();
                        messageAdapter.notifyDataSetChanged();
                    }
                    loadMorePage = 1;
                    getNoticeGetAll();
                }

            }

            @Override
            public void onFail(String error) {
            }
        });
    }
}
