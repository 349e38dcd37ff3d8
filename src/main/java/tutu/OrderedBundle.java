/*
 * Wraps an Android Bundle of string values with a parallel key list that records the order of
 * first insertion, so entries can be read by position as well as by key. put, remove, removeAt and
 * clear update both structures together. putAll copies another instance in that instance's order.
 * getBundle returns the underlying Bundle itself, so edits made through it do not update the key
 * list.
 */
package tutu;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class OrderedBundle {
    private Bundle bundle = new Bundle();
    private List<String> keys = new ArrayList<>();

    public void put(String key, String value) {
        // Overwriting an existing key keeps its original position; only new keys are appended to
        // the end.
        if (!keys.contains(key)) {
            this.keys.add(key);
            bundle.putString(key, value);
        } else {
            bundle.putString(key, value);
        }
    }

    public void remove(String key){
        keys.remove(key);
        bundle.remove(key);
    }

    public void removeAt(int index){
        // An index outside 0..size-1 throws from List.get here, whereas keyAt returns an empty
        // string instead.
        String key = keys.get(index);
        bundle.remove(key);
        keys.remove(key);
    }


    /**
     * 没有发现，返回-1
     */
    public int indexOf(String key) {
        return keys.contains(key) ? keys.indexOf(key) : -1;

    }

    /**
     * not found return ""
     */
    public String keyAt(int index){
        return index < 0 || index >= keys.size() ? "" : keys.get(index);
    }

    /**
     * not found return null
     */
    public String getString(String key){
        return bundle.getString(key);
    }

    public String getStringAt(int index){
         String key = keys.get(index);
        return bundle.getString(key);
    }

    public int size() {
        return keys.size();
    }

    /**
     * keys will update by order of they added.
     */
    public void putAll(OrderedBundle other){
        for (int i = 0; i < other.size(); i++) {
            String key = other.keyAt(i);
            String value = other.getStringAt(i);
            put(key, value);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void clear() {
        keys.clear();
        bundle.clear();
    }
}
