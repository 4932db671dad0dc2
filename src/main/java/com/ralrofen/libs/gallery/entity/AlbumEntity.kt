package com.ralrofen.libs.gallery.entity

import android.os.Parcel
import android.os.Parcelable

/** A media folder: its [name], the path of its newest asset as [thumb], and its asset [count]. */
data class AlbumEntity(val name: String, val thumb: String, val count: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(thumb)
        dest.writeInt(count)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlbumEntity> {
            override fun createFromParcel(source: Parcel) =
                AlbumEntity(source.readString()!!, source.readString()!!, source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AlbumEntity>(size)
        }
    }
}
