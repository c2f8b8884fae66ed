/*
 * Tests DefaultValidator against the annotated fields of this class: each field carries a set of
 * rules, and a helper looks the field up by name, validates the given values and returns the error
 * message or null.
 */
package jp.sf.nikonikofw.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import jp.sf.nikonikofw.exception.ValidationException;

import org.junit.Test;

public class DefaultValidatorTest {

	/**
	 * These fields are read only for their annotations; their values are never set.
	 */
	@Required
	@MinLength(length = 3)
	public String required;

	@MaxLength(length = 3)
	@MinLength(length = 2)
	public String length;

	@ByteMaxLength(length = 4)
	public String bytes;

	@Numeric
	public String numeric;

	@Pattern(pattern = "[a-z]+")
	public String pattern;

	@Required
	@ArrayMinLength(length = 2)
	@ArrayMaxLength(length = 3)
	public String[] array;

	@ArrayMinLength(length = 1)
	public String[] optionalArray;

	@Test
	public void eachAnnotationFailsWithItsMessage() throws Exception {
		assertEquals("項目は入力必須です。", validate("項目", "required", ""));
		assertEquals("項目は3文字以内で入力してください。", validate("項目", "length", "abcd"));
		assertEquals("項目は2文字以上で入力してください。", validate("項目", "length", "a"));
		// "あい" is only two characters, yet the validator counts more than four bytes for it.
		assertEquals("項目は4バイト以内で入力してください。", validate("項目", "bytes", "あい"));
		// Full-width digits fail the numeric rule, while "0123" passes below.
		assertEquals("項目は半角数字で入力してください。", validate("項目", "numeric", "１２"));
		assertEquals("項目は[a-z]+形式で入力してください。", validate("項目", "pattern", "aB"));
		assertEquals("項目は入力必須です。", validate("項目", "array", (String[]) null));
		assertEquals("項目は2項目以上選択してください。", validate("項目", "array", "a"));
		assertEquals("項目は3項目以内で選択してください。", validate("項目", "array", "a", "b", "c", "d"));
		assertEquals("項目は1項目以上選択してください。", validate("項目", "optionalArray", (String[]) null));
	}

	@Test
	public void valuesWithinTheRulesPass() throws Exception {
		// An empty string passes MinLength(2), so the minimum is not enforced on empty input.
		assertNull(validate("項目", "length", ""));
		assertNull(validate("項目", "length", "abc"));
		assertNull(validate("項目", "bytes", "abcd"));
		assertNull(validate("項目", "numeric", "0123"));
		assertNull(validate("項目", "pattern", "ab"));
		assertNull(validate("項目", "array", "a", "b", "c"));
	}

	@Test
	public void aFailureWithoutLabelGivesTheDefaultMessage() throws Exception {
		// An empty label replaces the field-specific message with the generic one.
		assertEquals("パラメータが不正です。", validate("", "required", "ab"));
		assertEquals("パラメータが不正です。", validate("", "array", "a"));
	}

	/**
	 * フィールドの値を検証し、エラーのメッセージを返します。エラーがない場合は<code>null</code>です。
	 */
	private String validate(String label, String fieldName, String... values)
			throws Exception {
		try {
			Field field = getClass().getField(fieldName);
			// Array fields are validated with all values, and other fields with the first value
			// only, so a scalar call needs at least one value.
			if (field.getType().isArray()) {
				new DefaultValidator().validateValues(label, field, values);
			} else {
				new DefaultValidator().validateValue(label, field, values[0]);
			}
			return null;
		} catch (ValidationException ex) {
			return ex.getMessage();
		}
	}
}
