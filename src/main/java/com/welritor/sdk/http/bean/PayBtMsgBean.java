package com.welritor.sdk.http.bean;

/**
 * The pay page's bottom message: data is its text.
 */
public class PayBtMsgBean {
  private String data;

  public String getData() {
    return data;
  }
}
