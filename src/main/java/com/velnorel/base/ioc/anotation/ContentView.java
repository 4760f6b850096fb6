/*
 * Runtime-retained annotation for a type, carrying one required string value that code can read by
 * reflection at run time.
 */
package com.velnorel.base.ioc.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 注入布局的注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {

	public String value();

}
