package com.zensaria.util;

import android.util.SparseArray;

import com.zensaria.bean.AttentionBean;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Turns names into pinyin initials for sorting and for the letter index of contact lists. A
 * Chinese character is looked up by its GB2312 code: the first-level characters are stored in
 * pinyin order, so the range its code falls in gives its initial letter.
 */
public class PinYin2Char {

    /** Area/position code (area * 100 + position) where each initial's characters begin. */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249,
            5590};

    /** The initial of each range; no GB2312 syllable starts with i, u or v. */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * Each Chinese character of s becomes its lower-case pinyin initial, letters become lower
     * case, and any other character is kept as it is. null gives "".
     */
    public static String cn2py(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128) {
                sb.append(Character.toLowerCase(c));
            } else {
                char initial = initialOf(c);
                sb.append(initial != 0 ? initial : c);
            }
        }
        return sb.toString();
    }

    /**
     * For each position of the list, the upper-case initial of that person's nick name, or "#"
     * when the name does not start with a letter or a first-level Chinese character.
     */
    public static SparseArray<String> getFirstChar(List<AttentionBean.TList> datas) {
        SparseArray<String> firsts = new SparseArray<String>();
        for (int i = 0; i < datas.size(); i++) {
            String py = cn2py(datas.get(i).nickName);
            char first = py.length() > 0 ? py.charAt(0) : '#';
            if (first >= 'a' && first <= 'z') {
                firsts.put(i, String.valueOf(Character.toUpperCase(first)));
            } else {
                firsts.put(i, "#");
            }
        }
        return firsts;
    }

    /** The initial of a first-level GB2312 character, or 0 for any other character. */
    private static char initialOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
