/*
 * Declares the discover Retrofit endpoints and builds them once on the shared base URL and HTTP
 * client. The search calls send their params as form fields. Like the promoted-users call, they
 * return an RxJava Flowable of an HttpResult list of ListUserEntity.
 */
package com.ralrofen.discover.net

import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.result.HttpResult
import io.reactivex.Flowable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The discover endpoints: browse search (filters as find[...] fields, order, page) and promoted users. */
interface DiscoverApi {
    @FormUrlEncoded
    @POST("v1/discover/search")
    fun newSearch(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<HttpResult<List<ListUserEntity>>>

    /** The older endpoint: the same search without the refresh hint. */
    @FormUrlEncoded
    @POST("v1/discover/search_old")
    fun search(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<HttpResult<List<ListUserEntity>>>

    /**
     * Retrofit leaves a null query argument out of the URL.
     */
    @GET("v1/discover/promo_users")
    fun getPromoUsers(@Query("seeking") seeking: Int?, @Query("country") country: String?): Flowable<HttpResult<List<ListUserEntity>>>
}

object DiscoverApiService {
    /**
     * Built on first access, then reused.
     */
    val api: DiscoverApi by lazy {
        // Gson converts the bodies, and the RxJava2 adapter makes each call a Flowable that sends
        // its request when subscribed.
        Retrofit.Builder().baseUrl(ApiService.baseUrl).client(ApiService.client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(DiscoverApi::class.java)
    }
}
