/*
 * Builds one Dialog from an inflated layout and reuses it across shows. The setters store texts
 * and listeners and raise show flags; show() then calls setLayout to turn those flags into
 * visibility and button backgrounds just before displaying. builder() must run first, since every
 * setter except setGone writes to the views it finds. Button clicks go through wrap, so each runs
 * its listener and then dismisses the dialog.
 */
package com.dratetra.mall.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetra.mall.common.R;

/**
 * 仿 iOS 风格的提示框：标题、内容、最多两个按钮（左“取消”，右“确定”）。
 * 用法：new IosAlertDialog(context).builder()，之后每次
 * setGone().setTitle(..).setMsg(..).setNegativeButton(..).setPositiveButton(..).show()。
 * 一个实例可以反复使用，setGone() 把上一次设置的内容和按钮全部清掉。
 * 点任一按钮先执行它的监听（可为 null），再关闭对话框。
 */
public class IosAlertDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private ImageView img_line;

    /**
     * Raised by the setters and cleared by setGone; setLayout reads them to decide what is
     * visible.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    /**
     * 确定按钮的背景色，null 为默认背景
     */
    private Integer posBgColor = null;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框，须在其他方法之前调用一次
     */
    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // Hides everything and resets colours and flags, so a new dialog starts empty.
        setGone();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度为屏幕宽度的 80%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        // On a screen 1080 pixels wide the box is 864 pixels wide; its height follows the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 隐藏标题、内容和按钮，恢复内容和按钮的默认颜色
     */
    public IosAlertDialog setGone() {
        // Before builder() there are no views yet, so only the flags are reset.
        if (lLayout_bg != null) {
            txt_title.setVisibility(View.GONE);
            txt_msg.setVisibility(View.GONE);
            btn_neg.setVisibility(View.GONE);
            btn_pos.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
            txt_msg.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            btn_pos.setTextColor(ContextCompat.getColor(context, R.color.action_sheet_blue));
        }
        showTitle = false;
        showMsg = false;
        showPosBtn = false;
        showNegBtn = false;
        posBgColor = null;
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        showTitle = true;
        // A null or empty title falls back to the default prompt text.
        txt_title.setText(title == null || title.length() == 0 ? "提示" : title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    /**
     * 内容，指定文字颜色
     *
     * @param colorRes 颜色资源id，如 R.color.xxx
     */
    public IosAlertDialog setMsg(String msg, int colorRes) {
        setMsg(msg);
        // This colour stays until the next setGone restores the default.
        txt_msg.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * 右边的确定按钮
     *
     * @param text     按钮文字，为空时显示“确定”
     * @param listener 点击监听，可为 null（只关闭对话框）
     */
    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text == null || text.length() == 0 ? "确定" : text);
        btn_pos.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * 右边的确定按钮，指定文字颜色
     *
     * @param textColor 文字颜色值（ARGB，不是资源id）
     */
    public IosAlertDialog setPositiveButton(String text, int textColor, final View.OnClickListener listener) {
        setPositiveButton(text, listener);
        // Applied after the plain setter, so this colour replaces the default blue until setGone.
        btn_pos.setTextColor(textColor);
        return this;
    }

    /**
     * 右边的确定按钮，指定背景色，文字为白色
     *
     * @param bgColor 背景颜色值（ARGB，不是资源id）
     */
    public IosAlertDialog setPositiveButtonBg(String text, int bgColor, final View.OnClickListener listener) {
        setPositiveButton(text, listener);
        // Only stored here; setLayout draws the coloured background when show() runs, choosing
        // corners by whether the cancel button is also shown.
        posBgColor = bgColor;
        btn_pos.setTextColor(ContextCompat.getColor(context, R.color.white));
        return this;
    }

    /**
     * 左边的取消按钮
     *
     * @param text     按钮文字，为空时显示“取消”
     * @param listener 点击监听，可为 null（只关闭对话框）
     */
    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text == null || text.length() == 0 ? "取消" : text);
        btn_neg.setOnClickListener(wrap(listener));
        return this;
    }

    private View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing after the caller's listener means the listener runs while the dialog
                // is still showing.
                dialog.dismiss();
            }
        };
    }

    /**
     * 按设置过的内容排版：只设一个按钮时它占满整行；一个按钮都没设时显示一个只关闭对话框的“确定”
     */
    private void setLayout() {
        // With neither title nor message set, a default title keeps the box from being empty.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // With no buttons set, a confirm that only closes the dialog is shown; this flag stays
        // raised until setGone.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setOnClickListener(wrap(null));
            showPosBtn = true;
        }
        // Two buttons use the left and right selectors with the divider between them; a single
        // button uses the selector rounded on both bottom corners.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_neg.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_left_selector);
            setPositiveBackground(R.drawable.alert_dialog_right_selector, false);
        } else if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            setPositiveBackground(R.drawable.alert_dialog_selector, true);
        } else {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
    }

    /**
     * 确定按钮的背景：设了背景色时画成同色块，底部圆角与对话框一致
     */
    private void setPositiveBackground(int defaultRes, boolean bothCorners) {
        if (posBgColor == null) {
            btn_pos.setBackgroundResource(defaultRes);
            return;
        }
        // dialog_radius matches the dialog's corners, so the colour block fits its bottom edge.
        float r = context.getResources().getDimension(R.dimen.dialog_radius);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(posBgColor);
        // Corner order: top-left, top-right, bottom-right, bottom-left (x and y each).
        bg.setCornerRadii(new float[]{0, 0, 0, 0, r, r, bothCorners ? r : 0, bothCorners ? r : 0});
        // On its own, the button rounds both bottom corners; beside cancel it rounds only the
        // bottom-right, since it sits on the right.
        btn_pos.setBackground(bg);
    }

    public void show() {
        // setLayout runs on every show, so flags and texts set since the last setGone take effect
        // here.
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before builder() or when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
