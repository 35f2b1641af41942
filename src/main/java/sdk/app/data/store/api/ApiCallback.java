/*
 * Turns an HTTP JSON response into a typed result and passes the outcome to subclass callbacks.
 * The constructor reads the subclass's generic type argument into responseType. parseResponse then
 * either deserializes the whole body with Gson into that type or throws. handleResponse stores any
 * Authorization header as the token and hands a non-null body to onSuccess. handleError recovers a
 * "text###code" message, the format ApiException produces, and calls onError.
 */
package sdk.app.data.store.api;

import com.google.gson.Gson;
import com.welritor.sdk.nomal.TianYL;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.lib.common.exception.MessageException;
import sdk.lib.common.http.AbsCallback;
import sdk.lib.common.model.HttpResult;

public abstract class ApiCallback<T> extends AbsCallback<T> {
  public Class<T> responseType;

  public ApiCallback() {
    Class<?> subclass = getClass();
    Type superClass = subclass.getGenericSuperclass();
    if (superClass instanceof ParameterizedType) {
      ParameterizedType pt = (ParameterizedType) superClass;
      Type[] types = pt.getActualTypeArguments();
      // Set only when the direct superclass's first type argument is a plain class; for a subclass
      // of ApiCallback<List<Foo>> it is a ParameterizedType, so responseType stays null and a
      // successful parse returns null.
      if (types[0] instanceof Class) responseType = (Class<T>) types[0];
    }
  }

  public static String getErrorMessage(Throwable throwable) {
    // Unwraps one level of cause, so a wrapped timeout is still matched below.
    Throwable cause = throwable.getCause();
    if (cause != null) {
      throwable = cause;
    }
    throwable.printStackTrace();
    String errorMsg = throwable.getMessage();

    // Known network failures get fixed user-facing texts; anything else keeps getMessage(), which
    // may be null.
    if (throwable instanceof SocketTimeoutException) {
      errorMsg = "网络连接超时，请稍候再试试吧";
    } else if (throwable instanceof UnknownHostException) {
      errorMsg = "主机名: 未知的名称或服务";
    } else if (throwable instanceof IllegalStateException) {
      errorMsg = "网络不给力,请检查网络设置";
    }

    return errorMsg;
  }

  @Override public T parseResponse(Response response)
      throws IOException, JSONException, MessageException, ApiException {
    ResponseBody body = response.body();
    if (body == null) return null;
    // The body can be read only once, so the string is reused for both JSON and Gson parsing; a
    // non-JSON body makes the next line throw JSONException.
    String responseStr = body.string();

    JSONObject json = new JSONObject(responseStr);

    // For {"message":"x"} the code is -1111, so MessageException("x") is thrown;
    // {"code":3,"message":"y"} throws ApiException, whose message is "y###3".
    int code = json.has("code") ? json.getInt("code")
        : json.has("status") ? json.getInt("status") : -1111;
    String message = json.has("message") ? json.getString("message") : null;

    if (code == 0) {
      T result = null;
      Gson gson = new Gson();
      if (responseType != null) result = gson.fromJson(responseStr, responseType);
      return result;
    } else if (code == -1111 && message != null) {
      throw new MessageException(message);
    }
    throw new ApiException(message, code);
  }

  @Override public void onStart() {
    super.onStart();
  }

  public abstract void onSuccess(T data);

  public abstract void onError(String msg, int code);

  @Override public void handleError(HttpResult<T> call) {
    super.handleError(call);
    Throwable throwable = call.getException();
    if (throwable != null) {
      String errorMsg = getErrorMessage(throwable);
      // ApiException messages carry the error code after "###"
      String[] parts = errorMsg == null ? new String[0] : errorMsg.split("###");
      // Stays -1 when the message is missing, has no "###" suffix or the suffix is not a number.
      int code = -1;
      if (parts.length > 1) {
        try {
          code = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        // "boom###500" becomes onError("boom", 500).
        errorMsg = parts[0];
      }
      onError(errorMsg, code);
    }
  }

  @Override public void handleResponse(HttpResult<T> result) {
    T data = result.getBody();

    Headers headers = result.getHeaders();
    if (headers != null) {
      String token = headers.get("Authorization");
      if (token != null) {
        // Saved before onSuccess runs, so the callback already sees the new token.
        TianYL.INSTANCE.getPreferences().setToken(token);
      }
    }
    // A null body calls neither onSuccess nor onError.
    if (data != null) {
      onSuccess(data);
    }
  }
}
