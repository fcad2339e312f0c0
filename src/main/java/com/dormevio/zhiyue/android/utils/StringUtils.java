/*
 * Static string helpers for display and input checks: escaping a few HTML characters,
 * null-tolerant comparison and blank tests, formatting of ratings, prices, versions, distances and
 * counts, masking and grouping of card and phone numbers, and pattern or Luhn checks on numbers.
 * The only state is the escape table, which is filled once when the class loads. isCardNumValid
 * and isIDNumValid chain isAllNumber, then convertStrToInArr, then luhnCheck, and the two masking
 * helpers delegate to formatStringWithCovered.
 */
package com.dormevio.zhiyue.android.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Maps each character that htmlTextEscap replaces to its replacement; a character absent from
     * the map is copied unchanged.
     */
    private static HashMap<Character, String> htmlEscapString = new HashMap<Character, String>(
            6);
    static {
        htmlEscapString.put(new Character('&'), "&amp;");
        htmlEscapString.put(new Character('<'), "&lt");
        htmlEscapString.put(new Character('>'), "&gt");
    }

    /*
     * str转成html文本，主要用来显示。
     */
    public static String htmlTextEscap(String text) {

        if (text != null && text.length() > 0) {
            // The builder is made only when the first mapped character is found, so text without
            // such characters comes back as the same object with no copying.
            StringBuilder strBuilder = null;
            int begin = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String value = htmlEscapString.get(new Character(c));
                if (value != null) {
                    if (strBuilder == null)
                        strBuilder = new StringBuilder(text.length() + 20);
                    // Copies the unchanged run since the last replacement and then the
                    // replacement; begin then points just past the replaced character.
                    strBuilder.append(text.substring(begin, i)).append(value);
                    begin = i + 1;
                }
            }
            // begin stays 0 only when nothing was replaced, because each replacement sets it to at
            // least 1; for example "a&b" becomes "a&amp;b" once the tail "b" is appended.
            if (begin != 0) {
                if (begin < text.length())
                    strBuilder.append(text.substring(begin));
                text = strBuilder.toString();
            }
        }

        return text;
    }

    /**
     * Compares two strings of equal length while ignoring their last ignoreLastCnt characters; two
     * nulls count as equal, and one null or differing lengths count as unequal. When the length is
     * not greater than ignoreLastCnt nothing is compared and the result stays true. For example
     * "abc1" and "abc2" with 1 compare "abc" with "abc" and give true.
     */
    public static boolean equals(String str1, String str2, int ignoreLastCnt) {
        boolean result = true;
        if (str1 != null || str2 != null) {
            if (str1 == null || str2 == null)
                result = false;
            else if (str1.length() != str2.length())
                result = false;
            else {
                if (str1.length() > ignoreLastCnt) {
                    String subStr1 = str1.substring(0, str1.length()
                            - ignoreLastCnt);
                    // str1's length serves for both because the lengths were already checked
                    // equal.
                    String subStr2 = str2.substring(0, str1.length()
                            - ignoreLastCnt);
                    result = subStr1.equals(subStr2);
                }
            }
        }
        return result;
    }

    /**
     * True when both are null and false when exactly one is; otherwise this is ordinary
     * String.equals.
     */
    public static boolean equals(String str1, String str2) {
        if (str1 == null && str2 == null)
            return true;
        return (str1 != null && str2 != null) ? str1.equals(str2) : false;
    }

    /** The text itself, or "" for null. */
    public static String notNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Whitespace-only text counts as blank, but trim drops only characters up to U+0020, so a
     * full-width space is kept and makes the text non-blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().equals("");
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().equals("");
    }

    /**
     * Returns true when either coordinate is blank or cannot be parsed, or when both lie within
     * 0.01 of zero; for example "0.005" and "0" give true, while "31.2" and "121.5" give false.
     */
    public static boolean isBlankLoc(String lat, String lng) {
        boolean result = true;
        if (!isBlank(lat) && !isBlank(lng)) {
            try {

                double la = Double.valueOf(lat);
                double ln = Double.valueOf(lng);

                if (Math.abs(la - 0) < 0.01 && Math.abs(ln - 0) < 0.01)
                    result = true;
                else
                    result = false;

            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 处理评分精度问题。 如：3.0；3.4；3.5等。
     * 
     * @param data
     */
    public static String parseFloat(double data) {

        // Uses the default locale, so the separators follow the device; there is at least one and
        // at most two fraction digits, so 3 gives "3.0" and 3.456 gives "3.46".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);// 设置小数位数
        numberFormat.setMinimumFractionDigits(1);
        return numberFormat.format(data);
    }

    /**
     * Cuts the text at its second dot to keep the first two parts, so "1.2.3" gives "1.2" while
     * "1.2" and "1" come back unchanged; a null version throws NullPointerException.
     */
    public static String formatVersion(String version) {
        int position = version.indexOf(".");
        if (position != -1) {
            position = version.indexOf(".", position + 1);
            if (position != -1) {
                version = version.substring(0, position);
            }
        }
        return version;
    }

    /**
     * 验证国内的手机号码
     * 
     * @param text
     */
    public static boolean isMobileNumber(String text) {
        boolean result = false;
        if (isBlank(text))
            return result;
        try {
            // Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18; the pattern is
            // compiled again on every call.
            Pattern pattern = Pattern
                    .compile("^((13)|(14)|(15)|(18)|(17))\\d{9}$");
            Matcher matcher = pattern.matcher(text);
            result = matcher.matches();
            return result;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 电话号码，只允许数字、-和空格，至少3位
     * 
     * @param text
     */
    public static boolean isPhoneNumber(String text) {
        boolean result = false;
        // Texts shorter than 3 characters are refused before the pattern is applied, because the
        // pattern alone would accept a single digit.
        if (isBlank(text) || text.length() < 3)
            return result;
        try {
            Pattern pattern = Pattern.compile("^(\\d|-| )+$");
            Matcher matcher = pattern.matcher(text);
            result = matcher.matches();
            return result;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 验证码只判断不为空。
     * 
     * @param text
     */
    public static boolean isVerifyCode(String text) {
        return !isBlank(text);
    }

    /**
     * True only when every character is an ASCII digit 0 to 9; blank text, signs, spaces and
     * digits from other scripts give false.
     */
    public static boolean isAllNumber(String text) {

        boolean result = false;
        if (isBlank(text))
            return result;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9')
                return result;
        }

        result = true;

        return result;
    }

    /**
     * The separator is appended after every item, the last one included, so ["a", "b"] with ","
     * gives "a,b,"; a blank separator is left out entirely.
     */
    public static String join(List<String> list, String join) {
        StringBuilder paramList = new StringBuilder();
        for (String item : list) {
            paramList.append(item);
            if (isNotBlank(join)) {
                paramList.append(join);
            }
        }
        return paramList.toString();
    }

    /**
     * Splits by a regular expression through String.split; blank text or a null expression gives
     * null rather than an empty array.
     */
    public static String[] split(String text, String expr) {

        String[] result = null;
        if (!isBlank(text) && expr != null) {
            result = text.split(expr);
        }

        return result;
    }

    /**
     * Recognises ASCII letters and digits only.
     */
    public static boolean isAlphanumeric(char ch) {
        return ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A'
                && ch <= 'Z';
    }

    /**
     * Rotates secret left by a shift of 1 to 5, computed as the code of token's first character
     * modulo 5, plus 1. For example a token starting with 'A' (65) gives a shift of 1, turning
     * "abcd" into "bcda". A blank argument, or a shift longer than the secret, gives null; a shift
     * equal to the length returns the text unchanged.
     */
    public static String decodeSecret(String secret, String token) {
        String result = null;
        if (!isBlank(secret) && !isBlank(token)) {
            char firstChar = token.charAt(0);
            int firstCharAscii = (int) firstChar;

            int lengthMove = firstCharAscii % 5 + 1;

            if (lengthMove <= secret.length())
                result = secret.substring(lengthMove)
                        + secret.substring(0, lengthMove);
        }
        return result;
    }

    /**
     * Compares both ids as long numbers; a blank currentId, or either id failing to parse, leaves
     * defaultValue as the result.
     */
    public static boolean isNewIdLarger(String currentId, String newId,
            boolean defaultValue) {
        boolean result = defaultValue;
        if (!isBlank(currentId)) {
            try {
                long lCurrentId = Long.parseLong(currentId);
                long lNewId = Long.parseLong(newId);
                result = lNewId > lCurrentId;
            } catch (Exception e) {
            }
        }

        return result;

    }

    /**
     * 银行卡号遮盖展示，只保留前4位和后4位，如 6228********1234
     */
    public static String getCoveredCardNum(String cardNum) {
        // Keeps the first and last 4 characters, so a 16-digit number shows 8 stars between them.
        int frontLength = 4;
        int behindLength = 4;
        return formatStringWithCovered(cardNum, frontLength, behindLength);
    }

    /**
     * 手机号码遮盖展示，只保留前3位和后4位，如 138****1234
     */
    public static String getCoveredPhoneNum(String phoneNum) {

        int frontLength = 3;
        int behindLength = 4;

        return formatStringWithCovered(phoneNum, frontLength, behindLength);
    }

    /**
     * 返回一段遮盖的字符串，前frontLength位和后behindLength位原样保留，中间用*代替。
     * 去除原有空格。长度不超过frontLength + behindLength时返回空串。 如：
     * 1234567890 < fL=3,bL=4 > 123***7890 ; 123456789 < fL=4,bL=3 > 1234**789
     * 
     * @param unCovered
     *            需要遮盖的字符串
     * @param frontLength
     *            不遮盖的前面字符长度
     * @param behindLength
     *            不遮盖的后面字符长度
     */
    public static String formatStringWithCovered(String unCovered,
            int frontLength, int behindLength) {
        String result;
        if (unCovered == null) {
            result = "";
        } else {
            // Spaces are removed before measuring, so "1234 5678 9012" is handled as 12
            // characters.
            String s1 = unCovered.replace(" ", "");
            // Example: "12345678901" with 3 and 4 gives a middle of 4 and the result
            // "123****8901"; a middle of zero or less returns the empty string instead of the
            // unmasked text.
            int middleLength = s1.length() - frontLength - behindLength;
            if (middleLength <= 0) {
                result = "";
            } else {
                String middleCovered = "";
                for (int i = 0; i < middleLength; i++) {
                    middleCovered = middleCovered + "*";
                }
                result = s1.substring(0, frontLength) + middleCovered
                        + s1.substring(frontLength + middleLength);
            }
        }
        return result;
    }

    /**
     * 以cny钱币格式输出
     * 
     * @param price
     */
    public static String formatPrice(float price) {
        // The "0.00" pattern always writes exactly two fraction digits, so 3 becomes "3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(price);
    }

    public static String formatPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(price);
    }

    /**
     * Drops a ".00" ending only: 12 gives "12", but 12.5 stays "12.50".
     */
    public static String formatPriceAutoCut(double d) {
        return formatPrice(d).replace(".00", "");
    }

    /**
     * Values below 10000 keep up to two fraction digits without padding, so 12.5 gives "12.5".
     * From 10000 up the value is divided by 10000, cut down rather than rounded and suffixed with
     * 万, so 12345 gives "1.23万". Zero, negatives and NaN fall through to "0.00".
     */
    public static String formatPriceFriend(double d) {
        if (d > 0) {
            if (d < 10000) {
                NumberFormat nf = new DecimalFormat("##.##");
                return nf.format(d);
            } else if (d >= 10000) {
                NumberFormat nf = new DecimalFormat("##.##");
                nf.setRoundingMode(RoundingMode.DOWN);
                return nf.format(d / 10000.0) + "万";
            }
        }
        return "0.00";
    }

    /**
     * 格式化卡尾号，原样返回后4位数
     */
    public static String formatCardTailNum(String cardNum) {
        // Returns the last 4 characters, or the whole text when it has 4 or fewer; blank input
        // gives the empty string.
        if (isBlank(cardNum)) {
            cardNum = "";
        } else {
            int length = cardNum.length();
            if (length > 4) {
                cardNum = cardNum.substring(length - 4, length);
            }
        }
        return cardNum;
    }

    /**
     * 按需格式化银行卡号，前面全部用**** 代替，只显示后4位数字,如：**** **** **** 6540
     */
    public static String formatCardBitReplaceNum(String cardNum) {
        if (isBlank(cardNum)) {
            cardNum = "";
        } else {
            int length = cardNum.length();
            if (length > 4) {
                // One group of 4 is held back for the visible tail. Example: 19 characters give 3
                // groups and 3 left over, so the output is "**** **** **** *** " followed by the
                // last 4.
                int bitGroupCount = length / 4 - 1;
                int bitLeftCount = length % 4;
                String bitCardNum = "";

                for (int i = 0; i < bitGroupCount; i++) {
                    bitCardNum += "**** ";
                }

                if (bitLeftCount > 0) {
                    for (int j = 0; j < bitLeftCount; j++)
                        bitCardNum += "*";
                    bitCardNum += " ";
                }

                cardNum = bitCardNum + cardNum.substring(length - 4, length);
            }
        }
        return cardNum;
    }

    /**
     * 格式化银行卡显示，如：1234 5678 2349 0000
     */
    public static String formatCardNum(String cardNum) {
        String result;
        if (isBlank(cardNum)) {
            result = "";
        } else {
            String s1 = cardNum.replace(" ", "");
            int length = s1.length();
            if (length > 4) {
                // Example: 19 digits give 4 full groups and 3 left over, so "1234567890123456789"
                // becomes "1234 5678 9012 3456 789"; text of 4 or fewer characters comes back with
                // its spaces removed.
                int groupCount = length / 4;
                int leftCount = length % 4;
                String s = "";

                for (int i = 0; i < groupCount; i++) {
                    if (i != 0) {
                        s += " ";
                    }
                    s = s + s1.substring((i * 4), (i * 4) + 4);
                }

                if (leftCount > 0) {
                    String cardNumFormat = s + " ";
                    result = cardNumFormat + s1.substring(length - leftCount, length);
                } else {
                    result = s;
                }
            } else {
                result = s1;
            }
        }
        return result;
    }

    /**
     * 字符串转换数字数组
     * 
     * @param cardNo
     */
    private static int[] convertStrToInArr(String cardNo) {
        // Fills the array from the end, so the rightmost digit lands at index 0 and luhnCheck can
        // double every second digit counted from the right; every character is taken to be a
        // digit.
        int index = cardNo.length();
        int[] cardNoArr = new int[cardNo.length()];
        for (char c : cardNo.toCharArray()) {
            cardNoArr[--index] = c - '0';
        }
        return cardNoArr;
    }

    /**
     * Luhn校验
     * 
     * @param cardNoArr
     */
    private static boolean luhnCheck(int[] cardNoArr) {
        boolean result = false;
        // Only 16 or 19 digits can pass. A doubled value is folded into its digit sum, so 7
        // becomes 14 and then 5. The array is changed in place.
        if ((cardNoArr.length == 16 || cardNoArr.length == 19)) {
            for (int i = 1; i < cardNoArr.length; i += 2) {
                cardNoArr[i] <<= 1;
                cardNoArr[i] = cardNoArr[i] / 10 + cardNoArr[i] % 10;
            }
            int sum = 0;

            for (int i = 0; i < cardNoArr.length; i++)
                sum += cardNoArr[i];

            if (sum % 10 == 0)
                result = true;

        }
        return result;
    }

    /**
     * The blank and digit checks run first, so convertStrToInArr only ever sees ASCII digits.
     */
    public static boolean isCardNumValid(String cardNum) {
        if (!isBlank(cardNum) && isAllNumber(cardNum)) {
            return luhnCheck(convertStrToInArr(cardNum));
        } else
            return false;
    }

    /**
     * Applies the same 16- or 19-digit Luhn rule as isCardNumValid.
     */
    public static boolean isIDNumValid(String num) {
        if (!isBlank(num) && isAllNumber(num)) {
            return luhnCheck(convertStrToInArr(num));
        } else
            return false;
    }

    public static String formatPrice(int price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(price);
    }

    /**
     * 去掉中文、字母、数字、-、_和空白后仍有剩余字符时，返回true，表示含特殊字符。
     * 
     * @param text
     */
    public static boolean isConSpeCharacters(String text) {
        // Each part of the pattern can match empty, and every allowed character matches one of the
        // parts, so all characters in that Chinese range, ASCII letters, digits, hyphens,
        // underscores and whitespace are removed. "ab@c" leaves "@" and gives true. Null text
        // throws NullPointerException.
        text = text.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        return text.length() == 0 ? false : true;
    }

    /**
     * 计算两坐标之间的距离，返回距离文字形式
     */
    public static String getDistance(double lng1, double lat1, double lng2,
            double lat2) {
        String distance = "";
        double EARTH_RADIUS = 6378137;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine central angle in radians, which is multiplied by the radius in metres on the
        // next step.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        // Below 1000 m the result is whole metres such as "523m", up to 100 km it is one decimal
        // such as "12.3km", and anything farther is ">100km".
        if ((s / 1000) < 1) {
            distance = (int) s + "m";

        } else if ((s / 1000) <= 100) {
            java.text.DecimalFormat df = new java.text.DecimalFormat("#.0");
            distance = df.format(s / 1000) + "km";
        } else {
            distance = ">100km";
        }
        return distance;
    }
    /**
     * 数字格式化：超过999显示999+，否则显示当前值
     * @param value
     */
    public static String numFormat999(int value) {
        // 1000 and above give "999+"; negative values are printed as they are.
        return value > 999 ? "999+" : String.valueOf(value);
    }
}
