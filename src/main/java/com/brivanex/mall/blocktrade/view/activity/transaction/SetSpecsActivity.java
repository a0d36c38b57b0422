/*
 * Lets the user enter product spec groups, each a name with one or more value texts, and turns
 * every combination of values into a sku row with a price field in a RecyclerView. Value edits,
 * deletions and new groups call timer(), which waits one second before setRv2Adapter reads the
 * whole view tree into Names, expands it with DescartesUtil and builds skus through buildSkus.
 * Names and skus are the shared state: the adapter, the price watchers, batch selection and the
 * price popup all read skus or change its items in place. An optional F2fBodyBackRequest read
 * through IntentUtil prefills the groups and supplies sku ids and prices. Either confirm button
 * returns a new F2fBodyBackRequest(Names, skus) under the key "data" with RESULT_OK.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.request.f2f.F2fBodyBackRequest;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Name;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku;
import com.brivanex.mall.blocktrade.mvp.request.f2f.SkuAttrCodeDTO;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Value;
import com.brivanex.mall.blocktrade.myutils.DescartesUtil;
import com.brivanex.mall.blocktrade.myutils.PointLengthFilter;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.lorbebex.biscuit.widget.container.BiscuitFlowLayout;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

public class SetSpecsActivity extends BaseActivity {

    /**
     * Container of spec groups; setRv2Adapter walks its LinearLayout children in order, and a
     * group's child index i becomes its code "attr_code_i".
     */
    @ViewInject(R.id.lil_add_attr)
    private LinearLayout lil_add_attr;

    @ViewInject(R.id.edt_add_specs)
    private ClearEditText edt_add_specs;

    /**
     * Flow layout of the first group's values; new chips go in at getChildCount() - 1, so whatever
     * child is last keeps its place at the end.
     */
    @ViewInject(R.id.lil_add_specs)
    private BiscuitFlowLayout lil_add_specs;

    @ViewInject(R.id.tv_add_specs)
    private TextView tv_add_specs;

    @ViewInject(R.id.tv_add_attr)
    private TextView tv_add_attr;

    @ViewInject(R.id.bisbtn_suer)
    private BiscuitButton bisbtn_suer;

    /**
     * First value field of the first group; it is also the view handed to UiUtils.hideKeyboard
     * after each rebuild.
     */
    @ViewInject(R.id.edt_f2f_value)
    private EditText edt_f2f_value;

    /**
     * Incoming request, or null; when set, its names prefill the form and buildSkus copies its sku
     * ids, and its prices while isFristEditor is false, onto the rebuilt skus by position.
     */
    private F2fBodyBackRequest f2fBodyBackRequest;

    /**
     * Value list of the group currently being read in setRv2Adapter; a new list is made for each
     * group, so every Name keeps its own.
     */
    private ArrayList<Value> values;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_specs;
    }

    /**
     * When a request is present, group 0 fills the fixed name and value fields, groups 1 and up
     * become inflated group views, and values 1 and up of group 0 become chips. The sku rows
     * appear only after the delayed rebuild that timer() schedules at the end.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitle3("规格设置", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);


        // Starts outside batch mode, with the price panel hidden and the confirm button shown;
        // onClick always swaps these two together.
        rtl_set_prices.setVisibility(View.GONE);
        bisbtn_suer.setVisibility(View.VISIBLE);

        if (f2fBodyBackRequest != null) {
            f2fBodyBackRequest.getNames();
            Names = (ArrayList<Name>) f2fBodyBackRequest.getNames();
            if (f2fBodyBackRequest.getNames() == null) {
                finish();
                return;
            }
            // get(0) needs at least one group, and the line below needs at least one value in it.
            edt_add_specs.setText(f2fBodyBackRequest.getNames().get(0).getSkuName());
            if (f2fBodyBackRequest.getNames().size() > 1) {
                for (int i = 1; i < f2fBodyBackRequest.getNames().size(); i++) {
                    lil_add_attr.addView(createSpcesView(f2fBodyBackRequest.getNames().get(i)), lil_add_attr.getChildCount());
                }
            }
            f2fBodyBackRequest.getNames().get(0).getValues();
            edt_f2f_value.setText(f2fBodyBackRequest.getNames().get(0).getValues().get(0).getSkuValue());
            if (f2fBodyBackRequest.getNames().get(0).getValues().size() > 1) {
                for (int i = 1; i < f2fBodyBackRequest.getNames().get(0).getValues().size(); i++) {
                    // Index getChildCount() - 1 places each chip before the flow layout's last
                    // child, the same position tv_add_attr uses.
                    lil_add_specs.addView(createAttrView(f2fBodyBackRequest.getNames().get(0).getValues().get(i)), lil_add_specs.getChildCount() - 1);
                }
            }
            // With false, the rebuild scheduled next copies the incoming prices onto the new skus;
            // any later value edit or deletion sets it back to true.
            isFristEditor = false;
            timer();
        }

        initRv();
    }


    @Override
    protected void initListener() {
        super.initListener();
        tv_add_specs.setOnClickListener(this);
        tv_add_attr.setOnClickListener(this);
        bisbtn_suer.setOnClickListener(this);
        tv_f2f_piliang.setOnClickListener(this);
        edt_f2f_value.addTextChangedListener(new addTextWatcher());

        spc_cb_all.setOnClickListener(this);
        goods_set_prices.setOnClickListener(this);
        goods_set_finsh.setOnClickListener(this);

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        f2fBodyBackRequest = (F2fBodyBackRequest) IntentUtil.get().getSerializableExtra(this);
        if (f2fBodyBackRequest != null) {
            LogUtils.e(TAG, "-----f2fBodyBackRequest-----" + GsonUtils.formatJson(new Gson().toJson(f2fBodyBackRequest)));
        }
    }

    /**
     * True in batch mode; convert shows each row's checkbox only then, and adding a value or a
     * group forces it back to false.
     */
    private boolean isEditor = false;
    //为true时不再沿用原有规格的价格
    private boolean isFristEditor = false;

    /**
     * Adapter over skus; created once in initRv and given each rebuilt list through setNewData.
     */
    private Rv2Adapter rv2Adapter;

    /**
     * Pending delayed rebuild; timer() disposes it before scheduling a new one, so at most one is
     * waiting.
     */
    private Disposable timerDisposable;


    /**
     * Binds the adapter to skus as it is at this moment; later rebuilds assign a new list to skus
     * and pass it in with setNewData.
     */
    private void initRv() {

        rlv_set_price.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv2Adapter = new Rv2Adapter(R.layout.item_f2f_set_prices, skus);
        rlv_set_price.setAdapter(rv2Adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_f2f_piliang:
                // Toggling batch mode swaps the price panel with the confirm button;
                // notifyDataSetChanged rebinds every row so convert shows or hides its checkbox.
                isEditor = !isEditor;
                if (isEditor) {
                    tv_f2f_piliang.setText("取消");
                    rtl_set_prices.setVisibility(View.VISIBLE);
                    bisbtn_suer.setVisibility(View.GONE);

                    LogUtils.e(TAG, "=isEditor= 取消批量=" + isEditor);
                } else {
                    tv_f2f_piliang.setText("批量");

                    rtl_set_prices.setVisibility(View.GONE);
                    bisbtn_suer.setVisibility(View.VISIBLE);

                    LogUtils.e(TAG, "=!isEditor=  批量=" + isEditor);
                }
                rv2Adapter.notifyDataSetChanged();
                LogUtils.e(TAG, "skusskusskusskus   ---: " + skus.toString());
                break;
            case R.id.tv_add_attr:
                // A new empty chip goes into the first group and the sku list is emptied at once.
                // An empty chip schedules no rebuild, and a blank chip stops any rebuild, so rows
                // return only after the chip gets text.
                lil_add_specs.addView(createAttrView(), lil_add_specs.getChildCount() - 1);
                if (skus.size() > 0) {
                    skus.clear();
                }
                rv2Adapter.setNewData(skus);
                rv2Adapter.notifyDataSetChanged();

                tv_f2f_piliang.setText("批量");
                rtl_set_prices.setVisibility(View.GONE);
                bisbtn_suer.setVisibility(View.VISIBLE);
                isEditor = false;
                break;
            case R.id.tv_add_specs:
                // New groups are appended, so their child index, and with it their attr_code,
                // follows the existing groups.
                lil_add_attr.addView(createSpcesView(), lil_add_attr.getChildCount());

                if (skus.size() > 0) {
                    skus.clear();
                }
                rv2Adapter.setNewData(skus);
                rv2Adapter.notifyDataSetChanged();
                tv_f2f_piliang.setText("批量");
                rtl_set_prices.setVisibility(View.GONE);
                bisbtn_suer.setVisibility(View.VISIBLE);
                isEditor = false;
                break;
            case R.id.spc_cb_all:
                // Copies the select-all state onto every sku, then rebinds so the row checkboxes
                // match.
                boolean check = spc_cb_all.isChecked();
                for (int i = 0; i < skus.size(); i++) {
                    skus.get(i).setSelect(check);
                }
                rv2Adapter.setNewData(skus);
                rv2Adapter.notifyDataSetChanged();
                break;
            case R.id.goods_set_prices:
                // The popup opens only when at least one sku is selected; otherwise a toast asks
                // for a selection.
                List<Boolean> selects = new ArrayList<>();

                for (int i = 0; i < skus.size(); i++) {
                    selects.add(skus.get(i).isSelect());
                }
                if (selects.contains(true)) {
                    showPopup(goods_set_prices);
                } else {
                    showCenterToast("请选择要设置价格的规格");
                }
                break;
            case R.id.bisbtn_suer:
                // Names is cleared at the start of every rebuild and stays empty when the first
                // group holds a blank value, so confirm is refused in that case.
                if (Names.size() == 0) {
                    showCenterToast("请设置规格!");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Sends skus as they stand, with prices from row edits and the popup, since both
                // write into the sku objects directly.
                bundle.putSerializable("data", new F2fBodyBackRequest(Names, skus));
                intent.putExtras(bundle);
                // 设置结果，并进行传送
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.goods_set_finsh:
                // Same result as the confirm button, reached from the batch price panel.
                if (Names.size() == 0) {
                    showCenterToast("请设置规格!");
                    return;
                }
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data", new F2fBodyBackRequest(Names, skus));
                intent2.putExtras(bundle2);
                // 设置结果，并进行传送
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
            case R.id.lil_left://返回键
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 新增商品保存规格参数,销售属性的二维数组
     */
    private ArrayList<Name> Names = new ArrayList<>();
    /**
     * Current sku rows; replaced as a whole by each rebuild and changed in place by price edits,
     * checkboxes and the popup.
     */
    private ArrayList<Sku> skus = new ArrayList<>();

    /**
     * For each combination list in result, it collects a SkuAttrCodeDTO for every (Name, Value)
     * pair whose skuValue equals one of the list's texts, then creates a sku with "0.00" prices.
     * Example: Color{Red, Blue} and Size{S} give result [[Red, S], [Blue, S]] and two skus with
     * two codes each. If Color also held "S", that text would match both groups and add a third
     * code. Returns null if either input is null.
     */
    private ArrayList<Sku> buildSkus(ArrayList<Name> Names, ArrayList<List<String>> result) {

        // Local list that shadows the field; setRv2Adapter assigns the returned list to the field.
        ArrayList<Sku> skus = new ArrayList<>();

        if (Names == null) {
            return null;
        }
        if (result == null) {
            return null;
        }
        ArrayList<SkuAttrCodeDTO> codes;
        for (List<String> list : result) {
            codes = new ArrayList<>();
            for (String e : list) {
                for (Name c : Names) {
                    for (Value value : c.getValues()) {
                        if (e.equals(value.getSkuValue())) {
                            codes.add(new SkuAttrCodeDTO(c.getCode(), value.getValueCode(), ""));
                        }
                    }
                }
            }
            skus.add(new Sku(0, "", "0.00", "0.00", "0.00", "", null, codes, Arrays.asList(new String[]{}), BaseApp.getInstance().SKU_IMG_HEAD
                    , "", "0", 1, "0", false));

        }
        // Copies sku ids, and prices while isFristEditor is false, from the incoming request by
        // position over the shorter list. With 4 old and 2 new skus, 2 are copied; with 2 old and
        // 4 new, also 2. Matching uses list position only, not value codes.
        if (f2fBodyBackRequest != null) {
            f2fBodyBackRequest.getSkus();
            if (f2fBodyBackRequest.getSkus().size() > skus.size()) {
                for (int i = 0; i < skus.size(); i++) {
                    skus.get(i).setSkuId(f2fBodyBackRequest.getSkus().get(i).getSkuId());
                    if (!isFristEditor) {
                        skus.get(i).setPrice(f2fBodyBackRequest.getSkus().get(i).getPrice());
                    }
                }
            } else {
                for (int i = 0; i < f2fBodyBackRequest.getSkus().size(); i++) {
                    skus.get(i).setSkuId(f2fBodyBackRequest.getSkus().get(i).getSkuId());
                    if (!isFristEditor) {
                        skus.get(i).setPrice(f2fBodyBackRequest.getSkus().get(i).getPrice());
                    }
                }
            }
            LogUtils.e(TAG, "-----f2fBodyBackRequest-----" + GsonUtils.formatJson(new Gson().toJson(skus)));
        }

        UiUtils.removeDuplicateWithOrder(skus);
        // Labels each sku from its combination: the list [Red, S] prints as "[Red, S]", the
        // brackets are cut off and commas become slashes, giving "Red/ S" with the space kept.
        for (int i = 0; i < result.size(); i++) {
            String s = result.get(i).toString().substring(1,result.get(i).toString().length()-1);
            skus.get(i).setSku(s.replaceAll(",", "/"));
        }

        return skus;
    }

    /**
     * Builds an empty group view whose delete button removes it and schedules a rebuild. The local
     * flow layout shadows the field, so this group's add button puts chips into this group only.
     */
    private View createSpcesView() {
        View createSpecsView = LayoutInflater.from(this).inflate(R.layout.widget_add_specs_view, null);
        TextView tv_del_specs = createSpecsView.findViewById(R.id.tv_del_specs);
        tv_del_specs.setOnClickListener(view -> {
            lil_add_attr.removeView(createSpecsView);
            isFristEditor = true;
            timer();
        });
        BiscuitFlowLayout lil_add_specs = createSpecsView.findViewById(R.id.lil_add_specs);
        // Runs while the group is being built, so adding a group also sets isFristEditor and
        // schedules a rebuild.
        if (lil_add_specs != null) {
            lil_add_specs.removeView(createSpecsView);
            isFristEditor = true;
            timer();
        }
        createSpecsView.findViewById(R.id.tv_add_attr).setOnClickListener(view -> {
            lil_add_specs.addView(createAttrView(lil_add_specs), lil_add_specs.getChildCount() - 1);
            tv_f2f_piliang.setText("批量");
            rtl_set_prices.setVisibility(View.GONE);
            bisbtn_suer.setVisibility(View.VISIBLE);

            isEditor = false;
        });

        // Only logs the current chip texts; nothing is stored.
        for (int i = 0; i < lil_add_specs.getChildCount(); i++) {
            View addView = lil_add_specs.getChildAt(i);
            if (addView instanceof BiscuitLinearLayout) {
                EditText edt_f2f_value = addView.findViewById(R.id.edt_f2f_value);
                LogUtils.e(TAG, "addd获取属性值onClick: " + edt_f2f_value.getText().toString());
            }
        }
        EditText edt_f2f_value2 = createSpecsView.findViewById(R.id.edt_f2f_value);
        // Only the group's first value field gets a watcher here; chips added later attach their
        // own in createAttrView.
        edt_f2f_value2.addTextChangedListener(new addTextWatcher());
        return createSpecsView;

    }

    /**
     * Same as the empty version, but fills the group name and values from an incoming Name: the
     * first value goes into the fixed field and the rest become chips.
     */
    private View createSpcesView(Name spces) {
        View createSpecsView = LayoutInflater.from(this).inflate(R.layout.widget_add_specs_view, null);
        EditText edt_add_specs = createSpecsView.findViewById(R.id.edt_add_specs);
        edt_add_specs.setText(spces.getSkuName());
        TextView tv_del_specs = createSpecsView.findViewById(R.id.tv_del_specs);
        tv_del_specs.setOnClickListener(view -> {
            lil_add_attr.removeView(createSpecsView);
            isFristEditor = true;
            timer();
        });
        BiscuitFlowLayout lil_add_specs = createSpecsView.findViewById(R.id.lil_add_specs);
        if (lil_add_specs != null) {
            lil_add_specs.removeView(createSpecsView);
            isFristEditor = true;
            timer();
        }
        createSpecsView.findViewById(R.id.tv_add_attr).setOnClickListener(view -> {
            lil_add_specs.addView(createAttrView(lil_add_specs), lil_add_specs.getChildCount() - 1);
            tv_f2f_piliang.setText("批量");
            rtl_set_prices.setVisibility(View.GONE);
            bisbtn_suer.setVisibility(View.VISIBLE);

            isEditor = false;
        });

        for (int i = 0; i < lil_add_specs.getChildCount(); i++) {
            View addView = lil_add_specs.getChildAt(i);
            if (addView instanceof BiscuitLinearLayout) {
                EditText edt_f2f_value = addView.findViewById(R.id.edt_f2f_value);
                LogUtils.e(TAG, "addd获取属性值onClick: " + edt_f2f_value.getText().toString());
            }
        }
        EditText edt_f2f_value2 = createSpecsView.findViewById(R.id.edt_f2f_value);
        // Text is set before the watcher is added below, so prefilling schedules no rebuild;
        // getValues() needs at least one entry.
        edt_f2f_value2.setText(spces.getValues().get(0).getSkuValue());
        if (spces.getValues().size() > 1) {
            for (int i = 1; i < spces.getValues().size(); i++) {
                lil_add_specs.addView(createAttrView(lil_add_specs, spces.getValues().get(i)), lil_add_specs.getChildCount() - 1);
            }
        }

        edt_f2f_value2.addTextChangedListener(new addTextWatcher());

        return createSpecsView;

    }

    /**
     * Empty chip for the first group; deleting it removes it from the lil_add_specs field and
     * schedules a rebuild, while its watcher reacts only once non-empty text is typed.
     */
    private View createAttrView() {
        View createAttrView = LayoutInflater.from(this).inflate(R.layout.widget_add_attr_view, null);
        ImageView iv_f2f_del = createAttrView.findViewById(R.id.iv_f2f_del);
        iv_f2f_del.setOnClickListener(view -> {
            lil_add_specs.removeView(createAttrView);
            isFristEditor = true;
            timer();
        });
        EditText edt_f2f_value = createAttrView.findViewById(R.id.edt_f2f_value);
        edt_f2f_value.addTextChangedListener(new addTextWatcher());

        return createAttrView;

    }

    /**
     * Prefilled chip for the first group; the text is set before the watcher is added, so
     * prefilling schedules nothing.
     */
    private View createAttrView(Value value) {
        View createAttrView = LayoutInflater.from(this).inflate(R.layout.widget_add_attr_view, null);
        ImageView iv_f2f_del = createAttrView.findViewById(R.id.iv_f2f_del);
        iv_f2f_del.setOnClickListener(view -> {
            lil_add_specs.removeView(createAttrView);
            isFristEditor = true;
            timer();
        });
        EditText edt_f2f_value = createAttrView.findViewById(R.id.edt_f2f_value);
        edt_f2f_value.setText(value.getSkuValue());
        edt_f2f_value.addTextChangedListener(new addTextWatcher());
        return createAttrView;

    }

    /**
     * Empty chip for the given group's flow layout, used by that group's add button, so deletion
     * removes it from the right parent.
     */
    private View createAttrView(BiscuitFlowLayout lil_add_specs) {
        View createAttrView = LayoutInflater.from(this).inflate(R.layout.widget_add_attr_view, null);
        ImageView iv_f2f_del = createAttrView.findViewById(R.id.iv_f2f_del);
        iv_f2f_del.setOnClickListener(view -> {
            lil_add_specs.removeView(createAttrView);
            isFristEditor = true;
            timer();
        });
        EditText edt_f2f_value = createAttrView.findViewById(R.id.edt_f2f_value);
        edt_f2f_value.addTextChangedListener(new addTextWatcher());

        return createAttrView;

    }


    /**
     * Prefilled chip for the given group; createSpcesView(Name) uses it for every value after the
     * first.
     */
    private View createAttrView(BiscuitFlowLayout lil_add_specs, Value value) {
        View createAttrView = LayoutInflater.from(this).inflate(R.layout.widget_add_attr_view, null);
        ImageView iv_f2f_del = createAttrView.findViewById(R.id.iv_f2f_del);
        iv_f2f_del.setOnClickListener(view -> {

            lil_add_specs.removeView(createAttrView);
            isFristEditor = true;
            timer();
        });

        EditText edt_f2f_value = createAttrView.findViewById(R.id.edt_f2f_value);
        edt_f2f_value.setText(value.getSkuValue());
        edt_f2f_value.addTextChangedListener(new addTextWatcher());

        return createAttrView;

    }

    /**
     * Debounces rebuilds: any pending timer is disposed, and setRv2Adapter runs on the main thread
     * 1000 ms after the last call. Example: edits at 0, 300 and 600 ms lead to a single rebuild at
     * 1600 ms.
     */
    private void timer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();

        }
        // 延时操作，解决短时间多次调用的问题
        timerDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // 在主线程中执行相关操作
                    setRv2Adapter();
                    UiUtils.hideKeyboard(edt_f2f_value);
                });
    }

    /**
     * Each LinearLayout child i of lil_add_attr becomes a Name with code "attr_code_i", and each
     * chip at child index j of its flow layout becomes a Value with code "attr_code_i_value_j".
     * The indices count every child, whatever its type: chips at children 0 and 1 of group 0 get
     * attr_code_0_value_0 and attr_code_0_value_1.
     */
    private void setRv2Adapter() {
        //解决重复初始化问题
        if (Names != null) {
            Names.clear();
        }
        if (skus != null) {
            skus.clear();
        }
        for (int i = 0; i < lil_add_attr.getChildCount(); i++) {
            View addView = lil_add_attr.getChildAt(i);
            if (addView instanceof LinearLayout) {

                values = new ArrayList<>();
                ClearEditText edt_add_specs = addView.findViewById(R.id.edt_add_specs);
                LogUtils.e(TAG, "规格名===: " + edt_add_specs.getText().toString());

                BiscuitFlowLayout lil_add_specs = addView.findViewById(R.id.lil_add_specs);
                for (int j = 0; j < lil_add_specs.getChildCount(); j++) {
                    View addView1 = lil_add_specs.getChildAt(j);
                    if (addView1 instanceof BiscuitLinearLayout) {
                        EditText edt_f2f_value = addView1.findViewById(R.id.edt_f2f_value);
                        // A blank value stops the rebuild here. Names then holds only the groups
                        // read before it, skus stays cleared, and the adapter is only told that
                        // its list changed.
                        if (StringUtils.isEmptyAndNull(edt_f2f_value.getText().toString().trim())) {
                            rv2Adapter.notifyDataSetChanged();
                            return;
                        }
                        values.add(new Value("", edt_f2f_value.getText().toString(), "attr_code_" + i + "_value_" + j));
                        LogUtils.e(TAG, "固定第一个获取属性值onClick: " + edt_f2f_value.getText().toString());
                    }
                }

                Names.add(new Name(0, "", "attr_code_" + i, false, edt_add_specs.getText().toString(), values));
            }
        }
        LogUtils.e(TAG, "获取规格值onClick  Name  : " + Names.toString());

        ArrayList<List<String>> result = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        // result receives one list of value texts per entry. buildSkus turns each list into a sku.
        DescartesUtil.myF2fDescartes(Names, result, 0, list);

        LogUtils.e(TAG, "获取规格值onClick  result  : " + result.toString());
        LogUtils.e(TAG, "获取规格值onClick  result  : " + result.size());

        // Assigns a new list to the field; the adapter sees it only through setNewData below.
        skus = buildSkus(Names, result);
        LogUtils.e(TAG, "-----最终的 result skus----" + GsonUtils.formatJson(skus.toString()));

        LogUtils.e(TAG, " : " + skus.toString());
        rv2Adapter.setNewData(skus);
    }

    /**
     * Schedules a rebuild after an edit that leaves text and sets isFristEditor, so that rebuild
     * does not copy the incoming prices. Clearing a field to empty schedules nothing, so the rows
     * keep the old value until another edit.
     */
    class addTextWatcher implements TextWatcher {
        public addTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StringUtils.isEmptyAndNull(editable.toString())) {
                return;
            }
            isFristEditor = true;
            timer();
        }
    }


    //改变Edittext字体数据监听
    class TextSwitcher implements TextWatcher {
        /**
         * Adapter position of the row this watcher was created for, fixed when convert binds the
         * row.
         */
        int pos;

        public TextSwitcher(int pos) {
            this.pos = pos;
        }

        /**
         * Writes each typed price straight into the sku at pos; positions past the end are ignored
         * because the list may have been rebuilt shorter.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (pos >= skus.size()) {
                return;
            }
            skus.get(pos).setPrice(charSequence.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    /**
     * Rows of skus with image, label, price field and batch checkbox; it reads isEditor and writes
     * prices and selections back into skus.
     */
    public class Rv2Adapter extends BaseQuickAdapter<Sku, BaseViewHolder> {


        public Rv2Adapter(int layoutResId, ArrayList<Sku> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Sku item) {
            ImageView iv_f2f_skuimg = helper.getView(R.id.iv_f2f_skuimg);
            ImgUtils.setImageGildeNoCrop(SetSpecsActivity.this, iv_f2f_skuimg, item.getSkuImg(), R.mipmap.ic_home_item);
            helper.setText(R.id.tv_f2f_sku, item.getSku());
            EditText edt_print_price = helper.getView(R.id.edt_print_price);
            // 复用的条目先移除旧的监听，避免把价格写到其他规格上
            Object oldWatcher = edt_print_price.getTag();
            if (oldWatcher instanceof TextSwitcher) {
                edt_print_price.removeTextChangedListener((TextSwitcher) oldWatcher);
                edt_print_price.setTag(null);
            }
            // The price is set while no watcher is attached, so binding does not write back into
            // skus.
            edt_print_price.setText(item.getPrice());
            TextSwitcher priceWatcher = new TextSwitcher(helper.getAdapterPosition());
            edt_print_price.setTag(priceWatcher);
            edt_print_price.addTextChangedListener(priceWatcher);
            // An empty price ends binding here. The checkbox is not updated for this row.
            if (StringUtils.isEmptyAndNull(edt_print_price.getText().toString())) {
                showCenterToast("请设置价格！");
                return;
            }
            CheckBox cb_f2f_all = helper.getView(R.id.cb_f2f_all);
            if (isEditor) {
                cb_f2f_all.setVisibility(View.VISIBLE);
            } else {
                cb_f2f_all.setVisibility(View.GONE);
            }
            cb_f2f_all.setChecked(item.isSelect());

            // Stores the row's selection, then checks spc_cb_all only when every sku is selected;
            // with 3 skus and 2 selected it ends unchecked. All rows are rebound afterwards.
            cb_f2f_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skus.get(helper.getAdapterPosition()).setSelect(cb_f2f_all.isChecked());

                    List<Boolean> selects = new ArrayList<>();

                    for (int i = 0; i < skus.size(); i++) {
                        selects.add(skus.get(i).isSelect());
                    }
                    if (selects.contains(false)) {
                        spc_cb_all.setChecked(false);
                    } else {
                        spc_cb_all.setChecked(true);
                    }

                    rv2Adapter.notifyDataSetChanged();

                }
            });

        }
    }

    @ViewInject(R.id.rlv_set_price)
    private RecyclerView rlv_set_price;

    @ViewInject(R.id.tv_f2f_piliang)
    private TextView tv_f2f_piliang;

    @ViewInject(R.id.rtl_set_prices)
    private RelativeLayout rtl_set_prices;

    @ViewInject(R.id.spc_cb_all)
    private CheckBox spc_cb_all;

    @ViewInject(R.id.goods_set_prices)
    private BiscuitButton goods_set_prices;

    @ViewInject(R.id.goods_set_finsh)
    private BiscuitButton goods_set_finsh;

    /**
     * Opens a centred price popup over a dimmed window. Confirm writes the trimmed price into
     * every selected sku and rebinds the rows; an empty entry shows a toast and keeps the popup
     * open.
     */
    private void showPopup(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_f2f_price_pop, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        EditText et_f2f_goods_pop = contentView.findViewById(R.id.et_f2f_goods_pop);
        TextView tv_goods_pop_cancel = contentView.findViewById(R.id.tv_goods_pop_cancel);
        tv_goods_pop_cancel.setOnClickListener(v -> {
            window.dismiss();
        });

        et_f2f_goods_pop.setFilters(new InputFilter[]{new PointLengthFilter()});
        TextView tv_goods_pop_confirm = contentView.findViewById(R.id.tv_goods_pop_confirm);
        tv_goods_pop_confirm.setOnClickListener(v -> {
            if (StringUtils.isEmptyAndNull(et_f2f_goods_pop.getText().toString().trim())) {
                showCenterToast("请输入价格");
                return;
            }

            for (Sku sku : skus) {
                if (sku.isSelect()) {
                    sku.setPrice(et_f2f_goods_pop.getText().toString().trim());
                }
            }

            rv2Adapter.notifyDataSetChanged();
            window.dismiss();
        });
        // 设置PopupWindow的属性
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setBackgroundDrawable(new BitmapDrawable());
        //解决遮挡输入法
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置PopupWindow的属性
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dims the activity to half opacity; the dismiss listener restores 1.0 whether the popup
        // closes by cancel or by confirm.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
//        对后面的页面进行灰度
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        // 将PopupWindow显示在指定的位置
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        // 给PopupWindow设置消失监听器
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当PopupWindow消失时恢复透明度
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });

    }
}
