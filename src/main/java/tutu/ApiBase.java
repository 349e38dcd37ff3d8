/*
 * Empty abstract base type bounding the classes ApiRegistry.registerApi accepts.
 */
package tutu;

public abstract class ApiBase {
}
