/*
 * Shows a bottom dialog for picking either a year and month, or a start and end date, using year,
 * month and day wheels. pickerType holds the mode, and the toggle button switches it. In range
 * mode, focusedEditIndex decides whether the wheels edit the start fields or the end fields. Wheel
 * callbacks update the selected fields and their text boxes, and setSelectedDate rebuilds the day
 * list for the chosen month and repositions all three wheels. Confirm dismisses the dialog and
 * passes the selection to the listener. The constructor must run initDialog, initView and
 * initPickerData in that order, since each one uses views or lists the one before it set up.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

public class DatePicker {

    private final Context context;
    private Dialog datePickerDialog;

    /**
     * The year wheel covers this range inclusively, and a year's wheel index is year minus
     * startYear.
     */
    private final int startYear;
    private final int endYear;

    private final ArrayList<String> yearList;
    private final ArrayList<String> monthList;
    private final ArrayList<String> dateList;

    /**
     * A shared scratch calendar used to work out month lengths. Many methods set it, so its state
     * is whatever the last caller left.
     */
    private final Calendar calendar;

    private onDateChangeListener listener;
    // 1 => year,month ; 2 => start-time,end-time
    private int pickerType = 1;

    /**
     * Months are stored 1-based (1 to 12), unlike Calendar.MONTH.
     */
    private int selectedYear;
    private int selectedMonth;


    /**
     * The range-mode start and end dates, with 1-based months.
     */
    private int selectedStartYear;
    private int selectedStartMonth;
    private int selectedStartDate;
    private int selectedEndYear;
    private int selectedEndMonth;
    private int selectedEndDate;

    private TextView toggleBtn;
    private EditText dateEt;
    private View timeRangeLayout;
    private EditText startDateEt;
    private EditText endDateEt;
    private TextView unitDateTv;
    private DatePickerView yearPickerView;
    private DatePickerView monthPickerView;
    private DatePickerView datePickerView;

    /**
     * 0 means the start field is being edited; 1 means the end field is.
     */
    private int focusedEditIndex = 0;

    public DatePicker(Context context) {
        this(context, 1990, 2100);
    }

    public DatePicker(Context context, int startYear, int endYear) {
        this.context = context;
        this.startYear = startYear;
        this.endYear = endYear;
        this.yearList = new ArrayList<>();
        this.monthList = new ArrayList<>();
        this.dateList = new ArrayList<>();
        this.calendar = Calendar.getInstance();
        initDialog();
        initView();
        initPickerData();
    }

    private void initDialog() {
        if (datePickerDialog == null) {
            // A non-cancelable dialog ignores the back key, so only the cancel and confirm buttons
            // close it. requestWindowFeature has to come before setContentView. The window sits at
            // the bottom, with its width set to the screen's width in pixels.
            datePickerDialog = new Dialog(context, R.style.time_dialog);
            datePickerDialog.setCancelable(false);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.widget_bill_date_picker);
            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        toggleBtn = datePickerDialog.findViewById(R.id.tv_toggle);
        toggleBtn.setOnClickListener(v -> onToggleClick());

        dateEt = datePickerDialog.findViewById(R.id.et_date);
        // TYPE_NULL stops the soft keyboard from opening, but the fields can still take focus.
        // Range mode depends on that focus to choose between start and end.
        dateEt.setInputType(InputType.TYPE_NULL);

        timeRangeLayout = datePickerDialog.findViewById(R.id.timeRangeLayout);
        timeRangeLayout.setVisibility(View.GONE);
        startDateEt = datePickerDialog.findViewById(R.id.et_start_time);
        startDateEt.setInputType(InputType.TYPE_NULL);
        startDateEt.setOnFocusChangeListener((v, hasFocus) -> onStartEditFocusChange(hasFocus));
        endDateEt = datePickerDialog.findViewById(R.id.et_end_time);
        endDateEt.setInputType(InputType.TYPE_NULL);
        endDateEt.setOnFocusChangeListener((v, hasFocus) -> onEndEditFocusChange(hasFocus));

        yearPickerView = datePickerDialog.findViewById(R.id.picker_year);
        monthPickerView = datePickerDialog.findViewById(R.id.picker_month);
        datePickerView = datePickerDialog.findViewById(R.id.picker_date);
        datePickerView.setVisibility(View.GONE);
        unitDateTv = datePickerDialog.findViewById(R.id.tv_unit_date);
        unitDateTv.setVisibility(View.GONE);
        yearPickerView.setIsLoop(false);
        monthPickerView.setIsLoop(false);
        datePickerView.setIsLoop(false);

        // The wheel entries are numeric strings, and zero-padded ones such as "07" parse to 7.
        yearPickerView.setOnSelectListener(text -> onYearChange(Integer.parseInt(text)));
        monthPickerView.setOnSelectListener(text -> onMonthChange(Integer.parseInt(text)));
        datePickerView.setOnSelectListener(text -> onDateChange(Integer.parseInt(text)));

        datePickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> datePickerDialog.dismiss());
        datePickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick());
    }


    /**
     * Month mode reports only the year and month. Range mode reports all six range fields.
     */
    private void onConfirmClick() {
        datePickerDialog.dismiss();
        if (listener != null) {
            if (pickerType == 1) {
                listener.onDateChange(selectedYear, selectedMonth);
            } else {
                listener.onDateRangeChange(
                        selectedStartYear, selectedStartMonth, selectedStartDate,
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
                // The calendar is set to day 1 so that the month length is computed without
                // rollover. The start day is then clamped: a start date of 2024/2/29 with the year
                // changed to 2023 becomes 2023/2/28.
                calendar.set(selectedStartYear, selectedStartMonth - 1, 1);
                selectedStartDate = Math.min(selectedStartDate, calendar.getActualMaximum(Calendar.DATE));
                setSelectedDate(selectedStartYear, selectedStartMonth, selectedStartDate);
                setupDateStartEdit();
            } else {
                selectedEndYear = year;
                calendar.set(selectedEndYear, selectedEndMonth - 1, 1);
                selectedEndDate = Math.min(selectedEndDate, calendar.getActualMaximum(Calendar.DATE));
                setSelectedDate(selectedEndYear, selectedEndMonth, selectedEndDate);
                setupDateEndEdit();
            }
        }
    }

    /**
     * Changing the month resets the day to 1 and, in range mode, rebuilds the day wheel for the
     * new month with its first entry selected. In month mode only the text box changes, since the
     * day wheel is hidden.
     */
    private void onMonthChange(int month) {
        if (pickerType == 1) {
            selectedMonth = month;
            setupDateEdit();
        } else {
            if (focusedEditIndex == 0) {
                selectedStartMonth = month;
                selectedStartDate = 1;
                calendar.set(selectedStartYear, selectedStartMonth - 1, 1);
                setupDateStartEdit();
            } else {
                selectedEndMonth = month;
                selectedEndDate = 1;
                calendar.set(selectedEndYear, selectedEndMonth - 1, 1);
                setupDateEndEdit();
            }

            dateList.clear();
            // This takes its bound from the calendar set just above. For April it yields 30
            // entries, "01" to "30".
            for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
                dateList.add(formatTimeUnit(i));
            }
            datePickerView.setData(dateList);
            datePickerView.setSelected(0);
            executeAnimator(datePickerView);
        }
    }

    /**
     * Only range mode uses the day wheel, so in month mode a day change is ignored.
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

    private void setupDateEdit() {
        // The text is not zero-padded, for example "2024/3".
        dateEt.setText(selectedYear + "/" + selectedMonth);
    }

    private void setupDateStartEdit() {
        startDateEt.setText(selectedStartYear + "/" + selectedStartMonth + "/" + selectedStartDate);
    }

    private void setupDateEndEdit() {
        endDateEt.setText(selectedEndYear + "/" + selectedEndMonth + "/" + selectedEndDate);
    }

    /**
     * Switching to range mode shows the range fields and the day wheel, gives focus to the field
     * last edited and loads its date into the wheels. Switching back hides them and reloads the
     * month selection with day 1.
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
     * Losing or gaining focus refreshes the field's text. Gaining focus also points later wheel
     * changes at this field and loads its date into the wheels.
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

    /**
     * Every selection starts at today. Calendar.MONTH is 0-based, so 1 is added.
     */
    private void initPickerData() {
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DATE);

        selectedYear = yy;
        selectedMonth = mm + 1;
        selectedStartYear = yy;
        selectedStartMonth = mm + 1;
        selectedStartDate = dd;
        selectedEndYear = yy;
        selectedEndMonth = mm + 1;
        selectedEndDate = dd;

        for (int i = startYear; i <= endYear; i++) yearList.add(String.valueOf(i));
        for (int i = 1; i <= 12; i++) monthList.add(formatTimeUnit(i));
        // The day list starts with the current month's length.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) dateList.add(formatTimeUnit(i));

        setupDateEdit();
        loadComponent();
    }

    private String formatTimeUnit(int unit) {
        // Pads to two digits: 5 becomes "05", and 12 stays "12".
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    private void loadComponent() {
        yearPickerView.setData(yearList);
        monthPickerView.setData(monthList);
        datePickerView.setData(dateList);
        // Positions the wheels on the month-mode selection, with day 1.
        setSelectedDate(selectedYear, selectedMonth, 1);
        executeScroll();
    }

    private void executeAnimator(View view) {
        // A 200ms pulse that fades out and back in while scaling to 1.3 and back.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f));
        animator.setDuration(200).start();
    }

    private void executeScroll() {
        // A wheel can scroll only when it has more than one entry.
        yearPickerView.setCanScroll(yearList.size() > 1);
        monthPickerView.setCanScroll(monthList.size() > 1);
        datePickerView.setCanScroll(dateList.size() > 1);
    }

    public void show() {
        datePickerDialog.show();
    }

    /**
     * Writes into whichever fields the current mode and focus point to. In month mode, date is
     * used only to position the day wheel.
     */
    public void show(int year, int month, int date) {
        if (pickerType == 1) {
            selectedYear = year;
            selectedMonth = month;
            setupDateEdit();
        } else if (focusedEditIndex == 0) {
            selectedStartYear = year;
            selectedStartMonth = month;
            selectedStartDate = date;
            setupDateStartEdit();
        } else {
            selectedEndYear = year;
            selectedEndMonth = month;
            selectedEndDate = date;
            setupDateEndEdit();
        }
        setSelectedDate(year, month, date);
        datePickerDialog.show();
    }

    public void setOnDateChangeListener(onDateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the day list for the given month and moves each wheel to its index: year minus
     * startYear, month minus 1, and date minus 1. For example, 2024/3/15 with startYear 1990 gives
     * indexes 34, 2 and 14.
     */
    private void setSelectedDate(int year, int month, int date) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, date);

        dateList.clear();
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
            dateList.add(formatTimeUnit(i));
        }

        datePickerView.setData(dateList);
        yearPickerView.setSelected(year - startYear);
        monthPickerView.setSelected(month - 1);
        datePickerView.setSelected(date - 1);
        executeAnimator(datePickerView);
        executeScroll();
    }


    /**
     * onDateChange serves month mode and onDateRangeChange serves range mode, both with 1-based
     * months.
     */
    public interface onDateChangeListener {
        void onDateChange(int year, int month);
        void onDateRangeChange(int sYear,int sMonth,int sDate,int eYear,int eMonth,int eDate);
    }
}
