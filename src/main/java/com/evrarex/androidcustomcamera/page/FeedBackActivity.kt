/*
 * The feedback form page, which posts the suggestion and two contact fields to the server. commit
 * checks the suggestion locally, then a lifecycleScope coroutine runs postFeedback on the IO
 * dispatcher. It shows a toast back on the main thread and finishes the page only on success.
 * postFeedback turns every outcome, including exceptions, into a Boolean, so the UI never sees an
 * error.
 */
package com.evrarex.androidcustomcamera.page

import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.databinding.ActivityFeedBackBinding
import com.evrarex.androidcustomcamera.frame.BaseActivity
import com.evrarex.androidcustomcamera.utils.Logx

import dahai.film.television.player.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class FeedBackActivity : BaseActivity<ActivityFeedBackBinding>() {

    override fun initParamConfig() {
        super.initParamConfig()
        // The layout has its own back button, so the base title bar is turned off.
        setHideTitleBar(false)
        setTopBarView(false)
        setLoadingState(false)
        setNeedEvent(false)
    }

    override fun setViewBinding(): ActivityFeedBackBinding {
        return ActivityFeedBackBinding.inflate(layoutInflater)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.tvCommitInfo.setOnClickListener { commit() }
    }

    override fun onInitData() {

    }

    private fun commit() {
        // The ?: covers a null Editable. An all-whitespace entry is rejected too: three spaces
        // show the prompt and send nothing.
        val content = mBinding.etSuggestionContent.text?.toString() ?: ""
        if (content.isBlank()) {
            Toast.makeText(mContext, "请输入您的建议", Toast.LENGTH_SHORT).show()
            return
        }
        // The contact fields are optional, and empty ones are sent as empty form values.
        val contact1 = mBinding.etContent1.text.toString()
        val contact2 = mBinding.etContent2.text.toString()
        // Tied to the activity's lifecycle: if the page is destroyed before the answer arrives,
        // the coroutine is cancelled and no toast appears.
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                postFeedback(content, contact1, contact2)
            }
            if (ok) {
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Posts the form to {server_url}feedback; true when the server answers HTTP 200 with code 0. */
    private fun postFeedback(content: String, contact1: String, contact2: String): Boolean {
        val url = MyApplication.getInstance().getString(R.string.server_url) + "feedback"
        // Each value is form-encoded in UTF-8; for example, a space becomes + and & becomes %26,
        // so user text cannot break the field boundaries.
        val body = "content=" + URLEncoder.encode(content, "UTF-8") +
                "&contact1=" + URLEncoder.encode(contact1, "UTF-8") +
                "&contact2=" + URLEncoder.encode(contact2, "UTF-8")
        // Declared outside the try so finally can disconnect even when the failure comes after
        // opening.
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            // use closes the output stream before responseCode sends the request and reads the
            // status.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val status = conn.responseCode
            if (status != HttpURLConnection.HTTP_OK) {
                Logx.e("FeedBackActivity", "feedback HTTP $status")
                false
            } else {
                val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                Logx.e("FeedBackActivity", "feedback answer: $text")
                // Success needs a JSON answer whose code is 0. A missing code counts as -1, which
                // means failure, and a body that is not JSON throws into the catch below.
                JSONObject(text).optInt("code", -1) == 0
            }
        } catch (e: Exception) {
            // Every exception, from connecting to parsing, ends as false, so the user sees the
            // failure toast.
            Logx.e("FeedBackActivity", "feedback failed: $e")
            false
        } finally {
            // conn is still null if openConnection failed, hence the safe call.
            conn?.disconnect()
        }
    }
}
