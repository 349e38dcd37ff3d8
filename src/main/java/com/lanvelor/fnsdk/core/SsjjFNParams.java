/*
 * A Serializable JsonParams with copy helpers. The copy constructor and clone fill a new instance
 * through copyFrom; a null source gives an empty one. parse returns a new instance built from JSON
 * text and leaves the receiver unchanged.
 */
package com.lanvelor.fnsdk.core;

import java.io.Serializable;

import tutu.JsonParams;

public class SsjjFNParams
  extends JsonParams
  implements Serializable
{
  private static final long serialVersionUID = -2149631257558741230L;
  
  public SsjjFNParams() {}
  
  public SsjjFNParams(SsjjFNParams params)
  {
    if (params != null) {
      copyFrom(params);
    }
  }
  
  public SsjjFNParams clone()
  {
    SsjjFNParams params = new SsjjFNParams();
    params.copyFrom(this);
    return params;
  }
  
  public SsjjFNParams parse(String json) {
    SsjjFNParams params = new SsjjFNParams();
    params.fromJson(json);
    return params;
  }
  
  @Deprecated
  public void add(String key, String value) {
    put(key, value);
  }
  
  @Deprecated
  public void addObj(String key, Object obj) {
    putObj(key, obj);
  }
  
}
