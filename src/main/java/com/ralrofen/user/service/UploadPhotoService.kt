/*
 * Queues the picked photos from each start intent and uploads them one by one as multipart forms.
 * After each upload it appends the returned photos to the matching album of the cached user, saves
 * that user back to UserManager and posts PhotoUploadSuccessEvent. busy keeps a later start from
 * opening a parallel upload, and the service stops itself once the queue is empty. album and add
 * share one mapping from type to list.
 */
package com.ralrofen.user.service

import android.app.Service
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.event.PhotoUploadSuccessEvent
import com.ralrofen.common.event.UploadPhotoStatusEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads the picked "photoList" into my album of "type" (with the caption "PHOTO_CAPTION"),
 * one photo after another; each stored photo joins the signed-in user's album.
 */
class UploadPhotoService : Service() {
    private class Job(val path: String, val type: Int, val caption: String?)

    private val queue = ArrayDeque<Job>()
    private var busy = false

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a type extra, or without an intent, photos go to type 1, the public album.
        val type = intent?.getIntExtra("type", 1) ?: 1
        val photos = JsonUtil.fromJson<List<GalleryModel>?>(intent?.getStringExtra("photoList"), object : TypeToken<List<GalleryModel>>() {}.type).orEmpty()
        // A model with neither path nor truePath is skipped; every job from one intent shares its
        // caption, or null.
        photos.forEach { queue.add(Job(it.path ?: it.truePath ?: return@forEach, type, intent?.getStringExtra("PHOTO_CAPTION"))) }
        // While an upload is running, new jobs only join the queue and are picked up by that
        // upload's chain.
        if (!busy) next()
        return START_NOT_STICKY
    }

    private fun next() {
        // An empty queue stops the service.
        val job = queue.removeFirstOrNull() ?: return stopSelf()
        busy = true
        val file = File(job.path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
            .addFormDataPart("photoType", "${job.type}")
        // about is sent only when a caption was given.
        if (job.caption != null) body.addFormDataPart("about", job.caption)
        ApiService.api.uploadPicture(body.build().parts).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<List<PhotoEntity>>(null, {
            // Without a signed-in user the photos are not added to any album, but the success
            // event still posts.
            UserManager.getInstance().user?.let { user ->
                add(user, job.type, it)
                UserManager.getInstance().setUser(user)
            }
            EventBusHelper.post(PhotoUploadSuccessEvent(job.type))
        }, {
            ToastUtils.textToast(it.message)
            EventBusHelper.post(UploadPhotoStatusEvent(true))
        }) {
            // The closing block clears busy and starts the next job, so uploads run one after
            // another.
            busy = false
            next()
        })
    }

    companion object {
        /** My album of [type]: 5 luxury, 2 private, else public. */
        fun album(user: UserEntity, type: Int): List<PhotoEntity> = when (type) {
            5 -> user.luxuryAlbum
            2 -> user.privateAlbum
            else -> user.photos
        }

        private fun add(user: UserEntity, type: Int, photos: List<PhotoEntity>) {
            when (type) {
                5 -> user.luxuryAlbum.addAll(photos)
                2 -> user.privateAlbum += photos
                else -> user.photos += photos
            }
        }
    }
}
