/*
 * Checked exception for SDK errors that can carry a numeric status code alongside the usual
 * message and cause.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException
  extends Exception
{
  /**
   * Stays -1 when a constructor without a code is used, until setStatusCode changes it.
   */
  private int statusCode = -1;
  
  public SsjjFNException() {}
  
  public SsjjFNException(int statuCode) {
	  this.statusCode = statuCode;
  }
  
  public SsjjFNException(Exception cause) {
    super(cause);
  }
  
  public SsjjFNException(String message) {
    super(message);
  }
  
  public SsjjFNException(String message, int statuCode) {
	  super(message);
	  this.statusCode = statuCode;
  }
  
  public SsjjFNException(String message, Exception cause) {
    super(message, cause);
  }
  
  public SsjjFNException(String message, Exception cause, int statuCode) {
	  super(message, cause);
	  this.statusCode = statuCode;
  }
  
  public SsjjFNException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public SsjjFNException(Throwable cause) {
    super(cause);
  }

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
  
}
