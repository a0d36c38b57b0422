// Stand-in for CityPickerView: com.lljjcoder.style.citypickerview.CityPickerView (province-city-district wheels).
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen with three linked wheels (province, city, district), a
 * title, a cancel and a confirm button. Confirm hands the three selected places to the
 * OnCityItemClickListener; cancel, back or a tap outside call its onCancel.
 */
public class CityPickerView {

    /** one line per city: province TAB city TAB district,district,... */
    private static final String CITY_DATA_FILE = "china_city_data.txt";
    /** provinces listed only with CityConfig.Builder.setShowGAT(true) */
    private static final String[] GAT_PROVINCES = {"香港", "澳门", "台湾"};

    private Context mContext;
    private CityConfig config;
    private OnCityItemClickListener mOnCityItemClickListener;
    private List<ProvinceBean> mProvinces = new ArrayList<>();

    public CityPickerView() {
    }

    public void init(Context context) {
        mContext = context;
        mProvinces = loadProvinces();
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mOnCityItemClickListener = listener;
    }

    public void showCityPicker() {
        if (mContext == null) {
            return;
        }
        final CityConfig cfg = config != null ? config : new CityConfig.Builder().build();
        final List<ProvinceBean> provinces = new ArrayList<>();
        for (ProvinceBean province : mProvinces) {
            if (cfg.isShowGAT() || !isGAT(province.getName())) {
                provinces.add(province);
            }
        }
        if (provinces.isEmpty()) {
            return;
        }
        Context context = mContext;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        // The library shows its picker in a PopupWindow, but this stub builds a Dialog. Here both
        // the back key and the cancel button reach onCancel through the cancel listener set below.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, 0, padding, 0);
        titleBar.setBackgroundColor(parseColor(cfg.getTitleBackgroundColor(), Color.WHITE));
        TextView cancel = text(context, cfg.getCancelText(), cfg.getCancelTextSize(), cfg.getCancelTextColor());
        titleBar.addView(cancel);
        TextView title = text(context, cfg.getTitle(), cfg.getTitleTextSize(), cfg.getTitleTextColor());
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = text(context, cfg.getConfirmText(), cfg.getConfirmTextSize(), cfg.getConfirmTextColor());
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker provinceWheel = wheel(context, cfg.isProvinceCyclic(), cfg);
        final NumberPicker cityWheel = wheel(context, cfg.isCityCyclic(), cfg);
        final NumberPicker districtWheel = wheel(context, cfg.isDistrictCyclic(), cfg);
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provinceWheel, wheelParams);
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(wheelParams));
        wheels.addView(districtWheel, new LinearLayout.LayoutParams(wheelParams));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the wheels start on the configured place; an unknown or empty name starts on the first
        int provinceIndex = indexOfProvince(provinces, cfg.getDefaultProvinceName());
        setValues(provinceWheel, names(provinces), provinceIndex);
        ProvinceBean province = provinces.get(provinceIndex);
        int cityIndex = indexOfCity(province.getCityList(), cfg.getDefaultCityName());
        setValues(cityWheel, names(province.getCityList()), cityIndex);
        List<DistrictBean> districts = province.getCityList().isEmpty()
                ? new ArrayList<DistrictBean>() : province.getCityList().get(cityIndex).getCityList();
        setValues(districtWheel, names(districts), indexOfDistrict(districts, cfg.getDefaultDistrict()));

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ProvinceBean p = provinces.get(newVal);
                setValues(cityWheel, names(p.getCityList()), 0);
                List<DistrictBean> d = p.getCityList().isEmpty()
                        ? new ArrayList<DistrictBean>() : p.getCityList().get(0).getCityList();
                setValues(districtWheel, names(d), 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ProvinceBean p = provinces.get(provinceWheel.getValue());
                setValues(districtWheel, names(p.getCityList().get(newVal).getCityList()), 0);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceBean p = provinces.get(provinceWheel.getValue());
                CityBean c = p.getCityList().isEmpty() ? null : p.getCityList().get(cityWheel.getValue());
                DistrictBean d = c == null || c.getCityList().isEmpty() ? null : c.getCityList().get(districtWheel.getValue());
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                if (mOnCityItemClickListener != null) {
                    mOnCityItemClickListener.onSelected(p, c, d);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mOnCityItemClickListener != null) {
                    mOnCityItemClickListener.onCancel();
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (cfg.isShowBackground()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
    }

    private static NumberPicker wheel(Context context, boolean cyclic, CityConfig cfg) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setTag(cyclic);
        picker.setVerticalFadingEdgeEnabled(cfg.isDrawShadows());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float density = context.getResources().getDisplayMetrics().density;
            picker.setSelectionDividerHeight((int) (cfg.getLineHeigh() * density));
        }
        return picker;
    }

    /** Puts new rows on a wheel; a wheel with no rows shows one empty row. */
    private static void setValues(NumberPicker picker, String[] values, int selected) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        // the shown values must never be fewer than the current range
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        picker.setWrapSelectorWheel(Boolean.TRUE.equals(picker.getTag()));
    }

    private static TextView text(Context context, String text, int sizeSp, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(parseColor(color, Color.BLACK));
        return view;
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static boolean isGAT(String provinceName) {
        for (String gat : GAT_PROVINCES) {
            if (provinceName.startsWith(gat)) {
                return true;
            }
        }
        return false;
    }

    private static String[] names(List<?> beans) {
        String[] names = new String[beans.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = beans.get(i).toString();
        }
        return names;
    }

    private static int indexOfProvince(List<ProvinceBean> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOfCity(List<CityBean> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOfDistrict(List<DistrictBean> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** Reads the place data that ships with the picker. */
    private static List<ProvinceBean> loadProvinces() {
        List<ProvinceBean> provinces = new ArrayList<>();
        // The library parses a JSON place file from the app's assets, but this stub reads a
        // tab-separated text resource from this class's package. When that resource is missing,
        // the list stays empty and showCityPicker returns without showing anything.
        InputStream in = CityPickerView.class.getResourceAsStream(CITY_DATA_FILE);
        if (in == null) {
            return provinces;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            ProvinceBean province = null;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                if (parts.length < 3) {
                    continue;
                }
                if (province == null || !province.getName().equals(parts[0].trim())) {
                    province = new ProvinceBean(parts[0].trim());
                    provinces.add(province);
                }
                CityBean city = new CityBean(parts[1].trim());
                for (String district : parts[2].split(",")) {
                    if (!district.trim().isEmpty()) {
                        city.getCityList().add(new DistrictBean(district.trim()));
                    }
                }
                province.getCityList().add(city);
            }
        } catch (IOException e) {
            // a partly read list is still shown
        }
        return provinces;
    }
}
