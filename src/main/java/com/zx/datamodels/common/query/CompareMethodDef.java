/*
 * String constants naming comparison operators: strict and inclusive bounds, prefix, suffix and
 * substring matches, equality, inequality and set membership. Callers pass these lowercase codes
 * rather than free text.
 */
package com.zx.datamodels.common.query;

public class CompareMethodDef {
	
	public static final String LARGER = "larger";
	public static final String LARGER_EQUAL = "larger_equal";  //包含，等于
	public static final String LESS = "less";
	public static final String LESS_EQUAL = "less_equal";
	public static final String END_WITH = "end_with";
	public static final String START_WITH = "start_with";
	public static final String CONTAINS = "contains";
	public static final String EQUAL = "equal";
	public static final String IN = "in";
	public static final String NOT_EQUAL = "not_equal";

}
