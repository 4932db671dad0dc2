package com.ralrofen.message.net

import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.entity.TenorEntity
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/** The chat module's endpoints. */
interface ChatApi {
    /** A conversation with [userId] or the messages of room [roomId], oldest first. */
    @GET("/v1/chat/messages")
    fun getMessages(@Query("userId") userId: String?, @Query("roomId") roomId: String?): Flowable<HttpResult<List<ChatMessageViewEntity>>>

    /** GIFs of category [q] ([type] "categories") or matching keyword [q], from cursor [pos]. */
    @GET("/v1/chat/gif/search")
    fun getTenorSearchCategories(@Query("q") q: String?, @Query("pos") pos: String?, @Query("type") type: String?): Flowable<HttpResult<TenorEntity>>

    /** The GIF categories. */
    @GET("/v1/chat/gif/categories")
    fun getTenorCategories(): Flowable<HttpResult<List<String>>>
}

object ChatApiService {
    val chat_api: ChatApi by lazy { ApiService.retrofit.create(ChatApi::class.java) }
}
