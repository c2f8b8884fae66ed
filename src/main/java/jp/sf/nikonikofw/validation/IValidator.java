/*
 * Contract for checking either one submitted value or an array of values for a field, given the
 * form name and the reflected Field.
 */
package jp.sf.nikonikofw.validation;

import java.lang.reflect.Field;

public interface IValidator {

	void validateValue(String formName, Field field, String value);

	void validateValues(String formName, Field field, String[] value);
}
