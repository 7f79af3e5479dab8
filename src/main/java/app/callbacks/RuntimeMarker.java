/*
 * Declares a documented marker annotation, itself tagged GroupMarker, that reflection can read at
 * run time.
 */
package app.callbacks;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import markers.GroupMarker;

@GroupMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {}
