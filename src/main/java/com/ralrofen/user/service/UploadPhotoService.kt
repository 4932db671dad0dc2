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
    private var running = 0

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val type = intent?.getIntExtra("type", 1) ?: 1
        val photos = JsonUtil.fromJson<List<GalleryModel>?>(intent?.getStringExtra("photoList"), object : TypeToken<List<GalleryModel>>() {}.type).orEmpty()
        photos.forEach { upload(it.path ?: it.truePath ?: return@forEach, type, intent?.getStringExtra("PHOTO_CAPTION")) }
        if (running == 0) stopSelf()
        return START_NOT_STICKY
    }

    private fun upload(path: String, type: Int, caption: String?) {
        running++
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", File(path).name, File(path).asRequestBody("image/*".toMediaTypeOrNull()))
            .addFormDataPart("photoType", "$type")
        if (caption != null) body.addFormDataPart("about", caption)
        ApiService.api.uploadPicture(body.build().parts).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<List<PhotoEntity>>(null, {
            UserManager.getInstance().user?.let { user ->
                add(user, type, it)
                UserManager.getInstance().setUser(user)
            }
            EventBusHelper.post(PhotoUploadSuccessEvent(type))
        }, {
            ToastUtils.textToast(it.message)
            EventBusHelper.post(UploadPhotoStatusEvent(true))
        }) {
            if (--running == 0) stopSelf()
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
