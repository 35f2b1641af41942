package sdk.app.support.config

object PrivacyPolicy {
    /**
     * Mutable, so callers can replace the URL at runtime.
     */
    var url: String = "http://policy.example/privacy.html"  // 全局定义 URL 变量
}
