/*
 * Lets the user edit a delivery address record passed in by intent. initData must load that record
 * before initView, because showData fills the form from it. The address-region field opens a
 * bouncing tab menu: the first tab uses the province list fetched at start-up, and each later tab
 * is filled by a getChildren request. Once the location-permission dialog is answered, the device
 * location is read into Latitude/Longitude. The save action validates the form and posts a JSON
 * update that combines the form text, the default flag and those coordinates.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.address;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterAddressEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LifeService;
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

/**
 * 修改地址
 */
public class WaterModifyAddressActivity extends BaseActivity {

    /**
     * Bound from the layout by the ViewInject annotation; filled by showData and read back on
     * save, as are the fields below.
     */
    @ViewInject(R.id.et_address_name)
    private ClearEditText et_address_name;

    @ViewInject(R.id.et_address_tel)
    private ClearEditText et_address_tel;

    @ViewInject(R.id.tv_address_receiving)
    private TextView tv_address_receiving;

    @ViewInject(R.id.et_address_receiving_detail)
    private ClearEditText et_address_receiving_detail;

    @ViewInject(R.id.iv_switch_off)
    private ImageView iv_switch_off;

    /**
     * The record being edited. It must be present: initData, showData and postReceiveSave all
     * dereference it without a null check, and its id identifies the record in the update.
     */
    private WaterAddressEntity.Record mEntity;

    /**
     * The popup opened by popUpMenu; onBackPressed and getChildren check whether it is still
     * alive.
     */
    private BouncingMenu menu;
    /**
     * Reset to "" when the popup opens and extended with "-" plus each selected id; on save it is
     * replaced by the text shown in tv_address_receiving, and that text is what gets sent.
     */
    private String receiveAdress;
    /**
     * Null until getProvinceList gets a 200 response; it feeds the first tab of the region menu.
     */
    private List<GeoFence> provinceList;

    /**
     * isChecked and ifDefault are always changed together: true pairs with "1" and false with "0",
     * and ifDefault is sent as defState.
     */
    private Boolean isChecked = false;
    private String ifDefault = "0";
    private String address;
    private String receiveName;
    private String receivePhone;

    /**
     * Stays 0.0 unless a location fix arrives, and is sent as-is in the update.
     */
    private double Latitude, Longitude; //经纬度

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_new_address;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra makes the toString call in the log line below throw at once.
        mEntity = (WaterAddressEntity.Record) IntentUtil.get().getSerializableExtra(this);

