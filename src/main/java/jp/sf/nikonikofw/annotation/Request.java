/*
 * Runtime-visible field annotation carrying two optional string attributes, label and name, which
 * callers may leave unset.
 */
package jp.sf.nikonikofw.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * アクションからリクエスト情報にアクセスするためのアノテーションです。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Request {
	
	String label() default "";
	
	String name() default "";
	
}
