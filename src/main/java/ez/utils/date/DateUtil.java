package ez.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the module.
 */
public class DateUtil {

    /**
     * Parses the text with the given SimpleDateFormat pattern; null where it does not parse.
     */
    public static Date convertString2Date(String date, String pattern) {
        // A new SimpleDateFormat on each call, because instances are not thread-safe and this
        // method is static.
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            // Only ParseException yields null; null text or an invalid pattern still throws.
            return null;
        }
    }
}
