/*
 * Validates the numbers of Chinese identity documents. The resident ID check fixes the format with
 * a regex and confirms the embedded birth date with a strict parser. For 18-character numbers it
 * then recomputes the check character from the first 17 digits. The other checks are
 * case-insensitive regexes on the trimmed text.
 */
package com.rm.bus100.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Resident ID card numbers: 18 characters (17 digits and the ISO 7064 MOD 11-2 check character,
 * 0-9 or X) or the old 15-digit form (birth year without "19", no check character). The birth date
 * in the number must be a real date.
 */
public class IdCardUtils {
    /**
     * Weight i is 2^(17-i) mod 11, the MOD 11-2 weight for position i.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: a sum of 154 gives 0 and check character '1', and a sum
     * of 156 gives 2 and 'X'.
     */
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lower-case x check character pass.
        idCard = idCard.trim().toUpperCase(Locale.US);
        if (idCard.matches("\\d{15}")) {
            // Old numbers carry a two-digit year at positions 6 to 11, so "19" is put in front;
            // there is no check character to verify.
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
        // Non-lenient parsing rejects dates like 19900230, which a lenient parser would roll over
        // into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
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
        // CASE_INSENSITIVE lets lower-case letters match the upper-case ranges.
        return no != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(no.trim()).matches();
    }
}
