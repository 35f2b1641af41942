/*
 * Exposes typed settings stored in the context's default SharedPreferences, each under a key equal
 * to its own Kotlin property name. Every read goes straight to the preferences, and every write is
 * committed in the background with apply(). Renaming a property therefore changes its key, and
 * values saved under the old name stop being read.
 */
package sdk.app.support.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class GamePrefs(context: Context) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    var token: String? by PrefDelegates.string("")
    var gameId: String? by PrefDelegates.string("")
    /**
     * With no default given, this reads as null until a value is stored.
     */
    var userMessage: String? by PrefDelegates.string()
    var userEmail: String? by PrefDelegates.string()
    var user_Id: String? by PrefDelegates.string()
    var user_Name: String? by PrefDelegates.string()
    var first_Open: Boolean by PrefDelegates.boolean(true)
    var slug: String? by PrefDelegates.string("")
    var is_Login: Boolean by PrefDelegates.boolean(false)
    var protocol_Webresult: String? by PrefDelegates.string("1")
    var payBottomMsg: String? by PrefDelegates.string("")
    var contact_way: String? by PrefDelegates.string()

    object PrefDelegates {

        // One delegate instance is built per property, and it carries only the default; the key
        // comes from the property name at each call.
        fun string(defaultValue: String? = null): ReadWriteProperty<GamePrefs, String?> = StringPrefDelegate(defaultValue)

        fun boolean(defaultValue: Boolean): ReadWriteProperty<GamePrefs, Boolean> = BooleanPrefDelegate(defaultValue)

        private class StringPrefDelegate(private val defaultVal: String?) : ReadWriteProperty<GamePrefs, String?> {
            override fun getValue(thisRef: GamePrefs, property: KProperty<*>): String? {
                // getString returns defaultVal when the key was never written, so "1" is the
                // result for protocol_Webresult on a fresh install.
                return thisRef.prefs.getString(property.name, defaultVal)
            }

            override fun setValue(thisRef: GamePrefs, property: KProperty<*>, value: String?) {
                // Writing null removes the key from SharedPreferences, so the next read returns
                // the default again.
                thisRef.prefs.edit().putString(property.name, value).apply()
            }
        }

        private class BooleanPrefDelegate(private val defaultVal: Boolean) : ReadWriteProperty<GamePrefs, Boolean> {

            override fun getValue(thisRef: GamePrefs, property: KProperty<*>): Boolean {
                return thisRef.prefs.getBoolean(property.name, defaultVal)
            }

            override fun setValue(thisRef: GamePrefs, property: KProperty<*>, value: Boolean) {
                thisRef.prefs.edit().putBoolean(property.name, value).apply()
            }
        }
    }
}
