/*
 * Covers the smaller widgets, one test each: compound button, edit text, action sheet, image view,
 * button and toolbar, fixed tabs and alert dialog. It then checks the global text config and the
 * date, screen, JSON and toast utilities. Listeners append to events, and each test compares its
 * string form.
 */
package com.lorbebex.biscuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbebex.biscuit.utils.DateUtil;
import com.lorbebex.biscuit.utils.JsonUtil;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.utils.ToastKt;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.lorbebex.biscuit.widget.base.BiscuitCompoundButton;
import com.lorbebex.biscuit.widget.base.BiscuitEdittext;
import com.lorbebex.biscuit.widget.base.BiscuitImageView;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.dialog.BiscuitActionSheet;
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog;
import com.lorbebex.biscuit.widget.tab.BiscuitTabView;
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The small widgets, the global config and the utils. */
public class WidgetTest extends KitCase {
    private final List<Object> events = new ArrayList<>();

    /**
     * Target type for JsonUtil.getList; stock is an int although the JSON gives it as the string
     * "12".
     */
    static class Goods {
        String name;
        int stock;
    }

    @Test
    public void compoundButtonTogglesItsCheckAndIconOnEachTap() {
        BiscuitCompoundButton box = show(new BiscuitCompoundButton(screen, null), 100);
        box.setOnCheckedChangeListener((button, checked) -> events.add(checked));
        TextView icon = box.findViewById(R.id.textView1);
        tap(box);
        // After one tap the icon shows the chosen-circle string.
        assertEquals(screen.getString(R.string.icon_circle_choose), icon.getText().toString());
        tap(box);
        // After the second tap the box is already unchecked, so setChecked(false) reports nothing
        // and events holds just the two taps.
        box.setChecked(false);
        assertEquals(screen.getString(R.string.icon_circle), icon.getText().toString());
        assertEquals("[true, false]", events.toString());
    }

