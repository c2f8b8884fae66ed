/*
 * Converts a request string to a Date with DateUtils.parseDate, and only when the target type is
 * exactly Date.
 */
package jp.sf.nikonikofw.testapp;

import java.util.Date;

import jp.sf.nikonikofw.util.DateUtils;
import jp.sf.nikonikofw.util.converter.IConverter;

/**
 * 文字列を日付に変換するコンバータです。
 */
public class DateConverter implements IConverter {

	@Override
	public boolean isSupport(Class<?> targetType) {
		return targetType == Date.class;
	}

	@Override
	public Object convert(String value, Class<?> targetType) {
		return DateUtils.parseDate(value);
	}
}
