/*
 * Shows the signed-in buyer's employees and lets the user add, link, edit, enable or disable,
 * delete and phone them. Rows are fetched ten per page by getUserList, which posts JSON to the
 * enterprise user service. The shared page counter and userList hold the paging state, and both
 * pull-to-refresh and the adapter's load-more callback feed back into that method. Each write call
 * (edit, delete, enable) dismisses the progress dialog when it gets a reply, and on code 200 it
 * shows the server message and calls refresh so the list restarts from page 1. An EventBus
 * subscription reloads the list when another screen posts the add-user message.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.business;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.user.UserListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.EnterpriseUserService;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * @description: 员工管理
 */

public class FaceBusinessEmployeeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both employee buttons are wired to onClick in initListener, and each one opens another
     * employee screen.
     */
    @org.xutils.view.annotation.ViewInject(R.id.btv_face_add_employee)
    private BiscuitTextView btv_face_add_employee;
    @org.xutils.view.annotation.ViewInject(R.id.btv_face_relation_employee)
    private BiscuitTextView btv_face_relation_employee;

    /**
     * Pull-to-refresh host. Both callbacks of getUserList stop its spinner, and the scroll
     * listener enables it only while the list is at its top.
     */
    @ViewInject(R.id.refresh_employee)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.rw_employee)
    private RecyclerView recyclerView;

    /**
     * Shown in place of the list when no rows are held and a fetch returns no rows or a non-200
     * code.
     */
    @ViewInject(R.id.lil_employee_null)
    private LinearLayout lil_employee_null;
    private RvAdapter rvAdapter;
    /**
     * Set in checkCallPhonePermission and read in onRequestPermissionsResult, because the grant
     * arrives in a separate, later callback. Each new request overwrites it.
     */
    private String pendingCallPhone;/*等待授权后拨打的号码*/

    /**
     * One-based page number sent to the server. Load-more raises it, refresh resets it to 1, and
     * it steps back by one when a later page brings no rows or fails while rows are shown.
     */
    private int page = 1;

    /**
     * Null until the first non-empty page arrives. It is then handed to the adapter through
     * setNewData, and later pages are added with addAll. Its size drives paging: 10 or more held
     * rows allow another page.
     */
    private List<UserListEntity.ListDTO> userList;

    /**
     * EventBus calls this on the main thread for every posted MessageEvent while the activity is
     * registered, from initView until onDestroy. Only the add-user message triggers a reload; any
     * other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());

        if (CommonConstants.REQUEST_ADD_USER_ACTIVITY.equals(messageEvent.getMessage())) {
            refresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_business_employee;
    }

    /**
     * Registers with EventBus and builds the adapter in initrv before the first getUserList, so
     * the response callback has an adapter to fill.
     */
    @Override
    protected void initView() {
        super.initView();

        EventBus.getDefault().register(this);

        setTitle1("员工管理", R.mipmap.ic_back, R.mipmap.ic_business_search, this);

        Utils.setStatusTextColor(true, this);

        initrv();


        getUserList();
    }

    /**
     * The activity handles clicks for both buttons in onClick, and pull-to-refresh goes to
     * onRefresh.
     */
    @Override
    protected void initListener() {
        super.initListener();
        //下拉刷新
        mRefresh.setOnRefreshListener(this);
        btv_face_relation_employee.setOnClickListener(this);
        btv_face_add_employee.setOnClickListener(this);

    }

    /**
     * iv_right and the relation button open the same screen, and the add button opens the add
     * screen. Ids not listed get nothing beyond super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_left: //左侧
                finish();
                break;

            case R.id.iv_right: //右侧

                IntentUtil.get().goActivity(FaceBusinessEmployeeActivity.this, FaceRelationEmployeeActivity.class);
                break;

            case R.id.btv_face_add_employee: //添加

                IntentUtil.get().goActivity(FaceBusinessEmployeeActivity.this, FaceAddEmployeeActivity.class);
                break;

            case R.id.btv_face_relation_employee: //用户添加

                IntentUtil.get().goActivity(FaceBusinessEmployeeActivity.this, FaceRelationEmployeeActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }


    /**
     * Unregisters before super.onDestroy so no event reaches a destroyed activity. The
     * isRegistered check keeps unregister from running when no registration exists.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        if (userList != null && userList.size() > 0) {
            userList.clear();
            userList = null;
        }

    }

    /**
     * Resets paging to page 1 at once, but empties the rows and fetches only after 800 ms on a
     * main-thread Handler. Because the rows are cleared first, the reply takes the replace branch
     * of getUserList instead of appending. Example: 14 rows held, refresh gives page 1, the rows
     * are cleared and page 1 is fetched again.
     */
    private void refresh() {
        page = 1;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (userList != null && userList.size() > 0) {
                    userList.clear();

                    rvAdapter.notifyDataSetChanged();
                }
                getUserList();
            }
        }, 800);
    }

    /**
     * Builds the adapter with whatever userList holds at the time, which is null when initView
     * calls it. It then attaches the custom load-more footer and its listener, sets the adapter
     * and adds the scroll listener.
     */
    private void initrv() {

        rvAdapter = new RvAdapter(R.layout.item_business_employee_list, userList);

        rvAdapter.setLoadMoreView(new CustomLoadMoreView());

        //点击
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        //设置加载listener
        rvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (userList != null && userList.size() >= 10) {
                            page = page + 1;
                            getUserList();
                        } else {
                            rvAdapter.loadMoreEnd();
                        }

                    }
                }, 800); //加载速度
            }

        }, recyclerView);
        //设置适配器
        recyclerView.setAdapter(rvAdapter);

        // canScrollVertically(-1) is true while the list can still move up, meaning it is not at
        // its top. Pull-to-refresh is switched off there so the downward swipe scrolls the list
        // instead.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 只有列表滚动到顶部时才允许下拉刷新
                if (recyclerView.canScrollVertically(-1)) {
                    mRefresh.setEnabled(false);
                } else {
                    mRefresh.setEnabled(true);
                }

            }
        });
    }

    /**
     * Binds one employee per row. Each click listener captures that row's entity, so every handler
     * acts on the employee the row was bound to.
     */
    class RvAdapter extends BaseQuickAdapter<UserListEntity.ListDTO, BaseViewHolder> {

        public RvAdapter(int layoutResId, List<UserListEntity.ListDTO> data) {
            super(layoutResId, data);
        }

        @Override

        protected void convert(BaseViewHolder helper, UserListEntity.ListDTO entity) {
            helper.setText(R.id.tv_employee_name, entity.getRealName());
            helper.setText(R.id.tv_employee_account, "用户名:" + entity.getAccount());

            TextView tv_employee_call = helper.getView(R.id.tv_employee_call);

            tv_employee_call.setText(entity.getMobile());

            tv_employee_call.setOnClickListener(new View.OnClickListener() {//打电话
                @Override
                public void onClick(View v) {
                    checkCallPhonePermission(entity.getMobile());
                }
            });

            // State 1 shows the first label and any other value shows the second.
            helper.setText(R.id.tv_employee_status, entity.getState() == 1 ? "启用" : "禁用");

            BiscuitTextView btv_employee_del = helper.getView(R.id.btv_employee_del);
            // Deletion goes through the confirm dialog in alertShowBg before any request is sent.
            btv_employee_del.setOnClickListener(new View.OnClickListener() {//删除
                @Override
                public void onClick(View v) {
                    alertShowBg("删除后该用户将无法登录该系统", entity);
                }
            });

            BiscuitTextView btv_employee_status = helper.getView(R.id.btv_employee_status);
            // The toggle shows the label opposite to the status text. Tapping it sends the row's
            // yshopBuyerUserId to enable, with no target state attached.
            btv_employee_status.setText(entity.getState() == 1 ? "禁用" : "启用");
            btv_employee_status.setOnClickListener(new View.OnClickListener() {//启用、禁用
                @Override
                public void onClick(View v) {
                    enable(entity.getYshopBuyerUserId());
                }
            });


            BiscuitTextView btv_employee_edter = helper.getView(R.id.btv_employee_edter);
            btv_employee_edter.setOnClickListener(new View.OnClickListener() {//编辑
                @Override
                public void onClick(View v) {
                    // Opens the edit popup centered on screen. The button only supplies the window
                    // token for showAtLocation.
                    showPopup(btv_employee_edter, entity);
                }
            });

        }
    }

    /**
     * Inflates the edit form and prefills it from the row. The activity window is dimmed while the
     * popup is shown and restored on dismiss. Only the real-name field is read back; the account
     * and phone appear in TextViews.
     */
    private void showPopup(View anchorView, UserListEntity.ListDTO entity) {

        // 加载布局文件
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_add_employee, null);

        // 创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 在这里设置PopupWindow的内容、点击事件等
        EditText et_edter_ralename = popupView.findViewById(R.id.et_edter_ralename);
        TextView et_edter_name = popupView.findViewById(R.id.et_edter_name);
        TextView et_edter_telphone = popupView.findViewById(R.id.et_edter_telphone);
        et_edter_ralename.setText(entity.getRealName());
        et_edter_name.setText(entity.getAccount());
        et_edter_telphone.setText(entity.getMobile());

        TextView tv_edter_cancel = popupView.findViewById(R.id.tv_edter_cancel);
        TextView tv_edter_confirm = popupView.findViewById(R.id.tv_edter_confirm);
        tv_edter_cancel.setOnClickListener(v -> {
            // 关闭PopupWindow
            popupWindow.dismiss();
        });
        // An empty or null name shows a toast and keeps the popup open. Otherwise the progress
        // dialog appears, the popup closes right away, and the request is sent 800 ms later.
        tv_edter_confirm.setOnClickListener(v -> {
            String edterName = et_edter_ralename.getText().toString();
            if (StringUtils.isEmptyAndNull(edterName)) {
                ToastUtils.showCenterToast(mContext, "姓名不能为空！");
                return;
            }
            // The new name is written into the row entity only while the request body is built,
            // then the previous name is restored. The list is reloaded on success.
            String oldName = entity.getRealName();

            ProgressDialogUtil.showProgressDialog(FaceBusinessEmployeeActivity.this, "上传结果中。。。");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    entity.setRealName(edterName);
                    addEditUser(entity);
                    entity.setRealName(oldName);
                }
            }, 800);
            // 关闭PopupWindow
            popupWindow.dismiss();
        });

        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog); // 设置动画样式
        popupWindow.setFocusable(true); // 设置焦点
        popupWindow.setOutsideTouchable(false); // 禁止点击外部区域关闭PopupWindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软输入法模式
