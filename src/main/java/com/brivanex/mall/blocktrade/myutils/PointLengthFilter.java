package com.brivanex.mall.blocktrade.myutils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a money input to at most two digits after the decimal point: an edit that would add a
 * third decimal is dropped. A point typed first becomes "0.".
 */
public class PointLengthFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // "." alone at the start reads as "0."
        if (".".equals(source.subSequence(start, end).toString()) && dstart == 0) {
            return "0.";
        }
        int point = result.indexOf('.');
        if (point >= 0) {
            // A second point, or more than two decimals, rejects the edit.
            if (result.indexOf('.', point + 1) >= 0) {
                return "";
            }
            if (result.length() - point - 1 > DECIMAL_DIGITS) {
                return "";
            }
        }
        return null;
    }
}
