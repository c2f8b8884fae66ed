/*
 * Wraps one entity field and derives its column name and primary-key flag from annotations,
 * reading them on each call rather than caching them.
 */
package jp.sf.nikonikofw.persistence.jdbc;

import java.lang.reflect.Field;

import jp.sf.nikonikofw.persistence.jdbc.annotation.Column;
import jp.sf.nikonikofw.persistence.jdbc.annotation.PrimaryKey;
import jp.sf.nikonikofw.util.StringUtils;

/**
 * エンティティのフィールドに対応するカラムの情報です。
 */
public class ColumnMeta {

	private Field field;

	public ColumnMeta(Field field) {
		this.field = field;
	}

	/**
	 * フィールドを取得します。
	 * 
	 * @return フィールド
	 */
	public Field getField() {
		return field;
	}

	/**
	 * カラム名を取得します。{@link Column}のname、省略時はフィールド名です。
	 * 
	 * @return カラム名
	 */
	public String getColumnName() {
		Column column = field.getAnnotation(Column.class);
		// A Column annotation with an empty name falls back to the field name, so a field title
		// with no name given maps to column title.
		if (column != null && StringUtils.isNotEmpty(column.name())) {
			return column.name();
		}
		return field.getName();
	}

	/**
	 * 主キーかどうかを返します。
	 * 
	 * @return {@link PrimaryKey}が付与されている場合は<code>true</code>
	 */
	public boolean isPk() {
		return field.getAnnotation(PrimaryKey.class) != null;
	}
}
