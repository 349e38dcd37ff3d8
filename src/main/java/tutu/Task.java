/*
 * Single-method unit of work, run by calling execute.
 */
package tutu;

public interface Task {
    void execute();
}
