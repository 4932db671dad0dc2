/*
 * Binds each user entity into a like-me card with its avatar. Only the entry whose userId is "-2"
 * also shows a count badge, which takes its number from the constructor's likeMeCount.
 */
package adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.spark.R

class CardLikedMeAdapter(private val likeMeCount: Int) :
    BaseQuickAdapter<ListUserEntity, BaseViewHolder>(R.layout.item_spark_likes_me_card) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ListUserEntity) {
        val textCount = holder.getView<TextView>(R.id.tv_count)
        if (item.userId == "-2") {
            textCount.visible()
            // The badge text is capped: a likeMeCount of 150 shows "99+", while 99 shows "99".
            textCount.text = if (likeMeCount > 99) "99+" else "$likeMeCount"
        } else {
            // Holders are reused, so every other item must hide the badge. Otherwise a badge shown
            // for the "-2" entry would stay visible on a later card.
            textCount.gone()
        }
        holder.getView<ImageView>(R.id.sdv_item).load(item.avatar, null, true)
    }
}
