/*
 * Runs SQL on the connection held by the configured JdbcPersistenceManager and maps rows to
 * entities through TableMeta and ColumnMeta. Reads go through getResultList, which binds
 * parameters, collects the result column names and builds one entity per row with createEntity;
 * getSingleResult takes the first of these. Writes go through execute, and insert, update and
 * delete build their SQL from the entity's column metadata, passing the field values in
 * placeholder order. Statements and result sets are closed here but the connection is not.
 * SQLExceptions become unchecked PersistenceExceptions.
 */
package jp.sf.nikonikofw.persistence.jdbc;

import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import jp.sf.nikonikofw.Config;
import jp.sf.nikonikofw.exception.PersistenceException;

/**
 * Jdbc用のユーティリティクラスです。
 */
public class JdbcUtil {

	private static Logger logger = Logger.getLogger(JdbcUtil.class.getName());
	
	/** SQL文字列を元にDBから単一のエンティティを取得します。
	 * パラメータは使用されません。
	 * 
	 * @param <T> 対象のエンティティクラス
	 * @param clazz エンティティクラス
	 * @param sql SQL文字列
	 * @return 取得したエンティティ。SQLの結果が0件だった場合は<code>null</code>
	 */
	public static <T> T getSingleResult(Class<T> clazz, String sql){
		// A null varargs array leaves params null, so nothing is bound and the SQL must have no
		// placeholders.
		return getSingleResult(clazz, sql, null);
	}
	
	/** SQL文字列を元にDBから単一のエンティティを取得します。
	 * 
	 * @param <T> 対象のエンティティクラス
	 * @param clazz エンティティクラス
	 * @param sql SQL文字列
	 * @param params パラメータ
	 * @return 取得したエンティティ。SQLの結果が0件だった場合は<code>null</code>
	 */
	public static <T> T getSingleResult(Class<T> clazz, String sql, Object... params){
		// Every row is mapped even though only the first is returned; extra rows are dropped, and
		// zero rows give null.
		List<T> result = getResultList(clazz, sql, params);
		if(result.isEmpty()){
			return null;
		}
		return result.get(0);
	}

	/** SQL文字列を元にDBから対象のエンティティを取得します。
	 * パラメータは使用されません。
	 * 
	 * @param <T> 対象のエンティティクラス
	 * @param clazz　クラス
	 * @param sql SQL文字列
	 * @return 取得したエンティティ。SQLの結果が0件だった場合は、空のListが返却されます。
	 */
	public static <T> List<T> getResultList(Class<T> clazz, String sql){
		// As with getSingleResult, the null array means no parameters are bound.
		return getResultList(clazz, sql, null);
	}
	
	/** SQL文字列を元にDBから対象のエンティティを取得します。
	 * 
	 * @param <T> 対象のエンティティクラス
	 * @param clazz　クラス
	 * @param sql SQL文字列
	 * @param params パラメータ
	 * @return 取得したエンティティ。SQLの結果が0件だった場合は、空のListが返却されます。
	 */
	public static <T> List<T> getResultList(Class<T> clazz, String sql, Object... params) {

		logger.info("SQL: " + sql);
		logger.info("パラメータ: " + params);

		// The cast throws ClassCastException if the configured manager is any other type.
		Connection conn = ((JdbcPersistenceManager) Config
				.getPersistenceManager()).getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<T> result = new ArrayList<T>();

		// Looked up outside the try, so failures here are not wrapped in PersistenceException.
		TableMeta tableMeta = TableMeta.getTableMeta(clazz);

		try {

			stmt = conn.prepareStatement(sql);
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					// JDBC parameter indexes start at 1, so params[0] binds the first placeholder.
					// A java.util.Date is bound as a Timestamp, as in execute.
					if (params[i] instanceof Date) {
						stmt.setTimestamp(i + 1, new Timestamp(((Date) params[i]).getTime()));
					} else {
						stmt.setObject(i + 1, params[i]);
					}
				}
			}
			rs = stmt.executeQuery();

