/*
 * Walks text one Unicode code point at a time and tests each point against the XML 1.0 ranges in
 * isValid. hasInvalidChars stops at the first bad point, and removeInvalidChars copies only the
 * good ones. Stepping by code point keeps surrogate pairs together, so an emoji above 0xFFFF is
 * kept whole, while a lone surrogate (0xD800 to 0xDFFF) is dropped.
 */
package com.lansatra.mynec.image;

/**
 * XML 非法字符的检查和剔除（上传的说明、备注、维保记录文字）。
 * XML 1.0 允许的字符：#x9、#xA、#xD、#x20-#xD7FF、#xE000-#xFFFD、#x10000-#x10FFFF，其余都算非法。
 * Also stands for the name image.StringCleaner.
 */
public class XmlCharUtils {

    /** 文字里有没有 XML 不允许的字符（null 算没有） */
    public static boolean hasInvalidChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (!isValid(c)) {
                return true;
            }
            // Steps over two chars for a supplementary code point and one char otherwise.
            i += Character.charCount(c);
        }
        return false;
    }

    /** 去掉 XML 不允许的字符，其余原样保留（null 原样返回） */
    public static String removeInvalidChars(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (isValid(c)) {
                out.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }

    private static boolean isValid(int c) {
        return c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }
}
