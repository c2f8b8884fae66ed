/*
 * Runtime field annotation with no settings other than a message template, whose single %s
 * placeholder takes a string.
 */
package jp.sf.nikonikofw.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention( RetentionPolicy.RUNTIME)
@Documented
public @interface Required {

	String message() default "%sは入力必須です。";
}
