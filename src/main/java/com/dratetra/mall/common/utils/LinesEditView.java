/*
 * A compound view made of an EditText and a counter TextView, inflated from a layout and
 * configured from styled attributes in the three-argument constructor. A text watcher refreshes
 * the counter after every change, and an input filter stops the text from growing past maxCount.
 * Both go through countOf, so the counter and the limit follow the same rule for counting CJK
 * characters.
 */
package com.dratetra.mall.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetra.mall.common.R;

/**
 * 多行输入框，右下角显示字数。
 * 属性（classic_ 前缀）：contentText 初始内容，contentTextColor / contentTextSize 内容文字颜色和大小，
 * contentViewHeight 输入区高度，hintText / hintTextColor 提示文字和颜色，maxCount 最多字数，
 * ignoreCnOrEn 为 true（默认）时中英文都按 1 个字计数，为 false 时一个汉字按 2 个字计数，
 * showPositive 为 true（默认）时显示“已输入/最多”，为 false 时显示“剩余/最多”。
 */
public class LinesEditView extends LinearLayout {

    /**
     * Used when the maxCount attribute is absent.
     */
    private static final int DEFAULT_MAX_COUNT = 240;

    private final EditText etInput;
    private final TextView tvInput;
    /**
     * Replaced by the attribute values in the constructor before any text is set, so the filter
     * and the counter see the configured values.
     */
    private int maxCount = DEFAULT_MAX_COUNT;
    private boolean ignoreCnOrEn = true;
    private boolean showPositive = true;

    public LinesEditView(Context context) {
        this(context, null);
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinesEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.selector_lines_edit_view_bg);
        // Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_lines_edit_view, this, true);
        etInput = findViewById(R.id.id_et_input);
        tvInput = findViewById(R.id.id_tv_input);

        // ta.recycle below hands the array back, so every value must be read before that call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinesEditView);
        String contentText = ta.getString(R.styleable.LinesEditView_classic_contentText);
        int contentTextColor = ta.getColor(R.styleable.LinesEditView_classic_contentTextColor, Color.parseColor("#303133"));
        float contentTextSize = ta.getDimension(R.styleable.LinesEditView_classic_contentTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int contentViewHeight = ta.getDimensionPixelSize(R.styleable.LinesEditView_classic_contentViewHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics()));
        String hintText = ta.getString(R.styleable.LinesEditView_classic_hintText);
        int hintTextColor = ta.getColor(R.styleable.LinesEditView_classic_hintTextColor, Color.parseColor("#C0C4CC"));
        ignoreCnOrEn = ta.getBoolean(R.styleable.LinesEditView_classic_ignoreCnOrEn, true);
        maxCount = ta.getInt(R.styleable.LinesEditView_classic_maxCount, DEFAULT_MAX_COUNT);
        showPositive = ta.getBoolean(R.styleable.LinesEditView_classic_showPositive, true);
        ta.recycle();

        // The inflated EditText's layout params are reused and only their height is changed; with
        // no attribute the height is 140 dp converted to pixels.
        ViewGroup.LayoutParams lp = etInput.getLayoutParams();
        lp.height = contentViewHeight;
        etInput.setLayoutParams(lp);
        etInput.setTextColor(contentTextColor);
        // getDimension already returned pixels, so the size is set in px to avoid scaling it a
        // second time.
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        etInput.setHint(hintText);
        etInput.setHintTextColor(hintTextColor);
        // setFilters replaces any filters set in the layout XML with this one.
        etInput.setFilters(new InputFilter[]{new MaxCountFilter()});
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // The initial text passes through the filter and the watcher like typed text, so it can be
        // cut to maxCount.
        if (contentText != null) {
            etInput.setText(contentText);
        }
        // With no initial text the watcher never fires, so this call is what first shows the
        // count, e.g. 0/240.
        updateCount();
    }

    /**
     * 当前输入的内容
     */
    public String getContentText() {
        return etInput.getText().toString();
    }

    private void updateCount() {
        int count = countOf(etInput.getText());
        // With showPositive false the remaining count is shown, e.g. 30 of 240 used shows 210/240.
        int shown = showPositive ? count : maxCount - count;
        tvInput.setText(shown + "/" + maxCount);
    }

    /**
     * 字数：ignoreCnOrEn 为 false 时，汉字（CJK 统一表意字符）按 2 计
     */
    private int countOf(CharSequence text) {
        if (ignoreCnOrEn) {
            return text.length();
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Example with ignoreCnOrEn false: "ab中" counts 1 + 1 + 2 = 4. Characters from other
            // CJK blocks count 1.
            count += isChinese(text.charAt(i)) ? 2 : 1;
        }
        return count;
    }

    private static boolean isChinese(char c) {
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    /**
     * 超出 maxCount 的部分输入不进去（按上面的计数规则截断）
     */
    private class MaxCountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is taken out, e.g. maxCount 10 and
            // dest counting 9 with 1 selected give 10 - (9 - 1) = 2.
            int keep = maxCount - (countOf(dest) - countOf(dest.subSequence(dstart, dend)));
            if (keep <= 0) {
                // Returning "" rejects the whole insertion.
                return "";
            }
            int used = 0;
            for (int i = start; i < end; i++) {
                // Uses the same weights as countOf, one character at a time.
                used += ignoreCnOrEn || !isChinese(source.charAt(i)) ? 1 : 2;
                if (used > keep) {
                    // Cuts before the character that overflows, e.g. keep 3 and source "a中b" count
                    // 1, 3, 4, so "a中" is kept.
                    return source.subSequence(start, i);
                }
            }
            // null tells the framework to accept the source unchanged.
            return null;
        }
    }
}
