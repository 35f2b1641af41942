package gamesdk.net.http.request.base;

import android.os.Looper;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.app.data.store.db.CacheEntry;
import sdk.app.data.store.db.SkuDao;
import sdk.http.client.AtdsApi;
import sdk.http.client.cache.CacheMode;
import sdk.http.client.model.RequestParams;
import sdk.lib.common.http.AbsCallback;
import sdk.lib.common.model.HttpResult;

/**
 * One GET or POST request: GET sends its params in the query, POST as a form body. Built with the
 * chain methods, then sent once with execute().
 */
public class ApiRequest<T, R extends ApiRequest> {
  private final String url;
  private final String method;
  private Object tag;
  private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
  private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
  private CacheMode cacheMode = CacheMode.NO_CACHE;
  /**
   * -1: a stored answer never expires.
   */
  private long cacheTime = -1;

  private AbsCallback<T> callback;
  private Call call;
  private boolean canceled;
  private int retried;

  public ApiRequest(String url, String method) {
    this.url = url;
    this.method = method;
  }

  public R tag(Object tag) {
    this.tag = tag;
    return (R) this;
  }

  /**
   * A null value is sent as an empty string.
   */
  public R headers(String key, String value) {
    headers.put(key, value);
    return (R) this;
  }

  public R params(String key, String value) {
    params.put(key, value);
    return (R) this;
  }

  public R params(String key, int value) {
    params.put(key, String.valueOf(value));
    return (R) this;
  }

  public R params(RequestParams requestParams) {
    params.putAll(requestParams.getParams());
    return (R) this;
  }

  public R cacheMode(CacheMode cacheMode) {
    this.cacheMode = cacheMode;
    return (R) this;
  }

  public R cacheTime(long cacheTime) {
    this.cacheTime = cacheTime;
    return (R) this;
  }

  /**
   * On the main thread: onStart(), handleResponse(this request), then the call is enqueued. The
   * result comes back on the main thread, followed by onFinish().
   */
  public void execute(AbsCallback<T> callback) {
    this.callback = callback;
    Runnable start = () -> {
      callback.onStart();
      callback.handleResponse(this);
      enqueue(buildRequest());
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      start.run();
    } else {
      AtdsApi.getInstance().getDelivery().post(start);
    }
  }

  /**
   * Cancels the current call; the callback then gets handleError with the cancel exception.
   */
  public synchronized void cancel() {
    canceled = true;
    if (call != null) call.cancel();
  }

  private Request buildRequest() {
    Request.Builder builder = new Request.Builder().tag(tag);
    // Common headers first, so that a request header of the same name replaces one.
    for (Map.Entry<String, String> header : AtdsApi.getInstance().getCommonHeaders().entrySet()) {
      builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
    }
    for (Map.Entry<String, String> header : headers.entrySet()) {
      builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
    }

    if ("GET".equals(method)) {
      HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
      for (Map.Entry<String, String> param : params.entrySet()) {
        urlBuilder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
      }
      return builder.url(urlBuilder.build()).get().build();
    }

    FormBody.Builder form = new FormBody.Builder();
    for (Map.Entry<String, String> param : params.entrySet()) {
      form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
    }
    return builder.url(url).post(form.build()).build();
  }

  private synchronized void enqueue(Request request) {
    call = AtdsApi.getInstance().getOkHttpClient().newCall(request);
    if (canceled) call.cancel();
    call.enqueue(new ResponseHandler());
  }

  private class ResponseHandler implements Callback {
    @Override public void onFailure(Call call, IOException e) {
      if (!call.isCanceled() && retried < AtdsApi.getInstance().getRetryCount()) {
        retried++;
        enqueue(call.request());
        return;
      }
      fail(call, e);
    }

    @Override public void onResponse(Call call, Response response) {
      T body;
      try {
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
          // The body can be read only once: keep the text to store it after it parsed.
          String raw = response.body().string();
          body = callback.parseResponse(
              response.newBuilder().body(ResponseBody.create(raw, response.body().contentType())).build());
          saveCache(call.request(), raw);
        } else {
          body = callback.parseResponse(response);
        }
      } catch (Exception e) {
        fail(call, e);
        return;
      } finally {
        response.close();
      }
      deliverSuccess(body, response.headers());
    }
  }

  /**
   * With REQUEST_FAILED_READ_CACHE a stored answer young enough is given as a success instead;
   * a cancelled request always ends with its error.
   */
  private void fail(Call call, Exception e) {
    if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && !call.isCanceled()) {
      Response cached = readCache(call.request());
      if (cached != null) {
        try {
          deliverSuccess(callback.parseResponse(cached), cached.headers());
          return;
        } catch (Exception ignored) {
          // The stored answer does not parse: report the request's own failure.
        }
      }
    }
    HttpResult<T> result = HttpResult.error(e);
    AtdsApi.getInstance().getDelivery().post(() -> {
      callback.handleError(result);
      callback.onFinish();
    });
  }

  private void deliverSuccess(T body, Headers responseHeaders) {
    HttpResult<T> result = HttpResult.success(body, responseHeaders);
    AtdsApi.getInstance().getDelivery().post(() -> {
      callback.handleResponse(result);
      callback.onFinish();
    });
  }

  private static String cacheKey(Request request) {
    return "http_cache:" + request.url();
  }

  private void saveCache(Request request, String raw) {
    CacheEntry<CachedBody> entry = new CacheEntry<>();
    entry.setData(new CachedBody(raw, System.currentTimeMillis()));
    SkuDao.getInstance().save(cacheKey(request), entry);
  }

  /**
   * The stored answer as a 200 response, or null when there is none or it is older than cacheTime.
   */
  private Response readCache(Request request) {
    CacheEntry<?> entry = SkuDao.getInstance().findByKey(cacheKey(request));
    if (entry == null || !(entry.getData() instanceof CachedBody)) return null;
    CachedBody cached = (CachedBody) entry.getData();
    if (cacheTime != -1 && System.currentTimeMillis() - cached.savedAt >= cacheTime) return null;
    return new Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_1_1)
        .code(200)
        .message("OK")
        .body(ResponseBody.create(cached.body, MediaType.get("application/json; charset=utf-8")))
        .build();
  }

  /**
   * A stored answer: the response body text and when it was stored.
   */
  public static class CachedBody implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String body;
    public final long savedAt;

    public CachedBody(String body, long savedAt) {
      this.body = body;
      this.savedAt = savedAt;
    }
  }
}
