/*
 * Unrelated static helpers. The blank checks delegate to StringHelper, and the others wrap
 * Environment, pinyin4j and a share Intent.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalsalia.mobile.android.brandmap.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Utils {

	/** null 或空白字符串都视为空 */
	public static boolean isNull(Object obj) {
		// Only Strings get the blank test. Any other object that is not null, even an empty list,
		// does not count as null.
		return obj == null || (obj instanceof String && StringHelper.isBlank((String) obj));
	}

	public static boolean notNull(Object obj) {
		return !isNull(obj);
	}

	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 汉字的第一个拼音(不带声调), 不是汉字时返回null */
	public static String getCharacterPinYin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings yields several entries, and only the first is
			// returned. A non-Chinese character gives a null array, and so null.
			return pinyin == null || pinyin.length == 0 ? null : pinyin[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	/** 分享活动标题 */
	public static void activitiesShareMessage(Context context, String title) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The shared text is the string_huodong_share resource followed directly by the title,
		// with no separator.
		shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.string_huodong_share) + title);
		// The chooser is titled with app_name, so the user picks the target app each time.
		context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_name)));
	}
}
