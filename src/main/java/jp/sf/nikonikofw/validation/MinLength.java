/*
 * Runtime field annotation with a minimum character count and a message template; length has no
 * default, so every use must set it.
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
public @interface MinLength {

	int length();

	// Placeholders are a string and then an integer, in that order.
	String message() default "%sは%d文字以上で入力してください。";
}