        LogUtils.e(TAG, "------------" + mEntity.toString());
    }

    @Override
    protected void initView() {
        super.initView();

        /*自定义标题栏*/
        setTitle2(R.string.tv_updata_address, R.mipmap.ic_back, "保存", getResources().getColor(R.color.color_1449CE), this);

        // mPicker is created by its field initializer, which runs during construction, so it is
        // already non-null here.
        mPicker.init(this);
        Utils.setStatusTextColor(true, this);
        // Asynchronous; the form is filled by showData right away, without waiting for this
        // result.
        getProvinceList();
        showData();
        // 请求定位权限
        requestLocationPermission();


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

            case R.id.lil_left:
                finish();
                break;

            // The checks run in this order: name, phone present, phone format, region text,
            // detail. The first one that fails shows a toast and stops the save.
            case R.id.tv_right://存储；
                receiveName = et_address_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receiveName)) {
                    showCenterToast("请填写收货人姓名!");
                    return;
                }
                receivePhone = et_address_tel.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receivePhone)) {
                    showCenterToast("请填写收货人手机号!");
                    return;
                }

                if (!PhoneNumUtil.isMobileNumb(receivePhone)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                receiveAdress = tv_address_receiving.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receiveAdress)) {
                    showCenterToast("请选择收货地址!");
                    return;
                }
                address = et_address_receiving_detail.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(address)) {
                    showCenterToast("请填写详细地址!");
                    return;
                }

                ProgressDialogUtil.showProgressDialog(this, "修改地址中。。。");
                // A new Handler() posts to the main thread's looper, so the request starts 800 ms
                // later while the progress dialog is already showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);

                break;

            case R.id.iv_switch_off://是否设置为默认
                // Flips the switch; the icon and ifDefault follow the new state.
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

            case R.id.tv_address_receiving:

                // Hides the keyboard before the menu covers the form.
                UiUtils.hideKeyboard(et_address_tel);//隐藏键盘

                popUpMenu(tv_address_receiving);
                break;

            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    /*修改地址*/
    private void postReceiveSave() {
        // The keys, including the spelling "adress", are the field names in the JSON body; label
        // is always sent empty.
        Map<String, Object> map = new HashMap<>();
        map.put("name", receiveName);
        map.put("phone", receivePhone);
        map.put("adress", receiveAdress);
        map.put("detailAddress", address);
        map.put("defState", ifDefault);
        map.put("label", "");
        // Gson writes these doubles as JSON numbers, so a missing location fix is sent as 0.0.
        map.put("latitude", Latitude);
        map.put("longitude", Longitude);
        map.put("id", mEntity.getId());
        LogUtils.e(TAG, "--------------" + map.toString());

        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);


        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class).receiveupdate(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> entity) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and the success flag. It then posts a MessageEvent
                // so any EventBus subscriber can refresh its address list, and closes this screen.
                if (entity.getCode() == 200 && entity.getSuccess()) {

                    EventBus.getDefault().post(new MessageEvent("REQUEST_ADDRESS_CODE_ACTIVITY"));

                    showCenterToast(entity.getMsg());
                    finish();
                } else {
                    // The failure text comes from getMessage, while the success text comes from
                    // getMsg.
                    showCenterToast(entity.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }

            }

            @Override
            public void onFail(String error) {
                // Network or parse failure: the dialog is closed and the screen stays open so the
                // user can retry.
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /*数据展示*/
    private void showData() {

        et_address_name.setText(mEntity.getName());
        et_address_tel.setText(mEntity.getPhone());
        tv_address_receiving.setText(mEntity.getAdress());
        et_address_receiving_detail.setText(mEntity.getDetailAddress());
        // Only defState 1 turns the switch on; any other value shows it as off.
        if (mEntity.getDefState() == 1) {
            isChecked = true;
            ifDefault = "1";
            iv_switch_off.setImageResource(R.mipmap.ic_switch_on_blue);
        } else {
            isChecked = false;
            ifDefault = "0";
            iv_switch_off.setImageResource(R.mipmap.ic_switch_off);

        }


    }


    //全局变量
    CityPickerView mPicker = new CityPickerView();


    /**
     * 省市区三级联动菜单
     */

    private void getProvinceList() {

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getProvinceList(), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Any code other than 200 leaves provinceList null, so the first menu tab gets a
                // null list.
                if (response.getCode() == 200) {
                    provinceList = new ArrayList<>();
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
     * 获取子列表
     *
     * @param tabController
     * @param provinceId
     * @param index
     */
    private void getChildren(String provinceId, int index, TabController tabController) {
        // Looks up the child regions of provinceId. index says which menu level asked for them and
        // chooses the adapter built from the result.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("regionId", provinceId)
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getChildren(body), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    GeoFenceAdapter adapter;
                    // popUpMenu passes 0 only after a third-level pick. If the menu is still open
                    // when that response arrives, it is dismissed with no new adapter, which ends
                    // the selection. Levels 1 to 3 build an adapter with the flag true; the
                    // fallback in the default branch passes false.
                    switch (index) {
                        default:
                            if (menu != null && menu.isAlive()) {
                                menu.dismiss();

                                return;
                            }
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), false);

                            break;
                        case 1:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);
                            break;
                        case 2:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);

                            break;
                        case 3:
                            adapter = GeoFenceAdapter.newInstance(tabController, response.getData(), true);

                            break;
                    }
                    tabController.setAdapter(adapter);

                }

            }

            // Failures only close the dialog; the tab keeps its previous content.
            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });

    }

    public void popUpMenu(View anchor) {
        receiveAdress = "";
        // Each opening starts a fresh menu and clears the accumulated id chain.
        menu = BouncingMenu.make(anchor, null, "", getResources().getColor(R.color.color_1449CE)).show();
        menu.setOnControlListener(new TabController.OnControlListener() {
            @Override
            public void queryData(TabController controller, String path, String id) {

                // An empty path is the first tab, so it shows the provinces already loaded and
                // clears the displayed region.
                if (TextUtils.isEmpty(path)) {
                    controller.setAdapter(GeoFenceAdapter.newInstance(controller, provinceList, true));
                    tv_address_receiving.setText("");

                } else {
                    // The number of "-" separated parts in path gives the depth of the pick. For
                    // example, "A" has 1 part, so the children are loaded with index 1 and the
                    // text is cleared. "A-B" has 2 parts and loads with index 2. "A-B-C" has 3
                    // parts and goes to default: the full path is shown, and the response closes
                    // the menu.
                    switch (path.split("-").length) {
                        default:
                            getChildren(id, 0, controller);
                            tv_address_receiving.setText(path);
                            LogUtils.e("ssss", "pathdefault: " + path + "------id------" + id);

                            break;
                        case 1:
                            getChildren(id, 1, controller);
                            tv_address_receiving.setText("");
                            break;
                        case 2:
                            getChildren(id, 2, controller);
                            tv_address_receiving.setText("");
                            break;
                    }
                }
                // Starting from "", picks with ids 11, 22 and 33 give "-11-22-33".
                receiveAdress = receiveAdress + "-" + id;
                LogUtils.e("ssss", "receiveAdress: " + path + "------receiveAdress------" + receiveAdress);

            }

            // Nothing happens here; the default branch of queryData already shows the final path
            // and closes the menu.
            @Override
            public void finishSelect(String path, String id) {


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open region menu first; only a second press leaves the screen.
        if (menu != null && menu.isAlive()) {
            menu.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private LocationManager locationManager;
    private String locationProvider;

    // 以下是注册定位功能
    private void getLocation(Context context) {
        // 获取定位服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取当前可用的位置控制器
        List<String> list = locationManager.getProviders(true);

        // The network provider is preferred over GPS. If neither is enabled, a toast is shown and
        // the coordinates stay 0.0.
        if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            // 是否为网络位置控制器
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (list.contains(LocationManager.GPS_PROVIDER)) {
            // 是否为GPS位置控制器
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            showCenterToast("没有可用的位置提供器");
            return;
        }

        // If neither location permission was granted, the method returns silently and the
        // coordinates keep their defaults.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The cached fix is used when it exists. Otherwise updates are requested with no minimum
        // time or distance, and mListener fills the coordinates when a fix arrives.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            // 不为空,显示地理位置经纬度
            Latitude = location.getLatitude();
            Longitude = location.getLongitude();
            LogUtils.e("TAG", "latitude-------" + Latitude);
            LogUtils.e("TAG", "longitude-------" + Longitude);
        } else {
            // 监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
            locationManager.requestLocationUpdates(locationProvider, 0, 0, mListener);
        }

    }

    // 如果上面的代码获取不了当前的位置信息，这个方法便会执行
    LocationListener mListener = new LocationListener() {
        // Each update overwrites the coordinates, until onDestroy removes the listener.
        @Override
        public void onLocationChanged(Location location) {
            // 获取地理位置变化后的经纬度
            Latitude = location.getLatitude();

            Longitude = location.getLongitude();

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    };

    @Override
    protected void onDestroy() {
        // locationManager stays null when getLocation never ran, for example because no permission
        // result arrived.
        if (locationManager != null) {
            locationManager.removeUpdates(mListener);
        }
        super.onDestroy();
    }

    // 申请定位权限
    private void requestLocationPermission() {
        // Uses the platform Activity.requestPermissions; the code 1000 must match the check in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                1000);/*1000是请求码*/
    }

    // 权限申请返回后获取定位
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getLocation runs whatever the grant result is; its own permission check handles the case
        // where both permissions were denied.
        if (requestCode == 1000) {//刚才的识别码
            getLocation(this);
        }

    }


}
