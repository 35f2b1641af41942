/*
 * Holds an answer whose data carries a single string es.
 */
package com.welritor.sdk.http.bean;

public class Status {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    private String es;

    public String getEs() {
      return es;
    }
  }
}
