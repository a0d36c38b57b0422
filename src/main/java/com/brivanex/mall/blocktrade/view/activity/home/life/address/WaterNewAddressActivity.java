/*
 * Collects a new delivery address from a form and posts it to the life service as JSON. initView
 * starts two independent fetches: the province list from the file service, and a device location
 * after asking for location permission. Tapping the region field opens a BouncingMenu whose
 * TabController asks queryData for each level; provinces come from provinceList and deeper levels
 * from getChildren, and the picked path is written into tv_address_receiving. Saving checks the
 * form, then postReceiveSave sends the fields with Latitude, Longitude and ifDefault, posts a
 * refresh event and closes the screen on success.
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
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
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
 * 新增地址
 */

public class WaterNewAddressActivity extends BaseActivity {

    /**
     * Sent as defState and kept in step with isChecked by the switch click: "1" when on, "0" when
     * off.
     */
    private String ifDefault = "0";
    //默认是false
    private Boolean isChecked = false;
    @ViewInject(R.id.iv_switch_off)
    private ImageView iv_switch_off;
    @ViewInject(R.id.tv_address_receiving)
    private TextView tv_address_receiving;
    @ViewInject(R.id.et_address_name)
    private ClearEditText et_address_name;
    @ViewInject(R.id.et_address_tel)
    private ClearEditText et_address_tel;
    @ViewInject(R.id.et_address_receiving_detail)
    private ClearEditText et_address_receiving_detail;
    /**
     * Kept so onDestroy can unregister mListener; it stays null when getLocation never runs.
     */
    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Written by getLocation or mListener; if no location is obtained it keeps its default 0.0,
     * and that value is then sent with the address.
     */
    private double Latitude;
    private double Longitude;
    /**
     * These four are filled from the form only when save is tapped, and postReceiveSave reads them
     * later.
     */
    private String receiveName;
    private String receivePhone;
    private String receiveAdress;
    private String address;

