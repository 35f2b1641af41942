package sdk.net.engine.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import sdk.net.engine.cookie.store.SharedPrefsCookieStore;

/**
 * Stores the cookies of every response per host and sends the unexpired ones back to that host.
 */
public class CookieJarImpl implements CookieJar {
  private final SharedPrefsCookieStore cookieStore;

  public CookieJarImpl(SharedPrefsCookieStore cookieStore) {
    this.cookieStore = cookieStore;
  }

  @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    cookieStore.saveCookies(url, cookies);
  }

  @Override public List<Cookie> loadForRequest(HttpUrl url) {
    List<Cookie> valid = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (Cookie cookie : cookieStore.loadCookies(url)) {
      if (cookie.expiresAt() > now) valid.add(cookie);
    }
    return valid;
  }
}
