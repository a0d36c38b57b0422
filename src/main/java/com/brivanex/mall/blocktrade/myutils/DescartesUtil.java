package com.brivanex.mall.blocktrade.myutils;

import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Name;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Cartesian product of spec groups: every combination that takes one value from each group, in
 * group order, e.g. 颜色 [红, 蓝] × 尺码 [L, XL] gives [红, L], [红, XL], [蓝, L], [蓝, XL].
 * Each combination is a list of the values' texts (skuValue), so the combinations come out in
 * the same order as the SKUs of the spec table.
 */
public class DescartesUtil {

    /**
     * Appends to result every combination of the goods detail's spec groups from group layer on,
     * each following the values already picked in curList. Call it with layer 0 and an empty
     * curList. A group without values gives no combination; no groups give none either.
     *
     * @param names   the spec groups
     * @param result  receives one List&lt;String&gt; per combination
     * @param layer   the group to pick from next
     * @param curList the values picked in the groups before layer
     */
    public static void myDescartes(List<GoodsDetailsEntity.NamesDTO> names, List<Object> result, int layer, List<String> curList) {
        if (names == null || layer >= names.size()) {
            return;
        }
        List<GoodsDetailsEntity.NamesDTO.ValuesDTO> values = names.get(layer).getValues();
        if (values == null) {
            return;
        }
        for (GoodsDetailsEntity.NamesDTO.ValuesDTO value : values) {
            List<String> list = new ArrayList<>(curList);
            list.add(value.getSkuValue());
            if (layer == names.size() - 1) {
                result.add(list);
            } else {
                myDescartes(names, result, layer + 1, list);
            }
        }
    }

    /**
     * The same for the spec groups edited when releasing a face-to-face product.
     *
     * @param names   the spec groups
     * @param result  receives one list of value texts per combination
     * @param layer   the group to pick from next
     * @param curList the values picked in the groups before layer
     */
    public static void myF2fDescartes(List<Name> names, List<List<String>> result, int layer, List<String> curList) {
        if (names == null || layer >= names.size()) {
            return;
        }
        List<Value> values = names.get(layer).getValues();
        if (values == null) {
            return;
        }
        for (Value value : values) {
            List<String> list = new ArrayList<>(curList);
            list.add(value.getSkuValue());
            if (layer == names.size() - 1) {
                result.add(list);
            } else {
                myF2fDescartes(names, result, layer + 1, list);
            }
        }
    }
}
