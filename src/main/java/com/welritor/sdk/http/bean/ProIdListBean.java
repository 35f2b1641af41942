package com.welritor.sdk.http.bean;

import java.util.List;

/**
 * The server's mapping from game product ids to Google product ids.
 */
public class ProIdListBean {
  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public static class DataBean {
    private String game_product_id;
    private String google_product_id;

    public String getGame_product_id() {
      return game_product_id;
    }

    public String getGoogle_product_id() {
      return google_product_id;
    }
  }
}
