package sdk.http.client;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

import gamesdk.net.http.request.base.ApiRequest;
import okhttp3.OkHttpClient;
import sdk.net.engine.model.HttpHeader;

/**
 * The engine: holds the OkHttpClient every request goes through, the headers every request
 * carries, the retry count, and the main-thread handler that results are delivered on.
 */
public class AtdsApi {
  private OkHttpClient okHttpClient = new OkHttpClient();
  private final LinkedHashMap<String, String> commonHeaders = new LinkedHashMap<>();
  private int retryCount = 0;
  private final Handler delivery = new Handler(Looper.getMainLooper());

  private AtdsApi() {
  }

  private static class Holder {
    private static final AtdsApi INSTANCE = new AtdsApi();
  }

  public static AtdsApi getInstance() {
    return Holder.INSTANCE;
  }

  public static <T> ApiRequest<T, ?> get(String url) {
    return new ApiRequest<T, ApiRequest>(url, "GET");
  }

  public static <T> ApiRequest<T, ?> post(String url) {
    return new ApiRequest<T, ApiRequest>(url, "POST");
  }

  public AtdsApi init(Application app) {
    return this;
  }

  public AtdsApi setOkHttpClient(OkHttpClient client) {
    okHttpClient = client;
    return this;
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  /**
   * Sent with every request, before the request's own headers; a request header of the same name
   * replaces it.
   */
  public AtdsApi addCommonHeaders(HttpHeader header) {
    commonHeaders.put(header.getName(), header.getValue());
    return this;
  }

  public LinkedHashMap<String, String> getCommonHeaders() {
    return commonHeaders;
  }

  /**
   * How many times a request that fails with an IOException is sent again; 0 sends it once.
   */
  public AtdsApi setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public Handler getDelivery() {
    return delivery;
  }

  /**
   * Cancels the request's call; its callback then gets handleError with the cancel exception.
   */
  public void cancel(ApiRequest<?, ?> request) {
    request.cancel();
  }
}
