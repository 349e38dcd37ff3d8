/*
 * Holds a category's id, name and an int type, with getters and setters for each. Equality and
 * hashing use only class_id and class_name, so two beans that differ only in type count as equal
 * and land in the same hash bucket.
 */
package com.lanvelor.recorder.model.bean;

public class GameCategoryBean {
    private String class_id;
    private String class_name;
    private int type;
    /**
     * The constructor and setType do not check type against these constants and accept any int.
     */
    public static final int RECOM_TYPE = 1;
    public static final int GAME_TYPE = 2;

    public GameCategoryBean(String class_name, String class_id, int type){
        this.class_name = class_name;
        this.class_id = class_id;
        this.type = type;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }



    /**
     * Compares only class_id and class_name, which keeps it consistent with hashCode. A
     * non-GameCategoryBean argument, including null, fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof GameCategoryBean){
            GameCategoryBean newEntity = (GameCategoryBean) o;
            if(newEntity == null){
                return false;
            }else if(this.class_id.equals(newEntity.class_id)
                    &&this.class_name.equals(newEntity.class_name)){
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // A null field adds 0. For example, class_id "a" with class_name null gives 31 *
        // "a".hashCode() + 0.
        int result = class_id != null ? class_id.hashCode() : 0;
        result = 31 * result + (class_name != null ? class_name.hashCode() : 0);
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
