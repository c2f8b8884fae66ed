/*
 * Runtime field annotation holding a required pattern string and a message template whose two
 * placeholders both take strings.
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
public @interface Pattern {

	String pattern();

	String message() default "%sは%s形式で入力してください。";
}
