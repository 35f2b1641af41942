// Stand-in for an optional library that no registry serves: AppsFlyer's init/start need this name on the JVM class path.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
