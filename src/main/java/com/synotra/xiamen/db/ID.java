/*
 * Marks a field with a required boolean autoincrement flag, kept at runtime so reflection can read
 * it.
 */
package com.synotra.xiamen.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ID {
	boolean autoincrement();
}
