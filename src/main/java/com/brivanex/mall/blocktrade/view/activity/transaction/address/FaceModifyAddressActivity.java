/*
 * Edits an existing shipping address and submits the changes to the server. initData takes the
 * record from the intent, and initView fills the form from it and sets up a city wheel picker,
 * preselecting the stored region when it has three parts. The region label is normally chosen
 * through a bouncing menu that drills down from a preloaded province list to children fetched per
 * level, and the label is only filled once a third level is picked. Saving validates the fields in
 * order, shows a progress dialog, and after a short delay sends a JSON update. On success it posts
 * an EventBus event and closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.address;

import android.os.Bundle;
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
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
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
import com.dratetra.mall.common.utils.IntentUtil;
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

public class FaceModifyAddressActivity extends BaseActivity {


    @ViewInject(R.id.et_address_name)
    private ClearEditText et_address_name;

    @ViewInject(R.id.et_address_tel)
    private ClearEditText et_address_tel;

    @ViewInject(R.id.et_address_receiving_detail)
    private ClearEditText et_address_receiving_detail;
    @ViewInject(R.id.tv_address_receiving)
    private TextView tv_address_receiving;

    @ViewInject(R.id.iv_switch_off)
    private ImageView iv_switch_off;
    /**
     * The record being edited, set in initData before initView runs; showData, initView and
     * postReceiveSave all read it without a null check, so the intent must carry it.
     */
    private AddressListEntity.ListDTO mEntity;

    /**
     * Sent as the default flag, "1" or "0", and kept in step with isChecked; it stays at "0" when
     * showData finds a non-default record.
     */
    private String ifDefault = "0";
    private Boolean isChecked = false;
    /**
     * receiveAdress is shared by popUpMenu, which resets it and appends picked ids, and by the
     * save branch, which overwrites it with the label text before the request.
     */
    private String receiveName, receivePhone, receiveAdress, address;

    /**
     * Top-level regions from getProvinceList; it stays null until that response arrives with code
     * 200, and it is what the menu shows at its root level.
     */
    private List<GeoFence> provinceList;
    /**
     * The open region menu, if any; getChildren and onBackPressed check isAlive() so that they
     * close it rather than act on a dismissed menu.
     */
    private BouncingMenu menu;
    CityPickerView mPicker = new CityPickerView();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_new_address;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Every later step depends on this record, so it is read before the view is built.
        mEntity = (AddressListEntity.ListDTO) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "------------" + mEntity.toString());
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle2(R.string.tv_updata_address, R.mipmap.ic_back, "保存", getResources().getColor(R.color.color_1449CE), this);
        mPicker.init(this);
        //设置状态栏字体深色 （黑色）
        Utils.setStatusTextColor(true, this);
        // The province request is asynchronous, so provinceList may still be empty if the user
        // opens the region menu right away.
        getProvinceList();
        showData();

        String receiveAdress = mEntity.getReceiveAdress();
        // Dashes become spaces before splitting, so both "A-B-C" and "A B C" give three parts,
        // province, city and district; a name that itself contains a space adds extra parts and
        // shifts the preselection.
        String[] split = receiveAdress.replaceAll("-", " ").split(" ");
        LogUtils.e(TAG, "------------" + split.toString());

        CityConfig cityConfig;
        // 省、市、区三段都有时才预选
        if (split.length > 2) {
            cityConfig = new CityConfig.Builder()
                    .title("选择城市")
                    .titleTextSize(18)
                    .titleTextColor("#303133")
                    .titleBackgroundColor("#FFFFFF")
                    .confirTextColor("#2660ad")
                    .confirmText("确定")
                    .confirmTextSize(16)
                    .cancelTextColor("#585858")
                    .cancelText("取消")
                    .cancelTextSize(16)
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                    .showBackground(true)
                    .visibleItemsCount(5)
                    .province(split[0])
                    .city(split[1])
                    .district(split[2])
                    .provinceCyclic(false)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .setCustomItemLayout(R.layout.item_city)
                    .setCustomItemTextViewId(R.id.item_city_name_tv)
                    .drawShadows(false)
                    .setLineColor("#2660ad")
                    .setLineHeigh(2)
                    .setShowGAT(true)
                    .build();
        } else {
            cityConfig = new CityConfig.Builder()
                    .title("选择城市")
                    .titleTextSize(18)
                    .titleTextColor("#303133")
                    .titleBackgroundColor("#FFFFFF")
                    .confirTextColor("#2660ad")
                    .confirmText("确定")
                    .confirmTextSize(16)
                    .cancelTextColor("#585858")
                    .cancelText("取消")
                    .cancelTextSize(16)
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                    .showBackground(true)
                    .visibleItemsCount(5)
                    .province("")
                    .city("")
                    .district("")
                    .provinceCyclic(false)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .setCustomItemLayout(R.layout.item_city)
                    .setCustomItemTextViewId(R.id.item_city_name_tv)
                    .drawShadows(false)
                    .setLineColor("#2660ad")
                    .setLineHeigh(2)
                    .setShowGAT(true)
                    .build();
        }
        //设置自定义属性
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

            case R.id.iv_switch_off: //是否默认地址
                // Each tap flips isChecked and then sets the icon and ifDefault to match the new
                // state, so the flag sent on save always follows the icon.
                isChecked = !isChecked;
                if (!isChecked) {
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
                    ifDefault = "0";
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isChecked + "-----------" + ifDefault);
                } else {
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_on_blue);
                    ifDefault = "1";
                    LogUtils.e(TAG, "=isAgree= 同意=" + isChecked + "-----------" + ifDefault);
                }
                break;
            // Fields are checked in order (name, phone present, phone format, region, detail), and
            // the first failure shows a toast and returns without sending anything.
            case R.id.tv_right: //保存
                //收货人姓名
                receiveName = et_address_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receiveName)) {
                    showCenterToast("请填写收货人姓名!");
                    return;
                }
                //收货人手机号
                receivePhone = et_address_tel.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receivePhone)) {
                    showCenterToast("请填写收货人手机号!");
                    return;
                }
                if (!PhoneNumUtil.isMobileNumb(receivePhone)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                //收货地址
                receiveAdress = tv_address_receiving.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receiveAdress)) {
                    showCenterToast("请选择收货地址!");
                    return;
                }
                //详细地址
                address = et_address_receiving_detail.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(address)) {
                    showCenterToast("请填写详细地址!");
                    return;
                }

                ProgressDialogUtil.showProgressDialog(this, "修改地址中。。。");
                // The request is posted to this thread's looper 800 ms later, after the progress
                // dialog has been shown; the dialog is dismissed in either callback of
                // postReceiveSave.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);


                break;
            // Both title-bar back controls close the screen without saving.
            case R.id.lil_left:
                finish();
                break;

            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_address_receiving: //收货地址
                // The keyboard is hidden first so it does not cover the menu anchored to the
                // region label.
                UiUtils.hideKeyboard(et_address_tel);
                popUpMenu(tv_address_receiving);
                break;
        }
    }

    /**
     * 数据提交
     */
    private void postReceiveSave() {
        Map<String, Object> map = new HashMap<>();
        map.put("receiveName", receiveName);
        map.put("receivePhone", receivePhone);
        map.put("receiveAdress", receiveAdress);
        map.put("address", address);
        // This is "1" when the switch is on and "0" when it is off. showData sets it from the
        // record, and the switch tap changes it.
        map.put("ifDefault", ifDefault);
        map.put("label", "");
        // receiveId links the update to the record passed in, so the server changes that address
        // instead of adding a new one.
        map.put("receiveId", mEntity.getReceiveId());
        LogUtils.e(TAG, "--------------" + map.toString());
        // The map is serialized with Gson into a JSON body and sent through
        // F2FServices.putReceiveUpdate.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        F2FServices taskService = RetrofitPresenter.createApi(F2FServices.class);
        RetrofitPresenter.request(taskService.putReceiveUpdate(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success requires both code 200 and non-null data; any other response only shows
                // its message and leaves the screen open for another try.
                if (response.getCode() == 200 && response.getData() != null) {
                    // The event carries REQUEST_ADDRESS_CODE_ACTIVITY so EventBus subscribers can
                    // react to the change; the screen then closes.
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_ADDRESS_CODE_ACTIVITY));
                    showCenterToast(response.getDescribe() + response.getMessage());
                    finish();
                } else {
                    showCenterToast(response.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /**
     * Registers a selection listener on the wheel picker and opens it; a confirmed pick writes
     * "province-city-district" into the label, the same dash format that initView splits.
     */
    private void setJDCity() {

        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // For example Province "P", City "C" and District "D" give "P-C-D".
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

    /**
     * Copies the record into the form and sets the switch icon and isChecked from getIfDefault,
     * where only 1 counts as the default address.
     */
    private void showData() {
        et_address_name.setText(mEntity.getReceiveName());
        et_address_tel.setText(mEntity.getReceivePhone());
        tv_address_receiving.setText(mEntity.getReceiveAdress());
        et_address_receiving_detail.setText(mEntity.getAddress());
        // ifDefault is only changed on the true branch; otherwise it keeps its field value.
        if (mEntity.getIfDefault() == 1) {
            isChecked = true;
            ifDefault = "1";
            iv_switch_off.setImageResource(R.mipmap.ic_switch_on_blue);
        } else {
            isChecked = false;
            iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
        }

    }

    /**
     * 省市区
     *
     */
    private void getProvinceList() {
        // Uses createLoginApi, unlike the F2FServices update, which uses createApi.
        FileService requestService = RetrofitPresenter.createLoginApi(FileService.class);
        RetrofitPresenter.request(requestService.getProvinceList(), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    provinceList = new ArrayList<>();
                    // The empty list created on the line above is replaced by the response data
                    // straight away.
                    provinceList = response.getData();
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();

            }
        });
    }

    /**
     * 省市区
     *
     * @param mRegionId
     */
    private void getChildren(String mRegionId, int level, TabController tabController) {
        // Fetches the children of one region. level tells how to fill the tab: 1 to 3 set a new
        // adapter, and any other value closes a live menu instead.
        RequestBody body = RequestBodyBuilder.getBuilder().add("regionId", mRegionId).build();
        FileService requestService = RetrofitPresenter.createLoginApi(FileService.class);
        RetrofitPresenter.request(requestService.getChildren(body), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    GeoFenceAdapter adapter;
                    // The level 1, 2 and 3 branches build the same adapter; only the default
                    // branch differs.
                    switch (level) {
                        case 1:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);
                            break;
                        case 2:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);
                            break;
                        case 3:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);
                            break;
                        default:
                            // queryData passes 0 once the path has three or more segments, so the
                            // final level normally lands here and the menu is closed with no new
                            // adapter. The false-flag adapter is only built when no live menu
                            // exists.
                            if (menu != null && menu.isAlive()) {
                                menu.dismiss();
                                return;
                            } else {
                                adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), false);
                            }
                            break;
                    }
                    tabController.setAdapter(adapter);
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();

            }
        });
    }

    public void popUpMenu(View anchor) {
        receiveAdress = "";
        // Resetting receiveAdress first means each time the menu opens, the id chain starts over.
        menu = BouncingMenu.make(anchor, null, "", getResources().getColor(R.color.color_1449CE)).show();
        menu.setOnControlListener(new TabController.OnControlListener() {

            @Override
            public void queryData(TabController controller, String path, String id) {
                // An empty path means the root level, so the preloaded provinces are shown locally
                // without a request, and the label is cleared until a full path is chosen.
                if (TextUtils.isEmpty(path)) {
                    controller.setAdapter(GeoFenceAdapter.newInstance(controller, provinceList, true));
                    tv_address_receiving.setText("");
                } else {
                    // Dash-separated segments count the depth picked so far: "P" gives 1, "P-C"
                    // gives 2, and "P-C-D" reaches the default branch, where the full path is
                    // written to the label.
                    switch (path.split("-").length) {
                        case 1:
                            getChildren(id, 1, controller);
                            tv_address_receiving.setText("");
                            break;
                        case 2:
                            getChildren(id, 2, controller);
                            tv_address_receiving.setText("");
                            break;
                        default:
                            getChildren(id, 0, controller);
                            tv_address_receiving.setText(path);
                            LogUtils.e("ssss", "path" + "default: " + path + "------id------" + id);
                            break;
                    }
                }
                // Every query appends its id, including the root one. For example, ids 11, 1101
                // and 110101 after a reset give "-11-1101-110101", with a leading dash.
                receiveAdress = receiveAdress + "-" + id;
                LogUtils.e("ssss", "receiveAdress" + ": " + path + "------receiveAdress------" + receiveAdress);

            }


            // Nothing happens on finish; the label is set in queryData when the path reaches three
            // segments.
            @Override
            public void finishSelect(String path, String id) {


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open region menu and only leaves the screen when no menu is alive.
        if (menu != null && menu.isAlive()) {
            menu.dismiss();
            return;
        }
        super.onBackPressed();
    }

}
