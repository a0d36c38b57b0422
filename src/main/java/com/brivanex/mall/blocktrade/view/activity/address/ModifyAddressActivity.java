/*
 * Edits an existing delivery address passed in through the intent and saves it back to the server.
 * initData reads the address entity, and initView fills the form from it and sets the city picker
 * to open on the stored province, city and district. onClick handles the default-address switch,
 * the region picker and the save action. Saving checks the form fields in order, waits 800 ms
 * behind a progress dialog, then sends the whole record with its receiveId through
 * putReceiveUpdate. On success it posts REQUEST_ADDRESS_CODE_ACTIVITY so a subscribed list screen
 * reloads, then closes.
 */
package com.brivanex.mall.blocktrade.view.activity.address;

import android.os.Bundle;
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
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class ModifyAddressActivity extends BaseActivity {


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
     * String form of the default flag sent to the server, "1" or "0"; showData and the switch
     * click keep it in step with isChecked.
     */
    private String ifDefault = "0";//默认不设置为默认地址。
    /**
     * Switch state, flipped on each iv_switch_off click; it decides which icon is shown.
     */
    private Boolean isChecked = false;//默认不设置为默认地址。

    /**
     * These four are filled from the form only during the save action, field by field as each
     * passes its check, and postReceiveSave reads them.
     */
    private String address;//详细地址
    private String receiveAdress;//地址
    private String receiveName;//收货人姓名
    private String receivePhone;//收货人手机号

    private AddressListEntity.ListDTO mEntity;

    /**
     * Created when the field is initialized, but usable only after init(this) and setConfig in
     * initView.
     */
    CityPickerView mPicker = new CityPickerView();


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Cast of the serializable extra. initView, showData and postReceiveSave all dereference
        // mEntity, so the screen must be launched with one.
        mEntity = (AddressListEntity.ListDTO) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "------------" + mEntity.toString());
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("修改地址", R.mipmap.ic_back, "保存", this);
        mPicker.init(this);
        Utils.setStatusTextColor(true, this);
        // Fills the form and the switch before the picker is configured; the entity's default flag
        // becomes the starting ifDefault.
        showData();
        CityConfig cityConfig;

        String addressString = mEntity.getReceiveAdress();
        // Stored addresses use "-" between parts, the same form setJDCity writes. Turning dashes
        // into spaces and splitting on spaces yields the parts, e.g. "Guangdong-Shenzhen-Nanshan"
        // becomes ["Guangdong", "Shenzhen", "Nanshan"]; a part that contains a space splits into
        // extra tokens.
        addressString = addressString.replaceAll("-", " ");
        String[] dataSet = addressString.split(" ");
        LogUtils.e(TAG, "------------" + dataSet.toString());
        // With three or more tokens the picker opens preselected on the first three, and any
        // further tokens are ignored.
        if (dataSet.length > 2) {
            cityConfig = new CityConfig.Builder()
                    .title("选择城市")//标题
                    .titleTextSize(18)//title字体大小
                    .titleTextColor("#303133")//标题字体颜色
                    .titleBackgroundColor("#FFFFFF")//标题背景颜色
                    .confirTextColor("#2660ad")//确定按钮字体颜色
                    .confirmText("确定")//确定按钮文字
                    .confirmTextSize(16)//确定按钮字体大小
                    .cancelTextColor("#585858")//取消按钮字体颜色
                    .cancelText("取消")//取消按钮文字
                    .cancelTextSize(16)//取消按钮字体大小
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类，只显示省份一级，显示省市两级还是显示省市区三级
                    .showBackground(true)
                    /*是否显示背景颜色*/
                    .visibleItemsCount(5)/*显示item的数量*/
                    .province(dataSet[0])
                    .city(dataSet[1])
                    .district(dataSet[2])
                    .provinceCyclic(false)/*省份滚轮是否可以循环滚动*/
                    .cityCyclic(false)/*城市滚轮是否可以循环滚动*/
                    .districtCyclic(false)/*区县滚轮是否循环滚动*/
                    .setCustomItemLayout(R.layout.item_city)/*自定义item布局*/
                    .setCustomItemTextViewId(R.id.item_city_name_tv)/*自定义item布局中，显示城市名称的id*/
                    .drawShadows(false)/*滚轮不显示模糊效果*/
                    .setLineColor("#2660ad")//中间横线的颜色
                    .setLineHeigh(2)//中间横线的高度
                    .setShowGAT(true)//设置是否显示港澳台数据
                    .build();
        } else {
            // With fewer than three tokens, e.g. a single-word address, the picker opens with
            // empty preselection; all other settings match the branch above.
            cityConfig = new CityConfig.Builder()
                    .title("选择城市")//标题
                    .titleTextSize(18)//title字体大小
                    .titleTextColor("#303133")//标题字体颜色
                    .titleBackgroundColor("#FFFFFF")//标题背景颜色
                    .confirTextColor("#2660ad")//确定按钮字体颜色
                    .confirmText("确定")//确定按钮文字
                    .confirmTextSize(16)//确定按钮字体大小
                    .cancelTextColor("#585858")//取消按钮字体颜色
                    .cancelText("取消")//取消按钮文字
                    .cancelTextSize(16)//取消按钮字体大小
                    .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类，只显示省份一级，显示省市两级还是显示省市区三级
                    .showBackground(true)
                    /*是否显示背景颜色*/
                    .visibleItemsCount(5)/*显示item的数量*/
                    .province("")
                    .city("")
                    .district("")
                    .provinceCyclic(false)/*省份滚轮是否可以循环滚动*/
                    .cityCyclic(false)/*城市滚轮是否可以循环滚动*/
                    .districtCyclic(false)/*区县滚轮是否循环滚动*/
                    .setCustomItemLayout(R.layout.item_city)/*自定义item布局*/
                    .setCustomItemTextViewId(R.id.item_city_name_tv)/*自定义item布局中，显示城市名称的id*/
                    .drawShadows(false)/*滚轮不显示模糊效果*/
                    .setLineColor("#2660ad")//中间横线的颜色
                    .setLineHeigh(2)//中间横线的高度
                    .setShowGAT(true)//设置是否显示港澳台数据
                    .build();
        }


        // The config must be set before setJDCity calls showCityPicker.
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
            case R.id.iv_left:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.iv_switch_off:
                // isChecked is flipped first and the branch uses its new value: off sets ifDefault
                // to "0" and on sets it to "1".
                isChecked = !isChecked;
                if (!isChecked) {
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
                    //不同意
                    ifDefault = "0";
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isChecked + "-----------" + ifDefault);
                } else {
                    iv_switch_off.setImageResource(R.mipmap.ic_switch_on);
                    //同意
                    ifDefault = "1";
                    LogUtils.e(TAG, "=isAgree= 同意=" + isChecked + "-----------" + ifDefault);
                }
                break;
            case R.id.tv_address_receiving:
                //点击地址栏时弹出城市选择器
                UiUtils.hideKeyboard(et_address_tel);
                setJDCity();
                break;
            case R.id.tv_right:
                // Save checks, in this order, that a name is present, a phone is present, the
                // phone format is valid, a region is chosen and a detail address is given. Values
                // are trimmed first, and the first failure shows a toast and stops.
                receiveName = et_address_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receiveName)) {
                    showCenterToast("请填写收货人姓名!");
                    return;
                }
                receivePhone = et_address_tel.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(receivePhone)) {
                    showCenterToast("请填写收货人手机号!");
                    return;
                } else if (!PhoneNumUtil.isMobileNumb(receivePhone)) {
                    //非法的手机号。
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // The region is the text in tv_address_receiving: either the stored address or the
                // picker's "province-city-district" result.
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
                // postReceiveSave's callbacks dismiss the dialog; the 800 ms delay only defers the
                // request.
                ProgressDialogUtil.showProgressDialog(ModifyAddressActivity.this, "修改地址中。。。");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postReceiveSave();
                    }
                }, 800);
                break;
            default:
                break;
        }
    }

    private void postReceiveSave() {
        // Sends the full record, not just the changed fields: name, phone, region, detail,
        // ifDefault as a "0"/"1" string, an empty label, and the entity's receiveId, which picks
        // the address to update.
        Map<String, Object> items = new HashMap<>();
        items.put("receiveName", receiveName);
        items.put("receivePhone", receivePhone);
        items.put("receiveAdress", receiveAdress);
        items.put("address", address);
        items.put("ifDefault", ifDefault);
        items.put("label", "");//标签
        items.put("receiveId", mEntity.getReceiveId());
        LogUtils.e(TAG, "--------------" + items.toString());
        // Serialized with Gson and sent as an application/json body.
        String string = new Gson().toJson(items);
        RequestBody body =
                RequestBody.create(
                        MediaType.parse("application/json"),
                        string);
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(MineService.class)
                        .putReceiveUpdate(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                    @Override
                    public void onSuccess(BaseResponse<Object> result) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Success needs code 200 and non-null data. The list screen is then told
                        // through EventBus to reload and this screen closes; otherwise the message
                        // is shown as a toast and the form stays open for another try.
                        if (result.getCode() == 200 &&
                                result.getData() != null) {
                            EventBus.getDefault().post(new MessageEvent("REQUEST_ADDRESS_CODE_ACTIVITY"));
                            showCenterToast(result.getDescribe() + result.getMessage());
                            finish();//关闭当前。

                        } else {
                            showCenterToast(result.getMessage());
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the form stays open with its values, so the user can save
                        // again.
                        ProgressDialogUtil.dismissProgressDialog();
                        showCenterToast(message);
                        LogUtils.e(TAG, "=========" + message.toString());
                    }
                });
    }

    //设置当前城市信息
    private void setJDCity() {
        // The listener is replaced each time the picker opens. The picked names are joined with
        // "-", the separator initView splits on.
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

        mPicker.showCityPicker();
    }

    /**
     * Copies the entity into the form; an ifDefault of 1 turns the switch on, and any other value
     * leaves it off.
     */
    private void showData() {
        et_address_name.setText(mEntity.getReceiveName());
        et_address_tel.setText(mEntity.getReceivePhone());
        tv_address_receiving.setText(mEntity.getReceiveAdress());
        et_address_receiving_detail.setText(mEntity.getAddress());
        if (mEntity.getIfDefault() == 1) {
            isChecked = true;
            ifDefault = "1";
            iv_switch_off.setImageResource(R.mipmap.ic_switch_on);
        } else {
            isChecked = false;
            ifDefault = "0";
            iv_switch_off.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Uses the activity_new_address layout, so the view ids bound above come from that layout.
        return R.layout.activity_new_address;
    }


}
