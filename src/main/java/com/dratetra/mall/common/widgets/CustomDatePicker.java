/*
 * Bottom-sheet dialog with five wheels, from year down to minute, that edits one Calendar between
 * fixed start and end bounds. The bounds and the initial selection accept several date lengths,
 * are clamped into range and are cut to whole minutes. Picking a value on a wheel writes it into
 * selectedCalendar and rebuilds the wheels below it, because a lower wheel's range narrows only
 * while all higher fields equal those of a bound. show must be called to fill the wheels; the
 * confirm button formats the calendar and passes the result to the handler.
 */
package com.dratetra.mall.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratetra.mall.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择框：年、月、日、时、分五个滚轮，可选时间限定在起止时间之间。
 * 点“确定”后把选中时间按 yyyy-MM-dd HH:mm 交给 ResultHandler；隐藏的滚轮保留原来的值。
 */
public class CustomDatePicker {

    /**
     * 选择结果回调
     */
    public interface ResultHandler {
        /**
         * @param time 选中的时间，格式 yyyy-MM-dd HH:mm
         */
        void handle(String time);
    }

    /**
     * Used for the confirmed result and as the first, most specific parse pattern.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private Dialog datePickerDialog;
    private DatePickerView year_pv, month_pv, day_pv, hour_pv, minute_pv;
    private View month_text, day_text, hour_text, minute_text;

    /**
     * The selectable range and the current choice; show and rebuild keep selectedCalendar between
     * the first two.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Calendar selectedCalendar = Calendar.getInstance();

    /**
     * Backing lists for the wheels, cleared and refilled by each rebuild.
     */
    private final ArrayList<String> year = new ArrayList<>();
    private final ArrayList<String> month = new ArrayList<>();
    private final ArrayList<String> day = new ArrayList<>();
    private final ArrayList<String> hour = new ArrayList<>();
    private final ArrayList<String> minute = new ArrayList<>();

    /**
     * @param context   所在界面
     * @param handler   选择结果回调
     * @param startDate 可选的最早时间，yyyy-MM-dd HH:mm
     * @param endDate   可选的最晚时间，yyyy-MM-dd HH:mm
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        // A missing start falls back to now and a missing end to the start, which leaves a single
        // selectable minute.
        startCalendar.setTime(start != null ? start : new Date());
        endCalendar.setTime(end != null ? end : startCalendar.getTime());
        // Seconds are zeroed so range checks compare whole minutes; a start at 10:30:45 would
        // otherwise count a selection of 10:30 as too early.
        clearSeconds(startCalendar);
        clearSeconds(endCalendar);
        // initDialog must run first, since initView looks up views in the content that initDialog
        // sets.
        initDialog();
        initView();
    }

    private void initDialog() {
        datePickerDialog = new Dialog(context, R.style.time_dialog);
        // Not cancelable, so back presses and outside touches leave it open; only the two buttons
        // dismiss it.
        datePickerDialog.setCancelable(false);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.custom_date_picker);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initView() {
        year_pv = datePickerDialog.findViewById(R.id.year_pv);
        month_pv = datePickerDialog.findViewById(R.id.month_pv);
        day_pv = datePickerDialog.findViewById(R.id.day_pv);
        hour_pv = datePickerDialog.findViewById(R.id.hour_pv);
        minute_pv = datePickerDialog.findViewById(R.id.minute_pv);
        month_text = datePickerDialog.findViewById(R.id.month_text);
        day_text = datePickerDialog.findViewById(R.id.day_text);
        hour_text = datePickerDialog.findViewById(R.id.hour_text);
        minute_text = datePickerDialog.findViewById(R.id.minute_text);

        datePickerDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole calendar is formatted, so wheels hidden by showSpecificTime still
                // contribute the values they hold.
                String time = new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime());
                datePickerDialog.dismiss();
                if (handler != null) {
                    handler.handle(time);
                }
            }
        });

        year_pv.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // setKeepingDay keeps the day valid for the new year; then the month and every
                // lower wheel are rebuilt, because their limits depend on the year.
                setKeepingDay(Calendar.YEAR, Integer.parseInt(text));
                refreshFrom(Calendar.MONTH);
            }
        });
        month_pv.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The wheel shows 1 to 12, while Calendar.MONTH counts from 0.
                setKeepingDay(Calendar.MONTH, Integer.parseInt(text) - 1);
                refreshFrom(Calendar.DAY_OF_MONTH);
            }
        });
        day_pv.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day list was built by rebuild for the current month, so the value fits
                // without the day-keeping step.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
                refreshFrom(Calendar.HOUR_OF_DAY);
            }
        });
        hour_pv.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                refreshFrom(Calendar.MINUTE);
            }
        });
        minute_pv.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Minute is the lowest level, so nothing below it needs rebuilding.
                selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(text));
            }
        });
    }

    /**
     * 弹出选择框，先选中 time（yyyy-MM-dd HH:mm，也可以只到日、月或年）；
     * time 为空或解析不了时选中当前时间，超出起止范围的取最近的一端
     */
    public void show(String time) {
        Date date = parse(time);
        selectedCalendar.setTime(date != null ? date : new Date());
        clearSeconds(selectedCalendar);
        // Clamping copies the bound's time; for example, a request one hour before the start
        // selects the start minute itself.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        // Every wheel is rebuilt from the year down, since the selection may have moved to a
        // different year.
        refreshFrom(Calendar.YEAR);
        datePickerDialog.show();
    }

