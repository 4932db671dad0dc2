package net

import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.result.HttpResult
import io.reactivex.Flowable
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.QueryMap

/** The spark card search; the map holds the find[...] filters, sparkStep and paging. */
interface SparkApi {
    @GET("v1/spark/search")
    fun search(@QueryMap params: Map<out String?, Any?>): Flowable<HttpResult<List<ListUserEntity>>>

    @GET("v1/spark/new/search")
    fun newSearch(@QueryMap params: Map<out String?, Any?>): Flowable<HttpResult<List<ListUserEntity>>>
}

object SparkApiService {
    @get:JvmName("api")
    val api: SparkApi by lazy { ApiService.retrofit.create<SparkApi>() }

    @JvmStatic
    fun getApi(): SparkApi = api
}
