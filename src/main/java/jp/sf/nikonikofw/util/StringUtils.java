package jp.sf.nikonikofw.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.sf.nikonikofw.util.converter.DefaultConverter;
import jp.sf.nikonikofw.util.converter.IConverter;

/**
 * 文字列に関するユーティリティクラスです。
 */
public class StringUtils {

	// 登録されたコンバータ。
	private static List<IConverter> converters = new ArrayList<IConverter>();

	// デフォルトコンバータ。登録されたコンバータの後に使用されます。
	private static IConverter defaultConverter = new DefaultConverter();

	/**
	 * 文字列がnullまたは空文字列かどうかを返します。
	 * 
	 * @param value 文字列
	 * @return nullまたは空文字列の場合は<code>true</code>
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 文字列がnullでも空文字列でもないかどうかを返します。
	 * 
	 * @param value 文字列
	 * @return nullでも空文字列でもない場合は<code>true</code>
	 */
	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * 文字列が空白以外の文字を含むかどうかを返します。
	 * 
	 * @param value 文字列
	 * @return 空白以外の文字を含む場合は<code>true</code>
	 */
	public static boolean isNotBlank(String value) {
		return value != null && value.trim().length() != 0;
	}

	/**
	 * 例外のスタックトレースを文字列で取得します。
	 * 
	 * @param t 例外
	 * @return スタックトレース
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * コンバータを登録します。登録されたコンバータはデフォルトコンバータより先に使用されます。
	 * 
	 * @param converter コンバータ
	 */
	public static void registerConverter(IConverter converter) {
		converters.add(converter);
	}

	/**
	 * 文字列を指定されたデータ型に変換します。
	 * 
	 * @param value 文字列
	 * @param type データ型クラス
	 * @return 変換後のオブジェクト
	 */
	public static Object convert(String value, Class<?> type) {
		for (IConverter converter : converters) {
			if (converter.isSupport(type)) {
				return converter.convert(value, type);
			}
		}
		if (defaultConverter.isSupport(type)) {
			return defaultConverter.convert(value, type);
		}
		throw new RuntimeException("サポートされていないデータ型です: " + type.getName());
	}

}