    @Test
    public void editTextWithoutTheClearIconKeepsItsTextWhenItsEdgeIsTapped() {
        BiscuitEdittext field = show(new BiscuitEdittext(screen,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "13800000001").build()), 100);
        // A drag of zero length 10 px in from the right edge acts as a tap there; with no clear
        // icon the text stays.
        drag(field, field.getWidth() - 10, 50, 0, 0);
        assertEquals("13800000001", field.getText().toString());
    }

    @Test
    public void actionSheetReportsTheTappedOptionAndCloses() {
        BiscuitActionSheet sheet = new BiscuitActionSheet(screen);
        sheet.setTitle("选择支付方式");
        sheet.addOptions(Arrays.asList(new BiscuitActionSheet.Option("微信支付", 0xff333333, 0xff333333, "wx"),
                new BiscuitActionSheet.Option("账期支付", 0xff333333, 0xff333333, "credit")));
        sheet.setOnOptionClickListener(option -> {
            events.add(option.getData());
            return Unit.INSTANCE;
        });
        sheet.show();
        settle();
        // Choosing an option reports its data object and closes the sheet; the cancel row closes
        // it without a report.
        tap(find(sheet.getWindow().getDecorView(), "账期支付"));
        assertFalse(sheet.isShowing());
        sheet.show();
        settle();
        tap(find(sheet.getWindow().getDecorView(), "取消"));
        assertFalse(sheet.isShowing());
        assertEquals("[credit]", events.toString());
    }

    @Test
    public void anEmptyClippedImageAndAOneColorGradientFieldDraw() {
        show(new BiscuitImageView(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.biscuit_clipDrawable, "@drawable/dialog_bg").build()), 0);
        BiscuitEdittext field = new BiscuitEdittext(screen, null);
        // Only the first gradient colour is non-zero; the field must still draw and show.
        field.setGradientColor(0xffff4747, 0, 0);
        field.setUsingGradient(true);
        assertTrue(show(field, 100).isShown());
    }

    @Test
    public void aWrappedButtonIsAsWideAsItsTextAndAToolbarShowsItsIconAgain() {
        BiscuitButton button = new BiscuitButton(screen, null);
        button.setText("确定");
        // measure(0, 0) passes UNSPECIFIED for both sides, so the button takes the size it wants,
        // which must equal its inner text view's width.
        button.measure(0, 0);
        assertEquals(find(button, "确定").getMeasuredWidth(), button.getMeasuredWidth());
        BiscuitToolbar bar = show(new BiscuitToolbar(screen), 100);
        bar.setVisibility(View.GONE);
        // The left icon is switched on while the bar is GONE and must still appear once the bar is
        // visible.
        bar.setShowLeftIcon(true);
        bar.setVisibility(View.VISIBLE);
        assertTrue(bar.findViewById(R.id.tv_toolbar_left_icon).isShown());
    }

    @Test
    public void fixedTabsShareTheWidthAlsoAfterARebuild() {
        BiscuitTabView tabs = new BiscuitTabView(screen, null);
        tabs.setFixed(true);
        tabs.addTab(new BiscuitTabView.Tab("上架中", 0, 0, 0, 0));
        tabs.build();
        show(tabs, 100);
        tabs.addTab(new BiscuitTabView.Tab("待上架", 0, 0, 0, 0));
        // The second build adds a tab after the view was already shown; both tabs then get half
        // the width.
        tabs.build();
        frames(100);
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        assertEquals(tabs.getWidth() / 2, row.getChildAt(0).getWidth());
        assertEquals(tabs.getWidth() / 2, row.getChildAt(1).getWidth());
    }

    @Test
    public void aRefilledSheetShowsItsNewOptionsAndEachAlertClosesItself() {
        BiscuitActionSheet sheet = new BiscuitActionSheet(screen);
        sheet.addOption(new BiscuitActionSheet.Option("微信支付", 0xff333333, 0xff333333, "wx"));
        sheet.show();
        // The sheet is emptied and refilled after being shown once; the second show lists only the
        // new option.
        sheet.dismiss();
        sheet.removeAllOptions();
        sheet.addOption(new BiscuitActionSheet.Option("账期支付", 0xff333333, 0xff333333, "credit"));
        sheet.show();
        settle();
        assertNotNull(find(sheet.getWindow().getDecorView(), "账期支付"));
        sheet.dismiss();
        // One builder creates two dialogs; confirming the first closes it alone.
        BiscuitAlertDialog builder = new BiscuitAlertDialog(screen).setMessage("确认删除?");
        Dialog first = builder.create();
        first.show();
        Dialog second = builder.create();
        second.show();
        settle();
        tap(first.findViewById(R.id.btn_confirm));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void globalConfigStylesNewWidgetsAndTheUtilsWork() throws Exception {
        // The config is global, so it is changed for one assertion and restored in finally,
        // keeping later widgets in the same process on the old colour.
        TextConfig config = Biscuit.INSTANCE.getGlobalConfig().getTextViewConfig();
        int color = config.getTextColor();
        config.setTextColor(0xffff4747);
        try {
            assertEquals(0xffff4747, new BiscuitTextView(screen, null).getCurrentTextColor());
        } finally {
            config.setTextColor(color);
        }
        // 2024 is a leap year, so February has 29 days.
        assertEquals(29, DateUtil.getMonthMaxDate(2024, 2));
        // 5 dp gives 10 px at the density this test runs with.
        assertEquals(10, ScreenUtil.dp(5));
        // The list is found under "rows" inside "data", and the string "12" becomes the int 12.
        List<Goods> goods = JsonUtil.getList("{\"data\":{\"rows\":[{\"name\":\"大米\",\"stock\":\"12\"}]}}", "rows", Goods.class);
        assertEquals("大米 12", goods.get(0).name + " " + goods.get(0).stock);
        ToastKt.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
