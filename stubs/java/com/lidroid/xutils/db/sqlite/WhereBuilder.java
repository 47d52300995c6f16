package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils' WhereBuilder (com.lidroid.xutils, not served by Maven Central): a WHERE
 * clause whose values are SQL parameters ("column op ?"), for DbUtils.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder where = new WhereBuilder();
		where.sql.append(columnName).append(' ').append(op).append(" ?");
		where.args.add(String.valueOf(value));
		return where;
	}

	public WhereBuilder and(WhereBuilder where) {
		sql.append(" AND (").append(where.sql).append(')');
		args.addAll(where.args);
		return this;
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
