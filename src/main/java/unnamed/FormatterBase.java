/*
 * Abstract base that takes on the StatusHandler interface and adds no members.
 */
package unnamed;

public abstract class FormatterBase implements StatusHandler {}
