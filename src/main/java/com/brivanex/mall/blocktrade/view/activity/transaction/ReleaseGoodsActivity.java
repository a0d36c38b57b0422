/*
 * Lets a seller create a new product listing or edit an existing one, then sends it to the server
 * as JSON. If the launching intent carries extras, the screen works in edit mode: it fills the
 * form from the passed product and fetches the product's current names and skus as a baseline. The
 * image is uploaded on its own first, and only its returned URL is sent with the product. The
 * category comes from a tree dialog through nodeData, and multi-spec data comes back from
 * SetSpecsActivity through onActivityResult. Both submit buttons check the form, build the spec
 * body, and after a short delay call dataSubmit, which chooses between the save and the update
 * endpoint.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsDetailEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.imagesEntity;
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService;
import com.brivanex.mall.blocktrade.mvp.request.f2f.F2fBodyBackRequest;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Name;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku;
import com.brivanex.mall.blocktrade.mvp.request.f2f.SkuAttrCodeDTO;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Value;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.myutils.PointLengthFilter;
import com.brivanex.mall.blocktrade.view.mydialog.TreeListDialog;
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils;
import com.brivanex.mall.blocktrade.view.treelist.Node;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LinesEditView;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements the pull-to-refresh callback and TreeListDialog.onNodeClick, whose nodeData receives
 * the category the user picked in the dialog.
 */
public class ReleaseGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TreeListDialog.onNodeClick {

    @ViewInject(R.id.grounding_goods_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.lil_goods_code)
    private LinearLayout lil_goods_code;
    @ViewInject(R.id.v_goods_code)
    private View v_goods_code;
    @ViewInject(R.id.iv_goods_img)
    private ImageView iv_goods_img;
    @ViewInject(R.id.goods_info_submit_warehouse)
    private BiscuitButton goods_info_submit_warehouse;
    /**
     * Each check change updates shelveState, but both submit buttons then overwrite it, with 1 for
     * the submit button and 0 for the warehouse button.
     */
    @ViewInject(R.id.radio_group)
    RadioGroup radio_group;
    @ViewInject(R.id.release_goods_code)
    private TextView release_goods_code;                 // 商品货号
    @ViewInject(R.id.release_goods_name)
    private EditText release_goods_name;                 // 商品名称
    @ViewInject(R.id.release_goods_unit)
    private EditText release_goods_unit;                 // 计量单位
    @ViewInject(R.id.release_goods_class)
    private TextView release_goods_class;                 // 商品品类
    @ViewInject(R.id.lil_goods_price)
    private LinearLayout lil_goods_price;
    @ViewInject(R.id.lil_set_unit)
    private LinearLayout lil_set_unit;                    // 计量单位
    @ViewInject(R.id.release_goods_price)
    private EditText release_goods_price;              // 商品售价
    @ViewInject(R.id.lil_goods_specs)
    private LinearLayout lil_goods_specs;
    @ViewInject(R.id.rb_select)
    RadioButton rb_select;
    @ViewInject(R.id.rb_unselect)
    RadioButton rb_unselect;
    @ViewInject(R.id.release_goods_content)
    private LinesEditView release_goods_content;         // 商品简介
    @ViewInject(R.id.lil_goods_attribute)
    private LinearLayout lil_goods_attribute;
    @ViewInject(R.id.release_goods_attribute)
    private TextView release_goods_attribute;
    @ViewInject(R.id.release_goods_specs)
    private TextView release_goods_specs;                // 商品规格

    @ViewInject(R.id.goods_info_submit)
    private BiscuitButton goods_info_submit;
    @ViewInject(R.id.list_img)
    RecyclerView list_img;
    /**
     * Created again each time the spec-mode chooser opens. addBackground reads it to attach its
     * dismiss listener, so it must be assigned before that call.
     */
    PopupWindow mPopupWindow;
    /**
     * Sent as "shelveState" in the request body. It starts at 1, is loaded from the product in
     * edit mode, and is forced by whichever submit button is used.
     */
    Integer shelveState = 1;
    /**
     * URL of the product image, either the existing one in edit mode or the one returned by
     * UploadImg. While it is null or empty, submitting and opening the spec editor are refused.
     */
    private String goodsImage;

    private int maxSelectNum = 1;
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Raw category response; its first three levels are flattened into mDatas.
     */
    List<CategoryEntity> treeList = new ArrayList<>();

