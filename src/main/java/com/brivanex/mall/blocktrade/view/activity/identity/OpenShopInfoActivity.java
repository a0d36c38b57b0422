/*
 * Collects the details of a shop-opening application, checks them, and posts them as JSON. The
 * details are the shop name, operating areas, a province-city-district receiving address, a
 * detailed address, a mobile number, and optional WeChat, introduction and logo. The logo is
 * uploaded first as a multipart file, and the returned URL waits in shopLogo until submit.
 * Operating areas come from the app-wide list held on BaseApp, or are fetched once; the bottom
 * popup rebuilds areaCodes and areaText from the selected tag positions. On success the returned
 * business token is kept in memory and in shared preferences, and the success screen replaces this
 * one.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.SupportAreaEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OpenshopEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Screen state lives in plain fields: the pickers and popup fill them, and postPoenShopSave reads
 * them all at submit time.
 */
public class OpenShopInfoActivity extends BaseActivity {

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.et_shop_name)
    private ClearEditText et_shop_name;
    @ViewInject(R.id.tv_shop_receiving)
    private TextView tv_shop_receiving;
    @ViewInject(R.id.tv_shop_area)
    private TextView tv_shop_area;
    @ViewInject(R.id.et_shop_receiving_detail)
    private ClearEditText et_shop_receiving_detail;
    @ViewInject(R.id.et_shop_tel)
    private ClearEditText et_shop_tel;
    @ViewInject(R.id.et_shop_wechat)
    private ClearEditText et_shop_wechat;
    @ViewInject(R.id.iv_shop_img)
    private ImageView iv_shop_img;
    @ViewInject(R.id.et_input_content)
    private EditText et_input_content;

    /**
     * Configured once in initView; setJDCity attaches a fresh selection listener before each
     * showing.
     */
    CityPickerView mPicker=new CityPickerView();
    /**
     * Opened in initView on the login-info preferences file; only a successful submit writes to
     * it, under the key "tokenExtra".
     */
    private SharedPreferences sp=null;

    /**
     * 拼装店铺信息
     */
    private String shopName;
    private String shopAdressDetail;
    private String shopPhone;
    /**
     * The three address parts are set only by the city picker's onSelected; submit validates the
     * receiving text view, not these fields.
     */
    private String shopAdressProvince;
    private String shopAdressCity;
    private String shopAdressTown;
    private String shopIntroduce;
    private String shopWechat;
    /**
     * Stays null until an upload succeeds, and submit does not require it; a default Gson leaves
     * null map entries out of the JSON, so the key is then absent.
     */
    private String shopLogo;
    /**
     * Chooses the scopeId sent on submit: 1 maps to 3, 2 maps to 1, and any other value maps to 2.
     */
    private int flag;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The object handed over by the launching screen must be an Integer, because this cast
        // unboxes it.
        flag = (int) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG,"--------flag------"+flag);

    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("店铺信息填写", R.mipmap.ic_back, "", this);

        sp = getSharedPreferences(CommonConstants.APP_LOGIN_INFO, MODE_PRIVATE);

        mPicker.init(this);
        Utils.setStatusTextColor(true, this);
        // The wheel shows province, city and district columns, starting on the configured
        // defaults, and none of them loop; a choice only reaches the fields through setJDCity's
        // listener.
        CityConfig cityConfig    = new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#FFFFFF")//标题栏背景色
                .confirTextColor("#F77B0B")//确认按钮文字颜色
                .confirmText("确定")//确认按钮文字
                .confirmTextSize(16)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(16)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示省市区三级
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(5)//显示item的数量
                .province("云南省")//默认显示的省份
                .city("怒江傈僳族自治州")//默认显示省份下面的城市
                .district("兰坪白族普米族自治县")//默认显示省市下面的区县数据
                .provinceCyclic(false)//省份滚轮是否可以循环滚动
                .cityCyclic(false)//城市滚轮是否可以循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .setCustomItemLayout(R.layout.item_city)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#F77B0B")//中间横线的颜色
                .setLineHeigh(2)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);

        // Reuses the area list already cached on BaseApp; otherwise the fetch runs asynchronously
        // and fills recordList later, so a popup opened before the reply arrives has no tags.
        if (BaseApp.getInstance().supportAreaEtys != null && BaseApp.getInstance().supportAreaEtys.size() > 0) {
            for (SupportAreaEty supportAreaEty : BaseApp.getInstance().supportAreaEtys) {
                recordList.add(supportAreaEty.getArea());
            }
        } else {
            //支持地区信息
            getSupportArea();
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_submit.setOnClickListener(this);
        tv_shop_receiving.setOnClickListener(this);
        iv_shop_img.setOnClickListener(this);
        tv_shop_area.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_shop_info;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Submit checks run in a fixed order, and each failure toasts and returns, so only the
        // first problem is reported; with a name filled but no area chosen, the user sees the area
        // prompt.
        switch (v.getId()) {
            case R.id.btn_submit:

                shopName = et_shop_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(shopName)) {
                    showCenterToast("请填写店铺名称!");
                    return;
                }

                // areaCodes is filled only by the popup's selection listener, so an area must be
                // ticked there first.
                if (areaCodes == null || areaCodes.size() == 0) {
                    showCenterToast("请选择经营区域!");
                    return;
                }

                // The receiving-address text stays empty until a picker selection writes it.
                if (StringUtils.isEmptyAndNull(tv_shop_receiving.getText().toString())) {
                    showCenterToast("请选择收货地址!");
                    return;
                }
                shopAdressDetail = et_shop_receiving_detail.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(shopAdressDetail)) {
                    showCenterToast("请填写详细地址!");
                    return;
                }
                shopPhone = et_shop_tel.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(shopPhone)) {
                    showCenterToast("请填写商家联系人手机号!");
                    return;
                }
                // The number must be non-empty and must also pass PhoneNumUtil's mobile check
                // before anything is sent.
                if (!PhoneNumUtil.isMobileNumb(shopPhone)) {
                    //电话号码不正确
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // Introduction and WeChat are optional and are sent as empty strings when blank.
                shopIntroduce = et_input_content.getText().toString().trim();
                shopWechat = et_shop_wechat.getText().toString().trim();

                // The progress dialog is dismissed inside the request callbacks; the submit itself
                // runs 800 ms later on this thread's Looper.
                ProgressDialogUtil.showProgressDialog(this, "正在提交信息。。。");
                new Handler().postDelayed(this::postPoenShopSave, 800);
                break;

            // Both back controls close the form without saving anything.
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;

            case R.id.tv_shop_receiving:
                // The keyboard is hidden first so it does not sit over the wheel picker.
                UiUtils.hideKeyboard(et_shop_name);
                setJDCity();

                break;

            case R.id.iv_shop_img:
                //申请相机和存储权限
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {

                                if (!allGranted) {
                                    return;
                                }
                                ArrayList<LocalMedia> cacheList = new ArrayList<>();

                                PictureUtils.create(OpenShopInfoActivity.this, SelectMimeType.ofImage(), cacheList, 1, 1, true, new PictureUtils.OnPictureSelectorResultListener() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first selected item is used, read through its
                                        // available path.
                                        File file1 = new File(result.get(0).getAvailablePath());

                                        UploadImg(file1);
                                    }
                                });

                            }
                        });

                break;

            case R.id.tv_shop_area:
                showChoosePopupWindow(tv_shop_area);
                break;
        }
    }

    /**
     * 申请开店信息确认提交
     */
    private void postPoenShopSave() {

        // areaCodes is a list, so Gson writes it as a JSON array of code strings; buyerUserId
        // comes from the app singleton.
        Map  <String,Object> map=new HashMap();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        map.put("shopName", shopName);
        map.put("shopPhone", shopPhone);
        map.put("shopAdressProvince", shopAdressProvince);
        map.put("shopAdressCity", shopAdressCity);
        map.put("shopAdressTown", shopAdressTown);
        map.put("shopAdressDetail", shopAdressDetail);
        map.put("shopIntroduce", shopIntroduce);
        map.put("shopWechat", shopWechat);
        map.put("shopLogo", shopLogo);
        map.put("areaCodes", areaCodes);
        // Example: when the screen was opened with flag 2, the body carries "scopeId":1.
        if (flag==1){
            map.put("scopeId", 3);
        }else if (flag==2){
            map.put("scopeId", 1);
        }else {
            map.put("scopeId", 2);
        }

        LogUtils.e(TAG,"--------------"+map.toString());

        String json = new Gson().toJson(map);
        LogUtils.e(TAG,"--------------"+json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        // Sent through the login API client; success and failure are reported only through this
        // listener.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postMgrEnterpriseShopCheck(body), new RetrofitPresenter.IResponseListener<BaseResponse<OpenshopEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OpenshopEntity> response) {

                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and a data object; the token goes to BaseApp and to
                // preferences (apply writes asynchronously) before navigating, and finish keeps
                // the form out of the back stack.
                if (response.getCode() == 200 && response.getData() != null) {
                    BaseApp.getInstance().tokenExtra=response.getData().getBusinessToken();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("tokenExtra",response.getData().getBusinessToken());
                    editor.apply();
                    IntentUtil.get().goActivity(OpenShopInfoActivity.this, OpenShopSuccessActivity.class);
                    finish();
                }else{
                    // A non-200 code or missing data leaves the form filled so the user can
                    // correct and resubmit.
                    showCenterToast(response.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG,"========="+message);
                showCenterToast(message);
            }
        });
    }

    /**
     * 设置京东三级联动
     */
    private void setJDCity(){
        // Replacing the listener each time keeps a single handler. Confirming the unchanged
        // defaults shows "云南省-怒江傈僳族自治州-兰坪白族普米族自治县" and stores the three names separately.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                tv_shop_receiving.setText(province.getName() + "-" +
                        city.getName() + "-" +
                        district.getName());

                shopAdressProvince=province.getName();
                shopAdressCity=  city.getName();
                shopAdressTown= district.getName();

            }

            @Override
            public void onCancel() {
                // Cancelling keeps any earlier selection; only a toast is shown.
                showCenterToast("已取消");
            }
        });
        mPicker.showCityPicker();
    }
    /**
     * 文件图片上传
     */
    private void UploadImg(File file) {
        // The upload follows the same pattern as submit: a dialog, then an 800 ms delay, then the
        // request, with the dialog closed in both callbacks.
        ProgressDialogUtil.showProgressDialog(this, "上传中。。。");
        new Handler().postDelayed(() ->

        {

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            RequestBody imgFile = RequestBody.create(MediaType.parse("*"), file);

            LogUtils.e(TAG, "-----file1.getName()--------" + file.getName());

            // The form carries two parts: "file" with the image under its own file name, and
            // "filePath" taken from the third entry of CommonConstants.filePath.
            builder.addFormDataPart("file", file.getName(), imgFile);
            builder.addFormDataPart("filePath", CommonConstants.filePath[2]);

            RetrofitPresenter.request(RetrofitPresenter.createApi(FileService.class).postFileUpload(builder.build()),
                    new RetrofitPresenter.IResponseListener<BaseResponse<AuthImgEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<AuthImgEntity> response) {
                            ProgressDialogUtil.dismissProgressDialog();

                            // On success the URL is kept for submit and loaded into the logo view,
                            // with the add-image drawable as placeholder; the server message is
                            // toasted whether or not the upload succeeded.
                            if (response.getCode() == 200 && response.getData() != null) {


                                shopLogo = response.getData().getUrl();
                                ImgUtils.setImageGildeNoCrop(OpenShopInfoActivity.this, iv_shop_img, shopLogo, R.drawable.ic_add_image);

                            }
                            ToastUtils.showCenterToast(OpenShopInfoActivity.this, response.getMessage());
                        }

                        @Override
                        public void onFail(String message) {
                            ProgressDialogUtil.dismissProgressDialog();
                            showCenterToast(message);
                        }
                    });
        }, 800);
    }


    /**
     * 添加弹窗透明度
     */
    private void addBackground() {
        // Dims the whole activity window to half opacity while the popup is open. It must run
        // after mPopupWindow is created, because it installs the dismiss listener that restores
        // full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 选择区域展示
     *
     * @param view
     *
     */
    private PopupWindow mPopupWindow;
    private void showChoosePopupWindow(View view) {
        // The popup is rebuilt on every open, so tag selections are not carried over from a
        // previous opening.
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_area, null, false);
        LinearLayout popupWindow_lil = popupLayout.findViewById(R.id.popup_window);
        BiscuitTextView btn_pop_cancel = popupWindow_lil.findViewById(R.id.tv_pop_cancel);
        BiscuitTextView btn_pop_confirm = popupWindow_lil.findViewById(R.id.tv_pop_confirm);
        TagFlowLayout fl_area = popupWindow_lil.findViewById(R.id.fl_area);
        // Each area name in recordList becomes its own TextView tag, in list order.
        fl_area.setAdapter(mRecordsAdapter = new TagAdapter<String>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, String itemInfo) {
                TextView tv = (TextView) LayoutInflater.from(OpenShopInfoActivity.this).inflate(R.layout.itme_tv_area, fl_area, false);
                tv.setText(itemInfo);
                return tv;
            }
        });
        // Allows every area to be chosen at once; with an empty list the layout's own default
        // limit stays in place.
        if (recordList.size() > 0) {
            fl_area.setMaxSelectCount(recordList.size());
        }
        // Tag taps are only logged; the selection itself is handled by the select listener below.
        fl_area.setOnTagClickListener((view1, position, parent) -> {
                    LogUtils.e(TAG, "------fl_area--111-", recordList.get(position));
                }
        );
        // Each selection change rebuilds both lists from scratch. Position i is matched to
        // supportAreaEtys index i, which holds because recordList was filled from that same list
        // in the same order. Example: selecting positions 0 and 2 yields the codes and names of
        // entries 0 and 2.
        fl_area.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //按选中的位置重新收集区域编码和名称
                if (areaCodes != null && areaCodes.size() > 0) {
                    areaCodes.clear();
                }
                if (areaText != null && areaText.size() > 0) {
                    areaText.clear();
                }
                for (int i : selectPosSet) {
                    LogUtils.e(TAG, "------fl_area--setOnSelectListenersetOnSelectListener-", recordList.get(i));
                    for (int j = 0; j < BaseApp.getInstance().supportAreaEtys.size(); j++) {
                        if (i == j) {
                            areaCodes.add(BaseApp.getInstance().supportAreaEtys.get(i).getAreaCode());
                            areaText.add(BaseApp.getInstance().supportAreaEtys.get(i).getArea());
                        }
                    }
                }
                if(areaText != null && areaText.size() > 0){
                    // List.toString gives "[a, b]"; stripping the brackets leaves "a, b" for
                    // display.
                    tv_shop_area.setText(areaText.toString().replace("[","").replace("]",""));
                }else {
                    tv_shop_area.setText("");
                }

                LogUtils.e(TAG, "------fl_area--areaCodes-", areaCodes.toString());
                LogUtils.e(TAG, "------fl_area--areaText-", areaText.toString());
            }
        });

        btn_pop_cancel.setOnClickListener(new PopupChooseWindowClickListener());
        btn_pop_confirm.setOnClickListener(new PopupChooseWindowClickListener());

        // The last argument makes the popup focusable, so it takes touches and key events while it
        // is shown.
        mPopupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setOutsideTouchable(true);
        // Called here because addBackground needs mPopupWindow to exist before it sets the dismiss
        // listener.
        addBackground();
        mPopupWindow.setAnimationStyle(R.style.SelectAnim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup appears at the bottom, centred horizontally, in the window that holds the
        // given view.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popup_window点击
     */
    class PopupChooseWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_cancel:
                    // Cancel clears the selection only when there is selected text to clear.
                    if(areaText != null && areaText.size() > 0){
                        tv_shop_area.setText("");
                        areaText.clear();
                        areaCodes.clear();
                    }
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }
    /**
     * 支持地区信息
     */
    private List<String> recordList = new ArrayList<>();
    /**
     * Codes of the selected areas, sent as areaCodes on submit; submit refuses an empty list.
     */
    private ArrayList<String> areaCodes=new ArrayList<>();
    /**
     * Names of the selected areas, shown joined in tv_shop_area.
     */
    private ArrayList<String> areaText=new ArrayList<>();
    /**
     * Reassigned each time the popup is built.
     */
    private TagAdapter mRecordsAdapter;
    /**
     * Fetches the supported areas from the gateway API and caches them on BaseApp so later screens
     * can skip the request. The names are appended to recordList, and a failure is only logged,
     * which leaves no areas to choose.
     */
    private void getSupportArea() {
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(FileService.class).getSupportArea(), new RetrofitPresenter.IResponseListener<BaseResponse<List<SupportAreaEty>>>() {
            @Override
            public void onSuccess(BaseResponse<List<SupportAreaEty>> response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    BaseApp.getInstance().supportAreaEtys = response.getData();
                    if (BaseApp.getInstance().supportAreaEtys != null && BaseApp.getInstance().supportAreaEtys.size() > 0) {
                        for (SupportAreaEty supportAreaEty : BaseApp.getInstance().supportAreaEtys) {
                            recordList.add(supportAreaEty.getArea());
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                LogUtils.e(TAG,"======="+message.toString());
            }
        });
    }
}
