/*
 * Builds table metadata by reflection. getTableMeta chooses the table name and wraps every
 * non-static field of the class in a ColumnMeta.
 */
package jp.sf.nikonikofw.persistence.jdbc;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import jp.sf.nikonikofw.persistence.jdbc.annotation.Table;
import jp.sf.nikonikofw.util.StringUtils;

/**
 * エンティティクラスに対応するテーブルの情報です。
 */
public class TableMeta {

	private String tableName;

	private List<ColumnMeta> columns = new ArrayList<ColumnMeta>();

	/**
	 * エンティティクラスからテーブル情報を取得します。
	 * テーブル名は{@link Table}のname、省略時はクラスの単純名です。
	 * 
	 * @param clazz エンティティクラス
	 * @return テーブル情報
	 */
	public static TableMeta getTableMeta(Class<?> clazz) {
		TableMeta meta = new TableMeta();
		Table table = clazz.getAnnotation(Table.class);
		meta.tableName = table != null && StringUtils.isNotEmpty(table.name()) ? table
				.name() : clazz.getSimpleName();
		// getDeclaredFields covers only fields declared on this class, so fields inherited from a
		// superclass get no column.
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				// The field is made accessible so that private fields can also be used later
				// through ColumnMeta.getField.
				field.setAccessible(true);
				meta.columns.add(new ColumnMeta(field));
			}
		}
		return meta;
	}

	/**
	 * テーブル名を取得します。
	 * 
	 * @return テーブル名
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * カラム情報をフィールドの宣言順で取得します。
	 * 
	 * @return カラム情報の一覧
	 */
	public List<ColumnMeta> getColumns() {
		// This returns the list itself, so a change made by one caller is seen by every later
		// caller.
		return columns;
	}
}