    /**
     * 是否显示时、分滚轮：false 时只选到日
     */
    public void showSpecificTime(boolean show) {
        // Year, month and day stay visible; hour and minute follow the flag.
        setVisible(true, true, show, show);
    }

    /**
     * 按精度显示滚轮：1 选到时，2 选到日，3 选到月，4 选到年，其他值年月日时分全部显示
     */
    public void showSpecificTime(int index) {
        switch (index) {
            case 1:
                setVisible(true, true, true, false);
                break;
            case 2:
                setVisible(true, true, false, false);
                break;
            case 3:
                setVisible(true, false, false, false);
                break;
            case 4:
                // Case 4 hides every wheel except the year, which setVisible never touches.
                setVisible(false, false, false, false);
                break;
            default:
                setVisible(true, true, true, true);
                break;
        }
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        year_pv.setIsLoop(isLoop);
        month_pv.setIsLoop(isLoop);
        day_pv.setIsLoop(isLoop);
        hour_pv.setIsLoop(isLoop);
        minute_pv.setIsLoop(isLoop);
    }

    private void setVisible(boolean showMonth, boolean showDay, boolean showHour, boolean showMinute) {
        int m = showMonth ? View.VISIBLE : View.GONE;
        int d = showDay ? View.VISIBLE : View.GONE;
        int h = showHour ? View.VISIBLE : View.GONE;
        int min = showMinute ? View.VISIBLE : View.GONE;
        month_pv.setVisibility(m);
        month_text.setVisibility(m);
        day_pv.setVisibility(d);
        day_text.setVisibility(d);
        hour_pv.setVisibility(h);
        hour_text.setVisibility(h);
        minute_pv.setVisibility(min);
        minute_text.setVisibility(min);
    }

    /**
     * 从 field 这一级往下重建滚轮数据：每一级的可选范围受起止时间限制，
     * 选中值超出新范围时取最近的一端
     */
    private void refreshFrom(int field) {
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        // Fields before the requested one are skipped; that field and all later ones are rebuilt
        // in order, so each level sees the value already clamped above it.
        boolean started = false;
        for (int f : fields) {
            if (f == field) {
                started = true;
            }
            if (started) {
                rebuild(f);
            }
        }
    }

