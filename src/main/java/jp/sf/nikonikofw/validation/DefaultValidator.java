/*
 * Checks one submitted value, or an array of values, against the constraint annotations on a
 * field. It throws ValidationException at the first failing check, so later checks never run.
 * Messages come from the annotation and are formatted with the form name first, then the
 * constraint's limit or pattern.
 */
package jp.sf.nikonikofw.validation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import jp.sf.nikonikofw.exception.ValidationException;
import jp.sf.nikonikofw.util.StringUtils;

/**
 * フィールドに付与されたアノテーションに従って値を検証するバリデータです。
 */
public class DefaultValidator implements IValidator {

	@Override
	public void validateValue(String formName, Field field, String value) {
		Required required = field.getAnnotation(Required.class);
		// Only null or empty fails here; a string of spaces passes.
		if (required != null && StringUtils.isEmpty(value)) {
			fail(required.message(), formName);
		}
		// 必須以外のチェックは値が入力されている場合のみ行います。
		if (StringUtils.isEmpty(value)) {
			return;
		}
		MaxLength maxLength = field.getAnnotation(MaxLength.class);
		// Length counts Java chars, so a character such as あ counts as one here, unlike the byte
		// check below.
		if (maxLength != null && value.length() > maxLength.length()) {
			fail(maxLength.message(), formName, maxLength.length());
		}
		MinLength minLength = field.getAnnotation(MinLength.class);
		if (minLength != null && value.length() < minLength.length()) {
			fail(minLength.message(), formName, minLength.length());
		}
		ByteMaxLength byteMaxLength = field.getAnnotation(ByteMaxLength.class);
		if (byteMaxLength != null) {
			try {
				// Counts encoded bytes. あ is 1 char but 3 bytes in UTF-8, so a limit of 2 rejects
				// it. An unknown encoding name becomes a RuntimeException.
				if (value.getBytes(byteMaxLength.encoding()).length > byteMaxLength
						.length()) {
					fail(byteMaxLength.message(), formName, byteMaxLength.length());
				}
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}
		}
		Numeric numeric = field.getAnnotation(Numeric.class);
		// matches needs the whole string to fit, so only ASCII digits pass: 123 passes, while 12a
		// and -1 fail.
		if (numeric != null && !value.matches("[0-9]+")) {
			fail(numeric.message(), formName);
		}
		Pattern pattern = field.getAnnotation(Pattern.class);
		// The custom pattern must also match the whole value, not just part of it.
		if (pattern != null && !value.matches(pattern.pattern())) {
			fail(pattern.message(), formName, pattern.pattern());
		}
	}

	@Override
	public void validateValues(String formName, Field field, String[] values) {
		// A null array counts as zero values, so Required and ArrayMinLength both treat it as
		// empty.
		int count = values == null ? 0 : values.length;
		Required required = field.getAnnotation(Required.class);
		if (required != null && count == 0) {
			fail(required.message(), formName);
		}
		ArrayMinLength minLength = field.getAnnotation(ArrayMinLength.class);
		if (minLength != null && count < minLength.length()) {
			fail(minLength.message(), formName, minLength.length());
		}
		ArrayMaxLength maxLength = field.getAnnotation(ArrayMaxLength.class);
		if (maxLength != null && count > maxLength.length()) {
			fail(maxLength.message(), formName, maxLength.length());
		}
	}

	/**
	 * 検証エラーの例外をスローします。項目名が空の場合はデフォルトのメッセージになります。
	 */
	private static void fail(String message, String formName, Object... args) {
		// With no form name there is nothing to put into the message, so the no-argument
		// ValidationException is thrown instead.
		if (StringUtils.isEmpty(formName)) {
			throw new ValidationException();
		}
		// The form name becomes the first format argument. MaxLength with form name 名前 and limit
		// 20 therefore formats with the arguments (名前, 20).
		Object[] formatArgs = new Object[args.length + 1];
		formatArgs[0] = formName;
		System.arraycopy(args, 0, formatArgs, 1, args.length);
		throw new ValidationException(String.format(message, formatArgs));
	}

}
