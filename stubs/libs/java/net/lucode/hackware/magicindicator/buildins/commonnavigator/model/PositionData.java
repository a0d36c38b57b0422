// Stand-in for MagicIndicator: net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * The bounds of one title, and of its content, in the title row.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
