// Stand-in for DancingNumberView: me.trojx.dancingnumber.DancingNumberView (a counting-up number).
package me.trojx.dancingnumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose numbers count up: dance() animates every number in the current text from 0
 * to its value over the duration, written with the format (e.g. "%.2f"); the text around the
 * numbers stays as it is.
 */
public class DancingNumberView extends TextView {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private int mDuration = 1000;
    private String mFormat = "%.2f";
    private ValueAnimator mAnimator;

    public DancingNumberView(Context context) {
        super(context);
    }

    public DancingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DancingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The format each number is written with while and after counting, e.g. "%.0f". */
    public void setFormat(String format) {
        mFormat = format;
    }

    /** How long the counting takes, in milliseconds. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** Counts the numbers in the current text up from 0. */
    public void dance() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        String text = getText().toString();
        final List<String> parts = new ArrayList<>();
        final List<Float> numbers = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(text);
        int last = 0;
        while (matcher.find()) {
            parts.add(text.substring(last, matcher.start()));
            numbers.add(Float.parseFloat(matcher.group()));
            last = matcher.end();
        }
        parts.add(text.substring(last));
        if (numbers.isEmpty()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < numbers.size(); i++) {
                    sb.append(parts.get(i)).append(String.format(mFormat, numbers.get(i) * factor));
                }
                sb.append(parts.get(parts.size() - 1));
                setText(sb.toString());
            }
        });
        mAnimator.start();
    }
}
