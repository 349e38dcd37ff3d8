/*
 * Empty abstract base class with no members, state or behaviour of its own.
 */
package tutu;

public abstract class AbstractHolder {

}