    /**
     * Flat list of category nodes, parents listed before their children, handed to TreeListDialog
     * as a Serializable.
     */
    protected List<Node> mDatas = new ArrayList<>();
    /**
     * Selected category; its id is sent as "classifyId". It is set only together with the category
     * text, so the check for an empty category text at submit means this is non-null.
     */
    Node node = null;

    /**
     * true means a new product sent to productSave; false means an edit sent to productUpdate with
     * productId and deletes.
     */
    Boolean goodsSave = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_release_goods;
    }

    /**
     * Product being edited; stays null in create mode.
     */
    GoodsEty goodsEty;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Any extras bundle switches to edit mode, even one without a "data" entry.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsSave = false;
            goodsEty = bundle.getParcelable("data");
            LogUtils.e(TAG, "-----goodsEty-----" + GsonUtils.formatJson(new Gson().toJson(goodsEty)));
        }
    }

    /**
     * Spec mode: 1 for single spec, 2 for multi spec. It stays 0 in create mode until the user
     * picks a mode, and until then submitting takes the multi-spec branch and requires
     * f2fBodyRequest.
     */
    private int attribute;
    /**
     * Buffers reused to build the single-spec body. They are cleared and refilled on every
     * single-spec submit.
     */
    private ArrayList<Value> values = new ArrayList<>();
    private ArrayList<Name> Names = new ArrayList<>();
    private ArrayList<Sku> skus = new ArrayList<>();
    /**
     * Spec body that will be sent. It is built from the form on a single-spec submit or replaced
     * by the result from SetSpecsActivity.
     */
    private F2fBodyBackRequest f2fBodyRequest;
    /**
     * Names and skus the server returned for the edited product. They are the baseline for
     * computing deletes and reusing skuIds, and they are passed to SetSpecsActivity as its
     * starting data.
     */
    private F2fBodyBackRequest f2fUpDataBodyRequest;

    @Override
    protected void initView() {
        super.initView();
        setTitle3("发布商品", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // Categories load in both modes, and the edited product's category is matched inside the
        // response callback, so the call order against setgoodsData does not matter.
        getClassify();
        if (goodsEty != null) {
            setgoodsData();
            // 获取规格数据
            getGoodsDetail(goodsEty.getProductId());
        }
        // Runs after setgoodsData has shown this row, so the code row ends hidden in both modes
        // while v_goods_code keeps the visibility setgoodsData gave it.
        lil_goods_code.setVisibility(View.GONE);
    }

    /**
     * Copies the edited product into the form and picks the spec mode from its sku count. Any
     * exception is caught and printed, so fields after the failing step stay at their layout
     * defaults.
     */
    private void setgoodsData() {
        if (goodsEty != null) {
            try {
                lil_goods_code.setVisibility(View.VISIBLE);
                v_goods_code.setVisibility(View.VISIBLE);
                release_goods_code.setText(StringUtils.isEmptyAndNull(goodsEty.getProductSeries()) ? "---" : goodsEty.getProductSeries());
                goodsImage = goodsEty.getImage();
                // Shows the current image, with ic_add_image as the placeholder when the URL is
                // empty.
                ImgUtils.setImageGildeNoCrop(this, iv_goods_img, goodsImage, R.drawable.ic_add_image);
                release_goods_name.setText(goodsEty.getProductName());
                release_goods_unit.setText(goodsEty.getValue());
                release_goods_price.setText(goodsEty.getPrice());

                // Values other than 0 and 1 are stored, but neither radio button is checked for
                // them.
                shelveState = goodsEty.getShelveState();
                // shelve_state：0-下架，1-上架
                switch (goodsEty.getShelveState()) {
                    case 0:
                        rb_unselect.setChecked(true);
                        rb_select.setChecked(false);
                        break;
                    case 1:
                        rb_select.setChecked(true);
                        rb_unselect.setChecked(false);
                        break;
                }
                // 判断是否是多规格
                if (goodsEty.getSkus().size() > 1) {
                    attribute = 2;
                    release_goods_attribute.setText("多规格");
                    release_goods_specs.setText(goodsEty.getSkus().size() + "个规格");
                    lil_goods_price.setVisibility(View.GONE);
                    lil_set_unit.setVisibility(View.GONE);
                    lil_goods_specs.setVisibility(View.VISIBLE);
                } else {
                    attribute = 1;
                    release_goods_attribute.setText("单规格");
                    lil_goods_price.setVisibility(View.VISIBLE);
                    lil_set_unit.setVisibility(View.VISIBLE);
                    lil_goods_specs.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);

        release_goods_class.setOnClickListener(this);
        goods_info_submit_warehouse.setOnClickListener(this);
        lil_goods_specs.setOnClickListener(this);
        lil_goods_attribute.setOnClickListener(this);
        // Keeps shelveState in step with the checked button and gives each button the same
        // drawable in both branches.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            if (rb_select.isChecked()) {
                shelveState = 1;
                rb_select.setButtonDrawable(R.drawable.radiobutton_select);
            } else {
                rb_select.setButtonDrawable(R.drawable.radiobutton_select);
            }
            if (rb_unselect.isChecked()) {
                shelveState = 0;
                rb_unselect.setButtonDrawable(R.drawable.radiobutton_select);
            } else {
                rb_unselect.setButtonDrawable(R.drawable.radiobutton_select);
            }
        });
        goods_info_submit.setOnClickListener(this);
        iv_goods_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back arrow from the title bar set up by setTitle3.
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_goods_img:
                // The picker only opens when every requested permission is granted. A partial
                // grant returns without doing anything.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                ArrayList<LocalMedia> selectedImages = new ArrayList<>();
                                PictureUtils.create(ReleaseGoodsActivity.this, SelectMimeType.ofImage(), selectedImages, 1, 1, true, new PictureUtils.OnPictureSelectorResultListener() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Log.e("TAG", "------getPath----------" + result.get(0).getPath());
                                        Log.e("TAG", "------getCutPath----------" + result.get(0).getCutPath());
                                        Log.e("TAG", "------getCompressPath----------" + result.get(0).getCompressPath());
                                        Log.e("TAG", "------getAvailablePath----------" + result.get(0).getAvailablePath());
                                        // Only the first selected item is used. Its available path
                                        // is uploaded, and goodsImage changes only after the
                                        // upload succeeds.
                                        File file = new File(result.get(0).getAvailablePath());
                                        UploadImg(file);
                                    }
                                });
                            }
                        });
                break;
            case R.id.release_goods_class:
                Bundle mbundle = new Bundle();
                // The dialog gets the flattened node list and reports the chosen node back through
                // nodeData.
                mbundle.putSerializable("mDatas", (Serializable) mDatas);
                new TreeListDialog().showDialog(getSupportFragmentManager(), mbundle, "NewsShareDialog");
                break;
            case R.id.lil_goods_specs:
                // The spec editor cannot open without an image. It receives f2fUpDataBodyRequest,
                // which is null in create mode or before the detail request returns, and uses
                // request code 1, which onActivityResult matches.
                if (StringUtils.isEmptyAndNull(goodsImage)) {
                    ToastUtils.showCenterToast(this, "请选择一张图片");
                    return;
                }
                IntentUtil.get().goActivitySerResult(ReleaseGoodsActivity.this, SetSpecsActivity.class, f2fUpDataBodyRequest, 1);
                break;
            case R.id.lil_goods_attribute:
                showChoosePopupWindow(lil_goods_attribute);
                break;
            // Checks run in this order: image, category, name, then the spec-specific fields. The
            // first one that fails shows a toast and stops the submit.
            case R.id.goods_info_submit:
                if (goodsImage == null) {
                    ToastUtils.showCenterToast(this, "请选择一张图片");
                    return;
                }
                if (release_goods_class.getText().toString().equals("")) {
                    ToastUtils.showCenterToast(this, "请选择商品品类");
                    return;
                }
                if (release_goods_name.getText().toString().equals("")) {
                    ToastUtils.showCenterToast(this, "商品名称不能为空");
                    return;
                }
                if (attribute == 1) {
                    release_goods_price.setFilters(new InputFilter[]{new PointLengthFilter()});
                    if (release_goods_price.getText().toString().equals("")) {
                        ToastUtils.showCenterToast(this, "商品售价不能为空");
                        return;
                    }
                    if (release_goods_unit.getText().toString().equals("")) {
                        ToastUtils.showCenterToast(this, "计量单位不能为空");
                        return;
                    }
                    // Single spec is encoded as one attribute "attr_code_0" named after the
                    // product, with one value "attr_code_0_value_0" holding the unit text, and one
                    // sku pointing at that pair.
                    if (values != null) {
                        values.clear();
                    }
                    if (values != null) {
                        Names.clear();
                    }
                    if (values != null) {
                        skus.clear();
                    }
                    // For example, name "Tea" with unit "box" and price "12.50" gives names =
                    // [attr_code_0 "Tea" → box] and one sku priced "12.50" linked to
                    // attr_code_0/attr_code_0_value_0.
                    values.add(new Value("", release_goods_unit.getText().toString(), "attr_code_0_value_0"));
                    Names.add(new Name(0, "", "attr_code_0", false, release_goods_name.getText().toString(), values));
                    ArrayList<SkuAttrCodeDTO> skuAttrCodeDTOS = new ArrayList<>();
                    skuAttrCodeDTOS.add(new SkuAttrCodeDTO("attr_code_0", "attr_code_0_value_0", ""));
                    if (goodsSave) {
                        // A new product sends a null skuId, leaving the id to the server.
                        skus.add(new Sku(0, "", "0.00", release_goods_price.getText().toString(), "0.00", "", null, skuAttrCodeDTOS, Arrays.asList(new String[0]), goodsImage, "", "0", 1, "0", false));
                    } else {
                        // Edit mode keeps the first existing skuId so the server updates that sku
                        // in place. Until getGoodsDetail has returned, the row's own skuId is used.
                        skus.add(new Sku(0, "", "0.00", release_goods_price.getText().toString(), "0.00", "", f2fUpDataBodyRequest != null ? f2fUpDataBodyRequest.getSkus().get(0).getSkuId() : Integer.valueOf(goodsEty.getSkuId()), skuAttrCodeDTOS, Arrays.asList(new String[0]), goodsImage, "", "0", 1, "0", false));
                    }
                    f2fBodyRequest = new F2fBodyBackRequest(Names, skus);
                } else {
                    // Multi spec needs a body returned from SetSpecsActivity, so an unset editor
                    // blocks the submit.
                    if (f2fBodyRequest == null) {
                        this.showCenterToast("请先设置规格");
                        return;
                    }
                }
                // This button puts the product on the shelf.
                shelveState = 1;
                ProgressDialogUtil.showProgressDialog(this, "上传中。。。");
                // The progress dialog shows at once, and dataSubmit runs 800 ms later on the main
                // thread through a Handler bound to the main looper.
                new Handler().postDelayed(() -> {
                    dataSubmit();
                }, 800);
                break;
            // Same checks and spec building as the submit button. The only difference is that the
            // product is saved off the shelf.
            case R.id.goods_info_submit_warehouse:
                if (goodsImage == null) {
                    ToastUtils.showCenterToast(this, "请选择一张图片");
                    return;
                }
                if (release_goods_class.getText().toString().equals("")) {
                    ToastUtils.showCenterToast(this, "请选择商品品类");
                    return;
                }
                if (release_goods_name.getText().toString().equals("")) {
                    ToastUtils.showCenterToast(this, "商品名称不能为空");
                    return;
                }
                if (attribute == 1) {
                    release_goods_price.setFilters(new InputFilter[]{new PointLengthFilter()});
                    if (release_goods_price.getText().toString().equals("")) {
                        ToastUtils.showCenterToast(this, "商品售价不能为空");
                        return;
                    }
                    if (release_goods_unit.getText().toString().equals("")) {
                        ToastUtils.showCenterToast(this, "计量单位不能为空");
                        return;
                    }
                    if (values != null) {
                        values.clear();
                    }
                    if (values != null) {
                        Names.clear();
                    }
                    if (values != null) {
                        skus.clear();
                    }
                    values.add(new Value("", release_goods_unit.getText().toString(), "attr_code_0_value_0"));
                    Names.add(new Name(0, "", "attr_code_0", false, release_goods_name.getText().toString(), values));
                    ArrayList<SkuAttrCodeDTO> skuAttrCodeDTOS = new ArrayList<>();
                    skuAttrCodeDTOS.add(new SkuAttrCodeDTO("attr_code_0", "attr_code_0_value_0", ""));
                    if (goodsSave) {
                        skus.add(new Sku(0, "", "0.00", release_goods_price.getText().toString(), "0.00", "", null, skuAttrCodeDTOS, Arrays.asList(new String[0]), goodsImage, "", "0", 1, "0", false));
                    } else {
                        skus.add(new Sku(0, "", "0.00", release_goods_price.getText().toString(), "0.00", "", f2fUpDataBodyRequest != null ? f2fUpDataBodyRequest.getSkus().get(0).getSkuId() : Integer.valueOf(goodsEty.getSkuId()), skuAttrCodeDTOS, Arrays.asList(new String[0]), goodsImage, "", "0", 1, "0", false));
                    }
                    f2fBodyRequest = new F2fBodyBackRequest(Names, skus);
                } else {
                    if (f2fBodyRequest == null) {
                        this.showCenterToast("请先设置规格");
                        return;
                    }
                }
                // This button saves the product off the shelf.
                shelveState = 0;
                ProgressDialogUtil.showProgressDialog(this, "上传中。。。");
                new Handler().postDelayed(() -> {
                    dataSubmit();
                }, 800);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one JSON map from the form fields, the single image, and the spec body. It then posts
     * the map to productSave when creating, or to productUpdate with productId and deletes when
     * editing.
     */
    private void dataSubmit() {
        imagesEntity imagesEntity = new imagesEntity();
        imagesEntity.setImgPath(goodsImage);
        List<imagesEntity> imgList = new ArrayList<>();
        imgList.add(imagesEntity);
        Map<String, Object> body = new HashMap<>();
        body.put("productName", release_goods_name.getText().toString());
        body.put("unit", release_goods_unit.getText().toString());
        body.put("productBrief", release_goods_content.getContentText().toString());
        // Price and unit are sent from their fields even in multi spec mode, where those rows are
        // hidden.
        body.put("price", release_goods_price.getText().toString());
        body.put("shelveState", shelveState);
        body.put("classifyId", node.getId());

        body.put("images", imgList);
        body.put("initSalesVolume", 0);
        // In practice this is non-null here, because both submit paths return early unless
        // f2fBodyRequest was built or returned.
        if (f2fBodyRequest != null) {
            body.put("names", f2fBodyRequest.getNames());
            body.put("skus", f2fBodyRequest.getSkus());
        }

        if (goodsSave) {

            Gson gson = new Gson();
            String s1 = gson.toJson(body);
            LogUtils.e(TAG, "--------f2fBodyRequest------" + GsonUtils.formatJson(f2fBodyRequest.toString()));
            LogUtils.e(TAG, "--------BODY------" + GsonUtils.formatJson(s1));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s1);
            RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).productSave("", requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> data) {
                    ProgressDialogUtil.dismissProgressDialog();
                    // Only code 200 closes the screen. Any other code, or a transport failure,
                    // keeps the form so the user can retry, and always dismisses the progress
                    // dialog.
                    if (data.getCode() == 200) {
                        ToastUtils.showCenterToast(ReleaseGoodsActivity.this, data.getMessage());
                        finish();
                    } else {
                        ToastUtils.showCenterToast(ReleaseGoodsActivity.this, data.getMessage());
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    ProgressDialogUtil.dismissProgressDialog();
                    ToastUtils.showCenterToast(ReleaseGoodsActivity.this, errorMessage);
                }
            });
        } else {
            body.put("productId", goodsEty.getProductId());


            // "deletes" is only sent once the server baseline has loaded. It lists the old skuIds
            // that the new specs no longer contain.
            if (f2fBodyRequest != null && f2fUpDataBodyRequest != null) {
                body.put("deletes", compare(f2fBodyRequest.getSkus(), f2fUpDataBodyRequest.getSkus()));
                LogUtils.e(TAG, "-------compare-------" + compare(f2fBodyRequest.getSkus(), f2fUpDataBodyRequest.getSkus()).toString());
            }
            // For an edited single-spec product, the first new sku takes the first old sku's id
            // before the map is serialized below, so the existing sku is updated and no new one is
            // added.
            if (attribute == 1 && f2fUpDataBodyRequest != null) {
                // 单规格   更新
                f2fUpDataBodyRequest.getSkus().size();
                f2fBodyRequest.getSkus().get(0).setSkuId(f2fUpDataBodyRequest.getSkus().get(0).getSkuId());
            }

            Gson gson = new Gson();
            String s1 = gson.toJson(body);
            LogUtils.e(TAG, "--------BODY--编辑----" + GsonUtils.formatJson(s1));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s1);
            RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).productUpdate("", requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> data) {
                    ProgressDialogUtil.dismissProgressDialog();
                    if (data.getCode() == 200) {
                        ToastUtils.showCenterToast(ReleaseGoodsActivity.this, data.getMessage());
                        finish();
                    } else {
                        ToastUtils.showCenterToast(ReleaseGoodsActivity.this, data.getMessage());
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    ProgressDialogUtil.dismissProgressDialog();
                    ToastUtils.showCenterToast(ReleaseGoodsActivity.this, errorMessage);
                }
            });
        }

    }

    /**
     * 返回旧规格中不再存在于新规格里的 skuId
     */
    public List<Integer> compare(List<Sku> newSkus, List<Sku> oldSkus) {
        List<Integer> newSkuIds = new ArrayList<>();
        for (Sku sku : newSkus) {
            newSkuIds.add(sku.getSkuId());
        }
        List<Integer> deletedIds = new ArrayList<>();
        for (Sku sku : oldSkus) {
            if (!newSkuIds.contains(sku.getSkuId())) {
                deletedIds.add(sku.getSkuId());
            }
        }
        return deletedIds;
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void UploadImg(File file) {
        ProgressDialogUtil.showProgressDialog(this, "上传中。。。");
        new Handler().postDelayed(() -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The file part's media type is "*", and the part name is the local file name.
            RequestBody body = RequestBody.create(MediaType.parse("*"), file);
            LogUtils.e(TAG, "-----file1.getName()--------" + file.getName());
            builder.addFormDataPart("file", file.getName(), body);
            builder.addFormDataPart("filePath", CommonConstants.filePath[2]);

            RetrofitPresenter.request(RetrofitPresenter.createApi(FileService.class).postFileUpload(builder.build()), new RetrofitPresenter.IResponseListener<BaseResponse<AuthImgEntity>>() {
                @Override
                public void onSuccess(BaseResponse<AuthImgEntity> data) {
                    ProgressDialogUtil.dismissProgressDialog();
                    // A non-200 code or missing data only dismisses the dialog, with no message,
                    // and the previous image is kept.
                    if (data.getCode() == 200 && data.getData() != null) {
                        ToastUtils.showCenterToast(ReleaseGoodsActivity.this, data.getMessage());
                        goodsImage = data.getData().getUrl();
                        // The new URL is also stored app-wide in BaseApp, the same field
                        // getGoodsDetail fills with the product's first image.
                        BaseApp.getInstance().SKU_IMG_HEAD = goodsImage;
                        ImgUtils.setImageGildeNoCrop(ReleaseGoodsActivity.this, iv_goods_img, goodsImage, R.drawable.ic_add_image);
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    ProgressDialogUtil.dismissProgressDialog();
                    ReleaseGoodsActivity.this.showCenterToast(errorMessage);
                }
            });
        }, 800);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch from the spec row. A cancelled result leaves the
        // current spec body as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                LogUtils.e(TAG, "=========" + data.toString());
                LogUtils.e(TAG, "===getExtras======" + data.getExtras().get("data").toString());
                // The returned body replaces any earlier one, including one built from the
                // single-spec form, and its sku count is shown.
                f2fBodyRequest = (F2fBodyBackRequest) data.getExtras().get("data");
                release_goods_specs.setText(f2fBodyRequest.getSkus().size() + "个规格");
            }
        }
    }

    @Override
    public void onRefresh() {
        new Thread(() -> {
            try {
                Thread.currentThread().sleep(2000);
                runOnUiThread(() -> mRefresh.setRefreshing(false));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 获取商品分类
     */
    private void getClassify() {
        // On success with a non-empty list, rebuilds mDatas and, in edit mode, selects the
        // product's category. Success or failure, it stops the refresh spinner and dismisses any
        // progress dialog.
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService.class).getClassify(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CategoryEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<CategoryEntity>> data) {
                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        mDatas.clear();
                        treeList = data.getData();

                        // Only three levels are flattened: roots, their children, and
                        // grandchildren, with each name and id trimmed and parentId turned into a
                        // string. Deeper levels are not added.
                        for (int i = 0; i < treeList.size(); i++) {
                            mDatas.add(new Node(treeList.get(i).getId().trim(), treeList.get(i).getParentId() + "", treeList.get(i).getCategoryName().trim()));
                            CategoryEntity categoryEntity = new CategoryEntity();
                            List<CategoryEntity> categoryList = new ArrayList<>();
                            categoryList = treeList.get(i).getChilds();
                            Log.i("treelist", treeList.get(i).getChilds().toString());
                            for (int j = 0; j < categoryList.size(); j++) {
                                mDatas.add(new Node(categoryList.get(j).getId().trim(), categoryList.get(j).getParentId() + "", categoryList.get(j).getCategoryName().trim()));
                                List<CategoryEntity> categoryListz = new ArrayList<>();
                                categoryListz = categoryList.get(j).getChilds();
                                for (int k = 0; k < categoryListz.size(); k++) {
                                    mDatas.add(new Node(categoryListz.get(k).getId().trim(), categoryListz.get(k).getParentId() + "", categoryListz.get(k).getCategoryName().trim()));
                                }
                            }
                        }
                        // Ids are compared as strings. If several nodes share the id, the last one
                        // in the list wins.
                        if (goodsEty != null) {
                            goodsEty.getClassifyId();
                            for (Node node : mDatas) {
                                Log.i("getid", node.getId().toString());
                                Log.i("classid", String.valueOf(goodsEty.getClassifyId()));
                                if (node.getId().toString().equals(String.valueOf(goodsEty.getClassifyId()))) {
                                    ReleaseGoodsActivity.this.node = node;
                                    release_goods_class.setText(node.getName());
                                }

                            }
                        }
                        List<Node> nodelist = new ArrayList<>();
                        nodelist = mDatas;
                        Log.i("nodelist", mDatas.toString());
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {

                mRefresh.setRefreshing(false);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public void nodeData(Node node) {
        if (node != null) {
            this.node = node;
            release_goods_class.setText(node.getName());
        }
    }


    /**
     * Dims the activity window to half alpha while the popup is open, and restores full alpha and
     * clears the dim flag when the popup is dismissed.
     */
    private void addBackground() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Builds a bottom popup with two buttons, single spec and multi spec, both handled by
     * PopupChooseWindowClickListener. The popup is focusable and dismisses on an outside touch.
     */
    private void showChoosePopupWindow(View view) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null, false);
        LinearLayout content = linearLayout.findViewById(R.id.popup_window);
        Button btn_1 = content.findViewById(R.id.btn_1);
        Button btn_2 = content.findViewById(R.id.btn_2);
        btn_1.setText("单规格");
        btn_2.setText("多规格");
        btn_1.setOnClickListener(new PopupChooseWindowClickListener());
        btn_2.setOnClickListener(new PopupChooseWindowClickListener());

        mPopupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        addBackground();
        mPopupWindow.setAnimationStyle(R.style.SelectAnim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Switches the spec mode and which rows are visible, then closes the popup.
     */
    class PopupChooseWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Switching to single spec leaves f2fBodyRequest in place, but the next
                // single-spec submit rebuilds it from the form.
                case R.id.btn_1: {
                    attribute = 1;
                    release_goods_attribute.setText("单规格");
                    lil_goods_price.setVisibility(View.VISIBLE);
                    lil_set_unit.setVisibility(View.VISIBLE);
                    lil_goods_specs.setVisibility(View.GONE);
                    break;
                }
                case R.id.btn_2: {
                    attribute = 2;
                    release_goods_attribute.setText("多规格");
                    // The spec count shown here comes from the server baseline, not from a body
                    // returned by the editor.
                    if (f2fUpDataBodyRequest != null) {
                        release_goods_specs.setText(f2fUpDataBodyRequest.getSkus().size() + "个规格");
                    }
                    lil_set_unit.setVisibility(View.GONE);
                    lil_goods_price.setVisibility(View.GONE);
                    lil_goods_specs.setVisibility(View.VISIBLE);
                    break;
                }
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Fetches the edited product's current specs and keeps them as f2fUpDataBodyRequest. Until
     * this returns, edits use goodsEty's skuId and send no deletes.
     */
    private void getGoodsDetail(int mgoods_id) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).productGetDetail(mgoods_id), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailEty>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsDetailEty> data) {
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200) {
                    // The product's first image path is stored app-wide before the baseline is
                    // kept.
                    BaseApp.getInstance().SKU_IMG_HEAD = data.getData().getImages().get(0).getImgPath();
                    f2fUpDataBodyRequest = new F2fBodyBackRequest(data.getData().getNames(), data.getData().getSkus());
                }
            }

            @Override
            public void onFail(String errorMessage) {
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtils.showCenterToast(ReleaseGoodsActivity.this, errorMessage);
            }
        });
    }

}
