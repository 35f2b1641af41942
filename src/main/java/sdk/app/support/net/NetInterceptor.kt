package sdk.app.support.net

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The client's first interceptor. When the JVM system property `sdk.api.base` is set (for example
 * `http://127.0.0.1:18080`), requests to the fixed API hosts go to its scheme, host and port
 * instead, keeping their path and query. Unset, every request passes through untouched.
 */
class NetInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty("sdk.api.base")?.toHttpUrlOrNull()
        if (base == null || request.url.host !in API_HOSTS) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder()
            .scheme(base.scheme)
            .host(base.host)
            .port(base.port)
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    private companion object {
        val API_HOSTS = setOf(
            "api.game-sdk.example",
            "api.account-service.example",
            "api.sdk-service.example"
        )
    }
}
