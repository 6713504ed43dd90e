/*
 * Formats server amounts as yuan strings with exactly two decimals. BigDecimal keeps
 * floating-point rounding out, and unreadable input becomes zero rather than an error.
 */
package com.rm.bus100.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts for display. Prices and fees come from the server in fen (1/100 yuan) and are shown in
 * yuan with two decimals; coupon amounts come in yuan.
 */
public class MoneyUtil {

    /** Fen to yuan: "12800" -> "128.00", "5050.0" -> "50.50"; empty or unreadable text -> "0.00". */
    public static String formatPrice(String fen) {
        // movePointLeft(2) divides by 100 exactly, then setScale rounds half up: "12345" gives
        // 123.45, and "0.5" gives 0.005, rounded to 0.01.
        return toAmount(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An order amount (fen) as the order screens show it: the same as formatPrice. */
    public static String formatMoney(String fen) {
        return formatPrice(fen);
    }

    /** A coupon amount, already in yuan: "10" -> "10.00". */
    public static String formatDiscount(String yuan) {
        return toAmount(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal toAmount(String text) {
        try {
            // Catching RuntimeException covers null text (NullPointerException from trim) and
            // malformed numbers alike; both come back as zero.
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
