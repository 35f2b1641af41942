package sdk.http.client.model;

import java.util.LinkedHashMap;

/**
 * Request parameters in the order they were put; a key put again replaces its value.
 */
public class RequestParams {
  private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

  public void put(String key, String value) {
    params.put(key, value);
  }

  public LinkedHashMap<String, String> getParams() {
    return params;
  }
}
