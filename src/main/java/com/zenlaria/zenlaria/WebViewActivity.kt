/*
 * Hosts the app's WebView screen and decides which links stay inside it and which go to external
 * apps, Custom Tabs or the Facebook and Google sign-in SDKs. Page JavaScript reaches native code
 * through postMessage and getSupportedLoginProviders, which recolour the status bar, share links
 * or report the available login providers. File uploads go through launchImageChooser, which
 * starts request 1, and onActivityResult answers filePathCallback with the camera file or the
 * picked URI and then clears it. Request 2 carries the Google sign-in result. pendingUrl and
 * pendingArticleId are loaded on the next onResume and then cleared.
 */
package com.zenlaria.zenlaria

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.Task
import com.zenlaria.pmsport.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebViewActivity : AppCompatActivity() {
    /**
     * Absolute path of the temp JPEG handed to the camera; onActivityResult reads it when the
     * camera returns no data string.
     */
    private var _cameraTempFilePath: String? = null

    /**
     * Set from a return_to query parameter on a secure host; when a /cookie/remove URL on a known
     * host passes, it moves into previousReturnTo (falling back to root_url) and is cleared.
     */
    var returnTo: String? = null
    lateinit var googleSignInClient: GoogleSignInClient
    var previousReturnTo: String? = null
    /**
     * Loaded once by onResume and then nulled, so it survives until the activity is next resumed.
     */
    var pendingUrl: String? = null
    /**
     * onResume turns this into root_url + "/articles/" + id, so an id of 42 loads
     * root_url/articles/42.
     */
    var pendingArticleId: String? = null
    /**
     * Answered with null or the chosen URIs and then set to null, either in onActivityResult or
     * when no permission is granted.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    val logTag = WebViewActivity::class.simpleName
    var isRefreshEnabled = true
    /**
     * onActivityResult hands every result to this first, so Facebook SDK login and share callbacks
     * can complete.
     */
    val callbackManager = CallbackManager.Factory.create()
    /**
     * Interpolates in ARGB space from the current colour to colorTo over 250 ms and writes each
     * frame's value to the window.
     */
    private fun animateStatusBarColor(colorTo: Int) {
        val colorFrom = window.statusBarColor
        val animator = ValueAnimator.ofArgb(colorFrom, colorTo)
        animator.addUpdateListener {
            runOnUiThread {
                window.statusBarColor = animator.animatedValue as Int
            }
        }
        animator.duration = 250
        animator.start()
    }

    /**
     * Opens a URL outside the WebView: `mailto:` links in an e-mail app, http(s) links in a
     * Custom Tab and any other scheme through an ACTION_VIEW intent.
     */
    private fun openUrl(url: Uri) {
        val urlString = url.toString()

        if (urlString.startsWith("mailto:")) {
            // Puts the mailto query onto a placeholder http URI so that Uri can decode the subject
            // and body parameters; the host plays no part.
            val parameters = Uri.parse("http://news.example?${url.query}")
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url.encodedSchemeSpecificPart.substringBefore('?')))

            parameters.getQueryParameter("subject")?.let {
                intent.putExtra(Intent.EXTRA_SUBJECT, it)
            }

            parameters.getQueryParameter("body")?.let {
                intent.putExtra(Intent.EXTRA_TEXT, it)
            }

            val webView: WebView = findViewById(R.id.webView)
            webView.context.startActivity(intent)
        } else if (urlString.startsWith("http")) {
            // Matches both http and https, since only the prefix is checked.
            CustomTabsIntent.Builder().build().launchUrl(this, url)
        } else {
            // If no app handles the scheme, startActivity throws; the link is logged and dropped.
            try {
                val intent = Intent(Intent.ACTION_VIEW).setData(url)
                startActivity(intent)
            } catch (e: Exception) {
                Log.i(logTag, "Failed to open intent $urlString)")
            }
        }
    }

    /**
     * Returns false only to let the WebView load the URL itself. True means it was handled here:
     * passed to openUrl, sent to an SDK login, or, when the host is null, dropped without opening
     * anything.
     */
    fun shouldOpenUrlInExternalApp(uri: Uri): Boolean {
        val urlString = uri.toString()
        Log.i(logTag, "shouldOpenUrlInExternalApp: $urlString")

        if (!urlString.startsWith("http")) {
            openUrl(uri)
            return true
        }

        if (urlString.contains("/facebookapi")) {
            Log.d(logTag, "Overriding Facebook login URL, starting Facebook SDK Login.")
            // Starts the Facebook SDK login, which asks for public_profile and email;
            // callbackManager receives the result through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            return true
        }

        // When Play services are unavailable, the Google OAuth URL falls through to the host
        // checks below.
        if (urlString.contains("https://accounts.google.com/o/oauth2/auth") && isGoogleServicesAvailable(this)) {
            Log.d(logTag, "Overriding Google login URL, starting Google SDK Login.")
            // Request code 2 sends the result to handleGoogleSignInResult in onActivityResult.
            startActivityForResult(googleSignInClient.signInIntent, 2)
            return true
        }

        val host = uri.host
        if (host != null) {
            if (AllowedHosts.companion.isKnownHost(host)) {
                if (urlString.contains("/cookie/remove")) {
                    previousReturnTo = returnTo ?: getString(R.string.root_url)
                    returnTo = null
                }

                if (AllowedHosts.companion.isSecureHost(host)) {
                    // The local shadows the property; this.returnTo changes only when the
                    // parameter is present, so a missing parameter keeps the earlier value.
                    val returnTo = uri.getQueryParameter("return_to")
                    if (returnTo != null) {
                        this.returnTo = returnTo
                    }
                }

                // Matching is by substring, so any host containing these strings opens externally
                // even though it is known.
                if (!host.contains("ads.media-group.example") && !host.contains("listings.news.example")) {
                    return false
                }
            }
            // Reached for unknown hosts and for the two excluded known hosts.
            openUrl(uri)
        }

        return true
    }

    fun launchImageChooser() {
        // Below API 23 permissions are granted at install, so both flags start true there; from M
        // on, runtime checks replace them.
        var cameraPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        var galleryPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Offering the camera needs both CAMERA and WRITE_EXTERNAL_STORAGE.
            cameraPermission = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

            galleryPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no camera app resolves, or the temp file cannot be created, takePictureIntent is
        // null or left without EXTRA_OUTPUT; a null one is replaced by the content picker.
        if (takePictureIntent!!.resolveActivity(packageManager) != null) {
            // The name follows the yyyyMMdd_HHmmss pattern with a JPEG_ prefix; createTempFile
            // adds a unique suffix and .jpg in the app's external Pictures directory.
            takePictureIntent = try {
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(Date())
                val imageFileName = "JPEG_${timestamp}_"
                val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                val photoFile = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
                )
                _cameraTempFilePath = photoFile.absolutePath

                // The camera app writes the photo to this FileProvider content URI; the authority
                // has to match the app's provider declaration.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this, "com.zenlaria.pmsport.fileprovider", photoFile)
                )
                takePictureIntent
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Log.e(logTag, "Failed to created image file for camera.", ex)
                null
            }
        }

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.type = "image/*"

        val picturePickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        picturePickerIntent.type = "image/*"

        val chooserIntent: Intent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With neither permission, the callback gets null so the page's file input is
            // cancelled and can ask again.
            if (!cameraPermission && !galleryPermission) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
                return
            }
            // Camera only: the camera intent (or the content picker if it is null) with no extras.
            // Gallery only: the content picker plus ACTION_PICK. Both: the camera plus both
            // pickers.
            val mainIntent = if (!cameraPermission) contentSelectionIntent else takePictureIntent ?: contentSelectionIntent
            val secondaryIntents = if (cameraPermission && galleryPermission) {
                arrayOf(contentSelectionIntent, picturePickerIntent)
            } else if (cameraPermission && !galleryPermission) {
                arrayOf()
            } else {
                arrayOf(picturePickerIntent)
            }

            chooserIntent = Intent.createChooser(mainIntent, "Select Picture")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, secondaryIntents)
        } else {
            // Below M, both pickers are always offered alongside the camera or content intent.
            chooserIntent = Intent.createChooser(takePictureIntent ?: contentSelectionIntent, "Select Picture")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(contentSelectionIntent, picturePickerIntent))
        }

        startActivityForResult(chooserIntent, 1)
    }

    @JavascriptInterface
    fun getSupportedLoginProviders(): String {
        val providers = mutableSetOf("facebook")
        if (isGoogleServicesAvailable(this)) {
            providers.add("google")
        }

        val jsonProviders = JSONArray(providers)
        return jsonProviders.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }

        if (requestCode == 1) {
            var result: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK) {
                // A camera writing to EXTRA_OUTPUT returns no data string, so the photo is taken
                // from the temp file; any result other than OK leaves the result null, which means
                // cancelled.
                if (data == null || data.dataString == null) {
                    result = arrayOf(Uri.fromFile(File(_cameraTempFilePath)))
                } else {
                    val dataString = data.dataString
                    if (dataString != null) {
                        result = arrayOf(Uri.parse(dataString))
                    }
                }
            }
            // Clearing the callback lets the next file input register a new one.
            filePathCallback!!.onReceiveValue(result)
            filePathCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set status bar color
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, added just above, is needed for statusBarColor to
        // take effect.
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        setTheme(R.style.ZenlariaTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        configureWebView()
        configureTryAgainButton()
        registerFacebookCallback()
        configureGoogleSignInClient()

        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipeContainer.setOnRefreshListener {
            findViewById<WebView>(R.id.webView).reload()
        }
        swipeContainer.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        registerPushNotifications()

        val shouldRedirectToUrl = checkPushWooshMessage(intent)
        // The root URL loads only when checkPushWooshMessage reports no redirect.
        if (!shouldRedirectToUrl) {
            // Else load the root URL
            findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.root_url))
        }
    }


    override fun onNewIntent(intent: Intent) {
        Log.i(logTag, "onNewIntent")
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this one and not the launch
        // intent.
        setIntent(intent)
        checkPushWooshMessage(intent)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)

        // Back steps through WebView history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        val webView: WebView = findViewById(R.id.webView)
        // Pauses the WebView's processing together with the activity; onResume resumes it.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        val webView = findViewById<WebView>(R.id.webView)
        webView.onResume()

        // If both pending values are set, the article load is issued last.
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl)
            pendingUrl = null
        }

        if (pendingArticleId != null) {
            webView.loadUrl(getString(R.string.root_url) + "/articles/" + pendingArticleId)
            pendingArticleId = null
        }
    }

    @JavascriptInterface
    fun postMessage(data: String) {
        Log.i(logTag, "[JS] postMessage: $data")
        val message: JSONObject
        try {
            message = JSONObject(data)
            val action = message["action"] ?: return

            when (action as String) {
                "UPDATE_HEADER_BACKGROUND" -> {
                    val colorString = message["color"] as String
                    val color = Color.parseColor(colorString)
                    val hsvArray = FloatArray(3)
                    Color.colorToHSV(color, hsvArray)
                    // Scales the HSV value by 0.8 and keeps hue and saturation, so a value of 1.0
                    // becomes 0.8.
                    hsvArray[2] *= 0.8f // Make darker for status bar.
                    val statusBarColor = Color.HSVToColor(hsvArray)

                    findViewById<WebView>(R.id.webView).post {
                        animateStatusBarColor(statusBarColor)

                        val containerView = findViewById<SwipeRefreshLayout>(R.id.swipe_container)
                        // The refresh spinner takes the undarkened page colour.
                        containerView.setColorSchemeColors(color)
                    }
                }
                "NATIVE_FACEBOOK_SHARE" -> {
                    val urlString = message["url"] as String
                    val url = Uri.parse(urlString)

                    val content = ShareLinkContent.Builder()
                        .setContentUrl(url)
                        .build()

                    // Opens the Facebook share dialog for the URL alone.
                    ShareDialog.show(this, content)
                }
                "HANDLE_SHARE" -> {
                    val url = message["url"] as String
                    val title = message["title"] as String

                    // Plain-text share: the title goes to the subject and the URL to the text,
                    // shown in a system chooser.
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url)
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_url_title)))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Any non-empty result relaunches the chooser, granted or denied, and launchImageChooser
        // re-checks the permissions itself.
        if (grantResults.isNotEmpty()) {
            launchImageChooser()
        }
    }
}