    private void rebuild(int field) {
        // atStart is true when every field above this one matches the start, meaning this level's
        // minimum comes from the start bound; atEnd does the same for the maximum and the end
        // bound.
        boolean atStart = sameUpTo(selectedCalendar, startCalendar, field);
        boolean atEnd = sameUpTo(selectedCalendar, endCalendar, field);
        int min;
        int max;
        List<String> list;
        DatePickerView view;
        switch (field) {
            case Calendar.YEAR:
                min = startCalendar.get(Calendar.YEAR);
                max = endCalendar.get(Calendar.YEAR);
                list = year;
                view = year_pv;
                break;
            case Calendar.MONTH:
                // When the selected year equals the start year and the start is in Calendar month
                // 4, the month wheel begins at 5; in any later year it begins at 1.
                min = atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1;
                max = atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12;
                list = month;
                view = month_pv;
                break;
            case Calendar.DAY_OF_MONTH:
                min = atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
                // Away from the end bound, the last day is the real length of the selected month,
                // read after the year and month above have already been settled.
                max = atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                list = day;
                view = day_pv;
                break;
            case Calendar.HOUR_OF_DAY:
                min = atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0;
                max = atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23;
                list = hour;
                view = hour_pv;
                break;
            default:
                min = atStart ? startCalendar.get(Calendar.MINUTE) : 0;
                max = atEnd ? endCalendar.get(Calendar.MINUTE) : 59;
                list = minute;
                view = minute_pv;
                break;
        }
        // Calendar.MONTH is zero-based; the wheel shows 1 to 12.
        int offset = field == Calendar.MONTH ? 1 : 0;
        // A value outside the new range moves to the nearer end: a shown month 3 with a range of 5
        // to 12 becomes 5 and is stored as Calendar month 4.
        int value = selectedCalendar.get(field) + offset;
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        // Writing the clamped value back matters, because the next level's atStart and atEnd
        // checks read selectedCalendar.
        setKeepingDay(field, value - offset);

        list.clear();
        for (int i = min; i <= max; i++) {
            // Years are shown as plain numbers; other units are padded to two digits.
            list.add(field == Calendar.YEAR ? String.valueOf(i) : formatTimeUnit(i));
        }
        view.setData(list);
        view.setSelected(value - min);
        view.setCanScroll(list.size() > 1);
    }

    /**
     * 设置年或月时先把日期放到 1 号，再把原来的日期收进新月份的天数内，
     * 避免 31 号、2 月 29 日之类滚到下个月
     */
    private void setKeepingDay(int field, int value) {
        // Day, hour and minute are set directly; callers pass values taken from the current
        // ranges.
        if (field != Calendar.YEAR && field != Calendar.MONTH) {
            selectedCalendar.set(field, value);
            return;
        }
        int dayOfMonth = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // For example, day 31 moving into a 30-day month first goes to day 1, then the month
        // changes, then the day becomes min(31, 30) = 30; setting the month while still on day 31
        // would roll into the following month.
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(field, value);
        selectedCalendar.set(Calendar.DAY_OF_MONTH,
                Math.min(dayOfMonth, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * a 与 b 在 field 之上的各级（年、月、日、时）是否都相同，即 field 这一级是否受 b 的限制
     */
    private static boolean sameUpTo(Calendar a, Calendar b, int field) {
        // The loop stops at field itself, so for YEAR nothing is compared and the result is true;
        // MINUTE is not in the list, so all four fields are compared and a full match reaches the
        // final return.
        int[] higher = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
        for (int f : higher) {
            if (f == field) {
                return true;
            }
            if (a.get(f) != b.get(f)) {
                return false;
            }
        }
        return true;
    }

    private static String formatTimeUnit(int unit) {
        // Pads one-digit values: 7 becomes "07", while 12 stays "12".
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    private static void clearSeconds(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 依次按 yyyy-MM-dd HH:mm、yyyy-MM-dd、yyyy-MM、yyyy 解析；都不行时为 null
     */
    private static Date parse(String time) {
        // Null or blank text returns null, which the constructor and show replace with a default
        // time.
        if (time == null || time.trim().length() == 0) {
            return null;
        }
        // Longest pattern first: parse may stop before the end of the text, so a shorter pattern
        // tried first would accept a full time and drop its hour and minute.
        String[] patterns = {FORMAT, "yyyy-MM-dd", "yyyy-MM", "yyyy"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing makes out-of-range parts such as month 13 fail rather than roll into
            // the next year.
            format.setLenient(false);
            try {
                return format.parse(time.trim());
            } catch (ParseException ignored) {
                // try the next, shorter pattern
            }
        }
        return null;
    }
}
