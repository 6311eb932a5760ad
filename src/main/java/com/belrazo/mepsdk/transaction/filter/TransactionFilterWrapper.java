/*
 * Decides whether a transaction passes every filter condition. isMatched reads the transaction's
 * key-to-value map once, then walks the conditions in order and stops at the first one that fails.
 * The amount condition is checked through isInRange, which parses text with toNumber. Every other
 * condition type is an exact membership test against the condition's values.
 */
package com.belrazo.mepsdk.transaction.filter;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserBinderTransaction;

import java.util.List;
import java.util.Map;

/**
 * Tests transactions against a list of filter conditions: a transaction matches when it meets every
 * condition. A value condition needs the transaction's field to be one of its values; the amount
 * condition needs the field's number to lie within its bounds.
 */
public class TransactionFilterWrapper {
    /**
     * Read on every isMatched call and never copied, so later changes to the caller's list change
     * what matches; an empty list lets every transaction match.
     */
    private final List<TransactionFilterData> conditions;

    public TransactionFilterWrapper(List<TransactionFilterData> conditions) {
        this.conditions = conditions;
    }

    public boolean isMatched(UserBinderTransaction transaction) {
        Map<String, String> fields = transaction.getFilter();
        for (TransactionFilterData condition : conditions) {
            // A missing map or key gives null, so a value condition fails unless its values hold
            // null.
            String value = fields == null ? null : fields.get(condition.getKey());
            if (condition.getFilterType() == TransactionFilterData.TYPE_AMOUNT) {
                if (!isInRange(value, condition.getValues())) {
                    return false;
                }
            } else if (!condition.getValues().contains(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bounds are inclusive and a missing or unparseable bound is open: with ["100", "500"], "$250"
     * passes and "600" fails; with only ["100"], any amount from 100 up passes.
     */
    private static boolean isInRange(String value, List<String> bounds) {
        Double amount = toNumber(value);
        if (amount == null) {
            return false;
        }
        Double min = bounds.size() > 0 ? toNumber(bounds.get(0)) : null;
        Double max = bounds.size() > 1 ? toNumber(bounds.get(1)) : null;
        return (min == null || amount >= min) && (max == null || amount <= max);
    }

    /** Reads "1,250.50" or "$ 1250.5" as 1250.5; null when there is no number. */
    static Double toNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Everything except digits, dots and minus signs is dropped; text with no digits left, or
        // with two dots as in "1.2.3", fails to parse and gives null.
        String digits = text.replaceAll("[^0-9.\\-]", "");
        try {
            return Double.valueOf(digits);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
