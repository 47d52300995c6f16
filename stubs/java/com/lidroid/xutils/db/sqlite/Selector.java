package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils' Selector (com.lidroid.xutils, not served by Maven Central): which class's
 * rows DbUtils.findAll reads, and the WhereBuilder they must match (none: all rows).
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder where) {
		whereBuilder.and(where);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}
}