// 设置PopupWindow的样式
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog); // 设置动画样式
        popupWindow.setFocusable(true); // 设置焦点
        popupWindow.setOutsideTouchable(false); // 禁止点击外部区域关闭PopupWindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置软输入法模式

// 设置背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f; // 设置透明度，值范围为0-1，0为完全透明，1为完全不透明
        getWindow().setAttributes(params);


        // 在显示PopupWindow之前进行其他设置
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        // Set after showAtLocation, but it still applies to any later dismiss, whether from cancel
        // or confirm.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; // 恢复原本的透明度
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows the shared confirm dialog with a null listener on cancel. Confirming shows the
     * progress dialog and removes the employee through delUserRelate 800 ms later.
     */
    public void alertShowBg(String ms, UserListEntity.ListDTO entity) {
        myDialog.setGone().setTitle("确定要删除员工吗?").setMsg(ms).setNegativeButton("取消", null).setPositiveButtonBg("确定", 0xff1449ce, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProgressDialogUtil.showProgressDialog(FaceBusinessEmployeeActivity.this, "删除员工中。。。");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        delUserRelate(entity);
                    }
                }, 800);
            }
        }).show();
    }//alertShowBg

    /**
     * Posts the buyer id, the current page and a fixed limit of 10 as JSON. On success with rows,
     * the page is appended if 10 or more rows are already held; otherwise the reply replaces the
     * list. The footer and the empty view are updated afterwards.
     */
    private void getUserList() {
        Map<String, Object> map = new HashMap<>();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        map.put("page", page);
        map.put("limit", 10);

        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).getUserList(body), new RetrofitPresenter.IResponseListener<BaseResponse<UserListEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UserListEntity> model) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 with a data body counts as success; any other reply goes to the
                // error branch at the end.
                if (model.getCode() == 200 && model.getData() != null) {

                    if (model.getData().getList() != null && model.getData().getList().size() > 0) {
                        // More than 9 held rows means this is a later page: for example, 10 held
                        // plus 4 returned gives 14. With 0 to 9 held, as on a first page or after
                        // refresh, the list is replaced and the footer is ended.
                        if (userList != null && userList.size() > 9) {
                            rvAdapter.loadMoreComplete();
                            userList.addAll(model.getData().getList());
                        } else {

                            userList = model.getData().getList();
                            rvAdapter.loadMoreEnd();
                        }
                        rvAdapter.setNewData(userList);
                        lil_employee_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                    } else {
                        // An empty page while rows are shown means the end was passed. The page
                        // steps back, so for example an empty page 3 leaves page at 2, and the
                        // next load-more asks for page 3 again.
                        if (userList != null && userList.size() > 0) {//没有更多数据
                            rvAdapter.loadMoreEnd();
                            page = page - 1;
                            lil_employee_null.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            rvAdapter.loadMoreFail();
                            lil_employee_null.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            rvAdapter.notifyDataSetChanged();
                        }

                    }


                } else {
                    // A non-200 reply or null data is handled like an empty page. Held rows are
                    // kept and the page steps back, or the empty view is shown when nothing is
                    // held.
                    if (userList != null && userList.size() > 0) {//加载失败
                        rvAdapter.loadMoreEnd();
                        page = page - 1;
                        lil_employee_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        rvAdapter.loadMoreFail();
                        lil_employee_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        rvAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the page number is rolled back while rows are shown, like the
                // empty-page and error-code paths above, and the load-more footer is reset.
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                if (userList != null && userList.size() > 0) {
                    rvAdapter.loadMoreFail();
                    page = page - 1;
                }

                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }

    /**
     * Sends the row's id, state, account and current real name along with the buyer id. The name
     * is the edited one, because showPopup swaps it in only around this call. On code 200 the list
     * reloads; otherwise only the server message is shown.
     */
    private void addEditUser(UserListEntity.ListDTO entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        map.put("id", entity.getId());
        map.put("state", entity.getState());
        map.put("name", entity.getRealName());
        map.put("account", entity.getAccount());

        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).addEditUser(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200) {
                    showCenterToast(model.getMessage());
                    refresh();
                } else {
                    showCenterToast(model.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                showCenterToast(errorMsg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }

    /**
     * Removes the employee link by sending the row's yshopBuyerUserId under the key emploeeId,
     * plus the real name. On code 200 the list reloads from page 1.
     */
    private void delUserRelate(UserListEntity.ListDTO entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        map.put("emploeeId", entity.getYshopBuyerUserId());
        map.put("realName", entity.getRealName());

        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).delUserRelate(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200) {
                    showCenterToast(model.getMessage());
                    refresh();
                } else {
                    showCenterToast(model.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                showCenterToast(errorMsg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }

    /**
     * Unlike the other requests, this sends only its parameter, the row's yshopBuyerUserId, under
     * the key buyerUserId. Both callbacks dismiss the progress dialog.
     */
    private void enable(String buyerUserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("buyerUserId", buyerUserId);

        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).enable(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                if (model.getCode() == 200) {
                    showCenterToast(model.getMessage());
                    refresh();
                } else {
                    showCenterToast(model.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                showCenterToast(errorMsg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }

    private void checkCallPhonePermission(String phone) {
        // Without the permission, the request with code 201 is made, and the call is placed in
        // onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            pendingCallPhone = phone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(phone);
        }
    }

    /**
     * Rechecks the permission so ACTION_CALL starts only when it is granted; without the
     * permission, nothing happens.
     */
    private void callPhone(String phone) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phone)));
        }
    }

    /**
     * Only the first grant result is checked, since exactly one permission is requested. A denial
     * leaves pendingCallPhone set, and no call is placed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingCallPhone);
        }
    }

}
