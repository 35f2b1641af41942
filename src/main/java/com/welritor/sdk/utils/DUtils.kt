package com.welritor.sdk.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import org.json.JSONObject
import java.util.UUID

object DUtils {
    private const val PREFS_NAME = "device_info"
    private const val KEY_UUID = "unique_id"

    /**
     * ANDROID_ID when the device has one, else a random UUID made once and kept in
     * SharedPreferences, so the id stays the same across launches.
     */
    @JvmStatic
    fun getUniqueId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_UUID, null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_UUID, uuid).apply()
        return uuid
    }

    /**
     * Device model, brand, OS version, package name, app version and unique id as a JSON string.
     */
    @JvmStatic
    fun getDeviceInfoJson(context: Context): String {
        val json = JSONObject()
        json.put("model", Build.MODEL)
        json.put("brand", Build.BRAND)
        json.put("os_version", Build.VERSION.RELEASE)
        json.put("package_name", context.packageName)
        json.put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        json.put("unique_id", getUniqueId(context))
        return json.toString()
    }
}
