/*
 * Hosts the shop's web front end in one WebView and connects it to the device. onCreate builds the
 * start address from an intent extra or an app link path and loads it. Dial and mail links, plus
 * two external hosts, go to other apps; other links stay in the view. Page progress, load errors
 * and connectivity changes switch between a progress bar, a full-screen offline panel and
 * snackbars, and the reconnect button reloads the current page. File picks made by the page pass
 * through uploadMessage, which onShowFileChooser fills and onActivityResult answers and clears.
 */
package shop.you.market

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging

import shop.you.market.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding // for VewBinding
    /**
     * Time of the last back press taken when the WebView has no history; onBackPressed compares it
     * with the next press against a 2000 ms window.
     */
    private var backPressedTime: Long = 0 // Для кнопки на два нажатия для выхода

    /**
     * Pending answer for the page's file input. At most one is held, and WebView expects each one
     * to be answered exactly once, with URIs or null.
     */
    var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Request code that ties the chooser started in onShowFileChooser to its result in
     * onActivityResult.
     */
    val REQUEST_SELECT_FILE = 100

    /**
     * Set in the Firebase token callback on success, or to a fixed marker text when Play services
     * are absent; reading it before either happens throws, as with any unset lateinit.
     */
    lateinit var tokenForFirebase: String
    lateinit var tokenHmsFromThread: String
    lateinit var tokenPushServiceType: String
    /**
     * Kept so onDestroy can unregister the same callback that onCreate registers.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewBinding
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Shows the offline panel before anything loads; the WebView is still set up and loaded
        // below, hidden behind the panel.
        if(!isOnline()) {
            showNoInternetScreen()
        }

        // Если не разрешено пуш-уведомления - показываю предложение перейти в настройки и добавить разрешение.
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
        val areNotificationEnabled: Boolean = notificationManager.areNotificationsEnabled()
        // Only offers a way to the settings screen; nothing here waits for the user's choice
        // before going on.
        if(!areNotificationEnabled) {
            showRequestAlertDialog("Для работы приложения необходимо разрешение на получение уведомлений.")
        }

        // Запрашиваем разрешение на получение геолокации
        ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 0)

        // Путь страницы, переданный в Intent
        var urlPath: String
        // An absent extra yields an empty path, so the start address is the bare site root.
        if(intent.getStringExtra("putExtraUrlPath") == null ) urlPath = "" else urlPath = intent.getStringExtra("putExtraUrlPath").toString()

        val intentData: Uri? = intent.getData() // Если был переход по Universal-ссылке
        // An app link path takes precedence over the extra. A literal text null from the extra
        // counts as no path.
        if (intentData != null) {
            urlPath  = intentData.path.toString()
        } else if (urlPath == "null") {
            urlPath = ""
        }
        // Makes sure the base and the path join with one slash, e.g. catalog/5 becomes /catalog/5,
        // while /catalog/5 stays unchanged.
        if (urlPath.isNotEmpty() && !urlPath.startsWith("/")) {
            urlPath = "/" + urlPath
        }

        // Also used as the address the push token cookie is bound to.
        val myUrl = "https://youmarket.shop" + urlPath

        // The token is requested only when a network exists at creation time; otherwise this run
        // never requests one.
        if (isOnline()){

            // Получаем Token от Firebase.
            if (isGmsAvailable(this)){
                // The listener runs asynchronously, so the cookie may be set after loadUrl below
                // has already started; the site then sees it on later requests.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.e("MyLog", "Token GMS failed", task.exception)
                        tokenPushServiceType = "GMS"
                    } else {
                        Log.e("MyLog", "Token GMS -> " + task.result)
                        tokenForFirebase = task.result
                        tokenPushServiceType = "GMS"
                        // Добываем Cookie и сохраняем токен
                        val cookieManager = CookieManager.getInstance()
                        // path=/ makes the cookie go with requests to every page of the site.
                        // onPause flushes it to storage.
                        cookieManager.setCookie(myUrl, "push_token=" + tokenForFirebase + "; path=/")
                    }
                })
            } else {
                // Only a marker text is stored here; no cookie is set.
                tokenForFirebase = "Not support GMS or HMS"
            }

        }

        if (binding.myWebView != null) {
            binding.myWebView.settings.javaScriptEnabled = true
            binding.myWebView.settings.domStorageEnabled = true
            binding.myWebView.settings.loadWithOverviewMode = true

            // Обработка геолокации и загрузки фото из галереи
            binding.myWebView.webChromeClient = object : WebChromeClient() {
                override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                    // Grants geolocation to every origin without asking. Retain is false, so
                    // WebView asks this method again next time. The page still depends on the
                    // runtime location permission requested earlier.
                    callback.invoke(origin, true, false)
                }

                override fun onShowFileChooser(
                    view: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {

                    // Answers any chooser still waiting with null before replacing it, so the
                    // earlier file input is released.
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }

                    uploadMessage = filePathCallback

                    // Starts from the page's own chooser parameters, then widens them to any file
                    // type and multiple selection.
                    val intent = fileChooserParams.createIntent()
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    intent.type = "*/*"


                    // The result comes back to onActivityResult under REQUEST_SELECT_FILE.
                    // Returning true tells WebView that this activity will answer the callback.
                    startActivityForResult(intent, REQUEST_SELECT_FILE)
                    return true
                }
                override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                    super.onPermissionRequestCanceled(request)
                }

                //Логика включения/отключения во время загрузки ProgressBar
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // The bar is hidden only at full progress; every lower value shows it again.
                    if (progress == 100) {
                        binding.myProgressBar.setVisibility(View.GONE);
                    } else {
                        binding.myProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The custom client below replaces this one; only the last assigned client receives
            // callbacks.
            binding.myWebView.webViewClient = WebViewClient()
            binding.myWebView.loadUrl(myUrl)

            // Через указанное время в мс принудительно скрываю ProgressBar
            Handler().postDelayed({
                binding.myProgressBar.setVisibility(View.GONE)
            }, 10000)


            binding.myWebView.webViewClient = object : WebViewClient(){
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // With a live view, checks the network at each page start and covers the view
                    // with the offline panel if none is present.
                    if(view !== null) {
                        if(!isOnline()) {
                            showNoInternetScreen()
                        }
                    } else {
                        // Когда идёт перезагрузка страницы значение null
                        binding.myProgressBar.setVisibility(View.VISIBLE);
                    }

                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // Runs on each history change, so navigations that start no new page load are
                    // checked for connectivity as well.
                    if(view !== null) {
                        if(!isOnline()) {
                            showNoInternetScreen()
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    binding.myProgressBar.setVisibility(View.GONE)

                }

                // This overload only forwards; offline handling lives in the deprecated overload
                // below.
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                }

                @Suppress("DEPRECATION")
                override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String
                ) {

                    super.onReceivedError(view, errorCode, description, failingUrl)

                    // Reacts only when the failing address is the page itself, and only to a name
                    // resolution failure; e.g. a failed image on the page leaves the view visible.
                    if(view.url == failingUrl){
                        if (description.toString() == "net::ERR_NAME_NOT_RESOLVED") showNoInternetScreen()
                    }

                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    // The checks run in order. Only tel: is tested as a prefix; the later ones use
                    // contains, so they match their text anywhere in the address.
                    if(url.startsWith("tel:") ){
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                    } else {
                        if(url.contains("mailto:")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            try { view.context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
                        }  else {
                            // These links are swallowed: true is returned and nothing loads, so
                            // the tap has no effect.
                            if(url.contains("tg:")) {
                                // Ссылки tg: не обрабатываются
                            } else {
                                if(url.contains("https://t.me")) {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    view.context.startActivity(intent)
                                } else {
                                    if(url.contains("https://vk.com")) {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        view.context.startActivity(intent)
                                    } else {
                                        // Every other address loads in this same view. Since this
                                        // method always returns true, WebView never navigates on
                                        // its own.
                                        view.loadUrl(url)
                                    }
                                }
                            }
                        }
                    }

                    return true
                }
            }

        }

        // Отслеживание потери и восстановления подключения к сети
        var itWasDisconnected = 0
        // The flag is a local captured by the callback, so its value carries from one callback to
        // the next. 1 means the offline snackbar is up, so the next online check shows the
        // restored snackbar and resets it to 0.
        itWasDisconnected = myCheckIsInternetOnline(itWasDisconnected)
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    itWasDisconnected = myCheckIsInternetOnline(itWasDisconnected)
                }
                override fun onLost(network: Network) {
                    // On losing one network, isOnline may still report another default network, in
                    // which case no offline snackbar appears.
                    itWasDisconnected = myCheckIsInternetOnline(itWasDisconnected)
                }
            }.also { networkCallback = it })

        binding.btnReconnect.setOnClickListener{ customReloadWebView() }

    }

    // Обработка загрузки файлов в WebView из галереи
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_SELECT_FILE) {
            // A result with no pending callback is ignored.
            if (uploadMessage == null) return
            var results: Array<Uri>? = null
            if (resultCode == RESULT_OK && intent != null) {
                val dataString = intent.dataString
                val clipData: ClipData? = intent.clipData
                if (clipData != null) {
                    // The initializer fills every slot with the first item only to size the array;
                    // the loop then puts each item in its slot, e.g. three picks give three URIs
                    // in pick order.
                    results = Array(clipData.itemCount) { clipData.getItemAt(0).uri }
                    for (i in 0 until clipData.itemCount) {
                        results[i] = clipData.getItemAt(i).uri
                    }
                }
                // A single pick may come back only as data instead of clip data; it becomes a
                // one-element array.
                if (clipData == null && dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
            // A cancelled or empty result still answers with null, which clears the page's file
            // input and lets it open the chooser again.
            uploadMessage!!.onReceiveValue(results)
            uploadMessage = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from onCreate so the callback, which holds this activity, is no
        // longer called.
        networkCallback?.let { (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it) }
    }

    override fun onPause() {
        super.onPause()
        val cookieManager = CookieManager.getInstance()
        // Writes cookies, including the push token, to storage so they survive if the process is
        // killed in the background.
        cookieManager.flush()
    }


    private fun customReloadWebView(){
        // A tap while offline does nothing. When online, the panel is hidden after 3 seconds
        // whatever the reload's outcome.
        if(isOnline()) {
            binding.myWebView.loadUrl(binding.myWebView.url.toString())
            Handler().postDelayed({
                hideNoInternetScreen()
            }, 3000) // value in ms
        }
    }

    private fun showNoInternetScreen(){
        // The panel and the WebView always swap visibility together.
        binding.constraintNoInternet.visibility = View.VISIBLE
        binding.myWebView.visibility = View.GONE
    }

    private fun hideNoInternetScreen(){
        binding.constraintNoInternet.visibility = View.GONE
        binding.myWebView.visibility = View.VISIBLE
    }

    private fun showErrorAlertDialog(messageText: String?) {
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setMessage(messageText)
        // The OK button only dismisses the dialog.
        builder.setPositiveButton("OK") { dialog, which ->
        }
        builder.setCancelable(true)
        builder.create().show()
    }

    private fun showRequestAlertDialog(messageText: String) {
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setMessage(messageText)

        builder.setPositiveButton("Разрешить") { dialog, which ->
            val intent = Intent()
            // Android O and later use the documented notification settings action. Lollipop to
            // Nougat pass the package and uid through plain extras. Older versions open the app
            // details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, builder.context.packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                intent.putExtra("app_package", builder.context.packageName)
                intent.putExtra("app_uid", builder.context.applicationInfo.uid)
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setData(Uri.parse("package:" + builder.context.packageName))
            }
            builder.context.startActivity(intent)
        }

        builder.setNegativeButton("Отказать") { dialog, which ->
            Toast.makeText(this, "Уведомления ОТКЛЮЧЕНЫ", Toast.LENGTH_SHORT).show()
        }

        // Declining and cancelling show the same toast; this launch makes no further request.
        builder.setOnCancelListener {
            Toast.makeText(this, "Уведомления ОТКЛЮЧЕНЫ", Toast.LENGTH_SHORT).show()
        }

        builder.setCancelable(true)
        builder.create().show()
    }

    /**
     * Maps the previous flag and the current state to a new flag. With the flag at 0 and no
     * network, a red indefinite snackbar appears and 1 is returned. With the flag at 1 and a
     * network, a green snackbar appears and 0 is returned. With the flag at 0 and a network,
     * nothing is shown and 0 is returned. The indefinite snackbar stays until another snackbar
     * replaces it.
     */
    fun myCheckIsInternetOnline(itWasDisconnected: Int) : Int {
        var returnItWasDisconnected = itWasDisconnected
        if (!isOnline()){
            Snackbar.make(binding.root, "НЕТ ИНТЕРНЕТ СОЕДИНЕНИЯ", Snackbar.LENGTH_INDEFINITE).setTextColor(Color.WHITE).setBackgroundTint(Color.RED).show()
            returnItWasDisconnected = 1
        } else {
            if (itWasDisconnected == 1) { // === было выключено
                Snackbar.make(binding.root, "СОЕДИНЕНИЕ ВОССТАНОВЛЕНО", Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).setBackgroundTint(Color.parseColor("#00aa00")).show()
                returnItWasDisconnected = 0
            }
        }
        return returnItWasDisconnected
    }

    private fun isOnline(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // True whenever a default network exists, even if that network cannot actually reach the
        // internet.
        return (connectivityManager.activeNetworkInfo != null)
    }

    private fun isGmsAvailable(context: Context?): Boolean {
        var gmsAvailable = false
        // A null context counts as unavailable.
        if (context != null) {
            val api = GoogleApiAvailability.getInstance()
            val resultCode = api.isGooglePlayServicesAvailable(context)
            gmsAvailable = resultCode == ConnectionResult.SUCCESS
        }
        Log.i("MyLOG", "isGmsAvailable: " + gmsAvailable)
        return gmsAvailable
    }

    // Для кнопки на два нажатия для выхода

    override fun onBackPressed() {
        if (binding.myWebView.canGoBack()){
            // On the bundled 404 page the view steps back twice, so the entry before the error
            // page is left as well.
            if (binding.myWebView.url.toString() == "file:///android_asset/404.html"){
                binding.myWebView.goBack()
            }
            binding.myWebView.goBack()
        } else {
            // E.g. a first press at 0 ms shows the toast; a second at 1500 ms closes every
            // activity in the task; a second at 2500 ms only shows the toast again and restarts
            // the window.
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                finishAffinity()
            } else {
                Toast.makeText(getApplicationContext(), "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show()
            }
            backPressedTime = System.currentTimeMillis()
        }
    }
}
