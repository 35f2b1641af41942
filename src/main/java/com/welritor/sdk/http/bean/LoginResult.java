/*
 * Holds a login answer whose data carries the account's id, account, email, slug, nick_name,
 * contact_way and token strings. ExampleGameActivity prints account from it in loginSuccess.
 */
package com.welritor.sdk.http.bean;

public class LoginResult {
  private DataBean data;

  public DataBean getData() {
    return data;
  }

  public static class DataBean {
    private String id;
    private String account;
    private String email;
    private String slug;
    private String nick_name;
    private String contact_way;
    private String token;

    public String getId() {
      return id;
    }

    public String getAccount() {
      return account;
    }

    public String getEmail() {
      return email;
    }

    public String getSlug() {
      return slug;
    }

    public String getNick_name() {
      return nick_name;
    }

    public String getContact_way() {
      return contact_way;
    }

    public String getToken() {
      return token;
    }

    /**
     * Token is the only field with a setter, so it alone can change after parsing.
     */
    public void setToken(String token) {
      this.token = token;
    }
  }
}
