/*
 * Collects a new delivery address (receiver name, phone, region, street detail and a default flag)
 * and posts it as JSON to the F2F save endpoint. Regions are picked in a BouncingMenu of tabs:
 * provinces are fetched once when the view is built, and each deeper level is fetched by region id
 * as the user drills down. The save button reads and trims every field into the activity's fields,
 * validates them in order, shows a progress dialog and calls postReceiveSave 800 ms later, which
 * reads those same fields. On a successful save an EventBus event is posted and the screen
 * finishes; every network callback dismisses the progress dialog.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.address;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.selectlibrary.adapter.GeoFenceAdapter;
import com.brivanex.mall.blocktrade.view.selectlibrary.widget.BouncingMenu;
import com.brivanex.mall.blocktrade.view.selectlibrary.widget.TabController;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class FaceNewAddressActivity extends BaseActivity {
    @ViewInject(R.id.et_address_name)
    private ClearEditText et_address_name;//收货人名字
    @ViewInject(R.id.et_address_tel)
    private ClearEditText et_address_tel;//收货人手机号
    @ViewInject(R.id.et_address_receiving_detail)
    private ClearEditText et_address_receiving_detail;//收货地址详细
    @ViewInject(R.id.tv_address_receiving)
    private TextView tv_address_receiving;//省市区
    @ViewInject(R.id.iv_switch_off)
    private ImageView iv_switch_off;

    private String receiveName;
    private String receivePhone;
    private String receiveAdress;
    private String address;
    /**
     * Sent as the string "0" or "1" and flipped together with isChecked, so the two always agree
     * with the switch image.
     */
    private String ifDefault = "0";
    private Boolean isChecked = false;

    CityPickerView mPicker = new CityPickerView();//省市区三级联动（全部城市的选择）
    private BouncingMenu menu;
    /**
     * Cached top-level regions from getProvinceList; stays null until a 200 response arrives, and
     * the first tab of the menu is built from whatever it holds at that moment.
     */
    private List<GeoFence> provinceList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_new_address;
    }

    @Override
    protected void initView() {
        super.initView();
        // The right-hand title button labelled save and the back icon report their clicks to this
        // activity's onClick, as the tv_right and iv_left cases.
        setTitle2(R.string.tv_add_address, R.mipmap.ic_back, "保存", getResources().getColor(R.color.color_1449CE), this);
        mPicker.init(FaceNewAddressActivity.this);
        Utils.setStatusTextColor(true, this);
        // Provinces are requested up front so the first menu tab can be filled from memory without
        // waiting for a request.
        getProvinceList();
        //城市选择器的配置
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(18)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#FFFFFF")//标题栏背景色
                .confirTextColor("#2660ad")//确认按钮文字颜色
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
                .provinceCyclic(false)//省份滚轮是否循环滚动
                .cityCyclic(false)//城市滚轮是否循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .setCustomItemLayout(R.layout.item_city)//自定义item的布局
                .setCustomItemTextViewId(R.id.item_city_name_tv)//自定义item布局里面的textViewid
                .drawShadows(false)//是否绘制阴影
                .setLineColor("#2660ad")//中间横线的颜色
                .setLineHeigh(2) //中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据
                .build();
        // This configuration only affects mPicker's wheel picker; the BouncingMenu opened from the
        // region text is configured separately in popUpMenu.
        mPicker.setConfig(cityConfig);

    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_switch_off.setOnClickListener(this);
        tv_address_receiving.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_switch_off:
                // Each tap inverts the flag, then the branch below sets the matching image and
                // ifDefault value.
                isChecked = !isChecked;
                if (!isChecked) {//不设为默认地址
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_off);

                    ifDefault = "0";
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isChecked + "-----------" + ifDefault);
                } else {//设为默认地址
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_on_blue);

                    ifDefault = "1";
                    LogUtils.e(TAG, "=isAgree= 同意=" + isChecked + "-----------" + ifDefault);
                }
                break;
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:

                // Values are trimmed and stored in fields because postReceiveSave runs later from
                // a posted Runnable and reads them from there.
                receiveName = et_address_name.getText().toString().trim();
                receivePhone = et_address_tel.getText().toString().trim();
                receiveAdress = tv_address_receiving.getText().toString().trim();
                address = et_address_receiving_detail.getText().toString().trim();

                // Checks run in this order and the first failing one shows its toast and returns,
                // so nothing is sent unless all five pass.
                if (StringUtils.isEmptyAndNull(receiveName)) {
                    showCenterToast("请填写收货人姓名!");
                    return;
                }
                if (StringUtils.isEmptyAndNull(receivePhone)) {
                    showCenterToast("请填写收货人手机号!");
                    return;
                }
                // Format check only runs after the emptiness check, so an empty number gets the
                // "fill in" message rather than the format error.
                if (!PhoneNumUtil.isMobileNumb(receivePhone)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // The region is taken from the text view, so a menu selection only counts once the
                // third level has written the full path into it.
                if (StringUtils.isEmptyAndNull(receiveAdress)) {
                    showCenterToast("请选择收货地址!");
                    return;
                }
                if (StringUtils.isEmptyAndNull(address)) {
                    showCenterToast("请填写详细地址!");
                    return;
                }
                ProgressDialogUtil.showProgressDialog(this, "添加地址中。。。");
                // The handler is created on the main thread, so the save request starts there
                // about 800 ms after the progress dialog appears; the dialog is closed in the
                // request callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);
                break;
            case R.id.tv_address_receiving:
                // Keyboard is hidden first so it does not cover the menu that pops up.
                UiUtils.hideKeyboard(et_address_tel);
                popUpMenu(tv_address_receiving);
                break;
        }
    }

    private void postReceiveSave() {
        // Keys are the server's field names; label is always sent as an empty string.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("receiveName", receiveName);
        requestParams.put("receivePhone", receivePhone);
        requestParams.put("receiveAdress", receiveAdress);
        requestParams.put("address", address);
        requestParams.put("ifDefault", ifDefault);
        requestParams.put("label", "");
        LogUtils.e(TAG, "--------------" + requestParams.toString());
        // Gson turns the map into a flat JSON object, sent with an application/json content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(requestParams));
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).f2fReceiveSave(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> baseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and non-null data; a 200 with null data goes to the
                // error toast instead.
                if (baseResponse.getCode() == 200 && baseResponse.getData() != null) {
                    // Subscribers listening for REQUEST_ADDRESS_CODE_ACTIVITY are notified before
                    // this screen finishes.
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY));
                    // The toast text is describe and message joined with no separator.
                    showCenterToast(baseResponse.getDescribe() + baseResponse.getMessage());
                    finish();
                } else {
                    showCenterToast(baseResponse.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String value) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(value);
                LogUtils.e(TAG, "=========" + value.toString());
            }
        });

    }

    /**
     * Registers the selection listener before showing the wheel picker, so a pick made in this
     * picker writes "province-city-district" into the region text.
     */
    private void setJDCity() {
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                tv_address_receiving.setText(province.getName() + "-" + city.getName() + "-" + district.getName());
            }

            @Override
            public void onCancel() {
                showCenterToast("已取消");
            }
        });
        //显示
        mPicker.showCityPicker();
    }

    private void getProvinceList() {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getProvinceList(),
                new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<GeoFence>> baseResponse) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (baseResponse.getCode() == 200) {
                            // The empty list is immediately replaced by the response data, so
                            // provinceList can still be null if the body carries none; on a
                            // non-200 code it keeps its previous value.
                            provinceList = new ArrayList<>();
                            provinceList = baseResponse.getData();
                        }
                    }

                    @Override
                    public void onFail(String value) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * The type argument is the depth the menu asked for: 1, 2 and 3 build a tab adapter flagged
     * true from the returned children, while any other value (0 from popUpMenu) either closes the
     * open menu or builds an adapter flagged false.
     */
    private void getChildren(final String id, final int type, final TabController controller) {
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("regionId", id)
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getChildren(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {

                    @Override
                    public void onSuccess(BaseResponse<List<GeoFence>> baseResponse) {
                        ProgressDialogUtil.dismissProgressDialog();
                        if (baseResponse.getCode() == 200) {
                            GeoFenceAdapter adapter;
                            switch (type) {
                                case 1:
                                    adapter = GeoFenceAdapter.newInstance(controller, baseResponse.getData(), true);
                                    break;
                                case 2:
                                    adapter = GeoFenceAdapter.newInstance(controller, baseResponse.getData(), true);
                                    break;
                                case 3:
                                    adapter = GeoFenceAdapter.newInstance(controller, baseResponse.getData(), true);
                                    break;
                                default:
                                    // Reached after the last level has been chosen; while the menu
                                    // is still showing it is closed and no adapter is set, so the
                                    // fetched data is discarded.
                                    if (menu != null && menu.isAlive()) {
                                        menu.dismiss();
                                        return;
                                    }
                                    adapter = GeoFenceAdapter.newInstance(controller, baseResponse.getData(), false);
                                    break;
                            }
                            controller.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFail(String value) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * 进行地址切换
     */
    public void popUpMenu(View view) {
        // Cleared on every open so ids appended by queryData start from an empty string.
        receiveAdress = "";
        // The menu is kept in a field so getChildren and onBackPressed can check isAlive and
        // dismiss it.
        menu = BouncingMenu.make(view, null, "", getResources().getColor(R.color.color_1449CE)).show();
        menu.setOnControlListener(new TabController.OnControlListener() {
            @Override
            public void finishSelect(String path, String ids) {

            }

            @Override
            public void queryData(TabController controller, String path, String ids) {
                // An empty path means the top tab, which is filled from the cached provinceList
                // and clears any earlier region text.
                if (TextUtils.isEmpty(path)) {
                    controller.setAdapter(GeoFenceAdapter.newInstance(controller, provinceList, true));
                    tv_address_receiving.setText("");
                } else {
                    // Depth is the number of "-" separated names in path: for example "A" gives 1
                    // and fetches cities, "A-B" gives 2 and fetches districts, and "A-B-C" (3 or
                    // more) falls to default, which writes the full path into the text view.
                    switch (path.split("-").length) {
                        case 1:
                            getChildren(ids, 1, controller);
                            tv_address_receiving.setText("");
                            break;
                        case 2:
                            getChildren(ids, 2, controller);
                            tv_address_receiving.setText("");
                            break;
                        default:
                            getChildren(ids, 0, controller);
                            tv_address_receiving.setText(path);
                            LogUtils.e("ssss", "pathdefault: " + path + "------id------" + ids);
                            break;
                    }
                }
                // Appends on every query, so after opening the menu and querying with ids "X" the
                // value is "-X"; on save it is replaced by the text view content read in onClick.
                receiveAdress = receiveAdress + "-" + ids;
                LogUtils.e("ssss", "receiveAdress: " + path + "------receiveAdress------" + receiveAdress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open region menu, and only leaves the screen when no menu is
        // showing.
        if (menu != null && menu.isAlive()) {
            menu.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
