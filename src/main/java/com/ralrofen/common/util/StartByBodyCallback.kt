/*
 * Wraps a non-empty file list in a form multipart builder, one part per file, and passes it to the
 * given callback.
 */
package com.ralrofen.common.util

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 文件上传的回调,固定回调,不对外开放
 */
internal class StartByBodyCallback(private val result: (MultipartBody.Builder) -> Unit) : (List<File>) -> Unit {
    override fun invoke(it: List<File>) {
        // An empty list skips the callback entirely.
        if (it.isNotEmpty()) {
            result.invoke(MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
                // Filenames come from the current milliseconds, so parts may share a name.
                it.forEach { f ->
                    addFormDataPart(
                        "file",
                        "IMG_${System.currentTimeMillis()}",
                        f.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                }
            })
        }
    }
}
