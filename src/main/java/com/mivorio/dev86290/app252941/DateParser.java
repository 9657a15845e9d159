/*
 * Tries each pattern in order with a strict US-locale SimpleDateFormat and returns the first
 * successful parse, so earlier patterns win.
 */
package com.mivorio.dev86290.app252941;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates of feeds: RFC 822 ("Tue, 10 Jun 2014 04:00:00 GMT"), ISO 8601 and plain
 * "yyyy-MM-dd". Anything else gives null.
 */
final class DateParser {
    private static final String[] PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private DateParser() {
    }

    static Date parse(String text) {
        if (text == null) return null;
        for (String pattern : PATTERNS) {
            // A new format for each attempt means no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                // DateFormat.parse need not consume the whole text. For example,
                // "2014-06-10T04:00" fails the time patterns but matches "yyyy-MM-dd", and the
                // time is dropped.
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
