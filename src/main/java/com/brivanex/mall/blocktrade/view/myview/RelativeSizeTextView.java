/*
 * A text view that shows start, middle and end strings as one spannable, with the start and end
 * parts scaled and optionally coloured. Attributes are read once in the constructor. Each setter
 * stores its part, with null turned into empty, and calls refresh, which rebuilds the whole text
 * from the three stored parts. A plain setText call replaces the shown text without touching the
 * stored parts, so the next setter overwrites it.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brivanex.mall.blocktrade.R;

/**
 * 分段字号的文本：显示为 前段 + 中段 + 后段，例如 "¥" + "12.50"，或 "剩余 " + "300" + " 元额度可用"。
 * 前段、后段按各自比例（相对本控件字号）缩放并可单独设色，中段用控件本身的字号和颜色。
 * <p>
 * 属性：startText、endText 为初始文字；start_proportion、end_proportion 为两段的字号比例，
 * 未设置时取 proportion（默认 1）；start_text_color、end_text_color 为两段颜色，未设置时取
 * start_end_text_color，再没有就用控件文字颜色。setText 仍是普通的整段设置。
 */
public class RelativeSizeTextView extends AppCompatTextView {
    private String startText = "";
    private String tagText = "";
    private String endText = "";
    private float startProportion;
    private float endProportion;
    private int startTextColor;
    private int endTextColor;
    private boolean hasStartColor;
    private boolean hasEndColor;

    public RelativeSizeTextView(Context context) {
        this(context, null);
    }

    public RelativeSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RelativeSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelativeSizeTextView, defStyleAttr, 0);
        float proportion = a.getFloat(R.styleable.RelativeSizeTextView_proportion, 1f);
        startProportion = a.getFloat(R.styleable.RelativeSizeTextView_start_proportion, proportion);
        endProportion = a.getFloat(R.styleable.RelativeSizeTextView_end_proportion, proportion);
        // hasValue tells an unset colour apart from a set transparent 0. A per-part colour wins
        // over the common one, which is its fallback. Example: only start_end_text_color set to
        // red colours both parts red; only start_text_color set to blue colours the start blue and
        // leaves the end in the view's colour.
        boolean hasCommonColor = a.hasValue(R.styleable.RelativeSizeTextView_start_end_text_color);
        int commonColor = a.getColor(R.styleable.RelativeSizeTextView_start_end_text_color, 0);
        hasStartColor = a.hasValue(R.styleable.RelativeSizeTextView_start_text_color) || hasCommonColor;
        startTextColor = a.getColor(R.styleable.RelativeSizeTextView_start_text_color, commonColor);
        hasEndColor = a.hasValue(R.styleable.RelativeSizeTextView_end_text_color) || hasCommonColor;
        endTextColor = a.getColor(R.styleable.RelativeSizeTextView_end_text_color, commonColor);
        String start = a.getString(R.styleable.RelativeSizeTextView_startText);
        String end = a.getString(R.styleable.RelativeSizeTextView_endText);
        a.recycle();
        // The spans are built only when the layout sets a start or end text; otherwise
        // android:text shows unchanged and tagText stays empty until setTagText.
        if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
            startText = start == null ? "" : start;
            endText = end == null ? "" : end;
            // Whatever android:text the layout gave becomes the middle part.
            tagText = getText() == null ? "" : getText().toString();
            refresh();
        }
    }

    /**
     * Returns the stored start part, not whatever setText last displayed.
     */
    public String getStartText() {
        return startText;
    }

    public void setStartText(String startText) {
        this.startText = startText == null ? "" : startText;
        refresh();
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText == null ? "" : endText;
        refresh();
    }

    /**
     * 设置中段文字
     */
    public void setTagText(String tagText) {
        this.tagText = tagText == null ? "" : tagText;
        refresh();
    }

    private void refresh() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, startText, startProportion, hasStartColor, startTextColor);
        // The middle part gets no spans, so it uses the view's own size and colour.
        builder.append(tagText);
        append(builder, endText, endProportion, hasEndColor, endTextColor);
        // BufferType.SPANNABLE keeps the size and colour spans in the displayed text.
        setText(builder, BufferType.SPANNABLE);
    }

    /**
     * A null or empty part adds nothing, so no zero-length spans are made. Example: "¥" before
     * "12.50" with proportion 0.6 on a 20sp view puts a span over just index 0 to 1, drawn at
     * 12sp.
     */
    private static void append(SpannableStringBuilder builder, String text, float proportion, boolean colored, int color) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colored) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
