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
    fun search(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<HttpResult<List<ListUserEntity>>>

    @GET("v1/spark/new/search")
    fun newSearch(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Flowable<HttpResult<List<ListUserEntity>>>
}

object SparkApiService {
    private val service: SparkApi by lazy { ApiService.retrofit.create<SparkApi>() }

    /** Takes the callers' maps as they are; null keys and values are left out of the query. */
    class Api {
        fun search(params: Map<out String?, Any?>) = service.search(query(params))
        fun newSearch(params: Map<out String?, Any?>) = service.newSearch(query(params))
        private fun query(params: Map<out String?, Any?>) =
            params.entries.mapNotNull { (k, v) -> if (k != null && v != null) k to v else null }.toMap()
    }

    @get:JvmName("api")
    val api = Api()

    @JvmStatic
    fun getApi(): Api = api
}
