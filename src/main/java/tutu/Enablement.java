/*
 * A yes/no enabled check; AlwaysEnabled is an implementation that always returns true.
 */
package tutu;

public interface Enablement {
    boolean isEnabled();
}
