/*
 * Turns Chinese text into toneless lowercase pinyin through pinyin4j, using one lazily created
 * shared instance. It can also interleave each Han character with its pinyin. A single output
 * format, fixed in the constructor, serves every call.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：每个汉字换成它的第一个读音（小写、不带声调），其他字符原样保留，
 * 例如 "张三a" 得到 "zhangsana"。联系人列表用它的首字母分组排序。
 */
public class CharacterParser {

    private static CharacterParser instance;
    /**
     * Configured once and never changed afterwards, so every call shares the same lowercase,
     * toneless settings, with ü written as v.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** 字符串的拼音；null 返回 "" */
    public String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // The format is valid, so the exception path is not expected. If it did occur,
                // readings stays null and the character is kept as it is.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Non-Han characters give null or an empty array and are appended unchanged. For a
            // character with several readings, only the first is used.
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 每个汉字后面写上它的拼音，其他字符原样保留，例如 "张三" 得到 "张zhang三san"；联系人搜索用它 */
    public String getSortKey(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            sb.append(c);
            // The range U+4E00 to U+9FA5 covers the basic CJK Unified Ideographs. Characters
            // outside it get no pinyin appended.
            if (c >= '\u4E00' && c <= '\u9FA5') {
                sb.append(getPinyin(String.valueOf(c)));
            }
        }
        return sb.toString();
    }
}
