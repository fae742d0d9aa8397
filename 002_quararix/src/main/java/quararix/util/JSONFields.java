package quararix.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the bean properties that are written when the class is turned into JSON.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONFields {
	/**
	 * Bean property names; RUNTIME retention lets serializers read them by reflection.
	 */
	String[] fields();
}
