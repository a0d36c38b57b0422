package com.brivanex.mall.blocktrade.mvp.model.record;

import java.io.Serializable;

/**
 * The element type of the main page's logistics-card list. No caller reads or writes a member
 * of it yet, so it declares none.
 */
public class GetTotalAmountListEntity implements Serializable {
}
