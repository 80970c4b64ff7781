/*
 * Glue code for the app's main WebView screen, written as top-level functions and extensions on
 * WebViewActivity. They configure the WebView and its clients, handle push-message intents, and
 * finish Google and Facebook sign-in by POSTing the provider token into the WebView. They share
 * state through activity fields: pendingUrl, pendingArticleId, googleSignInClient,
 * callbackManager, filePathCallback, isRefreshEnabled, returnTo and previousReturnTo. Sign-in sets
 * previousReturnTo before posting, and onPageFinished reads it, so these two paths depend on each
 * other.
 */
package com.zenlaria.zenlaria

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat


import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.gemius.sdk.Config
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.zenlaria.pmsport.R
import com.pushwoosh.Pushwoosh

import java.net.URLEncoder

/**
 * Runtime permissions requested with request code 200 when a page opens a file input on API 23 and
 * above.
 */
private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)

/**
 * Public wrapper around the private Play Services check, so callers outside this file share one
 * availability rule.
 */
fun isGoogleServicesAvailable(context: Context): Boolean {
    return checkGooglePlayServices(context)
}

/**
 * Returns true only when the intent carries a string PUSH_RECEIVE_EVENT extra that PushMessage
 * parses without throwing. A URL in the message wins over an article id, so an article id "42" is
 * used only when the URL is null or empty, and then loads root_url + "/articles/42". A missing or
 * non-string extra returns false and leaves the intent untouched.
 */
fun WebViewActivity.checkPushWooshMessage(intent: Intent?): Boolean {
    if (intent != null && intent.hasExtra("PUSH_RECEIVE_EVENT")) {
        val payload = intent.extras!!.getString("PUSH_RECEIVE_EVENT") ?: return false
        var handled = false
        try {
            val message = PushMessage(payload)

            val url = message.url
            if (url != null && url.isNotEmpty()) {
                pendingUrl = url
                findViewById<WebView>(R.id.webView).loadUrl(url)
            } else if (message.articleId != null && message.articleId.isNotEmpty()) {
                pendingArticleId = message.articleId
                findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.root_url) + "/articles/" + message.articleId)
            }
            // Set even when the message has neither a URL nor an article id, so the caller treats
            // the push as consumed.
            handled = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Clear intent data. We don't need it anymore
        getIntent().data = null
        // Re-sets the activity intent after its data is cleared.
        setIntent(getIntent())
        return handled
    }
    return false
}

/**
 * The requested ID token is what handleGoogleSignInResult later reads and posts to the server. The
 * resulting client is kept on the activity for starting sign-in.
 */
fun WebViewActivity.configureGoogleSignInClient() {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.pm_google_oauth_client_id))
            .requestEmail()
            .requestProfile()
            .build()
    googleSignInClient = GoogleSignIn.getClient(this, gso)
}

fun registerPushNotifications() {
    Pushwoosh.getInstance().registerForPushNotifications()
}

/**
 * Staged retry: the loading view is faded in at once, the error view is faded out and its looping
 * logo animation stopped at 250 ms, and the reload starts at 1500 ms. The loading view therefore
 * covers the screen before the error view goes away.
 */
