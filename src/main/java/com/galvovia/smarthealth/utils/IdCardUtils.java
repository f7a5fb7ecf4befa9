/*
 * The 15-digit form goes straight to the birth-date check; the 18-character form passes a regex,
 * then the birth-date check, then the weighted checksum, in that order. isValidBirthDate serves
 * both paths.
 */
package com.galvovia.smarthealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks PRC resident ID numbers: the 18-character form (17 digits, then an ISO 7064 MOD 11-2
 * check character, X for 10) and the old 15-digit form, each with a real, past birth date.
 */
public class IdCardUtils {

    private static final String CHECK_CHARACTERS = "10X98765432";

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            // Positions 6 to 11 carry a two-digit year, month and day, and the year is taken as
            // 19xx.
            return idcard.matches("\\d{15}") && isValidBirthDate("19" + idcard.substring(6, 12));
        }
        if (!idcard.matches("\\d{17}[\\dXx]") || !isValidBirthDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight of position i is 2^(17-i) mod 11.
            sum += (idcard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return CHECK_CHARACTERS.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }

    private static boolean isValidBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates, such as day 30 of month 02, instead of rolling
        // them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            // Compared as strings, eight digits below 1900 sort before "1900" and fail, while 1900
            // itself sorts after it because it is longer; a birth date after now fails too.
            return yyyyMMdd.compareTo("1900") > 0 && !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
