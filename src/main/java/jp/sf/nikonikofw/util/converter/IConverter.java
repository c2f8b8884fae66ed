package jp.sf.nikonikofw.util.converter;

/**
 * 文字列をデータ型に変換するコンバータ。
 * 
 */
public interface IConverter {

	/**
	 * 指定されたデータ型をサポートするかを返す。
	 * 
	 * @param targetType データ型クラス
	 * @return 指定されたデータ型をサポートする場合は<code>true</code>
	 */
	boolean isSupport(Class<?> targetType);

	/**
	 * 文字列を指定されたデータ型に変換する。
	 * 
	 * @param value 文字列
	 * @param targetType データ型クラス
	 * @return 指定されたデータ型オブジェクト
	 */
	Object convert(String value, Class<?> targetType);
}
