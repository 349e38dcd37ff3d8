/*
 * Empty base type with no fields or methods, so it adds no behaviour.
 */
package com.lanvelor.recorder.model.bean;

public class BaseBean {

}
