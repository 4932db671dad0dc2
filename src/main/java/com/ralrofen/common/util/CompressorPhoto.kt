/*
 * Builds one multipart form from a list of photo paths. Each path is compressed through
 * ImageCompressorUtils and added as a "file" part. When compression fails, the original file is
 * added instead.
 */
package com.ralrofen.common.util

import com.ralrofen.libs.utils.Flog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** Compresses photos and hands them back as the file parts of an upload, in the given order. */
class CompressorPhoto {
    fun startByBody(owner: Any?, paths: List<String>, onBody: (MultipartBody.Builder) -> Unit) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        paths.forEach { path ->
            ImageCompressorUtils.compressByCompressor(path, object : ImageCompressorUtils.Callback<File> {
                override fun onStart() {}
                override fun onSuccess(result: File?) {
                    // A null result adds no part, so the form can hold fewer parts than paths.
                    result?.let { builder.addFormDataPart("file", it.name, it.asRequestBody("image/jpeg".toMediaType())) }
                }
                override fun onError(throwable: Throwable?) {
                    Flog.e(throwable?.message)
                    // The uncompressed original is uploaded, still labelled image/jpeg whatever
                    // its real format.
                    val original = File(path)
                    builder.addFormDataPart("file", original.name, original.asRequestBody("image/jpeg".toMediaType()))
                }
            })
        }
        // The callbacks run synchronously, so by this point every path has been handled, in order.
        // With empty paths the builder has no parts, and OkHttp's build() throws for a multipart
        // body with no parts.
        onBody(builder)
    }
}
