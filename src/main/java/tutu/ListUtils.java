/*
 * Removes every null element from the given list in place and returns that same list.
 */
package tutu;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <V> List<V> removeNulls(List<V> list){
        List<V> nullTips = new ArrayList<>();
        nullTips.add(null);
        list.removeAll(nullTips);
        return list;
    }
}
