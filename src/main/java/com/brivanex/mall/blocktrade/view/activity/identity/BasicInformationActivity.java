/*
 * Collects and submits an identity-verification form for a merchant, enterprise or organization
 * account. initData reads an EnterpriseEntity from the launching intent and starts loading the
 * province list. initView fills the form from that entity, fetches the type options and the
 * administrator phone, relabels fields for the authentication type, colors the required-field
 * markers, and builds the date pickers and selector popups. Tapping an image slot requests
 * permissions, picks one image and uploads it, and the returned URL is stored in the field that
 * enterpriseType names. The save button checks the fields in a fixed order and, after a short
 * delay, posts every collected value as JSON to one of two endpoints, chosen by the entity's
 * state.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.DictCommonEntity;
import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.EnterpriseEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.selectlibrary.adapter.GeoFenceAdapter;
import com.brivanex.mall.blocktrade.view.selectlibrary.widget.BouncingMenu;
import com.brivanex.mall.blocktrade.view.selectlibrary.widget.TabController;
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.CustomDatePicker;
import com.dratetra.mall.common.widgets.DSelectorPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Form values are held in String fields that setData, the picker callbacks, the uploads and the
 * save click fill in, so both submit methods read these fields and not the views.
 */
public class BasicInformationActivity extends BaseActivity {

    @ViewInject(R.id.edt_identity_name) //负责人姓名
    private ClearEditText edt_identity_name;

    @ViewInject(R.id.et_identity_tel) //负责人电话
    private TextView et_identity_tel;

    @ViewInject(R.id.edt_identity_business) //企业名称
    private ClearEditText edt_identity_business;

    @ViewInject(R.id.edt_identity_business_code) //机构代码/ 社会信用代码
    private ClearEditText edt_identity_business_code;

    @ViewInject(R.id.et_identity_adress_type) //企业注册地区
    private TextView et_identity_adress_type;

    @ViewInject(R.id.et_identity_adress_details) //详细地址
    private ClearEditText et_identity_adress_details;

    @ViewInject(R.id.et_identity_date) //营业有效期
    private TextView et_identity_date;

    @ViewInject(R.id.tv_start_date) // 营业开始时间
    private TextView tv_start_date;

    @ViewInject(R.id.tv_end_date) //营业结束时间
    private TextView tv_end_date;

    @ViewInject(R.id.iv_identity_license) //营业执照照片
    private ImageView iv_identity_license;

    @ViewInject(R.id.edt_identity_operator_name) //经营者姓名
    private ClearEditText edt_identity_operator_name;

    @ViewInject(R.id.et_identity_operator_details) //经营者身份证号码
    private ClearEditText et_identity_operator_details;

    @ViewInject(R.id.et_identity_operator_times) //身份证有效期限
    private TextView et_identity_operator_times;

    @ViewInject(R.id.tv_start_operator_date) //身份证有效开始时间
    private TextView tv_start_operator_date;

    @ViewInject(R.id.tv_end_operator_date) //身份证有效结束时间
    private TextView tv_end_operator_date;

    @ViewInject(R.id.iv_front_card) //身份证正面照片
    private ImageView iv_front_card;

    @ViewInject(R.id.iv_reverse_card) //身份证反面照片
    private ImageView iv_reverse_card;

    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    /**
     * Region menu made by popUpMenu; it is null until the menu is first opened, and onBackPressed
     * and getChildren check that it is alive before dismissing it.
     */
    private BouncingMenu menu;
    /**
     * Top-level regions loaded by getProvinceList; it stays null until that request returns code
     * 200, and popUpMenu hands it to the adapter when the path is empty.
     */
    private List<GeoFence> provinceList;
    /**
     * Entity passed in through the intent; setData, initShow and both submit methods dereference
     * it, so the screen needs it to be non-null.
     */
    private EnterpriseEntity enterpriseEntity;
    /**
     * Values sent on submit. The image URLs enterpriseLicense, enterpriseCardPositive and
     * enterpriseCardSide are set only by setData and by upload responses and are never read from
     * views; most of the others are read again from the views on each save click.
     */
    private String id,administratorsName,administratorsPhone,enterpriseName,enterpriseCode,enterpriseRegion,
            enterpriseRegionCode,enterpriseAdress,enterpriseStartTime,enterpriseEndTime,enterpriseLicense,
            enterpriseOperator,enterpriseCardType,enterpriseIdCard,enterpriseCardStartTime,enterpriseCardEndTime,
            enterpriseCardPositive,enterpriseCardSide,enterpriseTypeId;
    /**
     * Selectors for the type, the business validity choice and the ID validity choice; init
     * creates all three.
     */
    private DSelectorPopup dSelectorPopup, dDateSelectorPopup,dDateAuthSelectorPopup;
    /**
     * enterpriseType holds 100001, 100002 or 100003 from the last image tap and tells
     * postFileUpload which URL field the upload result fills.
     */
    private int enterpriseType = 0, authenType;
    /**
     * When a flag is true, the matching end date shows the long-term text and a new start-date
     * pick does not clear it.
     */
    private Boolean enterpriseIsLongTerm = false,enterpriseCardIsLongTerm = false;
    /**
     * Titles shown by dSelectorPopup; postGetTypeOptionList appends to this list and nothing here
     * clears it.
     */
    private ArrayList<String> list = new ArrayList<>();//类型集合
    /**
     * Type entities behind those titles, used to map a picked title back to its id.
     */
    private ArrayList<DictCommonEntity> initList = new ArrayList<>();//类型集合
    /**
     * Gets its two entries in initView before init builds both date selectors on it.
     */
    private ArrayList<String> listDate = new ArrayList<>();//有效期集合
    /**
     * Date pickers for the business range and the ID card range, built in initDatePicker and
     * opened from onClick with the current text.
     */
    private CustomDatePicker customStartDate,customEndDate,customStartOperatorDate,customEndOperatorDate;
    /**
     * Binds the same view id as rtl_auth; the three selector popups are shown over this view.
     */
    @ViewInject(R.id.rtl_auth)
    private RelativeLayout constraintLayout;

