/*
 * Opens a black full-screen dialog showing one photo of the signed-in user's album, chosen by
 * album type and position through UploadPhotoService.album; tapping the picture dismisses it.
 */
package com.ralrofen.user.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.user.service.UploadPhotoService

/** Shows photo [position] of my album of [photoType] full screen; a tap closes it. */
class GalleryPhotoDialog(fragment: Fragment, private val photoType: Int, private val position: Int) :
    Dialog(fragment.requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // photo is null when nobody is signed in or when position falls outside the album, and
        // that null is what goes to load.
        val photo = UserManager.getInstance().user?.let { UploadPhotoService.album(it, photoType) }?.getOrNull(position)
        setContentView(ImageView(context).apply {
            setBackgroundColor(Color.BLACK)
            load(photo?.image)
            setOnClickListener { dismiss() }
        })
    }
}
