/*
 * Fetches the ad-control settings for the splash screen and reports the outcome on three replaying
 * shared flows. getAdvertControl starts an IO coroutine in viewModelScope. That coroutine builds a
 * GET URL from the server_url and channel resources and Constants.APP_ID, reads the JSON body and
 * parses it into Results<AdvertEntity>. Any exception becomes a message on hotSharedFlow. A parsed
 * answer goes to advertControlFlow or advCodeIdError according to its code, so each call emits on
 * exactly one flow.
 */
package com.evrarex.androidcustomcamera.frame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrarex.androidcustomcamera.Constants
import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.entity.AdvertEntity
import com.evrarex.androidcustomcamera.entity.Results
import com.evrarex.androidcustomcamera.utils.Logx

import dahai.film.television.player.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class SplashVM : ViewModel() {

    // replay = 1: SplashActivity collects only once STARTED, so an answer that arrives earlier is kept.
    private val _hotSharedFlow = MutableSharedFlow<String>(replay = 1)
    private val _advCodeIdError = MutableSharedFlow<Results<AdvertEntity>>(replay = 1)
    private val _advertControlFlow = MutableSharedFlow<Results<AdvertEntity>>(replay = 1)

    /** A request that failed (no connection, HTTP error, unreadable answer): its message. */
    val hotSharedFlow: SharedFlow<String> = _hotSharedFlow.asSharedFlow()

    /** An answer whose code is not 0. */
    val advCodeIdError: SharedFlow<Results<AdvertEntity>> = _advCodeIdError.asSharedFlow()

    /** An answer with code 0. */
    val advertControlFlow: SharedFlow<Results<AdvertEntity>> = _advertControlFlow.asSharedFlow()

    /**
     * Returns at once. A second call starts another request, and with replay 1 the newest outcome
     * on each flow replaces the older one.
     */
    fun getAdvertControl(type: Int) {
        // viewModelScope cancels this coroutine when the view model is cleared, and Dispatchers.IO
        // keeps the blocking HTTP call off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val results = try {
                requestAdvertControl(type)
            } catch (e: Exception) {
                Logx.e(TAG, "getAdvertControl failed: $e")
                _hotSharedFlow.emit("广告配置请求失败: $e")
                return@launch
            }
            Logx.e(TAG, "getAdvertControl code:${results.code} msg:${results.msg}")
            // Only exactly 0 counts as success; for example, code 1 or -1 goes to advCodeIdError.
            if (results.code == 0) {
                _advertControlFlow.emit(results)
            } else {
                _advCodeIdError.emit(results)
            }
        }
    }

    private fun requestAdvertControl(type: Int): Results<AdvertEntity> {
        val app = MyApplication.getInstance()
        // server_url is joined as is, so it must end with a slash. A value ending in /api/ gives
        // /api/advert/control?type=1&appId=…&channel=…, with both values URL-encoded.
        val url = app.getString(R.string.server_url) + "advert/control" +
                "?type=" + type +
                "&appId=" + URLEncoder.encode(Constants.APP_ID, "UTF-8") +
                "&channel=" + URLEncoder.encode(app.getString(R.string.channel), "UTF-8")
        Logx.d(TAG, url)
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "GET"
            // Connect and read each give up after 5 seconds, so a silent server fails within about
            // 10 seconds.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            // responseCode performs the request. Any status other than 200, even another 2xx, is
            // thrown as an IOException.
            val status = conn.responseCode
            if (status != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP $status")
            }
            // Reads the whole body as UTF-8 text and closes the stream.
            val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // JSONObject throws JSONException when the body is not a JSON object.
            return parse(JSONObject(text))
        } finally {
            // Runs after success and after every throw, releasing the connection.
            conn.disconnect()
        }
    }

    private fun parse(json: JSONObject): Results<AdvertEntity> {
        // A missing or JSON-null data field gives data null. A data value that is not an object
        // makes getJSONObject throw.
        val data = if (json.isNull("data")) {
            null
        } else {
            val d = json.getJSONObject("data")
            AdvertEntity(
                d.str("adStatus"),
                d.str("splashAdvCodeId"),
                d.str("interactionAdvCodeId"),
                d.str("bannerAdvCodeId"),
                d.str("rewardAdvCodeId")
            )
        }
        // code is required: getInt throws when it is absent or cannot be read as an int, and
        // getAdvertControl's catch reports that as a failure.
        return Results(
            json.getInt("code"),
            json.str("msg"),
            data,
            json.str("closeAd"),
            json.str("vacation")
        )
    }

    /** The field as a string, or null when it is absent or JSON null. */
    private fun JSONObject.str(name: String): String? = if (isNull(name)) null else getString(name)

    companion object {
        private const val TAG = "SplashVM"
    }
}
