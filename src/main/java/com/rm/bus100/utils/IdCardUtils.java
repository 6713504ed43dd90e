package com.rm.bus100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Resident ID card numbers: 18 characters (17 digits and the ISO 7064 MOD 11-2 check character,
 * 0-9 or X) or the old 15-digit form (birth year without "19", no check character). The birth date
 * in the number must be a real date.
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        idCard = idCard.trim().toUpperCase(Locale.US);
        if (idCard.matches("\\d{15}")) {
            return isDate("19" + idCard.substring(6, 12));
        }
        if (!idCard.matches("\\d{17}[\\dX]") || !isDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARS.charAt(sum % 11) == idCard.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