    @ViewInject(R.id.rlt_start_date)
    private RelativeLayout rlt_start_date;
    /**
     * Disabled while business validity is long-term, so its picker cannot be opened.
     */
    @ViewInject(R.id.rlt_end_date)
    private RelativeLayout rlt_end_date;

    @ViewInject(R.id.rlt_start_operator_date)
    private RelativeLayout rlt_start_operator_date;
    /**
     * Disabled while the ID validity is long-term; the onClick case uses this same id.
     */
    @ViewInject(R.id.rlt_end_operator_datet)
    private RelativeLayout rlt_end_operator_datet;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_basic_information;
    }

    @ViewInject(R.id.tv_identity_top)
    private TextView tv_identity_top;
    /**
     * Anchor view for the region BouncingMenu opened by popUpMenu.
     */
    @ViewInject(R.id.rtl_auth)
    private RelativeLayout rtl_auth;//根布局

    @ViewInject(R.id.et_identity_type)
    private TextView et_identity_type;

    @ViewInject(R.id.et_identity_authentype)
    private TextView et_identity_authentype;


    @ViewInject(R.id.tv_identity_name_key)
    private TextView tv_identity_name_key;

    @ViewInject(R.id.tv_identity_tel_key)
    private TextView tv_identity_tel_key;

    @ViewInject(R.id.tv_identity_business_show)
    private TextView tv_identity_business_show;

    @ViewInject(R.id.tv_identity_business_key)
    private TextView tv_identity_business_key;

    @ViewInject(R.id.tv_identity_business_code_key)
    private TextView tv_identity_business_code_key;

    @ViewInject(R.id.tv_identity_authentype_key)
    private TextView tv_identity_authentype_key;

    @ViewInject(R.id.tv_identity_adress_key)
    private TextView tv_identity_adress_key;

    @ViewInject(R.id.tv_identity_time_show)
    private TextView tv_identity_time_show;

    @ViewInject(R.id.tv_identity_time_key)
    private TextView tv_identity_time_key;

    @ViewInject(R.id.tv_identity_license_key)
    private TextView tv_identity_license_key;

    @ViewInject(R.id.tv_identity_operator_key)
    private TextView tv_identity_operator_key;

    @ViewInject(R.id.tv_identity_operator_code_key)
    private TextView tv_identity_operator_code_key;

    @ViewInject(R.id.tv_identity_operator_card_key)
    private TextView tv_identity_operator_card_key;

    @ViewInject(R.id.tv_identity_operator_time_key)
    private TextView tv_identity_operator_time_key;

    @ViewInject(R.id.tv_identity_photo_key)
    private TextView tv_identity_photo_key;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // When the intent carries no entity, the method returns before the province list is
        // requested.
        enterpriseEntity = (EnterpriseEntity) IntentUtil.get().getSerializableExtra(this);
        if (null == enterpriseEntity) return;
        LogUtils.e(TAG, "-enterpriseEntity-------------" + enterpriseEntity.toString());
        // Requests regions up front; popUpMenu reads provinceList when the menu opens with an
        // empty path.
        getProvinceList();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.tv_basic_information, R.mipmap.ic_back, 0, this);

        Utils.setStatusTextColor(true, BasicInformationActivity.this);
        // Fills the form from the entity; setData also sets enterpriseTypeId before it requests
        // the type list, so the response can show the saved type's title.
        setData(enterpriseEntity);
        // On success the server's phone number replaces the one setData took from the entity.
        postEnterpriseConfirm();
        // Relabels before the initTextColor calls, so the red span lands on the replaced label
        // text.
        initShow( enterpriseEntity.getAuthenType());

        // The entries must exist before init builds the two date selectors from listDate.
        listDate.add("有效期") ;
        listDate.add("长期") ;


        // Colors the first three characters of the header; every other label gets only its first
        // character colored, the leading star.
        initTextColor(3, tv_identity_top);
        initTextColor(1, tv_identity_name_key);
        initTextColor(1, tv_identity_tel_key);

        initTextColor(1, tv_identity_business_key);
        initTextColor(1, tv_identity_business_code_key);
        initTextColor(1, tv_identity_authentype_key);
        initTextColor(1, tv_identity_adress_key);
        initTextColor(1, tv_identity_time_key);
        initTextColor(1, tv_identity_license_key);
        initTextColor(1, tv_identity_business_show);
        initTextColor(1, tv_identity_time_show);
        initTextColor(1, tv_identity_operator_key);
        initTextColor( 1, tv_identity_operator_code_key);
        initTextColor(1, tv_identity_operator_card_key);
        initTextColor(1, tv_identity_operator_time_key);
        initTextColor( 1, tv_identity_photo_key);

        // Builds the four date pickers that the date-row cases in onClick open.
        initDatePicker();
        init();
    }

    /**
     * Sets label and hint text for types 2, 3 and 4; any other value leaves the layout's text.
     * Type 4 also relabels the code field and the license image. Each new label keeps a leading
     * star, which initTextColor then colors.
     */
    private void initShow(int authenType) {
    switch(authenType){
        case 2:
            //2：商户
            tv_identity_business_key.setText("*商户名称：");
            tv_identity_authentype_key.setText("*商户类型：");
            edt_identity_business.setHint("请输入商户名称");

            break;
        case 3:
            //3：企业
            tv_identity_business_key.setText("*企业名称：");
            tv_identity_authentype_key.setText("*企业类型：");
            edt_identity_business.setHint("请输入企业名称：");

            break;
        case 4:
            //4：组织机构
            tv_identity_business_key.setText("*组织名称：");
            edt_identity_business.setHint("请输入组织名称：");

            tv_identity_business_code_key.setText("*组织机构代码：");
            tv_identity_authentype_key.setText("*组织类型：");
            edt_identity_business_code.setHint("请输入机构代码：");

            tv_identity_license_key.setText("*机构证明材料：");
            break;
    }

    }

    private void init() {
        // Created with the titles list still empty; postGetTypeOptionList later calls upDate and
        // build to fill it.
        dSelectorPopup = new DSelectorPopup(this, list);
        dSelectorPopup.setGradual_color(Color.WHITE).setSeletion(0).build();
        dSelectorPopup.setSelectorListener(new DSelectorPopup.SelectorClickListener() {
            @Override
            public void onSelectorClick(int index, String text) {
                LogUtils.e("下标", "position---" + index + "----------text--" + text);
                // Takes the id of the first entity whose title equals the picked text; when none
                // matches, enterpriseTypeId keeps its earlier value.
                if (initList != null && initList.size() > 0) {
                    for (DictCommonEntity value : initList) {
                        if (value.getTitle().equals(text)) {
                            enterpriseTypeId = value.getId();
                            break;
                        }
                    }
                }
                LogUtils.e("下标", "position---" + index + "----------text--" + text + ",value.getId()" + enterpriseTypeId);
                et_identity_authentype.setText(text);
                dSelectorPopup.dismissPopup();
            }
        });


        dDateSelectorPopup = new DSelectorPopup(this, listDate);
        dDateSelectorPopup.setGradual_color(Color.WHITE).setSeletion(0).build();
        dDateSelectorPopup.setSelectorListener(new DSelectorPopup.SelectorClickListener() {
            @Override
            public void onSelectorClick(int position, String text) {
                LogUtils.e("下标", "position---" + position + "----------text--" + text);
                // Position 1 clears the end date and enables its row so a date must be picked;
                // position 2 writes the item text into the end date and disables the row. Any
                // other position changes only the validity text below.
                if (position==1){
                    enterpriseIsLongTerm=false;//营业不是长期
                    rlt_end_date.setEnabled(true);
                    tv_end_date.setText("");
                }else if (position==2){
                    enterpriseIsLongTerm=true;//营业是长期
                    tv_end_date.setText(text);
                    rlt_end_date.setEnabled(false);
                }
                LogUtils.e("下标", "enterpriseIsLongTerm---" + enterpriseIsLongTerm);
                // The validity text is written for every position, so the save check on it passes
                // once any item has been picked.
                et_identity_date.setText(text);
                dDateSelectorPopup.dismissPopup();
            }
        });

        dDateAuthSelectorPopup = new DSelectorPopup(this, listDate);
        dDateAuthSelectorPopup.setGradual_color(Color.WHITE).setSeletion(0).build();
        dDateAuthSelectorPopup.setSelectorListener(new DSelectorPopup.SelectorClickListener() {
            @Override
            public void onSelectorClick(int position, String text) {
                LogUtils.e("下标", "position---" + position + "----------text--" + text);
                // Same handling as the business selector, applied to the ID end date, its row and
                // enterpriseCardIsLongTerm.
                if (position==1){
                    enterpriseCardIsLongTerm=false;//身份证不是长期
                    tv_end_operator_date.setText("");
                    rlt_end_operator_datet.setEnabled(true);

                }else if (position==2){
                    enterpriseCardIsLongTerm=true;//身份证是长期
                    tv_end_operator_date.setText(text);
                    rlt_end_operator_datet.setEnabled(false);
                }
                LogUtils.e("下标", "EnterpriseCardIsLongTerm---" + enterpriseCardIsLongTerm);
                et_identity_operator_times.setText(text);
                dDateAuthSelectorPopup.dismissPopup();
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();
        et_identity_adress_type.setOnClickListener(this);
        iv_identity_license.setOnClickListener(this);
        iv_reverse_card.setOnClickListener(this);
        iv_front_card.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        rlt_start_date.setOnClickListener(this);
        rlt_end_date.setOnClickListener(this);
        rlt_start_operator_date.setOnClickListener(this);
        rlt_end_operator_datet.setOnClickListener(this);
        et_identity_authentype.setOnClickListener(this);
        et_identity_date.setOnClickListener(this);
        et_identity_operator_times.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Date rows open their picker preset to the current text; image taps record enterpriseType
        // and then start the upload; iv_left closes the screen.
        switch (v.getId()) {

            case R.id.rlt_start_date:
                customStartDate.show(tv_start_date.getText().toString());
                LogUtils.e(TAG, "-----------tv_start_date-------");
                break;
            case R.id.rlt_end_date:
                customEndDate.show(tv_end_date.getText().toString());
                LogUtils.e(TAG, "-----------tv_end_date-------");
                break;
            case R.id.rlt_start_operator_date:
                customStartOperatorDate.show(tv_start_operator_date.getText().toString());
                LogUtils.e(TAG, "-----------tv_start_operator_date-------");
                break;
            case R.id.rlt_end_operator_datet:
                customEndOperatorDate.show(tv_end_operator_date.getText().toString());
                LogUtils.e(TAG, "-----------tv_end_operator_date-------");
                break;
            case R.id.iv_left:
                finish();
                break;
            // The upload result is routed by the enterpriseType value at the time the response
            // arrives, so a second image tap before it returns sends that result to the newer
            // slot.
            case R.id.iv_identity_license://营业执照照片
                enterpriseType = 100001;
                getImage();
                break;
            case R.id.iv_reverse_card://身份证反面
                enterpriseType = 100002;
                getImage();
                break;
            case R.id.iv_front_card://身份证正面
                enterpriseType = 100003;
                getImage();
                break;
            case R.id.et_identity_adress_type:
                // The region menu opens over the root layout, and the keyboard is hidden after it
                // is shown.
                popUpMenu(rtl_auth);
                UiUtils.hideKeyboard(et_identity_adress_type);
                break;

            case R.id.btn_sure://保存
                // Checks stop at the first failing field with a toast; fields already read keep
                // their new values until the next try.
                administratorsName = edt_identity_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(administratorsName)) {
                    showCenterToast("请输入负责人姓名!");
                    return;
                }

                administratorsPhone = et_identity_tel.getText().toString().trim();
                if (!PhoneNumUtil.isMobileNumb(administratorsPhone)) {
                    showCenterToast("请输入正确的手机号码!");
                    return;
                }

                enterpriseName = edt_identity_business.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseName)) {
                    showCenterToast("请输入商户名称!");
                    return;
                }

                // Only the displayed type text is checked; enterpriseTypeId comes from setData or
                // from the selector.
                if (StringUtils.isEmptyAndNull(et_identity_authentype.getText().toString())) {
                    showCenterToast("请选择商户类型!");
                    return;
                }

                enterpriseCode = edt_identity_business_code.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseCode)) {
                    showCenterToast("社会信用代码/组织机构代码填写不正确!");
                    return;
                }
                // The code must be exactly 18 characters long; for example, 17 or 19 characters
                // get the same message as an empty code.
                if (enterpriseCode.length() != 18) {
                    showCenterToast("社会信用代码/组织机构代码填写不正确!");
                    return;
                }

                // enterpriseRegionCode is not checked here; it holds whatever setData or the
                // region menu left in it.
                enterpriseRegion = et_identity_adress_type.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseRegion)) {
                    showCenterToast("请选择地址!");
                    return;
                }

                enterpriseAdress = et_identity_adress_details.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseAdress)) {
                    showCenterToast("请输入详细地址!");
                    return;
                }

                if (StringUtils.isEmptyAndNull(et_identity_date.getText().toString())) {
                    showCenterToast("请选择营业有效期限!");
                    return;
                }

                enterpriseStartTime = tv_start_date.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseStartTime)) {
                    showCenterToast("请选择营业开始日期!");
                    return;
                }
                enterpriseEndTime = tv_end_date.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseEndTime)) {
                    showCenterToast("请选择营业结束日期!");
                    return;
                }
                // A long-term end date shows "长期" in the view but is sent as an empty string, with
                // enterpriseIsLongTerm true.
                if (enterpriseEndTime.equals("长期")) enterpriseEndTime = "";

                // The license is checked through the URL field and not the image view, so it must
                // come from setData or from a finished upload.
                if (StringUtils.isEmptyAndNull(enterpriseLicense)) {
                    showCenterToast("请上传营业执照图片!");
                    return;
                }

                enterpriseOperator = edt_identity_operator_name.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseOperator)) {
                    showCenterToast("请输入经营者姓名!");
                    return;
                }

                // The card type is always sent as "1".
                enterpriseCardType = "1";

                enterpriseIdCard = et_identity_operator_details.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseIdCard)) {
                    showCenterToast("请输入经营者身份证号码!");
                    return;
                }

                // Any ID number of 16 or more characters passes; for example, 15 characters fail.
                if (enterpriseIdCard.length()<16) {
                    showCenterToast("请输入经营者正确的身份证号码!");
                    return;
                }

                if (StringUtils.isEmptyAndNull(et_identity_operator_times.getText().toString())) {
                    showCenterToast("请选择身份证有效期限!");
                    return;
                }

                enterpriseCardStartTime = tv_start_operator_date.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseCardStartTime)) {
                    showCenterToast("请选择身份证有效开始日期!");
                    return;
                }
                enterpriseCardEndTime = tv_end_operator_date.getText().toString().trim();
                if (StringUtils.isEmptyAndNull(enterpriseCardEndTime)) {
                    showCenterToast("请选择身份证有效结束日期!");
                    return;
                }

                if (enterpriseCardEndTime.equals("长期")) enterpriseCardEndTime = "";

                if (StringUtils.isEmptyAndNull(enterpriseCardPositive)) {
                    showCenterToast("请上传身份证正面照图片!");
                    return;
                }
                if (StringUtils.isEmptyAndNull(enterpriseCardSide)) {
                    showCenterToast("请上传身份证反面照图片!");
                    return;
                }
                // State 2 submits again through postEnterpriseChange, and every other state uses
                // postEnterpriseEnterpriseCheck. The call runs 800 ms later through a Handler
                // bound to the current thread's looper, and the progress dialog stays up until the
                // response handler dismisses it.
                if (enterpriseEntity.getState() == 2) {
                    ProgressDialogUtil.showProgressDialog(BasicInformationActivity.this, "重新认证中。。。");
                    new Handler().postDelayed(BasicInformationActivity.this::postEnterpriseChange, 800);
                } else {
                    ProgressDialogUtil.showProgressDialog(BasicInformationActivity.this, "认证中。。。");
                    new Handler().postDelayed(BasicInformationActivity.this::postEnterpriseEnterpriseCheck, 800);
                }
                break;
            case R.id.et_identity_authentype://商户选择
                // All three selector popups are shown over constraintLayout.
                dSelectorPopup.popOutShadow(constraintLayout);
                break;
            case R.id.et_identity_date://营业有效期
                dDateSelectorPopup.popOutShadow(constraintLayout);
                break;

            case R.id.et_identity_operator_times://身份证到期
                dDateAuthSelectorPopup.popOutShadow(constraintLayout);
                break;
            default:
                break;

        }
    }

    private void getImage() {
        // Asks for camera and external-storage management; if any permission is refused,
        // allGranted is false and the picker never opens.
        XXPermissions.with(this).permission(Permission.CAMERA).permission(Permission.MANAGE_EXTERNAL_STORAGE).interceptor(new PermissionInterceptor()).request(new OnPermissionCallback() {


            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (!allGranted) {
                    return;
                }
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                // The result handler reads only the first selected item.
                PictureUtils.create(BasicInformationActivity.this, SelectMimeType.ofImage(), selectList, 1, 1, false, new PictureUtils.OnPictureSelectorResultListener() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> selectList) {
                        // This dialog is dismissed by postFileUpload's success or failure
                        // callback.
                        ProgressDialogUtil.showProgressDialog(BasicInformationActivity.this, "上传中。。。");
                        // Uses the compressed file when its path is non-empty and the original
                        // file otherwise; both go to CommonConstants.filePath[7].
                        if (StringUtils.isEmptyAndNull(selectList.get(0).getCompressPath())) {
                            postFileUpload(new File(selectList.get(0).getRealPath()), CommonConstants.filePath[7]);
                        } else {
                            postFileUpload(new File(selectList.get(0).getCompressPath()), CommonConstants.filePath[7]);
                        }
                    }
                });
            }
        });
    }


    /**
     * Sends the values captured by the last save click, plus id from setData and
     * enterpriseRegionCode from setData or the region menu. postEnterpriseChange sends the same
     * keys to a different endpoint.
     */
    private void postEnterpriseEnterpriseCheck() {
        // Every value is read from fields filled by setData, the pickers, the uploads and the save
        // click, so this method relies on a save click that passed every check.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("administratorsName", administratorsName);
        paramsMap.put("administratorsPhone", administratorsPhone);
        paramsMap.put("authenType", enterpriseEntity.getAuthenType());
        paramsMap.put("enterpriseName", enterpriseName);
        paramsMap.put("enterpriseCode", enterpriseCode);
        paramsMap.put("enterpriseRegion", enterpriseRegion);
        paramsMap.put("enterpriseRegionCode", enterpriseRegionCode);
        paramsMap.put("enterpriseAdress", enterpriseAdress);
        paramsMap.put("enterpriseStartTime", enterpriseStartTime);
        paramsMap.put("enterpriseEndTime", enterpriseEndTime);
        paramsMap.put("enterpriseLicense", enterpriseLicense);
        paramsMap.put("enterpriseOperator", enterpriseOperator);
        paramsMap.put("enterpriseCardType", enterpriseCardType);
        paramsMap.put("enterpriseIdCard", enterpriseIdCard);
        paramsMap.put("enterpriseCardStartTime", enterpriseCardStartTime);
        paramsMap.put("enterpriseCardEndTime", enterpriseCardEndTime);
        paramsMap.put("enterpriseCardPositive", enterpriseCardPositive);
        paramsMap.put("enterpriseCardSide", enterpriseCardSide);
        paramsMap.put("enterpriseTypeId", enterpriseTypeId);
        paramsMap.put("enterpriseIsLongTerm", enterpriseIsLongTerm);
        paramsMap.put("enterpriseCardIsLongTerm", enterpriseCardIsLongTerm);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(paramsMap));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postEnterpriseEnterpriseCheck(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // Code 200 posts the login-success event and shows a dialog that offers the home
                // screen; any other code shows the server message and closes this screen.
                if (data.getCode() == 200) {
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_LOGIN_SUC_ACTIVITY));
                    alertShowFinsh(data.getMessage() + ", 是否去首页看看？", BasicInformationActivity.this, HomeActivity.class);
                } else {
                    showCenterToast(data.getMessage());
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                showCenterToast(message);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message);
            }
        });

    }


    private void initTextColor(int col, TextView tv_color) {
        // col 1 colors index 0 and any other value colors indexes 0 to 2; the text must be at
        // least that long, or setSpan throws IndexOutOfBoundsException.
        ForegroundColorSpan foregroundRed = new ForegroundColorSpan(getResources().getColor(R.color.tv_red_FF4747));
        // Rebuilding from toString drops any spans the text already had.
        SpannableStringBuilder builderRed = new SpannableStringBuilder(tv_color.getText().toString());
        if (col == 1) {
            builderRed.setSpan(foregroundRed, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builderRed.setSpan(foregroundRed, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_color.setText(builderRed);
    }


    private void postFileUpload(File file, String filePath) {
        // Sends a multipart form with a "file" part and a "filePath" part; the URL in the answer
        // goes to the field that enterpriseType names.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // 这里追加一个file表单参数,具体的file文件参数需要自己定义
        RequestBody fileBodyImg = RequestBody.create(MediaType.parse("*"), file);
        LogUtils.e(TAG, "-----file1.getName()--------" + file.getName());
        // 需要注意的是，如果server端有多张图片，这里只能声明多个"file",否则你传递的file会被覆盖，服务器端只能收到一张
        // 这个"file"要和服务器那边的属性名字对应上
        builder.addFormDataPart("file", file.getName(), fileBodyImg);
        // 可以是其他表单数据，看情况而定，直接当做string处理了
        builder.addFormDataPart("filePath", filePath);
        RetrofitPresenter.request(RetrofitPresenter.createApi(FileService.class).postFileUpload(builder.build()), new RetrofitPresenter.IResponseListener<BaseResponse<AuthImgEntity>>() {
            @Override
            public void onSuccess(BaseResponse<AuthImgEntity> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // A 100002 tap (reverse image) fills enterpriseCardPositive and a 100003 tap
                // (front image) fills enterpriseCardSide; each URL is then shown in the image view
                // that was tapped, with its own placeholder.
                if (data.getCode() == 200 && data.getData() != null) {
                    switch (enterpriseType) {
                        case 100001://营业执照照片
                            enterpriseLicense = data.getData().getUrl();
                            ImgUtils.setImageGildeNoCrop(BasicInformationActivity.this, iv_identity_license, enterpriseLicense, R.mipmap.bg_auth_license);
                            break;
                        case 100002://身份证反面
                            enterpriseCardPositive = data.getData().getUrl();
                            ImgUtils.setImageGildeNoCrop(BasicInformationActivity.this, iv_reverse_card, enterpriseCardPositive, R.mipmap.bg_reverse_card);
                            break;
                        case 100003://身份证正面
                            enterpriseCardSide = data.getData().getUrl();
                            ImgUtils.setImageGildeNoCrop(BasicInformationActivity.this, iv_front_card, enterpriseCardSide, R.mipmap.bg_front_card);
                            break;
                        default:
                            break;
                    }
                } else {
                    showCenterToast(data.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void initDatePicker() {

        // Each picker is bounded by TimeUtils.getEndTime(-100) and getEndTime(100), hides hours
        // and minutes, and does not wrap around.
        customStartDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Keeps the text before the first space, dropping any time part of the returned
                // string.
                tv_start_date.setText(time.split(" ")[0]);
                enterpriseStartTime = tv_start_date.getText().toString();
                // A new start date clears a fixed-term end date, so the end date has to be picked
                // again after the start.
                if (!enterpriseIsLongTerm) {
                    tv_end_date.setText("");
                    enterpriseEndTime = tv_end_date.getText().toString();
                }
            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100)); // 创建日期选择器
        customStartDate.showSpecificTime(false); // 不显示时和分
        customStartDate.setIsLoop(false); // 不允许循环滚动

        customEndDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_end_date.setText(time.split(" ")[0]);
                enterpriseEndTime = tv_end_date.getText().toString();
                // Without a start date, the picked end date is kept and only a toast asks for the
                // start.
                if (StringUtils.isEmptyAndNull(enterpriseStartTime)) {
                    showCenterToast("请选择开始日期!");
                    return;
                }
                // When TimeUtils.dateDiff rejects the pair, the end date is cleared in both the
                // view and the field.
                if (!TimeUtils.dateDiff(enterpriseStartTime, enterpriseEndTime)) {
                    showCenterToast("结束时间要大于开始时间60天以上！");
                    tv_end_date.setText("");
                    enterpriseEndTime = tv_end_date.getText().toString();
                }
            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100)); // 创建日期选择器
        customEndDate.showSpecificTime(false); // 不显示时和分
        customEndDate.setIsLoop(false); // 不允许循环滚动

        customStartOperatorDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_start_operator_date.setText(time.split(" ")[0]);
                enterpriseCardStartTime = tv_start_operator_date.getText().toString();
                // Same rule for the ID card: a new start clears a fixed-term end date.
                if (!enterpriseCardIsLongTerm) {
                    tv_end_operator_date.setText("");
                    enterpriseCardEndTime = tv_end_operator_date.getText().toString();
                }
            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100)); // 创建日期选择器
        customStartOperatorDate.showSpecificTime(false); // 不显示时和分
        customStartOperatorDate.setIsLoop(false); // 不允许循环滚动

        customEndOperatorDate = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_end_operator_date.setText(time.split(" ")[0]);
                enterpriseCardEndTime = tv_end_operator_date.getText().toString();
                // Same as the business end picker: with no start date the end date is kept and
                // only a toast is shown.
                if (StringUtils.isEmptyAndNull(enterpriseCardStartTime)) {
                    showCenterToast("请选择开始日期!");
                    return;
                }
                // Here the pair is checked by TimeUtils.yearDiff, and the end date is cleared when
                // it returns false.
                if (!TimeUtils.yearDiff(enterpriseCardStartTime, enterpriseCardEndTime)) {
                    showCenterToast("结束时间要大于开始时间5年以上！");
                    tv_end_operator_date.setText("");
                    enterpriseCardEndTime = tv_end_operator_date.getText().toString();
                }
            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100)); // 创建日期选择器
        customEndOperatorDate.showSpecificTime(false); // 不显示时和分
        customEndOperatorDate.setIsLoop(false); // 不允许循环滚动
    }


    /**
     * 得到筛选类型
     */
    private void postGetTypeOptionList(int authenType) {
        // Sends authenType as JSON and fills the type selector from the answer.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("authenType", authenType);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(paramsMap));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postGetTypeOptionList(body), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<DictCommonEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<DictCommonEntity>> data) {
                // A non-200 code, null data or an empty list is ignored, which leaves the selector
                // as it was.
                if (data.getCode() == 200 && null != data.getData() && data.getData().size() > 0) {
                    initList = data.getData();
                    // Each title is appended and the popup is updated and rebuilt once per item;
                    // the entity whose id equals enterpriseTypeId sets the displayed type, and an
                    // entity with a null id would throw at equals.
                    for (DictCommonEntity bean : data.getData()) {
                        list.add(bean.getTitle());
                        dSelectorPopup.upDate(list);
                        dSelectorPopup.build();

                        if (bean.getId().equals(enterpriseTypeId)) {
                            et_identity_authentype.setText(bean.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                LogUtils.e(TAG, "=========" + message.toString());
            }
        });
    }

    private void setData(EnterpriseEntity enterpriseEntity) {
        id = enterpriseEntity.getId();
        // States 0, 1 and 3 hide the save button, so the form cannot be submitted; every other
        // state shows it.
        if (enterpriseEntity.getState() == 0 || enterpriseEntity.getState() == 1 || enterpriseEntity.getState() == 3) {
            btn_sure.setVisibility(View.GONE);
        } else {
            btn_sure.setVisibility(View.VISIBLE);
        }
        edt_identity_name.setText(enterpriseEntity.getAdministratorsName());
        et_identity_tel.setText(enterpriseEntity.getAdministratorsPhone());
        edt_identity_business.setText(enterpriseEntity.getEnterpriseName());
        edt_identity_business_code.setText(enterpriseEntity.getEnterpriseCode());
        edt_identity_business.setText(enterpriseEntity.getEnterpriseName());
        // Set before the type request so the response can pick out the saved type's title.
        enterpriseTypeId = enterpriseEntity.getEnterpriseTypeId();
        LogUtils.e(TAG, "----------" +enterpriseTypeId);
        postGetTypeOptionList(enterpriseEntity.getAuthenType());

        et_identity_adress_type.setText(enterpriseEntity.getEnterpriseRegion());
        // Kept from the entity so an unchanged region submits the saved code; opening popUpMenu
        // resets it.
        enterpriseRegionCode = enterpriseEntity.getEnterpriseRegionCode();
        et_identity_adress_details.setText(enterpriseEntity.getEnterpriseAdress());

        // A long-term value puts "长期" into both the validity and end views; otherwise the end view
        // gets the saved end time.
        enterpriseIsLongTerm=enterpriseEntity.isEnterpriseIsLongTerm(); //营业执照是否长期
        if (enterpriseIsLongTerm) {
            et_identity_date.setText("长期");
            tv_end_date.setText("长期");
        }else {
            et_identity_date.setText("有效期");
            tv_end_date.setText( enterpriseEntity.getEnterpriseEndTime());
        }
        tv_start_date.setText(enterpriseEntity.getEnterpriseStartTime());
        // Start times are copied into fields as well, because the end pickers check the fields and
        // not the views.
        enterpriseStartTime = enterpriseEntity.getEnterpriseStartTime();

        // The image URLs seed the fields, so save passes without a new upload; each image view
        // shows its placeholder resource as well.
        enterpriseLicense = enterpriseEntity.getEnterpriseLicense();
        ImgUtils.setImageGildeNoCrop(this, iv_identity_license, enterpriseLicense, R.mipmap.bg_auth_license);

        edt_identity_operator_name.setText( enterpriseEntity.getEnterpriseOperator());
        et_identity_operator_details.setText( enterpriseEntity.getEnterpriseIdCard());

        enterpriseCardIsLongTerm=enterpriseEntity.isEnterpriseCardIsLongTerm(); //身份证是否长期
        // Same long-term handling for the ID card validity and end views.
        if (enterpriseCardIsLongTerm) {
            et_identity_operator_times.setText("长期");
            tv_end_operator_date.setText("长期");
        }else {
            et_identity_operator_times.setText("有效期");
            tv_end_operator_date.setText(enterpriseEntity.getEnterpriseCardEndTime());
        }
        tv_start_operator_date.setText(enterpriseEntity.getEnterpriseCardStartTime());
        enterpriseCardStartTime = enterpriseEntity.getEnterpriseCardStartTime();

        enterpriseCardPositive = enterpriseEntity.getEnterpriseCardPositive();
        ImgUtils.setImageGildeNoCrop(this, iv_reverse_card, enterpriseCardPositive, R.mipmap.bg_reverse_card);
        enterpriseCardSide = enterpriseEntity.getEnterpriseCardSide();
        ImgUtils.setImageGildeNoCrop(this, iv_front_card, enterpriseCardSide, R.mipmap.bg_front_card);
    }


    /**
     * 认证确认
     */
    private void postEnterpriseConfirm() {

        // Fetches the enterprise info and uses only its administrator phone.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // Null data leaves the phone that setData took from the entity.
                if (data.getData() != null) {
                    et_identity_tel.setText(data.getData().getAdministratorsPhone());
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 重新认证
     */
    private void postEnterpriseChange() {
        // Builds the same keys from the same fields as postEnterpriseEnterpriseCheck; the endpoint
        // is the only difference.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("administratorsName", administratorsName);
        paramsMap.put("administratorsPhone", administratorsPhone);
        paramsMap.put("authenType", enterpriseEntity.getAuthenType());
        paramsMap.put("enterpriseName", enterpriseName);
        paramsMap.put("enterpriseCode", enterpriseCode);
        paramsMap.put("enterpriseRegion", enterpriseRegion);
        paramsMap.put("enterpriseRegionCode", enterpriseRegionCode);
        paramsMap.put("enterpriseAdress", enterpriseAdress);
        paramsMap.put("enterpriseStartTime", enterpriseStartTime);
        paramsMap.put("enterpriseEndTime", enterpriseEndTime);
        paramsMap.put("enterpriseLicense", enterpriseLicense);
        paramsMap.put("enterpriseOperator", enterpriseOperator);
        paramsMap.put("enterpriseCardType", enterpriseCardType);
        paramsMap.put("enterpriseIdCard", enterpriseIdCard);
        paramsMap.put("enterpriseCardStartTime", enterpriseCardStartTime);
        paramsMap.put("enterpriseCardEndTime", enterpriseCardEndTime);
        paramsMap.put("enterpriseCardPositive", enterpriseCardPositive);
        paramsMap.put("enterpriseCardSide", enterpriseCardSide);
        paramsMap.put("enterpriseTypeId", enterpriseTypeId);
        paramsMap.put("enterpriseIsLongTerm", enterpriseIsLongTerm);
        paramsMap.put("enterpriseCardIsLongTerm", enterpriseCardIsLongTerm);
        LogUtils.e(TAG, "--------------" + paramsMap.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(paramsMap));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postEnterpriseChange(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> data) {
                ProgressDialogUtil.dismissProgressDialog();
                // Code 200 posts the login-success event and offers the home screen; any other
                // code shows the message and closes this screen.
                if (data.getCode() == 200) {
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_LOGIN_SUC_ACTIVITY));
                    alertShowFinsh(data.getMessage() + ", 是否去首页看看？", BasicInformationActivity.this, HomeActivity.class);
                } else {
                    showCenterToast(data.getMessage());
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                showCenterToast(message);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message);
            }
        });

    }




    /**
     * 获取省市区列表
     */
    private void getProvinceList() {
        // Fetches the top-level regions once; the region menu uses them for its first tab.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getProvinceList(), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> data) {
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200) {
                    // The new ArrayList is replaced at once by the response list, which can itself
                    // be null.
                    provinceList = new ArrayList<>();
                    provinceList = data.getData();
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void getChildren(String id, int level, final TabController controller) {
        // Sends the tapped region id as regionId and fills the current tab with its children.
        RequestBody body = RequestBodyBuilder.getBuilder().add("regionId", id).build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(FileService.class).getChildren(body), new RetrofitPresenter.IResponseListener<BaseResponse<List<GeoFence>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GeoFence>> data) {
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200) {
                    GeoFenceAdapter adapter = null;
                    // Levels 1 to 3 all build the adapter with true. Any other level closes a live
                    // menu and returns without setting an adapter; if the menu is not alive, it
                    // sets an adapter built with false.
                    switch (level) {
                        case 1:
                            adapter = GeoFenceAdapter.newInstance(controller, data.getData(), true);//区
                            break;
                        case 2:
                            adapter = GeoFenceAdapter.newInstance(controller, data.getData(), true);//街道
                            break;
                        case 3:
                            adapter = GeoFenceAdapter.newInstance(controller, data.getData(), true);
                            break;
                        default:
                            if (menu != null && menu.isAlive()){
                                menu.dismiss();
                                return;
                            }
                            adapter = GeoFenceAdapter.newInstance(controller, data.getData(), false);
                            break;
                    }
                    controller.setAdapter(adapter);
                }

            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }


    public void popUpMenu(View view) {
        // Each opening starts the code from an empty string, so the saved code from setData is
        // dropped once the menu is used.
        enterpriseRegionCode = "";
        menu = BouncingMenu.make(view, null, "", getResources().getColor(R.color.tv_red_F77B0B)).show();
        menu.setOnControlListener(new TabController.OnControlListener() {
            @Override
            public void queryData(TabController controller, String path, String id) {
                // An empty path shows the province list and clears the region text.
                if (TextUtils.isEmpty(path)) {
                    controller.setAdapter(GeoFenceAdapter.newInstance(controller, provinceList, true));
                    et_identity_adress_type.setText("");
                } else {
                    // Counts the "-"-separated parts of the path: "A" gives level 1, "A-B" level
                    // 2, "A-B-C" level 3, and four or more parts go to the default branch.
                    switch (path.split("-").length) {
                        case 1:
                            getChildren(id, 1, controller);//点击的区
                            et_identity_adress_type.setText("");
                            break;
                        case 2:
                            getChildren(id, 2, controller);//点击的街道
                            et_identity_adress_type.setText("");
                            break;
                        case 3:
                            getChildren(id, 3, controller);//点击的社区
                            et_identity_adress_type.setText("");
                            break;
                        // At four or more parts the full path becomes the region text, and
                        // getChildren with level 0 closes the live menu.
                        default:
                            getChildren(id, 0, controller);//社区
                            et_identity_adress_type.setText(path);
                            LogUtils.e("ssss", "pathdefault: " + path +"------id------" +id);
                            break;
                    }
                }
                // Appends "-" and the id on every call, including the empty-path one; starting
                // from "", ids 11 then 1101 give "-11-1101".
                enterpriseRegionCode = enterpriseRegionCode+ "-" + id ;
                LogUtils.e("ssss", "enterpriseRegionCode: " + path +"------enterpriseRegionCode------" +enterpriseRegionCode);
            }

            // finishSelect does nothing; the path and code are set entirely in queryData.
            @Override
            public void finishSelect(String path, String id) {
            }
        });
    }


    /**
     * Back closes a live region menu first, and only leaves the screen when no menu is open.
     */
    @Override
    public void onBackPressed() {
        if (menu != null && menu.isAlive()) {
            menu.dismiss();
        } else {
            super.onBackPressed();
        }
    }


}
