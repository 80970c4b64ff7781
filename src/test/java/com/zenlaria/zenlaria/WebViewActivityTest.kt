/*
 * Drives WebViewActivity under Robolectric by calling the WebViewClient and WebChromeClient the
 * activity installs, and by feeding activity results and permission answers by hand. It then
 * checks loads, started intents and view visibility. The PostingWebView shadow is registered for
 * every WebView in the class, popups included. It keeps the postUrl body and the debugging flag.
 * Each test calls launch() first, because controller, activity, webView and shadow all read
 * through the controller that launch() sets. idle() advances the main looper wherever the activity
 * changes views after a delay.
 */
package com.zenlaria.zenlaria

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenlaria.pmsport.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/**
 * The page loaded on a plain launch and the fallback return target; routing keeps its paths in the
 * WebView.
 */
private const val ROOT = "https://dailynews.example"
/**
 * Host of the login, facebookapi and googleapi paths the tests expect the activity to open or post
 * to.
 */
private const val SECURE = "https://secure.dailynews.example"

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebViewActivityTest.PostingWebView::class])
class WebViewActivityTest {

    /** Robolectric's WebView drops postUrl; this one records it as "url body". */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        /**
         * Stays null until the activity posts, so a null here proves no token was sent.
         */
        var posted: String? = null

        @Implementation
        fun postUrl(url: String, postData: ByteArray) {
            // The body is decoded as text, so the expected "token=fb+token" shows the space
            // form-encoded as "+".
            posted = "$url ${String(postData)}"
        }

        companion object {
            /**
             * Null until the activity sets content debugging; the launch test expects false.
             */
            var debugging: Boolean? = null

            @Suppress("ACCIDENTAL_OVERRIDE")
            @JvmStatic
            @Implementation
            fun setWebContentsDebuggingEnabled(enabled: Boolean) {
                debugging = enabled
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<WebViewActivity>
    /**
     * These getters are re-read on every use, so after a second launch() they point at the new
     * activity and WebView.
     */
    private val activity get() = controller.get()
    private val webView get() = activity.findViewById<WebView>(R.id.webView)
    private val shadow get() = Shadow.extract<PostingWebView>(webView)

    /**
     * An optional push JSON goes in as the PUSH_RECEIVE_EVENT extra. setup() takes the activity
     * through create, start, postCreate, resume and visible.
     */
    private fun launch(push: String? = null) {
        val intent = Intent(app, WebViewActivity::class.java)
        push?.let { intent.putExtra("PUSH_RECEIVE_EVENT", it) }
        controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
    }

    /**
     * Moves the main looper's clock forward and runs every post that falls due within millis.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    /**
     * true means the activity handled the URL itself, outside the WebView; false means the WebView
     * loads it in place.
     */
    private fun open(url: String) = shadow.webViewClient.shouldOverrideUrlLoading(webView, url)
    /**
     * Takes the next queued started intent, so it gives null when nothing has been started since
     * the last call.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reports ROOT as finished whatever URL was actually loaded.
     */
    private fun finishPage() = shadow.webViewClient.onPageFinished(webView, ROOT)

    /**
     * The EXTRA_SESSION check tells an intent built by CustomTabsIntent apart from a plain
     * ACTION_VIEW.
     */
    private fun assertCustomTab(url: String) {
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun launchLoadsRootUrlWithUserAgentAndHidesLoadingViewWhenPageFinishes() {
        launch()
        assertEquals(ROOT, shadow.lastLoadedUrl)
        // Expected user agent: the fixed app prefix and version, a space, then the analytics SDK's
        // WebView user agent for this context.
        assertEquals("ZenlariaApp-No-Google-Services/5.4.5 " + com.gemius.sdk.Config.getUA4WebView(app), webView.settings.userAgentString)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertSame(activity, shadow.getJavascriptInterface("PmWebView"))
        // false, not null, shows the activity switched debugging off explicitly.
        assertEquals(false, PostingWebView.debugging)
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryDark), activity.window.statusBarColor)
        // The loading view shows from launch until a page finishes.
        assertTrue(visible(R.id.loadingView))
        shadow.webViewClient.onPageStarted(webView, ROOT, null)
        finishPage()
        // Hiding the loading view is not immediate; 300 ms of looper time lets it complete.
        idle(300)
        assertFalse(visible(R.id.loadingView))
    }

    @Test
    fun routingLoadsAllowedHostsInPlaceAndSendsOthersOut() {
        launch()
        // ROOT paths and the second host both stay in the WebView, and nothing is started.
        assertFalse(open("$ROOT/news"))
        assertFalse(open("https://sport.celebnews.example/a"))
        assertNull(started())
        // Each of these is handled outside the WebView and opened as a custom tab with the same
        // URL.
        for (url in listOf("https://mydailynews.example/", "https://ads.media-group.example.mediagroup.example/",
                "https://listings.news.example.culture.example/")) {
            assertTrue(open(url))
            assertCustomTab(url)
        }

        // The mailto query becomes ACTION_SENDTO extras, with %20 decoded to a space.
        assertTrue(open("mailto:desk@dailynews.example?subject=Hi&body=Read%20this"))
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Read this", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(open("tel:123"))
        // Intent has no value equality, so the two intents are compared through their URI form.
        assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("tel:123")).toUri(0), started().toUri(0))

