/*
 * Stand-in: IoUtils names this marker annotation from Google's Error Prone family, but no
 * published error_prone_annotations version holds it. It only documents that a method's result
 * may or may not be ignored; nothing reads it.
 */
package com.google.errorprone.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface ResultIgnorabilityUnspecified {}
