package com.ralrofen.common.net

import com.ralrofen.common.manager.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiService {
    /** The one setting for the backend: the system property api.base.url. */
    val baseUrl: String get() = System.getProperty("api.base.url") ?: "http://localhost:8080/"

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // The signed-in user's session goes with every request.
                val token = UserManager.getInstance().getUser()?.accessToken.orEmpty()
                val request = chain.request().newBuilder()
                if (token.isNotEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }
            .build()
    }

    /** The one Retrofit of the app; feature modules create their own service interfaces on it. */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @get:JvmName("api")
    val api: Api by lazy { retrofit.create(Api::class.java) }

    @JvmStatic
    fun getApi(): Api = api
}
