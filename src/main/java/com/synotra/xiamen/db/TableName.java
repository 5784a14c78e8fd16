/*
 * Marks a class or interface with one required string value, kept at runtime so reflection on the
 * type can read it.
 */
package com.synotra.xiamen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
	public String value();
}
