/*
 * Collects a new shipping address and saves it to the server. The user enters the receiver name,
 * phone and detail address, picks a province-city-district from a wheel picker, and toggles a
 * default-address switch. Tapping save validates the inputs in order and stores the trimmed values
 * in fields. After an 800 ms delay, postReceiveSave reads those fields, builds a JSON body and
 * sends it through MineService. On success it posts an EventBus message and closes the screen, so
 * postReceiveSave must only run after the save branch has filled the fields.
 */
package com.brivanex.mall.blocktrade.view.activity.address;

import android.os.Handler;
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
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Lifecycle hooks initView, initListener and getLayoutResId come from BaseActivity, and this
 * activity is the click listener for the title bar and its own views.
 */
public class NewAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_address_name)
    private ClearEditText et_address_name;// 收货人
    @ViewInject(R.id.et_address_tel)
    private ClearEditText et_address_tel;// 收货人手机号
    @ViewInject(R.id.tv_address_receiving)
    private TextView tv_address_receiving;//收货地址
    @ViewInject(R.id.et_address_receiving_detail)
    private ClearEditText et_address_receiving_detail;//详细地址
    @ViewInject(R.id.iv_switch_off)
    private ImageView iv_switch_off;//是否默认地址

    /**
     * Sent as-is in the request as "0" or "1", and kept in step with isChecked by each switch tap.
     */
    private String ifDefault = "0"; //是否默认地址
    /**
     * Starts false, so the switch begins off and matches ifDefault "0".
     */
    private Boolean isChecked = false; //初始化状态是否默认地址
    /**
     * These four fields are written only by the save branch after trimming, and are read later by
     * postReceiveSave.
     */
    private String receiveName;
    private String receivePhone;
    private String receiveAdress;
    private String address;

    @Override
    protected void initView() {
        super.initView();
        // Passing this as the listener routes the title's save text to the tv_right case in
        // onClick.
        setTitle3(getString(R.string.tv_add_address), R.mipmap.ic_back, "保存", this);
        // The picker must be initialised with this activity before setConfig and showCityPicker
        // are called.
        mPicker.init(this);
        Utils.setStatusTextColor(true, this);

        // PRO_CITY_DIS shows three wheels, so onSelected receives a province, city and district;
        // the province, city and district calls preset the wheels' starting position.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市").titleTextSize(18)
                .titleTextColor("#585858")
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
                .province("云南省")
                .city("怒江傈僳族自治州")
                .district("兰坪白族普米族自治县")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)//自定义item的布局
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .drawShadows(false)
                .setLineColor("#2660ad")
                .setLineHeigh(2)
                .setShowGAT(true)
                .build();//设置以上的属性及其样式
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
        // The base class handles the click first; the switch below then handles this screen's own
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left://返回
            case R.id.lil_left://返回
                finish();
                break;
            case R.id.iv_switch_off://是否默认地址
                // Example: starting from false, the first tap gives true, the on image and "1"; a
                // second tap returns to false and "0".
                isChecked = !isChecked;
                if (!isChecked){
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
                    ifDefault = "0"; //是否默认地址
                    LogUtils.e(TAG,"=!isAgree=  不同意="+isChecked+"-----------"+ifDefault);

                }
                else {
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_on);
                    ifDefault = "1"; //是否默认地址
                    LogUtils.e(TAG,"=isAgree= 同意="+isChecked+"-----------"+ifDefault);
                }
                break;
            case R.id.tv_address_receiving: //收货地址省市区
                // Hides the keyboard so it does not stay open over the picker.
                UiUtils.hideKeyboard(et_address_tel);
                   setJDCity();
                break;
            case R.id.tv_right: //保存收货地址

                 // Checks run in order: name, phone present, phone format, region chosen, detail
                 // address. The first failure shows a toast and returns, so no request is sent.
                 receiveName = et_address_name.getText().toString().trim();  //收货人名
                if (StringUtils.isEmptyAndNull(receiveName)) {
                    showCenterToast("请填写收货人姓名!");
                    return;
                }
                receivePhone = et_address_tel.getText().toString().trim();//收货联系人电话号码
                if (StringUtils.isEmptyAndNull(receivePhone)) {
                    showCenterToast("请填写收货人手机号!");
                    return;
                }
                if (!PhoneNumUtil.isMobileNumb(receivePhone)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // This text stays empty until the picker's onSelected fills it, so the check
                // catches a region that was never chosen.
                receiveAdress = tv_address_receiving.getText().toString().trim();  //收货地址
                if (StringUtils.isEmptyAndNull(receiveAdress)) {
                    showCenterToast("请选择收货地址!");
                    return;
                }
                address = et_address_receiving_detail.getText().toString().trim();//详细地址
                if (StringUtils.isEmptyAndNull(address)) {
                    showCenterToast("请填写详细地址!");
                    return;
                }
                // The dialog appears at once and is dismissed in both the success and failure
                // callbacks.
                ProgressDialogUtil.showProgressDialog(this, "添加地址中。。。");
                // postReceiveSave runs 800 ms later on the main thread, and reads the fields as
                // they are at that moment.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);
                break;
        }
    }

    private void postReceiveSave() {
        // The map keys become the JSON property names exactly as written.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("receiveName", receiveName);
        paramMap.put("receivePhone", receivePhone);
        paramMap.put("receiveAdress", receiveAdress);
        paramMap.put("address", address);
        paramMap.put("ifDefault", ifDefault);
        paramMap.put("label", "");
        LogUtils.e(TAG, "--------------" + paramMap.toString());
        // Gson turns the map into one JSON object, for example
        // {"receiveName":"…","ifDefault":"1",…}; key order follows the HashMap, not the insertion
        // order.
        String jsonParams = new Gson().toJson(paramMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams);
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).postReceiveSave(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> baseResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and non-null data; any other response shows the
                // server message.
                if (baseResponse.getCode() == 200 && baseResponse.getData() != null) {
                    // Lets any EventBus subscriber listening for this message string react to the
                    // new address.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_ADDRESS_CODE_ACTIVITY"));
                    showCenterToast(baseResponse.getDescribe() + baseResponse.getMessage());
                    // The screen closes only on success, so after a failure the entered data stays
                    // for another try.
                    finish();
                } else {
                    showCenterToast(baseResponse.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String exception) {
                // On a network or request failure, the exception text is shown to the user as a
                // toast.
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(exception);
                LogUtils.e(TAG, "=========" + exception.toString());
            }
        });
    }

    /**
     * 仿京东选择地址
     */
    CityPickerView mPicker = new CityPickerView();

    private void setJDCity() {
        // The listener is attached each time the picker is opened, just before it is shown.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Joins the names with hyphens, for example "A-B-C"; this text is what save sends
                // as receiveAdress.
                tv_address_receiving.setText(province.getName() + "-" + city.getName()+"-" + district.getName());
            }

            @Override
            public void onCancel() {
                // Cancelling leaves any earlier selection in the text view unchanged.
                showCenterToast("已取消");
            }
        });
        mPicker.showCityPicker();
    }

    @Override
    protected int getLayoutResId() {
        // This layout supplies the views bound by the @ViewInject fields.
        return R.layout.activity_new_address;
    }


}
