/*
 * Converts a string to Integer, Long, Double, Boolean or String, treating each primitive type like
 * its wrapper. isSupport answers from a fixed list built once, and convert chooses a branch by
 * comparing the target class with ==.
 */
package jp.sf.nikonikofw.util.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * デフォルトコンバータ。
 * 
 */
public class DefaultConverter implements IConverter {

	/**
	 * Must list exactly the classes that convert handles, so add to both places when supporting a
	 * new type.
	 */
	private static List<Class<?>> SUPPORTED_TYPES = new ArrayList<Class<?>>();

	static {
		SUPPORTED_TYPES.add(Integer.class);
		SUPPORTED_TYPES.add(int.class);
		SUPPORTED_TYPES.add(Long.class);
		SUPPORTED_TYPES.add(long.class);
		SUPPORTED_TYPES.add(Double.class);
		SUPPORTED_TYPES.add(double.class);
		SUPPORTED_TYPES.add(Boolean.class);
		SUPPORTED_TYPES.add(boolean.class);
		SUPPORTED_TYPES.add(String.class);
	}

	@Override
	public Object convert(String value, Class<?> targetType) {
		if (targetType == Integer.class || targetType == int.class) {
			// Parses with the wrapper constructor, so malformed text such as "12a" throws
			// NumberFormatException.
			return new Integer(value);
		} else if (targetType == Long.class || targetType == long.class) {
			return new Long(value);
		} else if (targetType == Double.class || targetType == double.class) {
			return new Double(value);
		} else if (targetType == Boolean.class || targetType == boolean.class) {
			// Gives true only for "true" in any letter case; every other text, including null,
			// gives false.
			return new Boolean(value);
		} else if (targetType == String.class) {
			return value;
		} else {
			throw new RuntimeException("サポートされていないデータ型です。");
		}
	}

	@Override
	public boolean isSupport(Class<?> targetType) {
		return SUPPORTED_TYPES.contains(targetType);
	}
}
