package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for xUtils' @Id (com.lidroid.xutils, not served by Maven Central): marks the long field
 * that DbUtils keeps as the table's INTEGER PRIMARY KEY, given by SQLite on the first save.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
