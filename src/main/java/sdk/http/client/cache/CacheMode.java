package sdk.http.client.cache;

public enum CacheMode {
  /**
   * The answer is never stored or read back.
   */
  NO_CACHE,

  /**
   * Every successful answer is stored; when the request fails, the stored answer is given instead,
   * if it is younger than the request's cacheTime.
   */
  REQUEST_FAILED_READ_CACHE
}
