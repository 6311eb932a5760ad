/*
 * Checks the condition adapter shown above the transaction list without any activity, passing null
 * as its second argument. It counts one header row plus one row for each condition, and removing
 * an amount condition also drops the currency condition.
 */
package com.belrazo.mepsdk.transaction;

import static org.junit.Assert.assertEquals;

import com.belrazo.mepsdk.transaction.filter.TransactionFilterData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The filter conditions shown above the transaction list: a header row and one row a condition;
 * removing an amount range removes the currency it was given in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterConditionAdapterTest {

    @Test
    public void removingTheAmountRemovesItsCurrency() {
        FilterConditionAdapter adapter = new FilterConditionAdapter(RuntimeEnvironment.getApplication(), null);
        TransactionFilterData type = new TransactionFilterData(TransactionFilterData.TYPE_TRANSACTION_TYPE,
                "sub_category", new ArrayList<>(Arrays.asList("Wire")), "Transaction Type: Wire");
        TransactionFilterData currency = new TransactionFilterData(TransactionFilterData.TYPE_CURRENCY,
                "currency", new ArrayList<>(Arrays.asList("USD")), "Currency: USD");
        TransactionFilterData amount = new TransactionFilterData(TransactionFilterData.TYPE_AMOUNT,
                "amount", new ArrayList<>(Arrays.asList("100", "")), "Amount: 100 - ");
        adapter.setData(new ArrayList<>(Arrays.asList(type, currency, amount)));
        // Three conditions plus the header row make four items.
        assertEquals(4, adapter.getItemCount());

        // Removing the amount condition also drops the currency condition, so only the type
        // condition is left and the count becomes 1 plus the header, which is 2.
        adapter.remove(amount);
        assertEquals(Arrays.asList(type), adapter.getData());
        assertEquals(2, adapter.getItemCount());
    }
}
