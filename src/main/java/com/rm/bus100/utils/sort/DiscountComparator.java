/*
 * Sorts coupons by their money text parsed as BigDecimal, descending, by comparing b to a; null or
 * non-numeric text counts as zero and sorts after every positive amount, and equal values such as
 * 5 and 5.00 compare as 0.
 */
package com.rm.bus100.utils.sort;

import com.rm.bus100.entity.Discount;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders coupons by amount, largest first, so the first one is the best to use.
 */
public class DiscountComparator implements Comparator<Discount> {

    @Override
    public int compare(Discount a, Discount b) {
        return amount(b).compareTo(amount(a));
    }

    private static BigDecimal amount(Discount discount) {
        try {
            return new BigDecimal(discount.money.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
