package com.i2.ds.solution.alert.common;

/**
 * Extended exception for this solution (without error code and messages)
 */

public class AlertException extends Exception {
  
  protected Throwable nestedException;
  
  public AlertException() {
    super();
  }
  
  public AlertException (final String msg) {
    super(msg);
  }
  
  /**
   * Takes the cause's message as its own and keeps the cause, readable through getNestedException.
   */
  public AlertException(final Throwable ex) {
      this(ex.getMessage());
      nestedException = ex;
  }
  
  public Throwable getNestedException() {
    return nestedException;
  }
}
