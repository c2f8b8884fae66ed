/*
 * Marks a class or interface with an optional table name that stays readable at runtime through
 * reflection on the type.
 */
package jp.sf.nikonikofw.persistence.jdbc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE })
@Retention( RetentionPolicy.RUNTIME)
@Documented
public @interface Table {
	String name() default "";
}
