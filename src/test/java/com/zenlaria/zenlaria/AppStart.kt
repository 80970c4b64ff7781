package com.zenlaria.zenlaria

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.zenlaria.pmsport.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (README): resolves the launcher intent from the manifest, creates and resumes its
 * activity under Robolectric, as Android would, and prints what the app shows. A push JSON given as
 * -Dpush goes in as the push service's PUSH_RECEIVE_EVENT extra.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // !! fails the run when the manifest declares no launcher activity for this package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Without -Dpush the activity starts with no push extra at all.
        System.getProperty("push")?.let { launch.putExtra("PUSH_RECEIVE_EVENT", it) }
        // The launcher class is taken to be an Activity; the cast is unchecked until the activity
        // is built.
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible, as a real launch would.
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        println("Started ${launch.component!!.className}")
        // lastLoadedUrl is the last URL the shadow recorded, or null when nothing was loaded.
        println("WebView loaded: ${shadowOf(webView).lastLoadedUrl}")
        println("User agent: ${webView.settings.userAgentString}")
        for ((name, id) in listOf("loadingView" to R.id.loadingView, "errorView" to R.id.errorView, "progressBar" to R.id.progressBar)) {
            println("$name: " + if (activity.findViewById<View>(id).visibility == View.VISIBLE) "visible" else "hidden")
        }
    }
}
