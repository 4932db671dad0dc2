/*
 * Binds a fixed number of photo slots, SHOW_PHOTO_COUNT, against the photos list. A slot with a
 * path shows the photo through Glide, centre-cropped, with a delete button. A slot past the end of
 * the list shows the add icon and no delete button. Taps only call back; the list itself is never
 * changed here.
 */
package com.ralrofen.sign.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.sign.R
import com.ralrofen.sign.design.RegisterFiveMMFragment

/**
 * The sign-up photo slots: the picked photos, then empty slots up to six. A tap on a slot goes to
 * [onClick], except on the first photo (the avatar), which [onUpdate] replaces; [onDelete] removes.
 */
class RegisterPhotoMMAdapter(
    private val context: Context,
    private val photos: List<String>,
    private val onClick: (Int) -> Unit,
    private val onDelete: (Int) -> Unit,
    private val onUpdate: () -> Unit,
) : RecyclerView.Adapter<RegisterPhotoMMAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.ivPhoto)
        val delete: ImageView = view.findViewById(R.id.ivDelete)
    }

    /**
     * Fixed, whatever photos.size is; slots beyond the list bind as empty.
     */
    override fun getItemCount() = RegisterFiveMMFragment.SHOW_PHOTO_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_register_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Null past the end of photos, which marks an empty slot.
        val url = photos.getOrNull(position)
        if (url == null) holder.photo.setImageResource(R.drawable.icon_add_photo)
        else Glide.with(context).load(url).centerCrop().into(holder.photo)
        holder.delete.visible(url != null)
        // Listeners are set again on each bind because holders are recycled;
        // bindingAdapterPosition gives the slot's position at tap time.
        holder.delete.click { onDelete(holder.bindingAdapterPosition) }
        holder.itemView.click {
            // The avatar check uses the position and url from bind time: slot 0 with a photo calls
            // onUpdate, while an empty slot 0 or any other slot calls onClick.
            if (position == 0 && url != null) onUpdate() else onClick(holder.bindingAdapterPosition)
        }
    }
}
