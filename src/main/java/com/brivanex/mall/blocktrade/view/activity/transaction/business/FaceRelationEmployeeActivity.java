/*
 * Lets an enterprise user find a user by phone number and link them as an employee under a typed
 * real name. Pressing Enter or the search button swaps the search and cancel buttons and posts the
 * trimmed text. The reply then either fills and shows the result panel or shows the empty panel. A
 * found user is kept in searchUserEntity. The add button checks the real name, shows a progress
 * dialog and, 800 ms later, posts the link request built from that stored user. When the link
 * succeeds, a MessageEvent is broadcast before the screen closes.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.business;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.user.SearchUserEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.EnterpriseUserService;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 关联用户
 */
public class FaceRelationEmployeeActivity extends BaseActivity {
    @ViewInject(R.id.et_search)
    private ClearEditText et_search;
    @ViewInject(R.id.btn_cancel)
    private TextView btn_cancel;
    @ViewInject(R.id.btn_search)
    private TextView btn_search;
    @ViewInject(R.id.lil_saerch_result)
    private LinearLayout lil_saerch_result;
    @ViewInject(R.id.ll_walk_search_null)
    private LinearLayout ll_walk_search_null;
    @ViewInject(R.id.btv_face_add_employee)
    private BiscuitTextView btv_face_add_employee;
    /**
     * Holds the real name typed by the user, sent as realName. It is separate from the account
     * shown in the result panel.
     */
    @ViewInject(R.id.et_employee_ralename)
    private ClearEditText et_employee_ralename;
    /*****搜索结果***/
    @ViewInject(R.id.et_employee_name)
    private TextView et_employee_name;
    @ViewInject(R.id.et_employee_telphone)
    private TextView et_employee_telphone;
    /**
     * Holds the last user returned by a successful search. It is set only in searchUser's success
     * branch and read by the add flow, so a later search that finds nothing leaves the earlier hit
     * in place.
     */
    private SearchUserEntity searchUserEntity;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_relation_employee;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("关联用户", R.mipmap.ic_back, "", this);
        et_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter triggers a search, so one press searches once rather
                // than again on key-down.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Input that is blank after trimming shows a prompt and sends no request.
                    if (StringUtils.isEmptyAndNull(et_search.getText().toString().trim())) {
                        showCenterToast("请输入搜索内容");
                        return false;
                    }
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_search.setVisibility(View.GONE);
                    searchUser(et_search.getText().toString().trim());

                }
                // Returning false on every path leaves the key event unconsumed, so the EditText's
                // own handling still runs.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the field restores the search button and hides both the result panel
                // and the empty panel.
                if (StringUtils.isEmptyAndNull(s.toString())) {
                    btn_cancel.setVisibility(View.GONE);
                    btn_search.setVisibility(View.VISIBLE);

                    ll_walk_search_null.setVisibility(View.GONE);
                    lil_saerch_result.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_cancel.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btv_face_add_employee.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_cancel:
                // Clearing the text also fires afterTextChanged. That callback hides the result
                // panel, which this case does not hide itself.
                et_search.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_search.setVisibility(View.VISIBLE);
                ll_walk_search_null.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                // Applies the same trimmed-blank check as the Enter key path.
                if (StringUtils.isEmptyAndNull(et_search.getText().toString().trim())) {
                    showCenterToast("请输入搜索内容");
                    return;
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_search.setVisibility(View.GONE);
                    searchUser(et_search.getText().toString().trim());
                }
                break;
            case R.id.btv_face_add_employee:
                // The trimmed name is effectively final, so the delayed lambda below captures its
                // value at click time.
                String strRealName = et_employee_ralename.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(strRealName)){
                    showCenterToast("请填写用户姓名！");
                    return;
                }
                // The dialog stays up through the delay and is dismissed in relateUser's
                // callbacks.
                ProgressDialogUtil.showProgressDialog(FaceRelationEmployeeActivity.this,"关联用户中。。。");
                // A no-argument Handler binds to the looper of the thread it is created on, here
                // the click thread. The lambda reads the searchUserEntity field when it runs 800
                // ms later, not at click time.
                new Handler().postDelayed(() -> relateUser(searchUserEntity,strRealName),800);

                break;
        }
    }

    /**
     * 搜索用户
     */
    private void searchUser(String account) {
        // Builds a body such as {"phone": "<trimmed input>"}, serialized by Gson as
        // application/json.
        Map<Object, String> params = new HashMap<>();
        params.put("phone", account);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).searchUser(body), new RetrofitPresenter.IResponseListener<BaseResponse<SearchUserEntity>>() {
            @Override
            public void onSuccess(BaseResponse<SearchUserEntity> model) {
                ProgressDialogUtil.dismissProgressDialog();
                // Both a 200 code and non-null data are needed to show a result. For example, code
                // 200 with null data shows the empty panel instead.
                if (model.getCode() == 200 && model.getData() != null) {
                    setData(model.getData());
                    searchUserEntity = model.getData();
                    lil_saerch_result.setVisibility(View.VISIBLE);
                    ll_walk_search_null.setVisibility(View.GONE);
                } else {
                    lil_saerch_result.setVisibility(View.GONE);
                    ll_walk_search_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                // On a network failure the message appears as a toast and both panels keep their
                // current state.
                showCenterToast(msg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg);

            }
        });
    }

    /**
     * The result panel shows the found user's account and phone.
     */
    private void setData(SearchUserEntity data) {
        et_employee_name.setText(data.getAccount());
        et_employee_telphone.setText(data.getPhone());
    }
    /**
     * 关联用户接口
     */
    private void relateUser(SearchUserEntity entity,String strRealName) {
        // The body carries three keys: the current user's buyerUserId, emploeeId taken from the
        // found user's buyerUserId, and realName.
        Map<String, Object> params = new HashMap<>();
        params.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        params.put("emploeeId", entity.getBuyerUserId());
        params.put("realName", strRealName);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).relateUser(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> model) {
                ProgressDialogUtil.dismissProgressDialog();
                // On 200 the server message is shown, the event is posted and the screen closes.
                // Any other code only shows the message, so the user can retry.
                if (model.getCode() == 200) {
                    showCenterToast(model.getMessage());
                    // The event is posted before finish so that registered subscribers can react
                    // to the new link.
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_ADD_USER_ACTIVITY));
                    finish();
                } else {
                    showCenterToast(model.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the user sees a toast, the dialog closes, and the screen stays open
                // with its inputs intact.
                showCenterToast(msg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());

            }
        });
    }

}
