/*
 * Holds an answer whose data carries an account and a password string, read only through getters.
 */
package com.welritor.sdk.http.bean;

public class YKResult {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    private String account;
    private String password;

    public String getAccount() {
      return account;
    }

    public String getPassword() {
      return password;
    }
  }
}
