package com.brivanex.mall.blocktrade.view.myview.multiplesku;

/**
 * 规格选择回调。attr 的下标对应规格行，元素为该行选中的规格值文字，未选的行为 null。
 */
public interface SKUInterface {
    /**
     * 每一行都选了规格值
     */
    void selectedAttribute(String[] attr);

    /**
     * 有规格行还没有选
     */
    void uncheckAttribute(String[] attr);
}
