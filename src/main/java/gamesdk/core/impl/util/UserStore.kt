package gamesdk.core.impl.util

import com.welritor.sdk.nomal.TianYL
import org.json.JSONArray
import org.json.JSONObject
import sdk.game.util.prefs.PrefsUtils

/**
 * Saved accounts, kept as one JSON array string under "users" in PrefsUtils' store.
 */
object UserStore {
    private const val KEY_USERS = "users"

    class User(val account: String?, val password: String?) {
        private var current = false

        val isCurrent: Boolean
            get() = current

        // Returns this user, so it can be passed straight to saveUser.
        fun setCurrent(current: Boolean): User {
            this.current = current
            return this
        }
    }

    fun getAllUser(): List<User> {
        val json = PrefsUtils.getPref(TianYL.app, KEY_USERS, "") as String
        if (json.isEmpty()) return listOf()
        val array = JSONArray(json)
        val users = ArrayList<User>()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            users.add(
                User(item.optString("account", null), item.optString("password", null))
                    .setCurrent(item.optBoolean("current"))
            )
        }
        return users
    }

    fun getCurrentUser(): User? {
        return getAllUser().firstOrNull { it.isCurrent }
    }

    /**
     * Replaces a saved user with the same account, else adds it. A current user makes every other
     * saved user non-current.
     */
    fun saveUser(user: User) {
        val users = getAllUser().toMutableList()
        if (user.isCurrent) {
            users.forEach { it.setCurrent(false) }
        }
        val index = users.indexOfFirst { it.account == user.account }
        if (index >= 0) users[index] = user else users.add(user)

        val array = JSONArray()
        users.forEach {
            array.put(
                JSONObject()
                    .put("account", it.account)
                    .put("password", it.password)
                    .put("current", it.isCurrent)
            )
        }
        PrefsUtils.putPref(TianYL.app, KEY_USERS, array.toString())
    }
}
