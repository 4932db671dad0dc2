/*
 * Describes one picked image or video, passed between components as a Parcelable, with a m:ss
 * label for video length (125000 ms gives "2:05").
 */
package com.ralrofen.libs.gallery.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A picked image ([type] 1) or video ([type] 2) at [path]; [duration] in ms for videos.
 */
data class AssetEntity(
    @get:JvmName("pathValue") val path: String,
    val id: String = "",
    val type: Int = 1,
    val duration: Long = 0
) : Parcelable {

    /**
     * The property getter is renamed to pathValue on the JVM, which frees the name getPath for
     * this function so Java callers still find it.
     */
    fun getPath(): String = path

    /** Duration as m:ss. */
    val reformatDuration: String
        get() = "%d:%02d".format(duration / 60_000, duration / 1000 % 60)

    /**
     * Fields go in the same order createFromParcel reads them back; changing one side alone
     * mismatches every field after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeLong(duration)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetEntity> {
            override fun createFromParcel(source: Parcel) =
                AssetEntity(source.readString()!!, source.readString()!!, source.readInt(), source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<AssetEntity>(size)
        }
    }
}
