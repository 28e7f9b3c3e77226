/*
 * Launches MainActivity as the launcher would, optionally offline, with a path extra or a view
 * link taken from system properties, and then prints what the screen shows instead of asserting
 * anything. Both entry points run the same body. The second adds the Play services and messaging
 * shadows, so that a push token and its cookie can appear.
 */
package shop.you.market

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shop.you.market.stubs.ShadowFirebaseMessaging
import shop.you.market.stubs.ShadowGoogleApiAvailability

/**
 * The start: launches MainActivity as a tap on the launcher does and prints what the screen shows.
 * Not a test. mvn test -Dtest=Start#start [-Dpath=catalog] [-Dlink=https://youmarket.shop/x] [-Doffline=true];
 * Start#startWithPlayServices does the same with the Google Play services stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Dropping the active network before the build makes the activity start on the no-internet
        // screen.
        if (System.getProperty("offline") == "true") {
            shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        }
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // A path travels in the same extra the notification test uses. A link turns the intent
        // into a VIEW with that data, and when both properties are given the intent carries both.
        System.getProperty("path")?.let { intent.putExtra("putExtraUrlPath", it) }
        System.getProperty("link")?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Drains every due main-looper task, so that dialogs, toasts and snackbars posted during
        // start-up exist before printing.
        shadowOf(Looper.getMainLooper()).idle()

        val webView = activity.binding.myWebView
        println("URL loaded:   " + shadowOf(webView).lastLoadedUrl)
        println("Showing:      " + if (webView.visibility == View.VISIBLE) "the page" else "the no-internet screen")
        // Null-propagating calls print null for anything that never appeared, where the tests
        // would fail instead.
        println("Dialog:       " + ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text)
        println("Toast:        " + ShadowToast.getTextOfLatestToast())
        println("Snackbar:     " + activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text)
        println("Permissions:  " + shadowOf(activity).lastRequestedPermission?.requestedPermissions?.joinToString())
        println("Cookies:      " + CookieManager.getInstance().getCookie("https://youmarket.shop"))
    }

    @Test
    @Config(shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
    fun startWithPlayServices() = start()
}
