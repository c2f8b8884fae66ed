/*
 * Marks a field with a column name that stays readable on the Field by reflection at runtime,
 * because retention is RUNTIME.
 */
package jp.sf.nikonikofw.persistence.jdbc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention( RetentionPolicy.RUNTIME)
@Documented
public @interface Column {
	// Optional, so the annotation can be used without giving a name.
	String name() default "";
}
