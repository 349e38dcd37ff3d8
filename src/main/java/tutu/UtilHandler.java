/*
 * Empty subclass of ApiBase that adds no behavior of its own.
 */
package tutu;

public class UtilHandler extends ApiBase {
}