        // The login page stays in the WebView, and its return_to value is kept in returnTo.
        assertFalse(open("$SECURE/login?return_to=$ROOT/after"))
        assertEquals("$ROOT/after", activity.returnTo)
        // The first cookie/remove moves returnTo into previousReturnTo and clears returnTo.
        assertFalse(open("$ROOT/cookie/remove"))
        assertEquals("$ROOT/after", activity.previousReturnTo)
        assertNull(activity.returnTo)
        // With returnTo now null, a second cookie/remove stores ROOT, the fallback target.
        assertFalse(open("$ROOT/cookie/remove"))
        assertEquals(ROOT, activity.previousReturnTo)
    }

    @Test
    fun popupLoadsAllowedUrlInMainWebViewAndRoutesOthersOut() {
        launch()
        // onCreateWindow must hand a new WebView back through the transport in the message. The
        // test then routes a URL through that popup WebView's own client.
        fun popup(url: String) {
            val transport = webView.WebViewTransport()
            assertTrue(shadow.webChromeClient.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
            shadowOf(transport.webView).webViewClient.shouldOverrideUrlLoading(transport.webView, url)
        }
        popup("https://culture.example/a")
        // An allowed URL opened in a popup loads in the main WebView.
        assertEquals("https://culture.example/a", shadow.lastLoadedUrl)
        popup("https://other.example/")
        assertCustomTab("https://other.example/")
    }

    @Test
    fun facebookLoginPostsTokenThenLoadsReturnTarget() {
        launch()
        // The page is finished first, so the loading view is hidden and the later check shows the
        // login reopened it.
        finishPage()
        idle(300)
        // Sets returnTo, the page to load after the login.
        open("$SECURE/login?return_to=$ROOT/after")
        assertTrue(open("$SECURE/facebookapi/login"))
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.facebook.LOGIN", login.action)

        // A cancel posts nothing and does not start another login.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null)
        assertNull(shadow.posted)
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // An error result posts nothing and starts the login screen again.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("error", "failed"))
        assertNull(shadow.posted)
        assertEquals("com.facebook.LOGIN", shadowOf(activity).nextStartedActivityForResult.intent.action)

        // A token is posted form-encoded to tokenLogin and the loading view comes up.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("access_token", "fb token"))
        assertEquals("$SECURE/facebookapi/tokenLogin token=fb+token", shadow.posted)
        assertTrue(visible(R.id.loadingView))
        // The finish after the post loads the stored return target.
        finishPage()
        assertEquals("$ROOT/after", shadow.lastLoadedUrl)
    }

    @Test
    fun googleLoginWithPlayServicesPostsIdToken() {
        // A package with this name installed is what makes the activity offer Google sign-in.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        launch()
        assertEquals("""["facebook","google"]""", activity.getSupportedLoginProviders())
        assertTrue(open("https://accounts.google.com/o/oauth2/auth?client_id=x"))
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Google sign-in is started for a result with request code 2.
        assertEquals(2, signIn.requestCode)

        // A cancel with a status extra posts nothing.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent().putExtra("status", 12501))
        assertNull(shadow.posted)
        // The idToken extra is posted form-encoded to googleapi/tokenLogin.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("idToken", "id token"))
        assertEquals("$SECURE/googleapi/tokenLogin token=id+token", shadow.posted)
    }

    @Test
    fun googleLoginWithoutPlayServicesGoesToCustomTab() {
        launch()
        // Without that package, only Facebook is offered, and the Google auth URL goes to a custom
        // tab like any other outside URL.
        assertEquals("""["facebook"]""", activity.getSupportedLoginProviders())
        assertTrue(open("https://accounts.google.com/o/oauth2/auth"))
        assertCustomTab("https://accounts.google.com/o/oauth2/auth")
    }

    @Test
    fun postMessageRecoloursSharesAndIgnoresBadMessages() {
        launch()
        val before = activity.window.statusBarColor
        // Invalid JSON, a message without an action, and an unknown action are all ignored: no
        // colour change and no started activity.
        for (bad in listOf("not json", "{}", """{"action":"UNKNOWN"}""")) {
            activity.postMessage(bad)
        }
        idle(300)
        assertEquals(before, activity.window.statusBarColor)
        assertNull(started())

        activity.postMessage("""{"action":"UPDATE_HEADER_BACKGROUND","color":"#FF0000"}""")
        idle(300)
        // The posted red 255 is expected as 204, so the status bar gets a darker shade than the
        // posted colour.
        assertEquals(Color.rgb(204, 0, 0), activity.window.statusBarColor)

        // A Facebook share starts the com.facebook.SHARE action with the URL as its data.
        activity.postMessage("""{"action":"NATIVE_FACEBOOK_SHARE","url":"$ROOT/a"}""")
        val facebook = started()
        assertEquals("com.facebook.SHARE", facebook.action)
        assertEquals("$ROOT/a", facebook.dataString)

        // HANDLE_SHARE starts a chooser titled "Share" that wraps a text/plain send carrying the
        // URL and title.
        activity.postMessage("""{"action":"HANDLE_SHARE","url":"$ROOT/a","title":"Title"}""")
        val chooser = started()
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals("$ROOT/a", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun fileUploadOffersWhatIsGrantedAndAnswersThePageOnce() {
        // Registering a camera app for image capture lets the chooser offer taking a photo.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        launch()
        val answers = mutableListOf<Array<Uri>?>()
        fun choose(resultCode: Int, data: Intent?) {
            // One full round: open the chooser and grant every permission requested with code 200
            // (an all-zero IntArray is all PERMISSION_GRANTED). Then answer the chooser started
            // with code 1.
            shadow.webChromeClient.onShowFileChooser(webView, { answers.add(it) }, null)
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(200, request.requestCode)
            activity.onRequestPermissionsResult(200, request.requestedPermissions, IntArray(request.requestedPermissions.size))
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals(1, chooser.requestCode)
            shadowOf(activity).receiveResult(chooser.intent, resultCode, data)
        }

        shadow.webChromeClient.onShowFileChooser(webView, { answers.add(it) }, null)
        // Drops the pending start, so the later null checks see only new starts.
        shadowOf(activity).nextStartedActivityForResult
        // An empty denial starts no chooser.
        activity.onRequestPermissionsResult(200, arrayOf(), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // A denied CAMERA starts none either.
        activity.onRequestPermissionsResult(200, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Across both denials, the page callback got exactly one null.
        assertEquals(listOf<Array<Uri>?>(null), answers)

        // Granted at app level, so the later permission requests succeed.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val picked = Uri.parse("content://media/external/images/1")
        choose(Activity.RESULT_OK, Intent().setData(picked))
        // OK with no data returns the camera output, a JPEG_ file under Pictures.
        choose(Activity.RESULT_OK, null)
        // A cancel answers null.
        choose(Activity.RESULT_CANCELED, null)
        // Four answers: the null from the denied round, then one for each of the three rounds.
        assertEquals(4, answers.size)
        assertArrayEquals(arrayOf(picked), answers[1])
        assertTrue(answers[2]!!.single().path!!.contains("/Pictures/JPEG_"))
        assertNull(answers[3])
    }

    @Test
    fun pushLoadsItsUrlOrArticleAndQueuesItForResume() {
        launch("""{"onStart":true,"userdata":{"url":"$ROOT/p"}}""")
        assertEquals("$ROOT/p", shadow.lastLoadedUrl)
        launch("""{"onStart":true,"userdata":{"id":"7"}}""")
        assertEquals("$ROOT/articles/7", shadow.lastLoadedUrl)
        // PushMessage rejects a payload without onStart, so this launch falls back to ROOT.
        launch("""{"userdata":{"id":"7"}}""")
        assertEquals(ROOT, shadow.lastLoadedUrl)

        // A push arriving in a running activity loads its article at once.
        controller.newIntent(Intent().putExtra("PUSH_RECEIVE_EVENT", """{"onStart":false,"userdata":{"id":"9"}}"""))
        assertEquals("$ROOT/articles/9", shadow.lastLoadedUrl)
        webView.loadUrl("$ROOT/other")
        // Resume loads the queued push again after another page was shown. The WebView's own
        // onPause and onResume are also called.
        controller.pause().resume()
        assertEquals("$ROOT/articles/9", shadow.lastLoadedUrl)
        assertTrue(shadow.wasOnPauseCalled() && shadow.wasOnResumeCalled())
    }

    @Test
    fun mainFrameErrorShowsAnimatedErrorViewAndTryAgainReloads() {
        launch()
        // Hand-built request for the page itself (main frame); the shadow supplies no request
        // object.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(ROOT)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        shadow.webViewClient.onReceivedError(webView, request, object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "offline"
        })
        // 900 ms lets the error view appear and its animation start.
        idle(900)
        val logo = activity.findViewById<ImageView>(R.id.loadingAnimatedVector).drawable
        // A software frame, as Android draws one, moves the started animation onto the UI thread.
        logo.draw(Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        logo as Animatable
        assertTrue(visible(R.id.errorView))
        assertTrue(logo.isRunning)
        assertFalse(visible(R.id.loadingView))

        // Try again brings back the loading view. After 260 ms the animation has stopped, and
        // after 1300 ms more the error view is hidden, with one reload in all.
        activity.findViewById<View>(R.id.tryAgainButton).performClick()
        assertTrue(visible(R.id.loadingView))
        idle(260)
        assertFalse(logo.isRunning)
        idle(1300)
        assertFalse(visible(R.id.errorView))
        assertEquals(1, shadow.reloadInvocations)
    }

    @Test
    fun progressBarPullToRefreshAndBack() {
        launch()
        // The progress bar shows below 100, hides at 100, and stays hidden when progress drops to
        // 0.
        shadow.webChromeClient.onProgressChanged(webView, 50)
        assertTrue(visible(R.id.progressBar))
        shadow.webChromeClient.onProgressChanged(webView, 100)
        assertFalse(visible(R.id.progressBar))
        shadow.webChromeClient.onProgressChanged(webView, 50)
        shadow.webChromeClient.onProgressChanged(webView, 0)
        assertFalse(visible(R.id.progressBar))

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // SwipeRefreshLayout offers no getter for its listener and the swipe gesture is not
        // simulated, so the listener is read by reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadow.reloadInvocations)
        // A finished page clears the refreshing indicator.
        swipe.isRefreshing = true
        finishPage()
        assertFalse(swipe.isRefreshing)

        // Back goes back in WebView history while there is one; otherwise it finishes the
        // activity.
        shadow.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(activity.isFinishing)
        shadow.setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
