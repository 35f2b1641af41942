/*
 * An OkHttp interceptor that passes requests straight through in NONE mode. In BASIC mode it logs
 * one line before each request and one after its response or failure, with the time taken measured
 * between them. Mode and level are read on every call, so they can be changed after the
 * interceptor is installed.
 */
package sdk.net.engine.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and the response code through java.util.logging, under the given tag.
 */
public class LoggingInterceptor implements Interceptor {

  public enum Mode {
    /** Nothing is logged. */
    NONE,
    /** The request line, and the response code with the time it took. */
    BASIC
  }

  private final Logger logger;
  /**
   * Starts at NONE, so nothing is logged until setPrintMode(Mode.BASIC) is called.
   */
  private Mode printMode = Mode.NONE;
  private Level level = Level.INFO;

  public LoggingInterceptor(String tag) {
    logger = Logger.getLogger(tag);
  }

  public void setPrintMode(Mode printMode) {
    this.printMode = printMode;
  }

  public void setLevel(Level level) {
    this.level = level;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (printMode == Mode.NONE) {
      return chain.proceed(request);
    }

    logger.log(level, "--> " + request.method() + ' ' + request.url());
    // nanoTime is used, not the wall clock, so clock changes do not skew the result; 1,250,000,000
    // ns is logged as 1250ms.
    long start = System.nanoTime();
    Response response;
    try {
      response = chain.proceed(request);
    } catch (IOException e) {
      logger.log(level, "<-- HTTP FAILED: " + e);
      // Rethrown after logging so the caller still gets the failure.
      throw e;
    }
    long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
    // The URL comes from response.request(), which can differ from the one logged before the
    // request when it was redirected.
    logger.log(level, "<-- " + response.code() + ' ' + response.message() + ' '
        + response.request().url() + " (" + tookMs + "ms)");
    return response;
  }
}