    @Override
    protected void initView() {
        super.initView();
        setTitle2(R.string.tv_add_address, R.mipmap.ic_back, "保存", getResources().getColor(R.color.color_1449CE), this);
        Utils.setStatusTextColor(true, this);

        //获取省市区数据
        getProvinceList(null);
        //地图定位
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
            // Both iv_left and lil_left close the screen without saving anything.
            case R.id.iv_left:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_right:
                // Each check shows a toast and returns at the first failure, so the order name,
                // phone, phone format, region, detail decides which message the user sees; nothing
                // is sent until all of them pass.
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
                // The region is read from the label that queryData fills with the picked path, not
                // from the id chain built while picking.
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
                // The dialog stays up until a callback in postReceiveSave dismisses it.
                ProgressDialogUtil.showProgressDialog(this, "添加地址中。。。");

                // The request starts 800 ms after the dialog appears; the Handler posts to the
                // looper of the thread running onClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);
                break;

            case R.id.iv_switch_off:
                // Each tap flips isChecked and then rewrites both the icon and ifDefault, so the
                // two always match.
                isChecked = !isChecked;
                if (isChecked) {
                    //同意
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_on_blue);
                    ifDefault = "1";
                    LogUtils.e(TAG, "=isAgree= " + "同意=" + isChecked + "-----------" + ifDefault);
                } else {
                    //不同意
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
                    ifDefault = "0";
                    LogUtils.e(TAG, "=!isAgree= " + " 不同意=" + isChecked + "-----------" + ifDefault);
                }
                break;
            case R.id.tv_address_receiving:
                //隐藏键盘
                UiUtils.hideKeyboard(et_address_tel);
                // Opening the picker clears receiveAdress and starts a new selection.
                popUpMenu(tv_address_receiving);
                break;


        }
    }

    /**
     * Builds the body from fields captured in onClick, so it must only run after those checks have
     * passed.
     */
    private void postReceiveSave() {

        Map<String, Object> map = new HashMap<>();
        map.put("name", receiveName); //用户姓名
        map.put("phone", receivePhone); //手机号
        map.put("adress", receiveAdress); //地址
        map.put("detailAddress", address);//详细地址
        map.put("defState", ifDefault); //是否默认地址    1默认  0 不是默认地址
        map.put("label", "");//地址标签
        // Coordinates go out as numbers; without a location fix both are 0.0.
        map.put("latitude", Latitude);//纬度
        map.put("longitude", Longitude);//经度
        LogUtils.e(TAG, "--------------" + map.toString());


        // Gson turns the map into one JSON object such as
        // {"name":"…","defState":"1","latitude":0.0,…}; key order follows the HashMap's iteration.
        String requestJson = new Gson().toJson(map);
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), requestJson);

        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(LifeService.class).receivesave(reqBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Both code 200 and the success flag are needed; any other response keeps the
                // screen open and shows the server message so the user can try again.
                if (response.getCode() == 200 && response.getSuccess()) {
                    //刷新 地址回调页面的 地址列表
                    EventBus.getDefault().post(new MessageEvent("REQUEST_ADDRESS_CODE_ACTIVITY"));
                    showCenterToast(response.getMsg());
                    finish();
                } else {
                    showCenterToast(response.getMsg());
                    ProgressDialogUtil.dismissProgressDialog();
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
     * Cached top level of the region picker; null until the first fetch with code 200, which lets
     * queryData know to request it again.
     */
    private List<GeoFence> provinceList;

    /**
     * control is the picker waiting for the provinces, which are shown in it once they arrive, or
     * null when nothing is waiting for them.
     */
    private void getProvinceList(TabController control) {

        // dismissProgressDialog is called on success and on failure alike.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getProvinceList(), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only code 200 replaces provinceList; on failure it keeps its earlier value and the
                // message is shown.
                if (response.getCode() == 200) {
                    provinceList = new ArrayList<>();
                    provinceList = response.getData();
                    // With a null control, as passed from initView, the result is only cached.
                    if (control != null) {
                        control.setAdapter(GeoFenceAdapter.newInstance(control, provinceList, true));
                    }
                } else {
                    showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
            }
        });
    }

    /**
     * Loads the sub-regions of regionId into control. index is the depth chosen by queryData (1 or
     * 2 for inner levels, 0 for the last) and only decides which adapter is built or whether the
     * menu closes.
     */
    private void getChildren(String regionId, int index, TabController control) {

        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("regionId", regionId)
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getChildren(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    GeoFenceAdapter adapter;
                    // Cases 1 to 3 build the same adapter; the default branch handles the final
                    // level.
                    switch (index) {
                        case 1:
                            // 查询下一级
                            adapter = GeoFenceAdapter.newInstance(control, response.getData(), true);
                            break;
                        case 2:
                            // 查询下一级
                            adapter = GeoFenceAdapter.newInstance(control, response.getData(), true);
                            break;
                        case 3:
                            adapter = GeoFenceAdapter.newInstance(control, response.getData(), true);
                            break;
                        default:
                            // 最后一级关闭弹框
                            if (menu != null && menu.isAlive()) {
                                menu.dismiss();
                                return;
                            }
                            // Reached only when the menu is no longer alive; the list is then
                            // shown with false as the third adapter argument.
                            adapter = GeoFenceAdapter.newInstance(control, response.getData(), false);
                    }
                    // On a non-200 response or a failure the picker is left unchanged and no
                    // message is shown.
                    control.setAdapter(adapter);

                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * The picker currently open, or the last one shown; getChildren and onBackPressed check
     * isAlive before dismissing it.
     */
    private BouncingMenu menu;

    public void popUpMenu(View view) {
        // Reset so that the id chain built by queryData starts fresh each time the picker opens.
        receiveAdress = "";
        menu = BouncingMenu.make(view, null, "", getResources().getColor(R.color.color_1449CE)).show();
        menu.setOnControlListener(new TabController.OnControlListener() {
            @Override
            public void queryData(TabController control, String path, String id) {
                // An empty path means the top level, filled from provinceList. While it is not
                // loaded yet, it is requested again and fills the picker when it arrives.
                if (TextUtils.isEmpty(path)) {
                    if (provinceList == null) {
                        getProvinceList(control);
                    } else {
                        control.setAdapter(GeoFenceAdapter.newInstance(control, provinceList, true));
                    }
                    tv_address_receiving.setText("");

                } else {
                    // The count of dash-separated parts gives the depth: "A" gives 1 and loads the
                    // level below A, "A-B" gives 2, and "A-B-C" or longer goes to default, which
                    // writes the full path into the label and lets getChildren close the menu.
                    switch (path.split("-").length) {
                        case 1:
                            getChildren(id, 1, control);
                            tv_address_receiving.setText("");
                            break;
                        case 2:
                            getChildren(id, 2, control);
                            tv_address_receiving.setText("");
                            break;
                        default:
                            getChildren(id, 0, control);
                            tv_address_receiving.setText(path);
                            LogUtils.e("ssss", "pathdefault: " + path + "------id------" + id);
                            break;
                    }
                }
                // Each call appends the id it receives; after two calls with ids 11 and 1101 the
                // value is "-11-1101".
                receiveAdress = receiveAdress + "-" + id;
                LogUtils.e("ssss", "receiveAdress: " + path + "------receiveAdress------" + receiveAdress);
            }

            @Override
            public void finishSelect(String path, String id) {
                // 选择完成
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open picker and keeps the activity; the screen is left only
        // when no menu is alive.
        if (menu != null && menu.isAlive()) {
            menu.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Registered by getLocation only when there is no last known location, and removed in
     * onDestroy.
     */
    LocationListener mListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {


        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        //当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {

            // Each update overwrites the coordinates, so a save sends whatever values are current
            // when postReceiveSave runs.
            Latitude = location.getLatitude(); //纬度
            Longitude = location.getLongitude();//经度
        }

    };

    /**
     * The network provider is preferred over GPS when both are enabled; with neither, a toast is
     * shown and the coordinates stay unset.
     */
    private void getLocation(Context context) {
        // 获取位置管理服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;

        } else {
            showCenterToast("没有可用的位置提供器");
            return;
        }

        // 获取Location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without a message when neither fine nor coarse permission is granted, so a
            // denied request leaves the coordinates at 0.0.
            return;
        }

        // A cached fix is used at once; otherwise updates are requested with zero minimum time and
        // distance, so every change the provider reports reaches mListener.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            //不为空,显示地理位置经纬度
            Latitude = location.getLatitude(); //纬度
            Longitude = location.getLongitude();//经度

        } else {
            // 监视地理位置变化
            locationManager.requestLocationUpdates(locationProvider, 0, 0, mListener);
        }


        // When updates were only just requested, this logs the values from before any fix,
        // normally 0.0.
        LogUtils.e("ssss", "Latitude: " + Latitude + "------Longitude------" + Longitude);
    }

    //申请定位权限
    private void requestLocationPermission() {
        // Request code 1000 is matched in onRequestPermissionsResult; requestPermissions is the
        // platform Activity method from API 23.
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // getLocation runs whatever the user chose; it checks the grant itself and returns if
        // neither permission is present.
        if (requestCode == 1000) {
            getLocation(this);

        }

    }

    @Override
    protected void onDestroy() {
        // Guards the case where getLocation never ran, for example when the request code did not
        // match.
        if (locationManager != null) {
            locationManager.removeUpdates(mListener);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        // Every view id injected with ViewInject above must exist in this layout.
        return R.layout.activity_face_new_address;
    }

}
