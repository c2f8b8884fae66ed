package jp.sf.nikonikofw.persistence.jdbc;

/**
 * テーブル名・カラム名を変換するクラスのインターフェースです。
 */
public interface INaming {

	/**
	 * DB上のテーブル・カラム名をJavaのクラス・フィールド名に変換します。
	 * 
	 * @param dbName データベース上のテーブル・カラム名
	 * @return クラス・フィールド名
	 */
	String toJavaName(String dbName);
	
	/**
	 * Javaのクラス・フィールド名をDB上のテーブル・カラム名に変換します。
	 * 
	 * @param javaName クラス・フィールド名
	 * @return データベース上のテーブル・カラム名
	 */
	String toDatabaseName(String javaName);
	
}
