package sdk.net.engine.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in the SharedPreferences file "sdk_cookie": one string per host, the cookies as
 * Cookie.toString() lines.
 */
public class SharedPrefsCookieStore {
  private static final String PREFS_NAME = "sdk_cookie";
  private final SharedPreferences prefs;

  public SharedPrefsCookieStore(Context context) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /**
   * A cookie replaces the stored one of the same name, domain and path; expired ones are dropped.
   */
  public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
    List<Cookie> stored = loadCookies(url);
    for (Cookie cookie : cookies) {
      for (int i = stored.size() - 1; i >= 0; i--) {
        Cookie old = stored.get(i);
        if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
            && old.path().equals(cookie.path())) {
          stored.remove(i);
        }
      }
      stored.add(cookie);
    }

    StringBuilder lines = new StringBuilder();
    long now = System.currentTimeMillis();
    for (Cookie cookie : stored) {
      if (cookie.expiresAt() <= now) continue;
      if (lines.length() > 0) lines.append('\n');
      lines.append(cookie.toString());
    }
    prefs.edit().putString(url.host(), lines.toString()).apply();
  }

  /**
   * All cookies stored for the url's host, expired ones included.
   */
  public synchronized List<Cookie> loadCookies(HttpUrl url) {
    List<Cookie> cookies = new ArrayList<>();
    String saved = prefs.getString(url.host(), "");
    for (String line : saved.split("\n")) {
      if (line.isEmpty()) continue;
      Cookie cookie = Cookie.parse(url, line);
      if (cookie != null) cookies.add(cookie);
    }
    return cookies;
  }
}
