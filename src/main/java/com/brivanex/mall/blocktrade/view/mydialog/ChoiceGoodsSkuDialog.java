/*
 * Bottom-sheet dialog where a buyer picks one SKU by its attributes, a quantity, optional
 * extra-service SKUs and, for leased goods, a service time range, then requests an order
 * settlement from the server. The attribute adapter reports picks through selectedAttribute, which
 * resolves the matching SKU and fills skuId, StockNumber and InitPurchase. The quantity stepper,
 * the tag flow and the date pickers fill number, exSkus, timeSkuStart and timeSkuEnd.
 * order_getSettlement checks all of these, posts them as JSON, and on success either opens the
 * settlement screen or hands the result to the host through MyListener, then clears the selection.
 * setData must be called before the view is built. setMoreData must be called before a submit.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsMoreEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.CartServDetailsActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.brivanex.mall.blocktrade.view.myview.multiplesku.GoodsAttrsAdapter;
import com.brivanex.mall.blocktrade.view.myview.multiplesku.SKUInterface;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.widgets.CustomDatePicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Handed to GoodsAttrsAdapter as its SKUInterface, so attribute clicks in the SKU list come back
 * through selectedAttribute and uncheckAttribute.
 */
public class ChoiceGoodsSkuDialog extends BaseBottomSheetDialog implements SKUInterface {

    private TextView tv_details_starting_batch;
    private TextView tv_details_stock;
    private RelativeSizeTextView tv_goods_detail_all_money;
    private BiscuitStepper stepper;

    /**
     * Stock of the last SKU matched in selectedAttribute; it starts at 0, so both submit buttons
     * refuse until a full SKU has been matched.
     */
    private int StockNumber;
    /**
     * Minimum order quantity of the matched SKU; the quantity stepper uses it to size its first
     * step and to detect a minimum larger than the stock.
     */
    private int InitPurchase;

    private GoodsAttrsAdapter mAdapter;
    private ImageView iv_details_select_image;
    private RecyclerView rv_sku;
    private GoodsDetailsEntity detailsEntity;
    private GoodsDetailsMoreEntity detailsMoreEntity;
    private TagFlowLayout flowlayout;
    private TextView tv_ItemName;
    /**
     * Rebuilt as a new list on every tag selection change; it stays null until the first selection
     * and is sent unchanged inside CartsRequest.
     */
    private ArrayList<CartsRequest.SkuId> exSkus; //服务附加价格skuids
    private ArrayList<Integer> selectedIndexs;
    private RelativeLayout rtl_sku_lease_time;
    private TextView tv_show_time;
    private BiscuitTextView et_start_time;
    private BiscuitTextView et_end_time;
    /**
     * Start and end as sent to the server: the shown text padded with a zero time suffix (or
     * 23:59:59 for a day-level end); an empty string means not chosen yet.
     */
    private String timeSkuStart;
    private String timeSkuEnd;
    private BiscuitStepper stepper_time;
    private LinearLayout lil_show_time, lil_extraSkus;
    private TextView tv_show_month;
    private TagAdapter mRecordsAdapter;
    /**
     * Value codes of the currently picked attributes, rebuilt on each selectedAttribute call and
     * joined into the key for detailsEntity.getMap().
     */
    private ArrayList<String> mySkuStr;
    /**
     * Extra-service values of the first extra-SKU name group; backs mRecordsAdapter, so tag
     * positions index into this list.
     */
    private List<GoodsDetailsEntity.NamesDTO.ValuesDTO> recordList;
    /**
     * Stays 0 when no GoodsDetailsMoreEntity was supplied.
     */
    private int shopId = 0; //商品所属店铺id
    private MyListener myListener;//回调接口
    /**
     * 0 means no complete SKU is matched; order_getSettlement rejects a submit in that state and
     * both reset paths set it back to 0.
     */
    private int skuId;

    @Override
    protected int layoutResId() {
        return R.layout.dialog_choice_goods_sku;
    }

    @Override
    protected void loadData(Bundle bundle) {
    }

