/*
 * An abstract ParamValue that adds nothing; subclasses implement both accessors.
 */
package quararix.freequery.expression;

public abstract class DateValue extends ParamValue {
}
