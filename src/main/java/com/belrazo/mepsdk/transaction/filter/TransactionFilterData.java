/*
 * Holds one filter condition. It is Serializable so a list of conditions can travel as a Bundle
 * argument between the filter screen and the list.
 */
package com.belrazo.mepsdk.transaction.filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter condition of the transaction list: the field key of BinderTransaction.getFilter() it
 * tests, the accepted values (for the amount, the lower and upper bound, either may be empty) and
 * the text shown for it.
 */
public class TransactionFilterData implements Serializable {
    /**
     * These numbers also serve as the picker's request codes and as the keys of the filter
     * screen's picked values.
     */
    public static final int TYPE_TRANSACTION_TYPE = 101;
    public static final int TYPE_BENEFICIARY = 102;
    /** The currency an amount range is given in: removing the amount removes it too. */
    public static final int TYPE_CURRENCY = 104;
    /**
     * The filter screen reads an amount condition's values at index 0 and index 1.
     */
    public static final int TYPE_AMOUNT = 105;

    private final int filterType;
    private final String key;
    /**
     * Kept as given, not copied.
     */
    private final ArrayList<String> values;
    private final String condition;

    public TransactionFilterData(int filterType, String key, ArrayList<String> values, String condition) {
        this.filterType = filterType;
        this.key = key;
        this.values = values;
        this.condition = condition;
    }

    public int getFilterType() {
        return filterType;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public String getCondition() {
        return condition;
    }
}
