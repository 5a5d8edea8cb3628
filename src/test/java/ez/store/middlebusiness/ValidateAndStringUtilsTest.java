/*
 * Unit tests of the static checks in Validate and the string helpers in StringUtils, pinning down
 * edge cases: numeric range limits, blanks, whole-input pattern matching, trimming before length
 * checks, word cutting, HTML escaping, removal of four-byte characters and picking words by
 * position. Nothing is shared between tests, and none needs a container or database.
 */
package ez.store.middlebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ez.utils.string.StringUtils;
import ez.utils.validate.Validate;

import org.junit.Test;

/**
 * The rules of the input checks (Validate) and string helpers (StringUtils) that callers rely on,
 * by direct call: they are static helpers. StringUtils.isNull is what every search uses to skip an
 * empty filter.
 */
public class ValidateAndStringUtilsTest {

    @Test
    public void numbersAreCheckedByParsingSoBlanksSignsAndOverflowsAreRejected() {
        assertTrue(Validate.isInt("-12"));
        assertFalse(Validate.isInt("12.5"));
        assertFalse(Validate.isInt(null));
        assertTrue(Validate.isPositiveInt("1"));
        assertFalse(Validate.isPositiveInt("0"));
        // One above the largest int fails, while isLong accepts the same text just below.
        assertFalse(Validate.isPositiveInt("2147483648"));
        assertTrue(Validate.isUnNegativeInt("0"));
        assertFalse(Validate.isUnNegativeInt("-1"));
        assertTrue(Validate.isLong("2147483648"));
        // A leading space makes the text invalid; nothing is trimmed first.
        assertFalse(Validate.isLong(" 1"));
        // Long's maximum passes; one more (next line) fails.
        assertTrue(Validate.isPositiveLong("9223372036854775807"));
        assertFalse(Validate.isPositiveLong("9223372036854775808"));
        assertTrue(Validate.isUnNegativeLong("0"));
        assertFalse(Validate.isUnNegativeLong("-5"));
        // isUnNegativeBigInt has no upper bound, but exponent notation fails there even though
        // isFloat accepts it.
        assertTrue(Validate.isUnNegativeBigInt("9223372036854775808"));
        assertFalse(Validate.isUnNegativeBigInt("-1"));
        assertFalse(Validate.isUnNegativeBigInt("1e3"));
        assertTrue(Validate.isFloat("1.5e3"));
        assertFalse(Validate.isFloat("1,5"));
        assertTrue(Validate.isPositiveDouble("0.01"));
        assertFalse(Validate.isPositiveDouble("0"));
        // "NaN" is rejected by both double checks.
        assertFalse(Validate.isPositiveDouble("NaN"));
        assertTrue(Validate.isUnNegativeDouble("0"));
        assertFalse(Validate.isUnNegativeDouble("-0.01"));
        assertFalse(Validate.isUnNegativeDouble("NaN"));
        // isNumber is a pattern of digits only: no sign, no point, and the empty string passes.
        assertTrue(Validate.isNumber("007"));
        assertTrue(Validate.isNumber(""));
        assertFalse(Validate.isNumber("-7"));
        assertFalse(Validate.isNumber("7.0"));
    }

    @Test
    public void textPatternsMatchTheWholeInput() {
        assertTrue(Validate.isEmail("anna.b@shop.example.com"));
        assertTrue(Validate.isEmail("anna2@shop.vn"));
        // A local part starting with a digit fails, as do an upper-case domain, a six-letter
        // top-level part and a domain with no dot.
        assertFalse(Validate.isEmail("2anna@shop.vn"));
        assertFalse(Validate.isEmail("anna@Shop.vn"));
        assertFalse(Validate.isEmail("anna@shop.museum"));
        assertFalse(Validate.isEmail("anna@shop"));
        assertTrue(Validate.isPhone("+84901234567"));
        assertTrue(Validate.isPhone("0901234567"));
        assertFalse(Validate.isPhone("090 123 4567"));
        // Sixteen digits is too long, and the empty string fails here, unlike in isAlphaNumber.
        assertFalse(Validate.isPhone("1234567890123456"));
        assertFalse(Validate.isPhone(""));
        assertTrue(Validate.isAlphaNumber("Shop01"));
        assertTrue(Validate.isAlphaNumber(""));
        assertFalse(Validate.isAlphaNumber("Shop 01"));
        assertFalse(Validate.isWhiteSpaceCharacter("a b"));
        assertTrue(Validate.isAccountNumber("ACC-01 main_2.x"));
        assertFalse(Validate.isAccountNumber("ACC/01"));
        assertTrue(Validate.isUserName("anna.b_2-x"));
        assertFalse(Validate.isUserName("anna b"));
        assertTrue(Validate.isPasswordInternet("Pass.word_1"));
        assertFalse(Validate.isPasswordInternet("Pass-word"));
        // Printable ASCII from '!' to '}' only.
        assertTrue(Validate.isPasswordCharacter("P@ss{w0rd}!"));
        assertFalse(Validate.isPasswordCharacter("pass word"));
        assertFalse(Validate.isPasswordCharacter("pass~"));
        // A non-ASCII letter fails the password-character check.
        assertFalse(Validate.isPasswordCharacter("m\u1eadt"));
    }

