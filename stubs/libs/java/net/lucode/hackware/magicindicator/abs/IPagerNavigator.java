// Stand-in for MagicIndicator: net.lucode.hackware.magicindicator.abs.IPagerNavigator.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows: it is told about the pager's scrolling and selection.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when set on a MagicIndicator: builds its views. */
    void onAttachToMagicIndicator();

    /** Called when replaced on its MagicIndicator. */
    void onDetachFromMagicIndicator();

    /** Rebuilds the views from the adapter's current data. */
    void notifyDataSetChanged();
}
