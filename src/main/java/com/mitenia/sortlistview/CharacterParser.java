/*
 * Converts Chinese text to lowercase pinyin, one character at a time, through pinyin4j, using a
 * single shared output format and instance. A character with several readings takes the first one
 * pinyin4j lists. Any character without a reading is kept, lowercased.
 */
package com.mitenia.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class CharacterParser {

    /**
     * Created eagerly and shared; the format is set only in the constructor, and conversion only
     * reads it afterwards.
     */
    private static final CharacterParser instance = new CharacterParser();

    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v, so the output stays plain ASCII letters, e.g. the
        // reading lü comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 小写拼音，如 "北京" -> "beijing"；非汉字原样(转小写)保留
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters that are not Chinese, which sends them to the
                // lowercase branch below.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式固定，不会出现
            }
            if (pinyins != null && pinyins.length > 0) {
                // Takes the first listed reading. Each character's readings are independent, so a
                // character with several may not get the one its word needs.
                sb.append(pinyins[0]);
            } else {
                // Example: "A1北" gives "a1bei".
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
