/*
 * Reports whether a certificate number is malformed by inverting the positive checks, so callers
 * test for an error directly.
 */
package com.rm.bus100.utils;

/**
 * Checks of certificate numbers that answer true for a BAD number.
 */
public class CertNoUtils {

    /** Any certificate: bad unless 5 to 20 letters or digits. */
    public static boolean isInvalidCertNo(String no) {
        // The number is trimmed first, so spaces around it are allowed. Only ASCII letters and
        // digits count, and null is bad.
        return no == null || !no.trim().matches("[0-9A-Za-z]{5,20}");
    }

    /** Residence permit of Hong Kong, Macau and Taiwan residents. */
    public static boolean isInvalidResidencePermitNo(String no) {
        // Delegates to IdCardUtils and flips the answer, so null is bad here as well.
        return !IdCardUtils.isValidResidencePermit(no);
    }
}
