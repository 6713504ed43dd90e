package com.rm.bus100.utils;

import java.util.regex.Pattern;

/**
 * Format checks of certificate numbers.
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Resident ID card: 15 digits (old form), or 17 digits and a check character (digit or X) that matches
     * the GB 11643 checksum.
     */
    public static boolean isValidIdCard(String no) {
        if (no == null) {
            return false;
        }
        no = no.trim().toUpperCase();
        if (no.matches("\\d{15}")) {
            return true;
        }
        if (!no.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == no.charAt(17);
    }

    /** Hong Kong/Macau pass: a letter and 8 to 10 letters or digits. */
    public static boolean isValidHkMacauPass(String no) {
        return matches("[A-Z][0-9A-Z]{8,10}", no);
    }

    /** Taiwan pass: 8 or 10 digits, or a letter and 8 digits. */
    public static boolean isValidTaiwanPass(String no) {
        return matches("\\d{8}|\\d{10}|[A-Z]\\d{8}", no);
    }

    /** Passport: 5 to 17 letters or digits. */
    public static boolean isValidPassport(String no) {
        return matches("[0-9A-Z]{5,17}", no);
    }

    /** Residence permit of Hong Kong, Macau and Taiwan residents: an ID card number beginning 81, 82 or 83. */
    public static boolean isValidResidencePermit(String no) {
        return no != null && no.trim().matches("8[123].*") && isValidIdCard(no);
    }

    private static boolean matches(String regex, String no) {
        return no != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(no.trim()).matches();
    }
}
