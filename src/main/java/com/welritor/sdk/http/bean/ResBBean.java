package com.welritor.sdk.http.bean;

/**
 * An answer whose data no caller reads.
 */
public class ResBBean {
  private int code;
  private String message;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
