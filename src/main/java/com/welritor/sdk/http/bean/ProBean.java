/*
 * Carries one cached product's Google product id, order id, price, currency code and consumed
 * flag. CreateOrderCallback fills all five and saves the bean unconsumed. OrderDb stores beans
 * with only the product id and later adds price and currency.
 */
package com.welritor.sdk.http.bean;

import java.io.Serializable;

/**
 * A Google order kept in the local product cache, keyed by its Google product id.
 */
public class ProBean implements Serializable {
  /**
   * An explicit id stops Java serialization from computing one from the class shape, so adding a
   * field does not by itself make old serialized beans unreadable.
   */
  private static final long serialVersionUID = 1L;

  private String googleProductId;
  private String orderId;
  /**
   * Price is kept as the string SkuDetails gives.
   */
  private String price;
  private String priceCurrencyCode;
  private boolean isConsumed;

  public String getGoogleProductId() {
    return googleProductId;
  }

  public void setGoogleProductId(String googleProductId) {
    this.googleProductId = googleProductId;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getPriceCurrencyCode() {
    return priceCurrencyCode;
  }

  public void setPriceCurrencyCode(String priceCurrencyCode) {
    this.priceCurrencyCode = priceCurrencyCode;
  }

  public boolean isConsumed() {
    return isConsumed;
  }

  public void setConsumed(boolean consumed) {
    isConsumed = consumed;
  }
}
