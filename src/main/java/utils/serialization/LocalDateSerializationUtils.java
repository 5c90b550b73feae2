/*
 * Shares one Joda formatter for year-month-day dates such as 2026-03-01; the private constructor
 * keeps the class from being instantiated.
 */
package utils.serialization;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class LocalDateSerializationUtils {
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    private LocalDateSerializationUtils() {
    }
}