    /**
     * Binds the views and wires the attribute list, the quantity stepper, the date pickers, the
     * two submit buttons and the extra-service tags; detailsEntity is read at once, so setData has
     * to come first.
     */
    @Override
    protected void initView(View view) {
        //当前的activity记得实现这个接口
        myListener = (MyListener) getActivity();
        tv_goods_detail_all_money = view.findViewById(R.id.tv_goods_detail_all_money);
        tv_details_starting_batch = view.findViewById(R.id.tv_details_starting_batch);
        tv_details_stock = view.findViewById(R.id.tv_details_stock);
        stepper = view.findViewById(R.id.stepper);
        iv_details_select_image = view.findViewById(R.id.iv_details_select_image);
        rv_sku = view.findViewById(R.id.rv_sku);
        flowlayout = view.findViewById(R.id.id_flowlayout);
        lil_extraSkus = view.findViewById(R.id.lil_extraSkus);
        tv_ItemName = view.findViewById(R.id.tv_ItemName);
        rtl_sku_lease_time = view.findViewById(R.id.rtl_sku_lease_time);
        tv_show_time = view.findViewById(R.id.tv_show_time);
        et_start_time = view.findViewById(R.id.et_start_time);
        et_end_time = view.findViewById(R.id.et_end_time);
        stepper_time = view.findViewById(R.id.stepper_time);
        lil_show_time = view.findViewById(R.id.lil_show_time);
        tv_show_month = view.findViewById(R.id.tv_show_month);

        // The adapter gets the attribute groups and the SKU map so it can report picks back to
        // selectedAttribute and uncheckAttribute.
        mAdapter = new GoodsAttrsAdapter(getActivity(), detailsEntity.getNames(), detailsEntity.getMap());
        mAdapter.setSKUInterface(this);
        rv_sku.setAdapter(mAdapter);
        rv_sku.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_sku.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.color_F4F5F6)));
        rv_sku.setFocusable(false);

        // Must run before the TagAdapter is built at the end of this method, because that
        // constructor takes recordList as it stands at that moment.
        initData();

        ImgUtils.setImageGildeNoCrop(getActivity(), iv_details_select_image, detailsEntity.getImage(), R.mipmap.ic_home_item);
        // When present, needExtraSku overrides the extra-service visibility that initData just
        // set. The lease row is shown only when timeSkuStatus is 1. The pickers are built only in
        // this branch.
        if (detailsMoreEntity != null) {
            lil_extraSkus.setVisibility(detailsMoreEntity.needExtraSku == 1 ? View.VISIBLE : View.GONE);
            rtl_sku_lease_time.setVisibility(detailsMoreEntity.timeSkuStatus == 1 ? View.VISIBLE : View.GONE);
            shopId = detailsMoreEntity.getShopId();

            // timeSkuValue picks the granularity; 1 keeps hours, 2 days, 3 months and 4 years,
            // judging by how each handler trims the picked string.
            initStartDatePicker(detailsMoreEntity.timeSkuValue);
            initEndDatePicker(detailsMoreEntity.timeSkuValue);
        }

        // Each picker opens at the currently shown value.
        et_start_time.setOnClickListener(v -> customStartDate.show(et_start_time.getText().toString()));
        et_end_time.setOnClickListener(v -> customEndDate.show(et_end_time.getText().toString()));
        // Before any SKU is chosen, the price label shows the range across all SKUs.
        initPdata(tv_goods_detail_all_money, detailsEntity);
        // Close button: clears dates, quantities, chosen tags and skuId, then rebinds the empty
        // tag list, so a later show of this instance starts blank.
        view.findViewById(R.id.iv_details_close).setOnClickListener(v -> {

            et_start_time.setText("");
            timeSkuStart = "";
            et_end_time.setText("");
            timeSkuEnd = "";
            stepper_time.setValue(0);
            stepper.setValue(0);
            if (recordList != null) {
                recordList.clear();
            }
            if (indexs != null) {
                indexs.clear();
            }
            if (exSkus != null) {
                exSkus.clear();
            }
            //强制刷新选中服务特别清零
            skuId = 0;
            //清空所有选中的skuIds
            if (exSkus != null) {
                exSkus.clear();
            }
            if (indexs != null) {
                indexs.clear();
            }
            if (recordList != null) {
                recordList.clear();
            }

            // The adapter is re-set on the flow layout and notified so the cleared list is
            // actually redrawn.
            mRecordsAdapter.setData(recordList);
            flowlayout.setAdapter(mRecordsAdapter);
            mRecordsAdapter.notifyDataChanged();

            dismiss();
        });
        stepper.setMinValue(detailsEntity.getInitBuyNum());
        stepper.setStepSize(1);
        // At value 0 with a minimum order above 1, the step becomes InitPurchase, so the first
        // press jumps straight to the minimum. With InitPurchase 10 the stepper goes 0 to 10, and
        // after that the step is 1 (10 to 11).
        stepper.setOnValueChangeListener(value -> {
            if (value > 0 || InitPurchase <= 1) {
                stepper.setStepSize(1);
            } else {
                stepper.setStepSize(InitPurchase);
            }
            // number mirrors the stepper and is what order_getSettlement sends.
            number = (int) (value);
            /**
             * 判断如果起定量大于了库存，采购数量直接等于库存
             */
            if (value >= InitPurchase && InitPurchase > StockNumber) {
                showToast("库存不足起批量");
                stepper.setValue(StockNumber);
                number = StockNumber;
            }
        });
        // Starts at 0, so a submit is refused until the buyer picks a quantity.
        stepper.setValue(0);

        // Add to purchase list: settlement with isSettlement false, which reports back to the host
        // instead of opening a screen.
        view.findViewById(R.id.btn_good_detail_select_add).setOnClickListener(v -> {
            if (StockNumber == 0) {
                showToast("商品库存不足,不能个加入采购单!");
                return;
            } else {
                order_getSettlement(false);
            }
        });
        // Buy now: settlement with isSettlement true, which opens the settlement screen with the
        // returned shops.
        view.findViewById(R.id.btn_good_detail_select).setOnClickListener(v -> {
            if (StockNumber == 0) {
                showToast("商品库存不足,不能购买!");
                return;
            } else {
                order_getSettlement(true);
            }
        });

        // Tags for the extra services; both callbacks rebuild exSkus from scratch from the
        // selected positions, so exSkus always reflects the whole current selection.
        mRecordsAdapter = new TagAdapter<GoodsDetailsEntity.NamesDTO.ValuesDTO>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsDetailsEntity.NamesDTO.ValuesDTO data) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.exsku_tv,
                        flowlayout, false);
                tv.setText(data.getSkuValue());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                // Positions accumulate in indexs. removeDuplicate goes through a HashSet, so after
                // it the order of indexs is not the click order.
                indexs.add(position);
                LogUtils.e("TAG", "======onSelected===" + indexs.toString());
                //去重
                removeDuplicate(indexs);
                // Maps each selected position to the value code of recordList at that position.
                // Integer == int here unboxes, so it compares values.
                ArrayList<String> indexStrs = new ArrayList<>();
                for (int i = 0; i < indexs.size(); i++) {
                    for (int j = 0; j < recordList.size(); j++) {
                        if (indexs.get(i) == j) {
                            indexStrs.add(recordList.get(j).getValueCode());
                        }
                    }
                }
                LogUtils.e("TAG", "======onSelected==indexStrsindexStrs=" + indexStrs.toString());
                exSkus = new ArrayList<>();
                // Keeps only the codes that are keys of the extra-SKU map and collects their
                // skuIds; codes without a map entry are dropped.
                for (String key : detailsEntity.getExtraSkus().getMap().keySet()) {
                    for (int i = 0; i < indexStrs.size(); i++) {
                        if (indexStrs.get(i).equals(key)) {
                            LogUtils.e("TAG", "======detailsEntity.getExtraSkus().getMap().get(key)===" + String.valueOf(detailsEntity.getExtraSkus().getMap().get(key)));
                            exSkus.add(new CartsRequest.SkuId(detailsEntity.getExtraSkus().getMap().get(key).getSkuId()));
                        }
                    }
                }

                // Deduplication of SkuId objects depends on how CartsRequest.SkuId defines equals
                // and hashCode.
                removeDuplicate(exSkus);

                LogUtils.e("TAG", "======onSelected===" + exSkus.toString());

            }

            @Override
            public void unSelected(int position, View view) {
                LogUtils.e("TAG", "======unSelected===" + position);
                // Drops the deselected position, then repeats the same position-to-code-to-skuId
                // rebuild as onSelected.
                for (int i = 0; i < indexs.size(); i++) {
                    if (indexs.get(i) == position) {
                        indexs.remove(i);
                    }
                }
                removeDuplicate(indexs);
                ArrayList<String> indexStrs = new ArrayList<>();
                for (int i = 0; i < indexs.size(); i++) {
                    for (int j = 0; j < recordList.size(); j++) {
                        if (indexs.get(i) == j) {
                            indexStrs.add(recordList.get(j).getValueCode());
                        }
                    }
                }
                LogUtils.e("TAG", "======onSelected==indexStrsindexStrs=" + indexStrs.toString());
                exSkus = new ArrayList<>();
                for (String key : detailsEntity.getExtraSkus().getMap().keySet()) {
                    for (int i = 0; i < indexStrs.size(); i++) {
                        if (indexStrs.get(i).equals(key)) {
                            LogUtils.e("TAG", "======detailsEntity.getExtraSkus().getMap().get(key)===" + String.valueOf(detailsEntity.getExtraSkus().getMap().get(key)));
                            exSkus.add(new CartsRequest.SkuId(detailsEntity.getExtraSkus().getMap().get(key).getSkuId()));
                        }
                    }
                }
                LogUtils.e("TAG", "======unSelected===" + exSkus.toString());
            }
        };
    }

    private CustomDatePicker customEndDate;
    private CustomDatePicker customStartDate;

    /**
     * The start picker is capped at day granularity. Month and year leases therefore also pick a
     * whole start day, and the end is derived from it by stepper_time.
     */
    private void initStartDatePicker(int index) {
        if (index >= 2) {
            index = 2;
        }
        final int finalIndex = index;
        customStartDate = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                LogUtils.e("TAG", "-----------customStartDate-------" + time);
                switch (finalIndex) {
                    case 1:
                        // Hour level: the last three characters of the picked string are dropped
                        // for display, and ":00:00" is added for the value sent.
                        timeSkuStart = time.substring(0, time.length() - 3);

                        et_start_time.setText(timeSkuStart);
                        timeSkuStart += ":00:00";
                        break;
                    case 2:
                        // Day level: only the part before the space is kept, and the start is set
                        // to the beginning of that day.
                        timeSkuStart = time.split(" ")[0];
                        et_start_time.setText(timeSkuStart);
                        timeSkuStart += " 00:00:00";
                        break;
                    case 3:
                        String date = time.split(" ")[0];
                        timeSkuStart = date.substring(0, date.length() - 3);
                        et_start_time.setText(timeSkuStart);
                        timeSkuStart += "-00 00:00:00";
                        break;
                    case 4:
                        timeSkuStart = time.substring(0, 4);
                        et_start_time.setText(timeSkuStart);
                        timeSkuStart += "-00-00 00:00:00";
                        break;
                }

            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100));
        customStartDate.showSpecificTime(true);
        customStartDate.setIsLoop(false);
        customStartDate.showSpecificTime(index);
    }

    /**
     * Unlike the start picker, index is not capped here. For month and year leases the end comes
     * from stepper_time instead of this picker.
     */
    private void initEndDatePicker(int index) {

        customEndDate = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                LogUtils.e("TAG", "-----------customEndDate-------" + time);
                switch (index) {
                    case 1:
                        timeSkuEnd = time.substring(0, time.length() - 3);
                        et_end_time.setText(timeSkuEnd);
                        timeSkuEnd += ":00:00";
                        break;
                    case 2:
                        timeSkuEnd = time.split(" ")[0];
                        et_end_time.setText(timeSkuEnd);
                        // A day-level end is padded to 23:59:59, while a start is padded to
                        // 00:00:00. Picking the same day for both therefore covers that whole day.
                        timeSkuEnd += " 23:59:59";
                        break;
                    case 3:
                        String date = time.split(" ")[0];
                        timeSkuEnd = date.substring(0, date.length() - 3);
                        et_end_time.setText(timeSkuEnd);
                        timeSkuEnd += "-00 00:00:00";
                        break;
                    case 4:
                        timeSkuEnd = time.substring(0, 4);
                        et_end_time.setText(timeSkuEnd);
                        timeSkuEnd += "-00-00 00:00:00";
                        break;
                }
                // The end is checked against the start only once a start exists. If
                // TimeUtils.dateDiffDay rejects the pair, the end is cleared so a submit is
                // refused.
                if (StringUtils.isEmptyAndNull(timeSkuStart)) {
                    showToast("请选择开始日期!");
                    return;
                }
                if (!TimeUtils.dateDiffDay(timeSkuStart, timeSkuEnd)) {
                    showToast("请选择合理的时间！");
                    et_end_time.setText("");
                    timeSkuEnd = "";
                }

            }
        }, TimeUtils.getEndTime(-100), TimeUtils.getEndTime(100));
        customEndDate.showSpecificTime(true);
        customEndDate.setIsLoop(false);
        customEndDate.showSpecificTime(index);
        et_end_time.setVisibility(View.VISIBLE);
        // For month (3) or year (4) leases the end field is hidden; a count stepper with a unit
        // label is shown instead.
        if (index > 2) {
            et_end_time.setVisibility(View.GONE);
            lil_show_time.setVisibility(View.VISIBLE);
            tv_show_month.setText(index == 3 ? "月" : "年");
        } else {
            et_end_time.setVisibility(View.VISIBLE);
            lil_show_time.setVisibility(View.GONE);
        }
        stepper_time.setStepSize(1);
        stepper_time.setMinValue(0);
        // For index 3 or 4, each count change recomputes timeSkuEnd from timeSkuStart via
        // TimeUtils, shifting by value months or years. The quantity stepper is disabled while no
        // start exists. For index 1 or 2 this listener only logs.
        stepper_time.setOnValueChangeListener(new BiscuitStepper.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (index == 3) {
                    try {
                        if (StringUtils.isEmptyAndNull(timeSkuStart)) {
                            stepper.setDisabled(true);
                        } else {
                            stepper.setDisabled(false);
                            timeSkuEnd = TimeUtils.getOldDateByMonth(timeSkuStart, (int) value) + " 00:00:00";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (index == 4) {
                    try {
                        if (StringUtils.isEmptyAndNull(timeSkuStart)) {
                            stepper.setDisabled(true);
                            showToast("请选择商品服务开始时间!");
                        } else {
                            stepper.setDisabled(false);
                            timeSkuEnd = TimeUtils.getOldDateByYearsTime(timeSkuStart, (int) value) + " 00:00:00";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.e("TAG", "---stepper_time--------timeSkuStart-------" + timeSkuStart);
                LogUtils.e("TAG", "---stepper_time--------timeSkuEnd-------" + timeSkuEnd);
            }
        });
        stepper_time.setValue(0);

    }

    /**
     * Has to be called before the dialog's view is created, since initView, initData and initPdata
     * read this entity without a null check.
     */
    public void setData(GoodsDetailsEntity detailsEntity) {
        this.detailsEntity = detailsEntity;

    }

    /**
     * order_getSettlement reads needExtraSku and timeSkuStatus from this entity, so it must be set
     * before any submit.
     */
    public void setMoreData(GoodsDetailsMoreEntity detailsEntity) {
        this.detailsMoreEntity = detailsEntity;

    }

    @Override
    public void selectedAttribute(String[] attr) {
        mySkuStr = new ArrayList<>();

        for (int i = 0; i < attr.length; i++) {
            for (int j = 0; j < detailsEntity.getNames().size(); j++) {
                for (int k = 0; k < detailsEntity.getNames().get(j).getValues().size(); k++) {
                    if (detailsEntity.getNames().get(j).getValues().get(k).getSkuValue().equals(attr[i])) {
                        mySkuStr.add(detailsEntity.getNames().get(j).getValues().get(k).getValueCode());
                    }
                }
            }
            LogUtils.e("TAG", "------selectedAttribute-------" + attr[i]);
        }


        // List.toString gives "[c1, c2]"; cutting the brackets and removing spaces yields "c1,c2",
        // which must equal a key of getMap() exactly, in the same order.
        String skuKey = mySkuStr.toString().substring(1, mySkuStr.toString().length() - 1).replace(" ", "");
        for (String key : detailsEntity.getMap().keySet()) {
            if (skuKey.equals(key)) {
                tv_goods_detail_all_money.setEndText("" + detailsEntity.getMap().get(key).getPrice());
                tv_details_stock.setText("库存:" + detailsEntity.getMap().get(key).getStockNumber());
                tv_details_starting_batch.setText("起订量:" + detailsEntity.getMap().get(key).getInitPurchase());
                InitPurchase = detailsEntity.getMap().get(key).getInitPurchase();
                StockNumber = detailsEntity.getMap().get(key).getStockNumber();
                skuId = detailsEntity.getMap().get(key).getSkuId();
            }
        }

        LogUtils.e("TAG", "------mySkuStr-------" + mySkuStr.toString());
        LogUtils.e("TAG", "------xx-------" + skuKey);

    }

    @Override
    public void uncheckAttribute(String[] attr) {


        // "0.00" is overwritten at once by initPdata, so the label falls back to the full price
        // range; the stock and minimum labels show zero.
        tv_goods_detail_all_money.setEndText("0.00");
        initPdata(tv_goods_detail_all_money, detailsEntity);
        tv_details_stock.setText("库存:0");
        tv_details_starting_batch.setText("起订量:0");
    }

    /**
     * Collects every SKU price, removes repeats and sorts ascending. Two or more distinct prices
     * show as "min~max" formatted by CommonConstants.df, otherwise one price is shown. Prices
     * 12.5, 8 and 12.5 give 8 to 12.5. An empty SKU map makes pices.get(0) throw
     * IndexOutOfBoundsException.
     */
    private void initPdata(RelativeSizeTextView tv_goods_detail_all_money, GoodsDetailsEntity detailsEntity) {
        List<Double> pices = new ArrayList<>();
        for (String key : detailsEntity.getMap().keySet()) {
            pices.add(detailsEntity.getMap().get(key).getPrice());
        }

        removeDuplicate(pices);
        Collections.sort(pices);

        LogUtils.e("---------", "moreEntity.getSkuList()---" + detailsEntity.getSkuList().toString());
        if (pices.size() > 1)
            tv_goods_detail_all_money.setEndText(CommonConstants.df.format(pices.get(0)) + "~" + CommonConstants.df.format(pices.get(pices.size() - 1)));
        else
            tv_goods_detail_all_money.setEndText("" + CommonConstants.df.format(pices.get(0)));
    }

    /**
     * Deduplicates in place through a HashSet and returns the same list. Element order is lost,
     * equality follows the elements' equals and hashCode, and the list must support clear and
     * addAll.
     */
    public static List removeDuplicate(List list) {
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }


    /**
     * Positions of the selected extra-service tags in recordList.
     */
    private ArrayList<Integer> indexs = new ArrayList<Integer>();
    /**
     * -1 means no tag is selected in the createItemView toggle.
     */
    private int selectedIndex = -1;

    /**
     * Builds one styled extra-service tag. A click on a tag other than selectedIndex highlights
     * it, shows its price next to the group name and makes exSkus a one-element list with its
     * skuId. A click on the selected tag restores the plain style and clears selectedIndex.
     */
    private View createItemView(GoodsDetailsEntity.NamesDTO.ValuesDTO data, int index) {
        BiscuitTextView tv = new BiscuitTextView(getActivity(), null);
        tv.setText("" + data.getSkuValue());
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding set here are raw pixel values, while the text size is in sp.
        mParam.setMargins(12, 5, 12, 5);
        tv.setLayoutParams(mParam);

        tv.setTextColor(Color.parseColor("#606266"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setBackgroundColor(Color.parseColor("#F4F5F6"));
        tv.setRadius(4);
        tv.setPadding(25, 10, 25, 10);
        tv.setGravity(Gravity.CENTER);
        selectedIndexs = new ArrayList<>();
        tv.setOnClickListener(v -> {
            LogUtils.e("TAG", "----data-----" + data);
            LogUtils.e("TAG", "----index-----" + index);
            if (selectedIndex != index) {
                tv.setTextColor(Color.parseColor("#F77B0B"));
                tv.setBackgroundColor(Color.parseColor("#08F77B0B"));
                for (String key : detailsEntity.getExtraSkus().getMap().keySet()) {
                    if (data.getValueCode().equals(key)) {
                        tv_ItemName.setText(detailsEntity.getExtraSkus().getNames().get(0).getSkuName() + "( 价格：￥" + detailsEntity.getExtraSkus().getMap().get(key).getPrice() + "元)");
                        exSkus = new ArrayList<>();
                        exSkus.add(new CartsRequest.SkuId(detailsEntity.getExtraSkus().getMap().get(key).getSkuId()));
                    }
                }
                selectedIndex = index;
                selectedIndexs.add(index);
            } else {
                tv.setTextColor(Color.parseColor("#606266"));
                tv.setBackgroundColor(Color.parseColor("#F4F5F6"));
                tv_ItemName.setText(detailsEntity.getExtraSkus().getNames().get(0).getSkuName());
                selectedIndex = -1;
            }

        });
        return tv;
    }


    /**
     * Quantity taken from the quantity stepper; 0 blocks a submit.
     */
    private int number;

    /**
     * initView assigns myListener from the host activity, so a listener set before the view exists
     * is replaced; one set afterwards wins.
     */
    public void setListener(MyListener myListener) {
        this.myListener = myListener;
    }

    //立即采购下单
    private void order_getSettlement(Boolean isSettlement) {
        // Checks run in a fixed order: SKU, then required extra service, then lease start and end,
        // then quantity. The first failure shows a toast and returns without any request.
        ArrayList<CartsRequest> shops = new ArrayList<>();
        if (skuId == 0) {
            showToast("请选择商品!");
            return;
        }

        // Reads detailsMoreEntity directly, so setMoreData must have been called.
        if (detailsMoreEntity.needExtraSku == 1) {//需要附加服务
            if (exSkus == null || exSkus.size() == 0) {
                showToast("请选择服务价格!");
                return;
            }
        }

        /**
         * 如果是租赁
         */
        if (detailsMoreEntity.timeSkuStatus == 1) {
            if (StringUtils.isEmptyAndNull(timeSkuStart)) {
                showToast("请选择商品服务开始时间!");
                return;
            } else if (StringUtils.isEmptyAndNull(timeSkuEnd)) {
                showToast("请选择商品服务结束时间!");
                return;
            }
        }
        if (number == 0) {
            showToast("请选择商品购买数量!");
            return;
        } else {
            // exSkus may still be null when no extra service is required, and the times may be
            // null or empty for goods without a lease.
            shops.add(new CartsRequest(number, skuId, exSkus, timeSkuStart, timeSkuEnd));
        }


        // The body becomes {"shops":[{"category":1,"shopId":...,"skus":[one CartsRequest]}]} once
        // Gson serialises it.
        Map<String, Object> params2 = new HashMap<>();
        params2.put("category", 1);
        params2.put("shopId", shopId);//商品所属店铺id
        params2.put("skus", shops);
        ArrayList<Map<String, Object>> datas = new ArrayList<>();

        datas.add(params2);

        Map<String, Object> params = new HashMap<>();
        params.put("shops", datas);
        LogUtils.e("TAG", "--------------" + params.toString());

        String gatewayJson2 = new Gson().toJson(params);
        // OkHttp 3 form of RequestBody.create, taking the media type first and the JSON string
        // second.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gatewayJson2);

        OrderService networkOrder = RetrofitPresenter.createApi(OrderService.class);
        RetrofitPresenter.request(networkOrder.serv_order_getSettlement(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<OrderSettlmentEntity>>() {
            @Override
            public void onSuccess(BaseResponse<OrderSettlmentEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Only a 200 code with non-null data counts as success; anything else shows the
                // server message and keeps the dialog open with its selection.
                if (response.getCode() == 200 && response.getData() != null) {
                    if (isSettlement) {//立即购买
                        // The shops list is cast to ArrayList to pass through IntentUtil to
                        // CartServDetailsActivity.
                        IntentUtil.get().goActivity(getActivity(), CartServDetailsActivity.class, (ArrayList<OrderSettlmentEntity.ShopsDTO>) response.getData().getShops());
                    } else {//加入采购单
                        if (myListener != null) {//实现了这个接口的话，就调用接口方法，发送信息给宿主activity
                            myListener.sendValue(response.getData().getShops());
                        }
                    }
                    // After success, dates, skuId, quantities and chosen extra services are
                    // cleared, the tag list is rebound and the dialog is dismissed.
                    et_start_time.setText("");
                    timeSkuStart = "";
                    et_end_time.setText("");
                    timeSkuEnd = "";
                    //强制刷新选中服务特别清零
                    skuId = 0;
                    initData();
                    stepper_time.setValue(0);
                    stepper.setValue(0);
                    //清空所有选中的skuIds
                    if (recordList != null) {
                        recordList.clear();
                    }
                    if (indexs != null) {
                        indexs.clear();
                    }
                    if (exSkus != null) {
                        exSkus.clear();
                    }

                    mRecordsAdapter.setData(recordList);
                    flowlayout.setAdapter(mRecordsAdapter);
                    mRecordsAdapter.notifyDataChanged();
                    LogUtils.e("TAG", "--------------" + params.toString());

                    dismiss();
                } else {
                    showToast(response.getMessage());
                }

            }

            @Override
            public void onFail(String error) {
                // A failed request only dismisses the progress dialog; the selection is kept.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }


    @Override
    public void show(@NonNull FragmentManager fm, String tag) {
        super.show(fm, tag);
    }

    /**
     * Uses only the first extra-SKU name group, and recordList is replaced by a fresh list of its
     * values. With no groups, recordList keeps its previous value and the extra-service panel is
     * hidden.
     */
    private void initData() {
        if (detailsEntity.getExtraSkus().getNames().size() > 0) {
            tv_ItemName.setText(detailsEntity.getExtraSkus().getNames().get(0).getSkuName());
            recordList = new ArrayList<>();
            for (int i = 0; i < detailsEntity.getExtraSkus().getNames().get(0).getValues().size(); i++) {
                recordList.add(detailsEntity.getExtraSkus().getNames().get(0).getValues().get(i));
            }
            LogUtils.e("TAG", "======recordList====" + recordList.toString());
            lil_extraSkus.setVisibility(View.VISIBLE);
        } else {
            lil_extraSkus.setVisibility(View.GONE);
        }

    }

    /**
     * Rebinds the tag adapter to the current recordList on every resume, before the base class
     * resumes.
     */
    @Override
    public void onResume() {
        mRecordsAdapter.setData(recordList);
        flowlayout.setAdapter(mRecordsAdapter);
        super.onResume();
    }


    //在承载该DialogFragment的activity中实现它，即可获得数据
    public interface MyListener {
        /**
         * Called after a successful add-to-list settlement with the shops returned by the server.
         */
        void sendValue(List<OrderSettlmentEntity.ShopsDTO> data);
    }
}
