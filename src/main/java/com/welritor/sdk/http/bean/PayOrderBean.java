/*
 * Holds an order answer whose data carries fs_number, which CreateOrderCallback requires to
 * continue.
 */
package com.welritor.sdk.http.bean;

public class PayOrderBean {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    private String fs_number;

    public String getFs_number() {
      return fs_number;
    }
  }
}
