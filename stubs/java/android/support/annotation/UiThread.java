package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for android.support.annotation.UiThread (support-annotations, not served by Maven Central):
 * a marker saying a method is meant for the main thread. Nothing acts on it; AndroidAnnotations' own
 * org.androidannotations.annotations.UiThread is another type.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface UiThread {
}
