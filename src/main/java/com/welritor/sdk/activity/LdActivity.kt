/*
 * Keeps the shared loading dialog up for as long as this activity lives. onCreate shows it with
 * the loading text and registers the activity with ActivityRegistry under its simple class name,
 * and onDestroy dismisses it before super runs.
 */
package com.welritor.sdk.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welritor.sdk.R
import sdk.core.internal.ui.LoadingDialogFragment
import sdk.app.support.util.ActivityRegistry

class LdActivity : AppCompatActivity() {

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadingDialogFragment.show(supportFragmentManager, getString(R.string.tyl_loading_text))
        ActivityRegistry.register(this, LdActivity::class.java.simpleName)
    }

    override fun onDestroy() {
        LoadingDialogFragment.dismiss()
        super.onDestroy()
    }
}
