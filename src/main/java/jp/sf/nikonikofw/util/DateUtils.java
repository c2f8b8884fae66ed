package jp.sf.nikonikofw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日付に関するユーティリティクラスです。
 */
public class DateUtils {

	// 日付のフォーマットパターンのデフォルト。
	private static final String DEFAULT_DATE_PATTERN = "yyyy/MM/dd";

	// 日時のフォーマットパターンのデフォルト。
	private static final String DEFAULT_DATETIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

	// 日付のフォーマットパターン。
	private static String datePattern = DEFAULT_DATE_PATTERN;

	// 日時のフォーマットパターン。
	private static String datetimePattern = DEFAULT_DATETIME_PATTERN;

	/**
	 * フォーマットパターンを初期化します。nullのパターンにはデフォルトを使用します。
	 * 
	 * @param datePattern 日付のフォーマットパターン
	 * @param datetimePattern 日時のフォーマットパターン
	 */
	public static void init(String datePattern, String datetimePattern) {
		DateUtils.datePattern = datePattern != null ? datePattern
				: DEFAULT_DATE_PATTERN;
		DateUtils.datetimePattern = datetimePattern != null ? datetimePattern
				: DEFAULT_DATETIME_PATTERN;
	}

	/**
	 * 日付を文字列にフォーマットします。
	 * 
	 * @param date 日付
	 * @return 文字列
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat(datePattern).format(date);
	}

	/**
	 * 日時を文字列にフォーマットします。
	 * 
	 * @param date 日時
	 * @return 文字列
	 */
	public static String formatDatetime(Date date) {
		return new SimpleDateFormat(datetimePattern).format(date);
	}

	/**
	 * 文字列を日付に変換します。
	 * 
	 * @param value 文字列
	 * @return 日付
	 */
	public static Date parseDate(String value) {
		return parse(datePattern, value);
	}

	/**
	 * 文字列を日時に変換します。
	 * 
	 * @param value 文字列
	 * @return 日時
	 */
	public static Date parseDatetime(String value) {
		return parse(datetimePattern, value);
	}

	private static Date parse(String pattern, String value) {
		try {
			return new SimpleDateFormat(pattern).parse(value);
		} catch (ParseException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

}
