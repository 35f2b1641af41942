/*
 * Holds a parsed answer whose data carries one email string.
 */
package com.welritor.sdk.http.bean;

public class BindEmailDate {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    private String email;

    public String getEmail() {
      return email;
    }
  }
}
