/*
 * Runtime field annotation giving an upper bound on the number of array entries, together with a
 * message template.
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
public @interface ArrayMaxLength {

	int length() default 0;

	// Placeholders are a string and then an integer, in that order, in String.format style.
	String message() default "%sは%d項目以内で選択してください。";
}