fun WebViewActivity.configureTryAgainButton() {
    val tryAgainBtn = findViewById<Button>(R.id.tryAgainButton)
    tryAgainBtn.setOnClickListener {
        val preloaderSpinnerView = findViewById<RelativeLayout>(R.id.loadingView)
        ViewFader.companion.fadeIn(preloaderSpinnerView, 250)

        Handler().postDelayed({
            // Hide the error view and stop its LOGO animation
            val noInternetPlaceholder = findViewById<RelativeLayout>(R.id.errorView)
            ViewFader.companion.fadeOut(noInternetPlaceholder, 250)
            (noInternetPlaceholder.findViewById<ImageView>(R.id.loadingAnimatedVector).drawable as Animatable).stop()
        }, 250)

        // Load page
        Handler().postDelayed({
            findViewById<WebView>(R.id.webView).reload()
        }, 1500)
    }
}

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
fun WebViewActivity.configureWebView() {
    findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true // Enable JS
    findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT // Enable default caching
    findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true // Enable DOM storage
    findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
    findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
    findViewById<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

    findViewById<WebView>(R.id.webView).settings.setJavaScriptCanOpenWindowsAutomatically(true)
    findViewById<WebView>(R.id.webView).settings.setSupportMultipleWindows(true)

    findViewById<WebView>(R.id.webView).settings.userAgentString = getUserAgent()

    // Allow zooming
    findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
    // Disable on-screen zoom buttons
    findViewById<WebView>(R.id.webView).settings.displayZoomControls = false

    // The flag test is non-zero only when the manifest marks the app debuggable.
    WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) // Enable remote debugging in debuggable builds only

    CookieManager.getInstance().setAcceptCookie(true) // Enable sessions via cookies
    CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById(R.id.webView), true) // Enable sessions via 3rd party cookies

    // Exposes the activity itself to page scripts under the name PmWebView. On API 17 and above,
    // only its methods annotated with @JavascriptInterface are callable.
    findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "PmWebView") // Provide Web View interface name

    findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

        // isRefreshEnabled is set by onPageStarted and cleared by a main-frame error, so a failed
        // load leaves the error view in charge instead of hiding the loader. After a sign-in POST,
        // the first finish loads the saved previousReturnTo and clears it. The next finish then
        // fades out the loading view.
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(logTag, "onPageFinished")

            // Check if the swipe layout is loading to stop the loading animation
            if (findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_container).setRefreshing(false)
            }

            if (isRefreshEnabled) {
                if (previousReturnTo != null) {
                    findViewById<WebView>(R.id.webView).loadUrl(previousReturnTo!!)
                    previousReturnTo = null
                } else {
                    findViewById<RelativeLayout>(R.id.loadingView).let { ViewFader.companion.fadeOut(it, 250) }
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(logTag, "onPageStarted")

            isRefreshEnabled = true
        }

        // Only main-frame failures switch to the error view; failed images, scripts or other
        // subresources are ignored.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Check if the user requested the page that is not available
            if (error != null && request != null && request.isForMainFrame) {
                isRefreshEnabled = false

                // Error view fades in at 500 ms and the loading view is hidden 300 ms later, at
                // about 800 ms. Clearing callbacks first keeps repeated errors from stacking
                // restart callbacks. Each animation end schedules a restart 1000 ms later, so the
                // logo loops until the retry button stops it.
                Handler().postDelayed({
                    // Start LOGO animation
                    val noInternetPlaceholder = findViewById<RelativeLayout>(R.id.errorView)
                    ViewFader.companion.fadeIn(noInternetPlaceholder, 250)
                    (noInternetPlaceholder.findViewById<ImageView>(R.id.loadingAnimatedVector).drawable as Animatable).start()
                    val animDrawable = noInternetPlaceholder.findViewById<ImageView>(R.id.loadingAnimatedVector).drawable
                    AnimatedVectorDrawableCompat.clearAnimationCallbacks(animDrawable)
                    AnimatedVectorDrawableCompat.registerAnimationCallback(animDrawable, object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable) {
                            // Restart animation after callback
                            Handler().postDelayed({ (animDrawable as Animatable).start() }, 1000)
                        }
                    })

                    // Hide preloader
                    Handler().postDelayed({ findViewById<RelativeLayout>(R.id.loadingView).visibility = View.GONE }, 300)
                }, 500)
            }
        }

        // Returning true stops this WebView from loading the URL itself. Otherwise it loads
        // normally, and a null URL is also left to the WebView.
        override fun shouldOverrideUrlLoading(view: WebView?, urlString: String?): Boolean {
            Log.i(logTag, "shouldOverrideUrlLoading")

            if (urlString == null) {
                return false
            }

            val url = Uri.parse(urlString)

            if (shouldOpenUrlInExternalApp(url)) {
                return true
            } else {
                return false
            }
        }

    }

    findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

        // This method is invoked when javascript calls window.open()
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            if (view == null || resultMsg == null)
                return false

            // Create temporary WebView for redirect handling
            val childView = WebView(baseContext)
            childView.settings.javaScriptEnabled = true
            childView.settings.setSupportMultipleWindows(true)
            childView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, urlStr: String?): Boolean {
                    Log.i(logTag, "onCreateWindow -> WebView -> shouldOverrideUrlLoading | URL: " + urlStr)

                    if (urlStr == null) {
                        return true
                    }

                    val url = Uri.parse(urlStr)

                    if (!shouldOpenUrlInExternalApp(url)) {
                        findViewById<WebView>(R.id.webView).loadUrl(url.toString())
                    }

                    // Dispose temporary WebView after loading URL
                    Handler().postDelayed({ childView.destroy() }, 100)
                    return true
                }
            }

            (resultMsg.obj as WebView.WebViewTransport).webView = childView
            resultMsg.sendToTarget()

            return true
        }

        // The modulo hides the bar at both 0 and 100; for example 45 shows it and 100 hides it.
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            findViewById<ProgressBar>(R.id.progressBar).progress = newProgress

            findViewById<ProgressBar>(R.id.progressBar).visibility = if (newProgress % 100 == 0) View.GONE else View.VISIBLE
        }

        // This method is invoked for <input type="file">
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            Log.i(logTag,"onShowFileChooser")

            this@configureWebView.filePathCallback = filePathCallback

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this@configureWebView.requestPermissions(permissions, 200)
            } else {
                this@configureWebView.launchImageChooser()
            }

            return true
        }

    }
}

