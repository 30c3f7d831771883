/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, one character at a time,
 * using one shared instance that holds the output format. When a character has several readings,
 * the first reading whose initial matches its GB2312 level-1 letter is chosen; otherwise
 * pinyin4j's first reading is used. level1Letter finds that letter by comparing the character's
 * two-byte GB2312 code with the codes of the boundary characters.
 */
package cn.cyrivo.carservice.utils;

import java.nio.charset.Charset;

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
	/** GB2312 files its level-1 characters by their common reading: the first character under each initial letter. */
	private static final String LEVEL1_FIRSTS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	/**
	 * One letter per character of LEVEL1_FIRSTS, in the same order, so both strings must stay the
	 * same length.
	 */
	private static final String LEVEL1_LETTERS = "abcdefghjklmnopqrstwxyz";
	private static final Charset GB2312 = Charset.forName("GB2312");
	/**
	 * Eagerly created single instance returned by getInstance; the constructor is private.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so every reading is plain ASCII.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把一个词语转成拼音（小写，无声调），非汉字原样保留；多音字取常用读音
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] readings;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error returns the whole input unconverted and drops anything already
				// built.
				return chs;
			}
			// Characters with no readings, such as Latin letters or digits, pass through
			// unchanged.
			if (readings == null || readings.length == 0) {
				sb.append(c);
				continue;
			}
			String reading = readings[0];
			char letter = level1Letter(c);
			// A letter of 0 never equals a reading's first char, so characters outside level 1
			// keep readings[0].
			for (String r : readings) {
				if (r.charAt(0) == letter) {
					reading = r;
					break;
				}
			}
			sb.append(reading);
		}
		return sb.toString();
	}

	/** The initial under which GB2312 files a level-1 character, 0 for any other character. */
	private static char level1Letter(char c) {
		int code = gb2312(c);
		// Codes below the first boundary or above 0xD7F9 fall outside level 1. Characters that do
		// not encode to two bytes give 0 and also land here.
		if (code < gb2312(LEVEL1_FIRSTS.charAt(0)) || code > 0xD7F9) {
			return 0;
		}
		int i = LEVEL1_FIRSTS.length() - 1;
		// Walks back from the last boundary to the first one that is not above code; the check
		// above guarantees i stops at 0 at the lowest.
		while (code < gb2312(LEVEL1_FIRSTS.charAt(i))) {
			i--;
		}
		return LEVEL1_LETTERS.charAt(i);
	}

	private static int gb2312(char c) {
		byte[] b = String.valueOf(c).getBytes(GB2312);
		// Anything that does not encode to exactly two bytes yields 0. Otherwise the two unsigned
		// bytes are joined high byte first, so bytes 0xB0 and 0xA1 give 0xB0A1.
		return b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : 0;
	}
}
