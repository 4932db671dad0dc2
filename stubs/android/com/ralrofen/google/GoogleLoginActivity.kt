// Stand-in for the Google sign-in service (route /google/googleLogin): a plain screen where the
// user types the Google account's email. It asks the backend stand-in's Google part for that
// account's id and an id token and hands them back as the service would (result code 1001).
package com.ralrofen.google

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonParser
import com.ralrofen.common.net.ApiService
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

class GoogleLoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = EditText(this).apply { id = android.R.id.input; hint = "Google account email" }
        val next = Button(this).apply { id = android.R.id.button1; text = "Next" }
        setContentView(LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(email); addView(next) })
        next.setOnClickListener { signIn(email.text.toString().trim()) }
    }

    private fun signIn(email: String) = thread {
        val request = Request.Builder().url(ApiService.baseUrl + "stub/google/account")
            .post(FormBody.Builder().add("email", email).build()).build()
        val data = runCatching {
            OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
                .getAsJsonObject("data")
        }.getOrNull()
        runOnUiThread {
            if (data != null) setResult(1001, Intent().putExtra("uid", data["uid"].asString)
                .putExtra("idToken", data["idToken"].asString).putExtra("email", email))
            finish()
        }
    }
}
