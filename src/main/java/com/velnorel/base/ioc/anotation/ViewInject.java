/*
 * Runtime-retained annotation for a field, carrying one required string value that code can read
 * by reflection at run time.
 */
package com.velnorel.base.ioc.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 注入视图的注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	public String value();
}
