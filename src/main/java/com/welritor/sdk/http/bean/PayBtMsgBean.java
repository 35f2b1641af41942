package com.welritor.sdk.http.bean;

/**
 * The pay page's bottom message: data is its text.
 */
public class PayBtMsgBean {
  private int code;
  private String message;
  private String data;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getData() {
    return data;
  }
}
