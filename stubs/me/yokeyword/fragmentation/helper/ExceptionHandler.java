// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served: told of the exceptions
// that fragment transactions throw.
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
