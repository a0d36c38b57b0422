/*
 * Shows a bottom-anchored dialog with year, month and day wheels and reports either a year/month
 * choice or a start/end date range to a listener. The constructor runs initDialog, initView and
 * initPickerData in that order, because the view lookups need the dialog's content view and
 * loading data needs the found wheels. pickerType picks the mode (1 for year/month, 2 for range),
 * and focusedEditIndex picks whether the wheels edit the start or the end of the range. Each wheel
 * callback writes into the matching selected* fields and echoes them into a text field. One shared
 * Calendar works out the number of days in the shown month whenever the day list is rebuilt, and
 * confirming hands the current fields to the listener.
 */
package com.brivanex.mall.blocktrade.view.activity.home.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.widgets.DatePickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class DateBluePicker {

    private final Context context;
    private Dialog datePickerDialog;
    private View timeRangeLayout;
    private TextView toggleBtn;

    private TextView unitDateTv;

    private EditText dateEt;

    private EditText startDateEt, endDateEt;

    private DatePickerView yearPickerView, monthPickerView, datePickerView;

    /**
     * 1 means year/month mode and 2 means date-range mode; it starts at 1 and only onToggleClick
     * changes it.
     */
    private int pickerType = 1;
    /**
     * 0 means the wheels edit the start field and 1 means the end field; the focus listeners set
     * it.
     */
    private int focusedEditIndex = 0;

    /**
     * Inclusive bounds of the year wheel; a year's wheel index is year - startYear.
     */
    private final int startYear, endYear;
    /**
     * These same list objects are passed to the wheels; dateList is cleared and refilled in place
     * whenever the month changes.
     */
    private final ArrayList<String> yearList, monthList, dateList;
    /**
     * Holds the current date until initPickerData reads it; after that, setSelectedDate and
     * onMonthChange move it only to query month lengths.
     */
    private final Calendar calendar;
    /**
     * All month fields are 1-based (1 to 12), unlike Calendar.MONTH, which is 0-based.
     */
    private int selectedMonth, selectedYear;
    private int selectedStartYear, selectedStartMonth, selectedStartDate;
    private int selectedEndYear, selectedEndMonth, selectedEndDate;
    private onDateChangeListener listener;

    /**
     * The default year range of 1990 to 2100 gives the year wheel 111 entries.
     */
    public DateBluePicker(Context context) {
        this(context, 1990, 2100);
    }

    public DateBluePicker(Context context, int beginYear, int endYear) {
        this.context = context;
        this.startYear = beginYear;
        this.endYear = endYear;

        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dateList = new ArrayList<>();
        calendar = Calendar.getInstance();

        initDialog();
        initView();
        initPickerData();
    }

    private void initDialog() {
        if (datePickerDialog == null) {
            // Not cancelable, so the back key does not close it; only the cancel and confirm
            // buttons dismiss it.
            datePickerDialog = new Dialog(context, R.style.time_dialog);
            datePickerDialog.setCancelable(false);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.widget_bill_date_picker);

            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // Width is set to the full display width so the bottom dialog spans the screen.
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = metrics.widthPixels;
            window.setAttributes(attr);
        }
    }

    private void initView() {
        toggleBtn = datePickerDialog.findViewById(R.id.tv_toggle);
        // The toggle, the single date field, the range layout, the day wheel and its unit label
        // all start hidden, so only the year and month wheels show, matching pickerType 1.
        toggleBtn.setVisibility(View.GONE);
        toggleBtn.setOnClickListener(view -> onToggleClick());

        dateEt = datePickerDialog.findViewById(R.id.et_date);
        // TYPE_NULL keeps the soft keyboard away, so text changes only from code; the fields stay
        // focusable, which drives the range focus logic.
        dateEt.setInputType(InputType.TYPE_NULL);
        dateEt.setVisibility(View.GONE);

        timeRangeLayout = datePickerDialog.findViewById(R.id.timeRangeLayout);
        timeRangeLayout.setVisibility(View.GONE);
        startDateEt = datePickerDialog.findViewById(R.id.et_start_time);
        startDateEt.setInputType(InputType.TYPE_NULL);
        startDateEt.setOnFocusChangeListener((view, hasFocus) -> onStartEditFocusChange(hasFocus));
        endDateEt = datePickerDialog.findViewById(R.id.et_end_time);
        endDateEt.setInputType(InputType.TYPE_NULL);
        endDateEt.setOnFocusChangeListener((view, hasFocus) -> onEndEditFocusChange(hasFocus));

        yearPickerView = datePickerDialog.findViewById(R.id.picker_year);
        monthPickerView = datePickerDialog.findViewById(R.id.picker_month);
        datePickerView = datePickerDialog.findViewById(R.id.picker_date);
        datePickerView.setVisibility(View.GONE);
        unitDateTv = datePickerDialog.findViewById(R.id.tv_unit_date);
        unitDateTv.setVisibility(View.GONE);

        yearPickerView.setIsLoop(false);
        monthPickerView.setIsLoop(false);
        datePickerView.setIsLoop(false);

        // Labels parse back to numbers, so a zero-padded month label such as "05" becomes 5.
        yearPickerView.setOnSelectListener(text -> onYearChange(Integer.parseInt(text)));
        monthPickerView.setOnSelectListener(text -> onMonthChange(Integer.parseInt(text)));
        datePickerView.setOnSelectListener(text -> onDateChange(Integer.parseInt(text)));

        datePickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> datePickerDialog.dismiss());
        datePickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(view -> onConfirmClick());
        datePickerDialog.findViewById(R.id.tv_confirm).setBackground(context.getDrawable(R.drawable.bg_farm_button));
    }

    /**
     * Dismisses first, then reports; in mode 1 only the year and month go to the listener, and the
     * day fields are ignored.
     */
    private void onConfirmClick() {
        datePickerDialog.dismiss();
        if (listener != null) {
            if (pickerType == 1) {
                listener.onDateChange(selectedYear, selectedMonth);
            } else {
                listener.onDateRangeChange(selectedStartYear, selectedStartMonth, selectedStartDate,
                        selectedEndYear, selectedEndMonth, selectedEndDate);
            }
        }
    }

    private void onYearChange(int year) {
        if (pickerType == 1) {
            selectedYear = year;
            setupDateEdit();
        } else {
            if (focusedEditIndex == 0) {
                selectedStartYear = year;
                setupDateStartEdit();
            } else {
                selectedEndYear = year;
                setupDateEndEdit();
            }
        }
    }

    /**
     * In range mode, a month change resets the focused end's day to 1 and rebuilds the day list.
     * For example, month 2 of 2024 gives 29 entries "01" to "29", and the wheel returns to index 0
     * to match day 1.
     */
    private void onMonthChange(int month) {
        if (pickerType == 1) {
            selectedMonth = month;
            setupDateEdit();
        } else {
            if (focusedEditIndex == 0) {
                selectedStartMonth = month;
                selectedStartDate = 1;
                // Day 1 is set together with the 0-based month before the maximum is queried, so
                // getActualMaximum reflects the target month.
                calendar.set(selectedStartYear, month - 1, 1);
                setupDateStartEdit();
            } else {
                selectedEndMonth = month;
                selectedEndDate = 1;
                calendar.set(selectedEndYear, month - 1, 1);
                setupDateEndEdit();
            }
            dateList.clear();
            for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
                dateList.add(formatTimeUnit(i));
            }
            datePickerView.setData(dateList);
            datePickerView.setSelected(0);
            executeAnimator(datePickerView);
        }
    }

    /**
     * The day wheel only matters in range mode; month mode ignores its selections.
     */
    private void onDateChange(int date) {
        if (pickerType == 2) {
            if (focusedEditIndex == 0) {
                selectedStartDate = date;
                setupDateStartEdit();
            } else {
                selectedEndDate = date;
                setupDateEndEdit();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupDateEdit() {
        // The month is not padded here, so March 2024 shows as "2024/3".
        dateEt.setText(selectedYear + "/" + selectedMonth);
    }

    @SuppressLint("SetTextI18n")
    private void setupDateStartEdit() {
        startDateEt.setText(selectedStartYear + "/" + selectedStartMonth + "/" + selectedStartDate);
    }

    @SuppressLint("SetTextI18n")
    private void setupDateEndEdit() {
        endDateEt.setText(selectedEndYear + "/" + selectedEndMonth + "/" + selectedEndDate);
    }

    /**
     * Entering range mode refocuses the field edited last and moves the wheels to its stored date.
     * Returning to month mode moves the wheels to selectedYear/selectedMonth with day 1.
     */
    private void onToggleClick() {
        if (pickerType == 1) {
            pickerType = 2;
            toggleBtn.setText("按日选择");
            dateEt.setVisibility(View.GONE);
            timeRangeLayout.setVisibility(View.VISIBLE);
            datePickerView.setVisibility(View.VISIBLE);
            unitDateTv.setVisibility(View.VISIBLE);
            if (focusedEditIndex == 0) {
                startDateEt.requestFocus();

                setSelectedDate(selectedStartYear, selectedStartMonth, selectedStartDate);
            } else {
                endDateEt.requestFocus();

                setSelectedDate(selectedEndYear, selectedEndMonth, selectedEndDate);
            }
        } else {
            pickerType = 1;
            toggleBtn.setText("按月选择");
            dateEt.setVisibility(View.VISIBLE);
            timeRangeLayout.setVisibility(View.GONE);
            datePickerView.setVisibility(View.GONE);
            unitDateTv.setVisibility(View.GONE);

            setSelectedDate(selectedYear, selectedMonth, 1);
        }
    }

    /**
     * The field text is refreshed on both gaining and losing focus; only gaining focus changes
     * focusedEditIndex and moves the wheels to this field's date.
     */
    private void onStartEditFocusChange(boolean hasFocus) {
        setupDateStartEdit();
        if (hasFocus) {
            focusedEditIndex = 0;
            setSelectedDate(selectedStartYear, selectedStartMonth, selectedStartDate);
        }
    }

    private void onEndEditFocusChange(boolean hasFocus) {
        setupDateEndEdit();
        if (hasFocus) {
            focusedEditIndex = 1;
            setSelectedDate(selectedEndYear, selectedEndMonth, selectedEndDate);
        }
    }

    private void initPickerData() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        selectedYear = year;
        // Calendar.MONTH is 0-based, so January (0) is stored as 1; the start and end fields get
        // the same conversion.
        selectedMonth = (month + 1);
        selectedStartYear = year;
        selectedStartMonth = month + 1;
        selectedStartDate = day;
        selectedEndYear = year;
        selectedEndMonth = month + 1;
        selectedEndDate = day;

        for (int i = startYear; i <= endYear; i++) {
            yearList.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add(formatTimeUnit(i));
        }
        // The calendar still holds today here, so the first day list has as many entries as the
        // current month has days.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
            dateList.add(formatTimeUnit(i));
        }

        setupDateEdit();

        loadComponent();
    }

    /**
     * Pads to two digits: 7 becomes "07", and 12 stays "12".
     */
    private String formatTimeUnit(int unit) {
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    private void loadComponent() {
        yearPickerView.setData(yearList);
        monthPickerView.setData(monthList);
        datePickerView.setData(dateList);
        // The wheels start on today's year and month, with day 1.
        setSelectedDate(selectedYear, selectedMonth, 1);
        executeScroll();
    }

    /**
     * Pulses the view: it fades out and back in while scaling to 130% and back over 200 ms.
     */
    private void executeAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1F, 0F, 1F),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f));
        animator.setDuration(200).start();
    }

    /**
     * 控制是否可以滚动
     */
    private void executeScroll() {
        // A wheel with one item or none is locked against scrolling.
        yearPickerView.setCanScroll(yearList.size() > 1);
        monthPickerView.setCanScroll(monthList.size() > 1);
        datePickerView.setCanScroll(dateList.size() > 1);
    }

    public void show() {
        datePickerDialog.show();
    }

    /**
     * Moves the wheels to the given date, with a 1-based month, before showing; this method itself
     * writes none of the selected* fields.
     */
    public void show(int year, int month, int dayOfMonth) {
        setSelectedDate(year, month, dayOfMonth);
        datePickerDialog.show();
    }

    public void setOnDateChangeListener(onDateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Translates a date into wheel indexes. For example, with startYear 1990, the date 2024/3/15
     * selects year index 34, month index 2 and day index 14. The day list is rebuilt first, so the
     * day index refers to the new month's list.
     */
    private void setSelectedDate(int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, dayOfMonth);
        dateList.clear();
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
            dateList.add(formatTimeUnit(i));
        }
        datePickerView.setData(dateList);
        yearPickerView.setSelected(year - startYear);
        monthPickerView.setSelected(month - 1);
        datePickerView.setSelected(dayOfMonth - 1);
        executeAnimator(datePickerView);
        executeScroll();
    }

    /**
     * onDateChange receives the year and a 1-based month in mode 1, and onDateRangeChange receives
     * both ends of the range in mode 2; onConfirmClick is the only caller.
     */
    public interface onDateChangeListener {
        void onDateChange(int year, int month);

        void onDateRangeChange(int startYear, int startMonth, int startDate,
                               int endYear, int endMonth, int endDate);
    }

}