/**
 * Builds the agent as custom string, optional suffix, fixed version, then the Gemius WebView UA.
 * With a custom string "X" and no Play Services this gives "X-No-Google-Services/5.4.5 " followed
 * by the Gemius part.
 */
fun WebViewActivity.getUserAgent(): String {
    return (getString(R.string.user_agent_custom)
            + (if (checkGooglePlayServices(this)) "" else "-No-Google-Services")
            + "/5.4.5 "
            + Config.getUA4WebView(applicationContext)
            )
}

/**
 * getResult throws ApiException when sign-in failed, which skips the loader, the state changes and
 * the POST. On success the ID token is form-encoded and POSTed, and the page to return to is saved
 * for onPageFinished.
 */
fun WebViewActivity.handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
    try {
        Log.i(logTag,"handleGoogleSignInResult start.")

        val account = task.getResult(ApiException::class.java)

        // Signed in successfully, read the ID token
        val googleAuthToken = account?.idToken

        Log.i(logTag,"handleGoogleSignInResult: Received ID token.")

        // Signed in successfully, submit the user to the server
        val preloaderSpinnerView = findViewById<RelativeLayout>(R.id.loadingView)
        ViewFader.companion.fadeIn(preloaderSpinnerView, 250)

        // The token is URL-encoded so characters such as "+" survive the form body; "a+b" is sent
        // as "a%2Bb".
        val data = "token=" + URLEncoder.encode(googleAuthToken, "UTF-8")

        // Remember current url for redirect after sign-in
        previousReturnTo = returnTo ?: run { getString(R.string.root_url) }

        // If returnTo is not overriden from the webview
        // then redirect to after-success-sign-in page
        returnTo = null

        val webView = findViewById<WebView>(R.id.webView)
        // postUrl sends the bytes as a POST body, so the server response replaces the current page
        // and cookies from it stay in the shared CookieManager.
        webView.postUrl(getString(R.string.secure_url) + "/googleapi/tokenLogin", data.toByteArray())
    } catch (e: ApiException) {
        // The ApiException status code indicates the detailed failure reason.
        Log.w(logTag,"handleGoogleSignInResult: Failed with code: " + e.statusCode)
    }
}

/**
 * Only ConnectionResult.SUCCESS counts as available; any other status, such as an update being
 * required, is treated as missing.
 */
private fun checkGooglePlayServices(context: Context): Boolean {
    // Check existence of Google Play Services package
    val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

    return status == ConnectionResult.SUCCESS
}

// Register facebook callback to handle logging in request
fun WebViewActivity.registerFacebookCallback() {
    // Results reach this callback only through callbackManager, which must receive the login
    // activity result. Success mirrors the Google flow but posts to the facebookapi endpoint.
    LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            val accessToken = loginResult.accessToken.token
            Log.d(logTag, "onSuccess: Facebook login successful.")

            // Show loading view
            val preloaderSpinnerView = findViewById<RelativeLayout>(R.id.loadingView)
            ViewFader.companion.fadeIn(preloaderSpinnerView, 250)

            val data = "token=" + URLEncoder.encode(accessToken, "UTF-8")

            // Remember current url for redirect after sign-in
            previousReturnTo = returnTo ?: run { getString(R.string.root_url) }

            // If returnTo is not overriden from the webview
            // then redirect to after-success-sign-in page
            returnTo = null

            val webView = findViewById<WebView>(R.id.webView)
            webView.postUrl(getString(R.string.secure_url) + "/facebookapi/tokenLogin", data.toByteArray())

            // Clean up access token
            LoginManager.getInstance().logOut()
        }

        override fun onCancel() {
            Log.d(logTag, "onCancel: Facebook login cancelled.")
        }

        override fun onError(error: FacebookException) {
            Log.d(logTag, "onError: Facebook login threw an error. Resetting access token.")
            // On error the current token is cleared and a new login is started at once, asking
            // only for the email read permission.
            AccessToken.setCurrentAccessToken(null)
            LoginManager.getInstance().logInWithReadPermissions(this@registerFacebookCallback, listOf("email"))
        }
    })
}
