package ez.utils.string;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static StringUtils _instance;

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        if (_instance == null) {
            synchronized (StringUtils.class) {
                if (_instance == null) {
                    _instance = new StringUtils();
                }
            }
        }

        return _instance;
    }

    /**
     * cut string
     *
     * @param <code>String</code>
     *            input
     * @param <code>int</code>
     *            length
     * @return <code>String</code>
     */

    public static String subStringDisplay(String input, int length) {
        String resultStr = "";
        // Null or blank input returns the empty string, not null.
        if (input != null && input.trim().length() > 0) {
            if (input.length() <= length) {
                return input;
            } else {
                resultStr = input.substring(0, length);
                // Cuts back to the last space inside the limit so a word is not split; with no
                // space the hard cut at length is kept. Example: ("hello world", 8) gives
                // "hello...".
                int i = resultStr.lastIndexOf(" ");
                if (i == -1) {
                    i = resultStr.length();
                }

                resultStr = input.substring(0, i) + "...";
            }
        }
        return resultStr;
    }

    /**
     * Get value of string
     *
     * @param <code>String</code>
     *            inputString
     * @param <code>String</code>
     *            value
     * @return <code>String</code> value
     */
    public String isNull(String inputString, String value) {
        if (inputString == null) {
            return value;
        } else {
            return inputString;
        }
    }

    /**
     * Get value of string
     *
     * @param <code>String</code>
     *            inputString
     * @param <code>String</code>
     *            value
     * @return <code>String</code> value
     */
    public String isNull(String inputString, String value1, String value2) {
        // Returns value1 for null or empty input and value2 otherwise; inputString itself is never
        // returned.
        if (inputString == null) {
            return value1;
        } else {
            if (inputString.length() == 0) {
                return value1;
            } else {
                return value2;
            }
        }
    }

    /**
     * Check null of string
     *
     * @param <code>String</code>
     *            inputString
     * @return <code>boolean</code> value
     */
    public static boolean isNull(String inputString) {
        // Blank strings of only whitespace count as null here.
        if (inputString == null || inputString.equals("") || (inputString.trim().length() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check empty of string
     *
     * @param <code>String</code>
     *            str
     * @return <code>boolean</code> value
     */
    public boolean isEmpty(String str) {
        if (isNull(str) == true) {
            return true;
        }
        return false;
    }

    /**
     * Check string is not null or blank
     *
     * @param <code>String</code>
     *            inputString
     * @return <code>boolean</code> value
     */
    public boolean isValidString(String inputString) {
        if (isNull(inputString) == true) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * length of string
     *
     * @param <code>String</code>
     *            str
     * @param <code>int</code>
     *            length
     * @return <code>boolean</code> value
     */
    public boolean checkStringLength(String str, int length) {
        // A negative limit is always rejected, even for null input.
        if (length < 0) {
            return false;
        }

        str = trimString(str);

        // Null or blank input passes any non-negative limit.
        if (isNull(str) == true) {
            return true;
        } else {
            if (str.length() > length) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * triming of string
     *
     * @param <code>String</code>
     *            inputString
     * @return <code>String</code> value
     */
    public String trimString(String inputString) {
        String result = null;

        if (inputString == null) {
            return null;
        }

        result = inputString.trim();

        if (result == null) {
            return null;
        } else {
            return result;
        }

    }

    // Returns the start index of the word following the noSpace-th run of spaces
    public static int indexOfBeginCharacter(int noSpace, String line) {
        int index = 0;
        int count = 0;
        int result = 0;
        while (true) {
            index = line.indexOf(' ');
            if (index < 0) {
                break;
            } else {
                line = line.replaceFirst("\\s", "_");
                if (index + 1 < line.length()) {
                    if (line.charAt(index + 1) == ' ') {
                    } else {
                        count++;
                    }
                } else if (index + 1 == line.length()) {
                    count++;
                }
                result = index + 1;
                if (count == noSpace) {
                    break;
                }
            }
        }
        return result;
    }

    public static String getStringBetweenSpace(String line, int order) {
        // The end index is one before the start of the next word, so with single spaces it drops
        // the separating space; order 0 is the first word and the last word runs to the line's end.
        int begin = order == 0 ? 0 : indexOfBeginCharacter(order, line);
        int end = indexOfBeginCharacter(order + 1, line) - 1;
        if (end < begin) {
            end = line.length();
        }
        String temp = line.substring(begin, end);
        return temp;
    }

    public static int getFirstSpaceIndex(String line, int index) {
        int total = 0;
        // Returns the index of the first space at or after index, or the last index if none; an
        // empty range returns 0.
        for (int i = index; i < line.length(); i++) {
            total = i;
            if (line.charAt(i) == ' ') {
                break;
            }
        }
        return total;
    }

    public static final String arrBytes2String(byte[] bytes) {
        char[] chr = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is widened with sign extension, so bytes above 0x7F become chars in the
            // U+FF80 to U+FFFF range rather than Latin-1 characters.
            chr[i] = (char) bytes[i];
        }
        return new String(chr);
    }

    /**
     * length of string uni code to
     *
     * @param <code>String</code>
     *            str
     * @param <code>int</code>
     *            length
     * @return <code>boolean</code> value
     */
    public boolean checkStringUniCodeLength(String str, int length) {
        if (length < 0) {
            return false;
        }
        str = trimString(str);

        if (isNull(str) == true) {
            return true;
        } else {
            // Counts bytes in the platform default charset, so multi-byte characters use up more
            // of the limit than their char count.
            if (str.getBytes().length > length) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * check string is number or character
     *
     * @param <code>String</code>
     *            str
     * @return <code>boolean</code> value
     */
    public static boolean isNumberOrChar(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        // matches() makes the whole string match, so at most 50 characters from the set pass; null
        // or blank input is accepted.
        String regex = "([a-zA-Z0-9._]{1,50})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * check string is number or letter
     *
     * @param <code>String</code>
     *            str
     * @return <code>boolean</code> value
     */
    public static boolean isNumberOrLetter(String str) {
        if (isNull(str)) {
            return true;
        }
        String regex = "([a-zA-Z0-9]{1,50})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * check and replace string ...
     *
     * @param <code>String</code>
     * @return <code>String</code>
     */
    public static String checkString(String str) {
        if (str == null) {
            return "";
        }

        // "&" must be replaced first, otherwise the "&" inside the entities added for < and >
        // would be escaped again.
        String[] old = {"&", "<", ">", "\n"};
        String[] strNew = {"&amp;", "&lt;", "&gt;", "<br>"};

        return replace(str, old, strNew);
    }

    /**
     * replace string
     *
     * @param <code>String</code>
     * @param <code>String</code>
     * @param <code>String</code>
     * @return <code>String</code> value
     */
    public static String replace(String s, String oldSub, String newSub) {

        if (s == null || oldSub == null || newSub == null) {
            return null;
        }

        int y = s.indexOf(oldSub);
        if (y >= 0) {
            StringBuffer sb = new StringBuffer();
            int x = 0;

            int length = oldSub.length();

            // Walks every occurrence without overlap; the loop ends when indexOf returns -1, which
            // is less than x.
            while (x <= y) {
                sb.append(s.substring(x, y));
                sb.append(newSub);
                x = y + length;
                y = s.indexOf(oldSub, x);
            }

            sb.append(s.substring(x));
            return sb.toString();
        } else {
            return s;
        }
    }

    /**
     * replace string
     *
     * @param <code>String</code>
     * @param <code>String[]</code>
     * @param <code>String[]</code>
     * @return <code>String</code> value
     */
    public static String replace(String s, String[] oldSubs, String[] newSubs) {

        if (s == null || oldSubs == null || newSubs == null) {
            return null;
        }

        // Arrays of different lengths leave the string unchanged rather than failing.
        if (oldSubs.length != newSubs.length) {
            return s;
        }

        for (int i = 0; i < oldSubs.length; i++) {
            s = replace(s, oldSubs[i], newSubs[i]);
        }
        return s;
    }

    public static String removeEmoji(String s) {
        String utf8tweet = "";
        try {
            byte[] utf8Bytes = s.getBytes("UTF-8");
            utf8tweet = new String(utf8Bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only removes the Emoticons block; other emoji blocks such as symbols and pictographs are
        // kept.
        Pattern unicodeOutliers = Pattern.compile("\\p{InEmoticons}");
        Matcher unicodeOutlierMatcher = unicodeOutliers.matcher(utf8tweet);
        return unicodeOutlierMatcher.replaceAll("");
    }


    public static String toHTML(String input) {
        String output = "";
        // Same order reason as checkString: "&" goes first; spaces become &nbsp; last so their "&"
        // is not escaped.
        output = input.replaceAll("&", "&amp;").
                replaceAll("<", "&lt;").
                replaceAll(">", "&gt;").
                replaceAll("\n", "<br>").
                replaceAll(" ", "&nbsp;");
        return output;
    }

    public String removeUtf8Mb4(String text) {
        // Removes every character outside the Basic Multilingual Plane: those that take four bytes
        // in UTF-8.
        String characterFilter = "[^\\u0000-\\uFFFF]";
        String emotionless = text.replaceAll(characterFilter, "");
        return emotionless;
    }
}