			// Names are collected once so createEntity can skip entity columns the query did not
			// select.
			List<String> columns = new ArrayList<String>();

			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			for (int i = 0; i < columnCount; i++) {
				String columnName = meta.getColumnName(i + 1);
				columns.add(columnName);
			}

			while (rs.next()) {
				result.add(createEntity(clazz, tableMeta, rs, columns));
			}

			return result;

		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		} finally {
			// Runs even after the return above, closing the result set before the statement;
			// either may still be null if an earlier step threw.
			closeResultSet(rs);
			closeStatement(stmt);
		}
	}
	
	/**
	 * SQLを実行します。
	 * 
	 * @param sql SQL文字列
	 */
	public static void execute(String sql) {
		execute(sql, null);
	}

	/**
	 * SQLを実行します。
	 * 
	 * @param sql SQL文字列
	 * @param params パラメータ
	 */
	public static void execute(String sql, Object... params) {
		logger.info("SQL: " + sql);
		logger.info("パラメータ: " + params);
		Connection conn = ((JdbcPersistenceManager) Config.getPersistenceManager()).getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] instanceof Date) {
						stmt.setTimestamp(i + 1, new Timestamp(((Date) params[i]).getTime()));
					} else {
						stmt.setObject(i + 1, params[i]);
					}
				}
			}
			// No commit is issued here; it is left to the persistence manager's begin, commit and
			// rollback.
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new PersistenceException(ex);
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * エンティティに対応するテーブルのレコードを更新します。<br>
	 * 更新対象のレコードは主キーのカラムをwhere句とします。
	 * 
	 * @param entity　更新するエンティティ
	 */
	public static void update(Object entity) {

		TableMeta meta = TableMeta.getTableMeta(entity.getClass());

		List<Object> params = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(meta.getTableName()).append(" SET ");

		int count = 0;
		// The SET list takes each non-key, non-transient column in TableMeta order, adding its
		// field value to params in the same order.
		for (ColumnMeta column : meta.getColumns()) {
			if (!column.isPk()
					&& !Modifier.isTransient(column.getField().getModifiers())) {
				if (count != 0) {
					sb.append(", ");
				}
				sb.append(column.getColumnName()).append(" = ?");

				try {
					params.add(column.getField().get(entity));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}

				count++;
			}
		}

		sb.append(" WHERE ");

		count = 0;
		// Key columns follow in WHERE, so params holds SET values then key values, matching
		// placeholder order: for id (key), name and age this gives UPDATE t SET name = ?, age = ?
		// WHERE id = ? with params [name, age, id].
		for (ColumnMeta column : meta.getColumns()) {
			if (column.isPk()) {
				if (count != 0) {
					sb.append(" AND ");
				}
				sb.append(column.getColumnName()).append(" = ? ");
				try {
					params.add(column.getField().get(entity));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				count++;
			}
		}

		// An entity with no key column is rejected before any SQL runs.
		if (count == 0) {
			throw new PersistenceException("エンティティに主キーが設定されていません: "
					+ entity.getClass());
		}

		execute(sb.toString(), params.toArray());
	}

	/**
	 * エンティティに対応するテーブルにレコードを挿入します。<br>
	 * 本メソッドは主キー以外の、transientでないフィールドをすべてInsert句に登録します。
	 * 
	 * @param entity 挿入対象のエンティティ
	 */
	public static void insert(Object entity) {

		TableMeta meta = TableMeta.getTableMeta(entity.getClass());

		List<Object> params = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(meta.getTableName()).append(" (");

		// Key columns are never inserted, whatever the entity holds in them.
		int count = 0;
		for (ColumnMeta column : meta.getColumns()) {
			if (!column.isPk()
					&& !Modifier.isTransient(column.getField().getModifiers())) {
				if (count != 0) {
					sb.append(", ");
				}
				sb.append(column.getColumnName());
				count++;
			}
		}

		sb.append(") VALUES (");

		count = 0;
		// Uses the same filter as the column loop so the placeholder count equals the column
		// count: for name and age this yields INSERT INTO t (name, age) VALUES (?, ?).
		for (ColumnMeta column : meta.getColumns()) {
			if (!column.isPk()
					&& !Modifier.isTransient(column.getField().getModifiers())) {
				if (count != 0) {
					sb.append(", ");
				}
				sb.append("?");
				try {
					params.add(column.getField().get(entity));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				count++;
			}
		}

		sb.append(")");

		execute(sb.toString(), params.toArray());
	}

	/**
	 * エンティティに対応するテーブルのレコードを削除します。<br>
	 * 削除対象レコードは主キーのカラムをwhere句とします。
	 * 
	 * @param entity　削除対象のエンティティ
	 */
	public static void delete(Object entity) {

		TableMeta tableMeta = TableMeta.getTableMeta(entity.getClass());

		StringBuilder sb = new StringBuilder();
		sb.append("DELETE FROM ").append(tableMeta.getTableName());

		sb.append(" WHERE ");

		List<Object> params = new ArrayList<Object>();
		boolean hasPrimaryKey = false;
		for (ColumnMeta columnMeta : tableMeta.getColumns()) {
			if (columnMeta.isPk()) {
				// A non-empty params means a key is already written, so it serves as the separator
				// test: keys a and b yield DELETE FROM t WHERE a=? AND b=?.
				if (!params.isEmpty()) {
					sb.append(" AND ");
				}
				sb.append(columnMeta.getColumnName()).append("=?");
				try {
					params.add(columnMeta.getField().get(entity));
					hasPrimaryKey = true;
				} catch (Exception ex) {
					// Here field access errors become PersistenceException, while insert and
					// update wrap them in RuntimeException.
					throw new PersistenceException(ex);
				}
			}
		}

		if (!hasPrimaryKey) {
			throw new PersistenceException("エンティティに主キーが設定されていません: "
					+ entity.getClass());
		}

		execute(sb.toString(), params.toArray());
	}

	/**
	 * Needs an accessible no-argument constructor; only columns whose names exactly equal a result
	 * column name are set, and fields of types other than String, int, long, double, their
	 * wrappers and Date keep their defaults.
	 */
	private static <T> T createEntity(Class<T> clazz, TableMeta tableMeta, ResultSet rs,
			List<String> columnNames) {
		try {
			T obj = clazz.newInstance();
			for (ColumnMeta column : tableMeta.getColumns()) {
				if (columnNames.contains(column.getColumnName())) {
					Class<?> fieldType = column.getField().getType();
					if (fieldType == String.class) {
						column.getField().set(obj, rs.getString(column.getColumnName()));
					} else if (fieldType == Integer.class
							|| fieldType == int.class) {
						// getInt returns 0 for SQL NULL, so Integer fields never receive null; the
						// same holds for long and double below.
						column.getField().set(obj, rs.getInt(column.getColumnName()));
					} else if (fieldType == Long.class
							|| fieldType == long.class) {
						column.getField().set(obj, rs.getLong(column.getColumnName()));
					} else if (fieldType == Double.class
							|| fieldType == double.class) {
						column.getField().set(obj, rs.getDouble(column.getColumnName()));
					} else if (fieldType == Date.class) {
						// Stores a java.sql.Timestamp, which is a Date subclass.
						column.getField().set(obj, rs.getTimestamp(column.getColumnName()));
					}
				}
			}
			return obj;
		} catch (Exception ex) {
			// The catch in getResultList handles only SQLException, so these wrapped errors pass
			// through it unchanged while its finally still closes resources.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Close errors are swallowed so they cannot replace an exception already leaving the try
	 * block.
	 */
	private static void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ex) {
				// ignore
			}
		}
	}

	private static void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception ex) {
				// ignore
			}
		}
	}

}
