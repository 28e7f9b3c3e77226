/*
 * Drives MainActivity under Robolectric and checks what the user sees: which page the web view
 * loads, the progress bar, the no-internet screen and its snackbars, the notification and location
 * prompts, the file chooser, link routing, the push-token cookie, back navigation and the
 * generated view bindings. Most tests start through launch(), which builds the activity to the
 * resumed state and then drains the main looper, so anything posted during start-up has already
 * run before the assertions. Network state is faked through the shadow ConnectivityManager held in
 * connectivity. Web callbacks are called by hand through the clients stored on the shadow WebView
 * rather than by real page loads.
 */
package shop.you.market

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import shop.you.market.databinding.ActivityMainBinding
import shop.you.market.databinding.ActivitySplashScreenBinding
import shop.you.market.stubs.ShadowFirebaseMessaging
import shop.you.market.stubs.ShadowGoogleApiAvailability
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the application's ConnectivityManager. setOnline changes its active network, and
     * the connection test reads the network callbacks the activity registered on it.
     */
    private val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * setup() takes the activity through create, start and resume, using a launcher intent by
     * default. Idling at zero duration afterwards runs the tasks already due before the caller
     * inspects the activity.
     */
    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Runs the main-looper tasks that fall due within the given time, so delayed posts only run
     * when a test advances the clock through here.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * URL most recently passed to loadUrl on the activity's web view, as recorded by the shadow
     * WebView.
     */
    private fun loaded(activity: MainActivity) = shadowOf(activity.binding.myWebView).lastLoadedUrl

    /**
     * Text of the Snackbar attached to the activity's window; the !! makes the test fail when none
     * is showing.
     */
    private fun snackbar(activity: MainActivity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString()

    /**
     * Online means a connected Wi-Fi NetworkInfo as the active network, and offline means no
     * active network at all, which is the state the offline tests rely on.
     */
    private fun setOnline(online: Boolean) = connectivity.setActiveNetworkInfo(
        if (online) ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true) else null)

    @Test
    fun startOpensTheShopAndTheProgressBarFollowsThePage() {
        val binding = launch().binding
        val webView = binding.myWebView
        val chrome = shadowOf(webView).webChromeClient
        assertEquals("https://youmarket.shop", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertEquals(View.VISIBLE, binding.myProgressBar.visibility)
        // Progress 100 hides the bar and a later lower value shows it again, so visibility follows
        // each progress report instead of latching.
        chrome.onProgressChanged(webView, 100)
        assertEquals(View.GONE, binding.myProgressBar.visibility)
        chrome.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, binding.myProgressBar.visibility)
        // onPageFinished hides the bar even though the last progress report was 40.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://youmarket.shop")
        assertEquals(View.GONE, binding.myProgressBar.visibility)
        // Once the page has finished, a new report of 40 must not bring the bar back, even after
        // ten seconds of posted tasks have run.
        chrome.onProgressChanged(webView, 40)
        idle(Duration.ofSeconds(10))
        assertEquals(View.GONE, binding.myProgressBar.visibility)
    }

    @Test
    fun notificationExtraOpensThatPage() {
        // Each pair maps a notification extra to the expected page. A path with or without a
        // leading slash ends up under the site root exactly once, and the literal text "null"
        // opens the root itself.
        for ((extra, url) in listOf("catalog" to "https://youmarket.shop/catalog",
                "/catalog" to "https://youmarket.shop/catalog", "null" to "https://youmarket.shop")) {
            // Each iteration launches a fresh activity with an explicit-component intent that
            // carries only the extra, in place of the default launcher intent.
            assertEquals(url, loaded(launch(Intent(context, MainActivity::class.java).putExtra("putExtraUrlPath", extra))))
        }
    }

    @Test
    fun shopLinkOpensItsPath() {
        // A VIEW intent whose data is a page on the shop's own host is loaded as given, path
        // included.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://youmarket.shop/some/path"))
        assertEquals("https://youmarket.shop/some/path", loaded(launch(link)))
    }

    @Test
    fun noConnectionShowsTheScreenUntilTheNetworkComesBack() {
        // Going offline before launch makes the activity pick the no-internet screen during
        // start-up and announce it with a snackbar.
        setOnline(false)
        val activity = launch()
        val binding = activity.binding
        assertEquals(View.VISIBLE, binding.constraintNoInternet.visibility)
        assertEquals(View.GONE, binding.myWebView.visibility)
        assertEquals("НЕТ ИНТЕРНЕТ СОЕДИНЕНИЯ", snackbar(activity))

        setOnline(true)
        // Robolectric does not fire network callbacks by itself, so each callback the activity
        // registered is told by hand that a network became available. idle() then runs whatever
        // the callback posted to the main thread, which must replace the snackbar text.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        idle()
        assertEquals("СОЕДИНЕНИЕ ВОССТАНОВЛЕНО", snackbar(activity))

        // Recreating a second activity must leave the callback count unchanged. The destroyed
        // instance therefore has to unregister its callback when the new one registers.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val callbacks = connectivity.networkCallbacks.size
        controller.recreate()
        assertEquals(callbacks, connectivity.networkCallbacks.size)
    }

    @Test
    fun offlineNavigationAndUnresolvedNameShowTheScreen() {
        val binding = launch().binding
        val webView = binding.myWebView
        val client = shadowOf(webView).webViewClient
        // An unresolved-host error for a URL other than the site root leaves the screen hidden.
        // The same error for the root URL shows it.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://youmarket.shop/other")
        assertEquals(View.GONE, binding.constraintNoInternet.visibility)
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://youmarket.shop")
        assertEquals(View.VISIBLE, binding.constraintNoInternet.visibility)

        // Two fresh activities are launched while still online. The network is then dropped so
        // that each one can be checked through a different client callback.
        val started = launch().binding
        val history = launch().binding
        setOnline(false)
        // Starting any page load while offline shows the no-internet screen.
        shadowOf(started.myWebView).webViewClient.onPageStarted(started.myWebView, "https://youmarket.shop/a", null)
        assertEquals(View.VISIBLE, started.constraintNoInternet.visibility)
        // A history update while offline shows the screen too, so navigations that only update
        // history are caught as well as full page loads.
        shadowOf(history.myWebView).webViewClient.doUpdateVisitedHistory(history.myWebView, "https://youmarket.shop/b", false)
        assertEquals(View.VISIBLE, history.constraintNoInternet.visibility)
    }

    @Test
    fun reconnectReloadsOnlyWhenOnline() {
        setOnline(false)
        val binding = launch().binding
        // Reconnect while still offline: three seconds later the screen is still up.
        binding.btnReconnect.performClick()
        idle(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, binding.constraintNoInternet.visibility)

        setOnline(true)
        // The pushed entry becomes the web view's current URL, which a reconnect is expected to
        // reload.
        shadowOf(binding.myWebView).pushEntryToHistory("https://youmarket.shop/cart")
        binding.btnReconnect.performClick()
        // The reload happens at once on click. The swap from the screen back to the web view is
        // checked only after three seconds of main-looper time.
        assertEquals("https://youmarket.shop/cart", shadowOf(binding.myWebView).lastLoadedUrl)
        idle(Duration.ofSeconds(3))
        assertEquals(View.GONE, binding.constraintNoInternet.visibility)
        assertEquals(View.VISIBLE, binding.myWebView.visibility)
    }

    @Test
    fun notificationsOffAskToAllowThem() {
        // With the app's notifications disabled, launch must show an alert explaining that the
        // permission is needed.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val activity = launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Для работы приложения необходимо разрешение на получение уведомлений.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button opens this app's notification settings, identified by the settings
        // action and the package extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals("shop.you.market", settings.getStringExtra("android.provider.extra.APP_PACKAGE"))

        // Both a negative click and cancelling the dialog count as refusal and must end in the
        // same toast.
        for (refuse in listOf<(AlertDialog) -> Unit>({ it.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }, { it.cancel() })) {
            launch()
            // Toasts are reset after launch so the assertion sees only the toast the refusal
            // produced. getLatestDialog returns the newest dialog, which belongs to this
            // iteration's launch.
            ShadowToast.reset()
            refuse(ShadowDialog.getLatestDialog() as AlertDialog)
            idle()
            assertEquals("Уведомления ОТКЛЮЧЕНЫ", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun locationIsAskedForAndGrantedToThePage() {
        val activity = launch()
        // Both location permissions are requested at launch, fine before coarse.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val granted = mutableListOf<Any>()
        // The activity answers the page's geolocation prompt itself. The callback gets the origin
        // unchanged, allow true and retain false, so the grant is not kept by the WebView.
        shadowOf(activity.binding.myWebView).webChromeClient.onGeolocationPermissionsShowPrompt("https://youmarket.shop") {
            origin, allow, retain -> granted.addAll(listOf(origin, allow, retain))
        }
        assertEquals(listOf("https://youmarket.shop", true, false), granted)
    }

    @Test
    fun fileInputHandsTheChosenFilesToThePage() {
        val activity = launch()
        val webView = activity.binding.myWebView
        val chrome = shadowOf(webView).webChromeClient
        // Minimal FileChooserParams asking for several images. The later asserts show that the
        // activity builds its own chooser intent instead of using createIntent.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        val handed = mutableListOf<List<Uri>?>()
        // Records each delivery. A null array is stored as null, so cancelled or replaced requests
        // show up in the list.
        val callback = ValueCallback<Array<Uri>> { handed += it?.toList() }
        // Opens the chooser, checks that it was started for a result with request code 100, and
        // returns the started intent so that a result can be sent back for it.
        fun choose(): Intent {
            assertTrue(chrome.onShowFileChooser(webView, callback, params))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(100, started.requestCode)
            return started.intent
        }

        val chooser = choose()
        assertTrue(chooser.hasCategory(Intent.CATEGORY_OPENABLE))
        assertTrue(chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The chooser asks for any MIME type even though the page accepted only images.
        assertEquals("*/*", chooser.type)
        val files = listOf(Uri.parse("content://files/1"), Uri.parse("content://files/2"))
        val result = Intent().apply {
            // Several picks arrive as ClipData, and both URIs must reach the page in order.
            clipData = ClipData.newRawUri(null, files[0]).apply { addItem(ClipData.Item(files[1])) }
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result)
        assertEquals(listOf(files), handed)
        // With both ClipData and data set, the page still gets exactly the two ClipData entries;
        // the data URI is not added again.
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_OK, Intent(result).setData(files[0]))
        assertEquals(files, handed.last())

        // A cancelled result still answers the callback, with null.
        shadowOf(activity).receiveResult(choose(), Activity.RESULT_CANCELED, null)
        assertEquals(null, handed.last())

        // A second chooser opened while one is pending answers the old callback with null before
        // replacing it. Clearing the list in between isolates that single null.
        choose()
        handed.clear()
        choose()
        assertEquals(listOf(null), handed)
    }

    @Test
    fun linksOpenTheRightPlace() {
        val activity = launch()
        val webView = activity.binding.myWebView
        val client = shadowOf(webView).webViewClient
        // Clears any activities recorded during start-up so that each nextStartedActivity below
        // belongs to one link.
        shadowOf(activity).clearNextStartedActivities()
        // Phone links go to the dialer, while mail and the two external https hosts open a VIEW
        // intent. Each link is consumed (true) and carries its URL unchanged as data.
        for ((url, action) in listOf("tel:+70000000000" to Intent.ACTION_DIAL, "mailto:shop@youmarket.shop" to Intent.ACTION_VIEW,
                "https://t.me/youmarket" to Intent.ACTION_VIEW, "https://vk.com/youmarket" to Intent.ACTION_VIEW)) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(action, started.action)
            assertEquals(url, started.dataString)
        }
        // A tg-scheme link starts nothing and loads nothing, so the last loaded URL stays the
        // start page.
        client.shouldOverrideUrlLoading(webView, "tg://resolve?domain=youmarket")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("https://youmarket.shop", loaded(activity))
        // A link on the shop's own host is loaded in the web view through loadUrl and is not
        // handed to another app.
        client.shouldOverrideUrlLoading(webView, "https://youmarket.shop/cart")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("https://youmarket.shop/cart", loaded(activity))
    }

    @Test
    @Config(shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
    fun pushTokenIsStoredAsCookieWhereGooglePlayServicesArePresent() {
        val activity = launch()
        // The site cookie holds push_token= followed by the token the activity kept, so the token
        // was fetched and written before the looper drained.
        assertEquals("push_token=" + activity.tokenForFirebase, CookieManager.getInstance().getCookie("https://youmarket.shop"))
    }

    /**
     * Token request that fails immediately. It inherits getInstance from ShadowFirebaseMessaging,
     * so no FirebaseApp is needed.
     */
    @Implements(FirebaseMessaging::class)
    class ShadowFailingFirebaseMessaging : ShadowFirebaseMessaging() {
        @Implementation
        override fun getToken(): Task<String> = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))
    }

    @Test
    @Config(shadows = [ShadowGoogleApiAvailability::class, ShadowFailingFirebaseMessaging::class])
    fun pushTokenFailureLeavesNoCookie() {
        launch()
        // A failed token task must leave no cookie for the site.
        assertNull(CookieManager.getInstance().getCookie("https://youmarket.shop"))
    }

    @Test
    fun pushTokenIsNotSupportedWithoutGooglePlayServices() {
        val activity = launch()
        // Without the Play services shadow, the activity keeps a fixed message in tokenForFirebase
        // instead of a token and sets no cookie.
        assertEquals("Not support GMS or HMS", activity.tokenForFirebase)
        assertNull(CookieManager.getInstance().getCookie("https://youmarket.shop"))
    }

    @Test
    fun backGoesBackThenExitsOnASecondPress() {
        val activity = launch()
        val webView = activity.binding.myWebView
        // Two pages in history let the web view go back once, so the first press goes back to the
        // root instead of leaving.
        listOf("https://youmarket.shop", "https://youmarket.shop/cart").forEach(shadowOf(webView)::pushEntryToHistory)
        activity.onBackPressed()
        assertEquals("https://youmarket.shop", webView.url)

        // With no history left, the first press only shows a toast asking for another press, and
        // the second press finishes the activity.
        activity.onBackPressed()
        assertEquals("Нажмите еще раз для выхода", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bindingsHandOutTheirViewsAndNameAMissingOne() {
        // Each binding property must return the view with the matching id, and the splash root is
        // the main container itself.
        val inflater = LayoutInflater.from(context)
        val splash = ActivitySplashScreenBinding.inflate(inflater)
        assertEquals(listOf(R.id.imageView, R.id.progress, R.id.textView, R.id.splashScreenMainContainer, R.id.splashScreenMainContainer),
            listOf(splash.imageView, splash.progress, splash.textView, splash.splashScreenMainContainer, splash.root).map { it.id })

        val main = ActivityMainBinding.inflate(inflater)
        assertEquals(listOf(R.id.btnReconnect, R.id.constraintContent, R.id.constraintNoInternet, R.id.ivNoInternet, R.id.myProgressBar,
                R.id.myWebView, R.id.relativeLayout, R.id.textNoInternet, R.id.textNoInternet2),
            listOf(main.btnReconnect, main.constraintContent, main.constraintNoInternet, main.ivNoInternet, main.myProgressBar,
                main.myWebView, main.relativeLayout, main.textNoInternet, main.textNoInternet2).map { it.id })
        // Removing a required view and binding again must fail with a message that gives the
        // missing view's full resource name.
        main.relativeLayout.removeView(main.myWebView)
        val error = runCatching { ActivityMainBinding.bind(main.root) }.exceptionOrNull()!!
        assertEquals("Missing required view with ID: shop.you.market:id/myWebView", error.message)
    }
}
