/*
 * Formats attribute numbers as text in the root locale with at most four decimals and no trailing
 * zeros. `signed` and `percent` add an explicit plus for non-negative values.
 */
package com.fenvitra.adventurersstats.client.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AttributeFormatter {
    /**
     * The root locale keeps `.` as the decimal separator whatever the user's locale.
     * `DecimalFormat` is not thread-safe, hence the lock in `number`.
     */
    private static final DecimalFormat NUMBER = new DecimalFormat(
            "0.####",
            DecimalFormatSymbols.getInstance(Locale.ROOT)
    );

    private AttributeFormatter() {
    }

    public static String number(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        } else if (Double.isInfinite(value)) {
            // Infinities are written with their sign.
            return value > 0.0D ? "+∞" : "-∞";
        }

        // Values that round to zero at four decimals are turned into zero so they are never
        // printed as "-0".
        if (Math.abs(value) < 0.00005D) {
            value = 0.0D;
        }

        synchronized (NUMBER) {
            return NUMBER.format(value);
        }
    }

    /**
     * Examples: 2.5 gives "+2.5" and 0 gives "+0".
     */
    public static String signed(double value) {
        return (value >= 0.0D ? "+" : "") + number(value);
    }

    /**
     * Scales by 100 first; for example, 0.25 gives "+25%" and -0.1 gives "-10%".
     */
    public static String percent(double value) {
        return (value >= 0.0D ? "+" : "") + number(value * 100.0D) + "%";
    }
}
