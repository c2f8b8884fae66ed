/*
 * Entity mapped to the item table, with id as primary key and name stored in item_name.
 */
package jp.sf.nikonikofw.testapp;

import jp.sf.nikonikofw.persistence.jdbc.annotation.Column;
import jp.sf.nikonikofw.persistence.jdbc.annotation.PrimaryKey;
import jp.sf.nikonikofw.persistence.jdbc.annotation.Table;

/**
 * itemテーブルのエンティティです。
 */
@Table(name = "item")
public class Item {

	@PrimaryKey
	public int id;

	@Column(name = "item_name")
	public String name;
}
