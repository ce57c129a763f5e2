/*
 * Stand-in for xUtils' Selector (xUtils 2 is not served by any registry).
 * A query on one entity class with one condition "column op value", run by DbUtils.findAll(Selector).
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private Class<?> entityType;
	private String where;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = columnName + " " + op + " ?";
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