    @Test
    public void blankCountsAsNullAndPassesLengthChecks() {
        StringUtils strings = StringUtils.getInstance();
        assertTrue(StringUtils.isNull(null));
        assertTrue(StringUtils.isNull(""));
        // Whitespace-only text counts as null; text with any visible character does not.
        assertTrue(StringUtils.isNull(" \t "));
        assertFalse(StringUtils.isNull(" a "));
        assertTrue(strings.isEmpty("  "));
        assertFalse(strings.isValidString("  "));
        assertTrue(strings.isValidString("x"));
        assertEquals("none", strings.isNull(null, "none"));
        // The two-argument form swaps in the default only for null, so "" comes back as "". The
        // three-argument form treats "" like null.
        assertEquals("", strings.isNull("", "none"));
        assertEquals("empty", strings.isNull("", "empty", "set"));
        assertEquals("set", strings.isNull("x", "empty", "set"));
        assertEquals("empty", strings.isNull(null, "empty", "set"));
        assertNull(strings.trimString(null));
        assertEquals("a b", strings.trimString("  a b "));

        // Lengths are counted after trimming; blank passes any limit that is not negative.
        assertTrue(strings.checkStringLength("  abc  ", 3));
        assertFalse(strings.checkStringLength("abcd", 3));
        assertTrue(strings.checkStringLength(null, 0));
        // A negative limit fails even for null.
        assertFalse(strings.checkStringLength(null, -1));
        assertTrue(strings.checkStringUniCodeLength("abc", 3));
        assertFalse(strings.checkStringUniCodeLength("abcd", 3));
        assertFalse(strings.checkStringUniCodeLength("", -1));

        assertTrue(StringUtils.isNumberOrChar("code_1.A"));
        // A blank string passes isNumberOrChar; 51 characters fail, while isNumberOrLetter accepts
        // 50.
        assertTrue(StringUtils.isNumberOrChar(" "));
        assertFalse(StringUtils.isNumberOrChar("code-1"));
        assertFalse(StringUtils.isNumberOrChar(repeat('a', 51)));
        assertTrue(StringUtils.isNumberOrLetter("Code1"));
        assertTrue(StringUtils.isNumberOrLetter(null));
        assertFalse(StringUtils.isNumberOrLetter("code_1"));
        assertTrue(StringUtils.isNumberOrLetter(repeat('a', 50)));
    }

    @Test
    public void displayTextIsCutAtAWordAndEscaped() {
        // With a space before the limit, the text is cut back to the last whole word: "hello
        // world" at 8 gives "hello...". With no space it is cut at the limit: "helloworl...".
        assertEquals("hello...", StringUtils.subStringDisplay("hello world", 8));
        assertEquals("helloworl...", StringUtils.subStringDisplay("helloworld", 9));
        assertEquals("hello", StringUtils.subStringDisplay("hello", 5));
        assertEquals("", StringUtils.subStringDisplay("   ", 2));
        assertEquals("", StringUtils.subStringDisplay(null, 2));

        assertEquals("a-b-c", StringUtils.replace("a.b.c", ".", "-"));
        // Replacement runs left to right without overlap: "aaaa" with "aa" gives "xx".
        assertEquals("xx", StringUtils.replace("aaaa", "aa", "x"));
        assertEquals("abc", StringUtils.replace("abc", "z", "y"));
        assertNull(StringUtils.replace(null, "a", "b"));
        // Target and replacement arrays of unequal length leave the input unchanged.
        assertEquals("abc", StringUtils.replace("abc", new String[] {"a", "b"}, new String[] {"x"}));
        // <, > and & are escaped and a newline becomes <br>; toHTML also turns spaces into &nbsp;.
        assertEquals("&lt;b&gt;Tom &amp; Jerry&lt;/b&gt;<br>", StringUtils.checkString("<b>Tom & Jerry</b>\n"));
        assertEquals("", StringUtils.checkString(null));
        assertEquals("a&nbsp;&lt;&amp;&gt;<br>", StringUtils.toHTML("a <&>\n"));

        // The smiling face is removed, but the other surrogate pair is kept.
        assertEquals("Hi ", StringUtils.removeEmoji("Hi \ud83d\ude00"));
        assertEquals("Hi \ud83c\udf89", StringUtils.removeEmoji("Hi \ud83c\udf89"));
        // only four-byte characters go: the euro sign stays, the bold letter and the emoji are removed
        assertEquals("Gi\u00e1 10 \u20ac  ", StringUtils.getInstance().removeUtf8Mb4("Gi\u00e1 10 \u20ac \ud835\udc00 \ud83d\ude00"));
    }

    @Test
    public void wordsBetweenSpacesArePickedByPosition() {
        String line = "SKU PEN-01 12 pcs";
        // Word 1 starts at index 4 and word 2 at 11; positions count from 0 at the first word.
        assertEquals(4, StringUtils.indexOfBeginCharacter(1, line));
        assertEquals(11, StringUtils.indexOfBeginCharacter(2, line));
        assertEquals("PEN-01", StringUtils.getStringBetweenSpace(line, 1));
        assertEquals("12", StringUtils.getStringBetweenSpace(line, 2));
        assertEquals("SKU", StringUtils.getStringBetweenSpace(line, 0));
        assertEquals("pcs", StringUtils.getStringBetweenSpace(line, 3));
        assertEquals(3, StringUtils.getFirstSpaceIndex(line, 0));
        // Searching from index 14 finds the space at 16, before "pcs".
        assertEquals(16, StringUtils.getFirstSpaceIndex(line, 14));
        assertEquals("AB", StringUtils.arrBytes2String(new byte[] {65, 66}));
        assertEquals("\uffe9", StringUtils.arrBytes2String(new byte[] {(byte) 0xe9}));
    }

    /**
     * Builds the 50- and 51-character inputs used to test the length limits.
     */
    private static String repeat(char c, int times) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < times; i++) {
            text.append(c);
        }
        return text.toString();
    }
}
