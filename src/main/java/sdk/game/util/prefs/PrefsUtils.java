/*
 * Reads and writes Android SharedPreferences in private mode. Typed getters and setters take a
 * file name, and the login-state helpers are bound to the GAME and THIRD_LOGIN files. A pair of
 * Object-typed methods always use the "share_data" file. The typed put methods call apply
 * directly, while putPref goes through ApplyHelper, which calls apply by reflection and falls back
 * to commit. A value must be read back with the same file name, key and type it was written with.
 */
package sdk.game.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {
    /**
     * Both file names are public and non-final, so reassigning one changes which file every login
     * helper reads and writes from then on.
     */
    public static String thirdLoginPrefsName = "THIRD_LOGIN";
    public static String gamePrefsName = "GAME";

    public static int getInt(Context ctx, String prefsName, String name, int def) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return settings.getInt(name, def);
    }

    /**
     * 获取保存的Object对象
     */
    public static Object getPref(Context context, String key, Object def) {
        SharedPreferences settings = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE);
        // The runtime type of def picks the getter, so it must match the stored type: getPref(ctx,
        // "k", 0) reads an int, and if "k" holds a String, SharedPreferences throws
        // ClassCastException.
        if (def instanceof String) {
            return settings.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return settings.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return settings.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return settings.getLong(key, (Long) def);
        }
        // A null def, or a def of any other type such as Double, matches no branch and yields null
        // without reading.
        return null;
    }

    public static void setThirdLoginFlag(Context context, int flag) {
        putInt(context, thirdLoginPrefsName, "is_third", flag);
    }

    public static void setLogin(Context context, Boolean isLogin) {
        putBoolean(context, gamePrefsName, "is_login", isLogin);
    }

    public static void putString(Context ctx, String prefsName, String name,
                                 String content) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, content);
        editor.apply();
    }

    public static boolean getLogin(Context ctx) {
        // Returns false when "is_login" was never written to the GAME file.
        return getBoolean(ctx, gamePrefsName, "is_login", false);
    }

    public static boolean getBoolean(Context ctx, String prefsName,
                                     String name, boolean def) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return settings.getBoolean(name, def);
    }

    public static int getThirdLoginFlag(Context context) {
        // Returns 0 when "is_third" was never written to the THIRD_LOGIN file.
        return getInt(context, thirdLoginPrefsName, "is_third", 0);
    }

    public static void putPref(Context context, String key, Object obj) {
        SharedPreferences settings = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = settings.edit();
        // A null value writes nothing, so any earlier value stored under key stays in place.
        if (obj == null) {
            return;
        }
        if (obj instanceof String) {
            String value = (String) obj;
            editor.putString(key, value);
        } else if (obj instanceof Integer) {
            int value = (Integer) obj;
            editor.putInt(key, value);
        } else if (obj instanceof Boolean) {
            Boolean value = (Boolean) obj;
            editor.putBoolean(key, value);
        } else if (obj instanceof Float) {
            Float value = (Float) obj;
            editor.putFloat(key, value);
        } else if (obj instanceof Long) {
            Long value = (Long) obj;
            editor.putLong(key, value);
        } else {
            // Any other type is saved as its toString() text, so getPref can read it back only
            // with a String default.
            String value = obj.toString();
            editor.putString(key, value);
        }

        ApplyHelper.applyEditor(editor);
    }

    public static void putInt(Context ctx, String prefsName, String name,
                              int content) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, content);
        // apply queues the write, so the new value is visible to later reads through this
        // process's SharedPreferences at once, even before it reaches disk.
        editor.apply();
    }

    public static void putBoolean(Context ctx, String prefsName, String name,
                                  boolean content) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, content);
        editor.apply();
    }

    public static class ApplyHelper {
        /**
         * Looked up once when ApplyHelper is first used; null means Editor has no public apply
         * method.
         */
        public static final Method applyMethod = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                Method m = SharedPreferences.Editor.class.getMethod("apply");
                return m;
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        /**
         * 优先通过反射调用 apply()，失败时退回 commit()
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    // Returning here after a successful apply keeps commit from also running.
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when applyMethod is null or the reflective call threw; commit writes
            // synchronously and its boolean result is dropped.
            editor.commit();
        }
    }

}
