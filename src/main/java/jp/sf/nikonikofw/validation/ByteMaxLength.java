/*
 * Runtime field annotation holding a byte limit, an encoding name and a message template.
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
public @interface ByteMaxLength {

	int length() default 0;

	// Encoding name stored alongside the limit; it defaults to UTF-8.
	String encoding() default "UTF-8";

	// Placeholders are a string and then an integer, in that order.
	String message() default "%sは%dバイト以内で入力してください。";
}
