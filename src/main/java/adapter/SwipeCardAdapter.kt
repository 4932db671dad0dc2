/*
 * Builds the card views for a swipeable deck from a list of user entities, acting as a BaseAdapter
 * whose getView picks one of three layouts by the entity's userId. A userId of "-2" gets a fresh
 * card that shows who liked the user, built by showLikesMe from CardDataManger and BadgeManager
 * data. A userId of "-3" gets a dating-gallery card, but only when ServiceConfigManager supplies a
 * URL. Every other entity, including "-3" with no URL, is bound into a recycled or new item_card
 * through a ViewHolder stored in the view's tag.
 */
package adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.util.userNeedShowVerifyIncomeIcon
import com.ralrofen.common.util.userNeedShowVerifyMIcon
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.libs.utils.copyToAlbum
import com.ralrofen.spark.R

import java.io.File

class SwipeCardAdapter(private val context: Context, private val dataList: List<ListUserEntity>) : BaseAdapter() {
    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): ListUserEntity {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the entity's hashCode, so two entities that compare equal share an id.
        return dataList[position].hashCode().toLong()
    }

    /**
     * The two special branches inflate a new view on every call and never set a tag, so a recycled
     * view from them fails the tag check below and is replaced rather than reused as a ViewHolder
     * card.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val entity = dataList[position]
        if ("-2" == entity.userId) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_card, parent, false)
            showLikesMe(ViewHolder(view))
            return view
        } else if ("-3" == entity.userId) {
            val url: String? = ServiceConfigManager.getInstance().datingGalleryCard
            // With no gallery URL, the "-3" entity falls through and is bound as an ordinary user
            // card.
            if (url != null) {
                val view = getDatingGalleryView(parent, url)
                view.findViewById<ImageView>(R.id.ivHead).load(
                    url,
                    imageRadius = view.context.dimen(R.dimen.corner_spark_card),
                    cropInfo = entity.cropInfo
                )
                return view
            }
        }

        val view: View
        // Only views carrying a ViewHolder tag are reused; untagged views come from the special
        // branches and cannot be cast below.
        if (convertView == null || convertView.tag == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false)
            view.tag = ViewHolder(view)
        } else {
            view = convertView
        }

        val holder = view.tag as ViewHolder

        holder.ivHead.load(
            entity.avatar,
            imageRadius = context.dimen(R.dimen.corner_spark_card),
            cropInfo = entity.cropInfo
        )

        val photoCount = entity.photoCnt
        // A count of 0 or less hides the whole photo-count row instead of showing "0".
        if (photoCount > 0) {
            holder.tvPhotoNum.text = photoCount.toString()
            holder.tvPhotoLyt.visible()
        } else {
            holder.tvPhotoLyt.gone()
        }

        holder.tvUsername.text = entity.username.uppercase()
        holder.ivPremium.visible(entity.isGold)

        holder.ivVerify.visible(entity.isVerified)
        // The income icon shows only when the multi-millionaire icon does not, so at most one of
        // the two appears for an entity.
        holder.ivVerifyIncome.visible(
            userNeedShowVerifyIncomeIcon(entity.incomeVerified(), entity.gender)
                    && !userNeedShowVerifyMIcon(entity.multiMillionaireVerified(), entity.gender)
        )
        holder.ivMultimillionaire.visible(userNeedShowVerifyMIcon(entity.multiMillionaireVerified(), entity.gender))

        holder.tvInfo.text = "${entity.age}, ${TypeConfig.getInstance().typeGender.getValueByKey(entity.gender, true)}, ${UserHelper.getExtendLocation(entity)}"

        // Both overlays are reset to fully transparent on every bind, so a recycled view does not
        // keep an alpha value set elsewhere.
        holder.ivLike.imageAlpha = 0
        holder.ivDislike.imageAlpha = 0

        // Online takes priority over recently online, and only the last branch hides the two text
        // labels.
        if (entity.isOnline) {
            holder.vOnline.visible()
            holder.vOnline.background = holder.vOnline.context.drawable(com.ralrofen.common.R.drawable.shape_online)
        } else if (entity.isOnLineRecently) {
            holder.vOnline.visible()
            holder.vOnline.background = holder.vOnline.context.drawable(com.ralrofen.common.R.drawable.shape_online_recent)
        } else {
            holder.vOnline.gone()
            holder.tvOnline.gone()
            holder.tvOnlineRecently.gone()
        }
        // The living-with label needs both the resource flag and a non-empty value; for example,
        // an empty value from getLivingWithValue hides it.
        if (boolean(com.ralrofen.common.R.bool.need_living_with)) {
            holder.tvLivingWith.apply {
                text = UserHelper.getLivingWithValue(entity.disability)
                visible(text.isNotEmpty())
            }
        }else holder.tvLivingWith.gone()
        if (entity.isLikedMe()) {
            holder.tvLikedMeTip.visible()
            holder.ivLikedMeTip.visible()
        } else {
            holder.tvLikedMeTip.gone()
            holder.ivLikedMeTip.gone()
        }
        // The selected state is set only when the logo is lit, and a hidden icon keeps whatever
        // selected state it had.
        holder.ivLgbt.apply {
            if (entity.lightLgbtLogo()) {
                this.isSelected = true
                visible()
            } else gone()
        }


        return view
    }

    /**
     * Each property finds its child view in rootView through the bind delegate, so one holder
     * serves one inflated item_card.
     */
    class ViewHolder(val rootView: View)  {
        val layer: Layer by rootView.bind(R.id.layer)
        val ivHead: ImageView by rootView.bind(R.id.ivHead)
        val tvOnline: TextView by rootView.bind(R.id.tvOnline)
        val tvPhotoNum: TextView by rootView.bind(R.id.tvPhotoNum)
        val tvPhotoLyt: LinearLayout by rootView.bind(R.id.tvPhotoLyt)
        val llLikeYou: ViewGroup by rootView.bind(R.id.llLikeYou)

        val tvUsername: TextView by rootView.bind(R.id.tvUsername)
        val ivPremium: ImageView by rootView.bind(R.id.ivPremium)
        val ivVerifyIncome: ImageView by rootView.bind(R.id.ivVerifyIncome)
        val ivMultimillionaire: ImageView by rootView.bind(R.id.ivMultimillionaire)
        val ivVerify: ImageView by rootView.bind(R.id.ivVerify)
        val tvInfo: TextView by rootView.bind(R.id.tvInfo)

        val ivLike: ImageView by rootView.bind(R.id.ivLike)
        val ivDislike: ImageView by rootView.bind(R.id.ivDislike)

        val vOnline: View by rootView.bind(R.id.vOnline)
        val tvOnlineRecently: TextView by rootView.bind(R.id.tvOnlineRecently)
        val vsLikedMe: ViewStub by rootView.bind(R.id.vsLikedMe)
        val tvLivingWith: TextView by rootView.bind(R.id.tvLivingWith)
        val tvLikedMeTip: TextView by rootView.bind(R.id.tv_like_tip)
        val ivLikedMeTip:ImageView by rootView.bind(R.id.iv_like_tip)
        val ivLgbt: ImageView by rootView.bind(R.id.ivLgbt)
    }

    /**
     * Inflates the gallery card and wires its two buttons; the image itself is loaded by the
     * caller after this returns.
     */
    private fun getDatingGalleryView(parent: ViewGroup, url: String): View {
        val view =
            UIHelper.inflate<View>(context, R.layout.item_spark_dating_gallery, parent, false)
        view.findViewById<View>(R.id.tv_download)
            .click {
                // The download button fetches the URL as a file through Glide and, when the file
                // is ready, copies it into the album under the file's name plus ".jpg", then shows
                // a success toast. Nothing else in this target reports a failed load.
                Glide.with(view)
                    .asFile()
                    .load(url)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?
                        ) {
                            resource.copyToAlbum(
                                view.context,
                                resource.name + ".jpg",
                                string(com.ralrofen.common.R.string.app_name)
                            )
                            ToastUtils.textToast(
                                string(com.ralrofen.common.R.string.str_download_successfully),
                                level = ToastUtils.TOAST_LEVEL_SUCCESS
                            )
                        }

                        // The target keeps no reference to the file, so there is nothing to
                        // release when the load is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        view.findViewById<View>(R.id.tv_see_more)
            .click(SeeMoreClick)
        return view
    }


    /**
     * Switches an item_card into its likes-me mode by showing the stub and hiding the normal card
     * layer, then fills either a five-avatar stack or a list. It needs likedMeList to be
     * non-empty, because last() throws NoSuchElementException on an empty list.
     */
    private fun showLikesMe(holder: ViewHolder) {
        holder.vsLikedMe.visible()
        holder.layer.gone()
        val rootView = holder.rootView
        val rvCardLikedMe = rootView.findViewById<RecyclerView>(R.id.rv_likes_me_list)
        val btLikesMeBuy = rootView.findViewById<Button>(R.id.bt_likes_me_buy)
        val btLikesMeOk = rootView.findViewById<Button>(R.id.bt_likes_me_ok)
        val textView = rootView.findViewById<TextView>(R.id.tv_likes_me_content)
        val likedMeStack = rootView.findViewById<ConstraintLayout>(R.id.liked_me_stack)
        val likedMeEntitList = CardDataManger.getInstance().likedMeList

        // A missing badge value counts as 0.
        var count = BadgeManager.getInstance().badgeLiveData.value?.likedMe ?: 0

        if (count == 0) { // 角标显示为0，取likedMeList的数据count
            count = likedMeEntitList.size
        }

        // The stack needs both a count of at least 5 and at least five entries, since indices 0 to
        // 4 are read below. For example, a badge count of 120 with a list of 6 takes this path and
        // shows "99+", while a badge of 0 with 3 entries gives a count of 3 and takes the list
        // path.
        if (count >= 5 && likedMeEntitList.size >= 5) {
            rvCardLikedMe.gone()
            likedMeStack.visible()
            // 给likedMeStack中的图片控件赋值
            val userEntity = likedMeEntitList.last()
            // This changes the shared entity inside CardDataManger's list itself, not a copy.
            userEntity.userId = "-2"
            rootView.findViewById<ImageView>(R.id.image_one).load(
                likedMeEntitList[0].avatar,
                isCircle = true,
                borderWidth = 5
            )
            rootView.findViewById<ImageView>(R.id.image_two).load(
                likedMeEntitList[1].avatar,
                isCircle = true,
                borderWidth = 5
            )
            rootView.findViewById<ImageView>(R.id.image_three).load(
                likedMeEntitList[2].avatar,
                isCircle = true,
                borderWidth = 5
            )
            rootView.findViewById<ImageView>(R.id.image_four).load(
                likedMeEntitList[3].avatar,
                isCircle = true,
                borderWidth = 5
            )
            rootView.findViewById<ImageView>(R.id.image_five).load(
                likedMeEntitList[4].avatar,
                isCircle = true,
                borderWidth = 5
            )
            rootView.findViewById<TextView>(R.id.tv_count).apply {
                visible()
                text = if (count > 99) "99+" else "$count"
            }
        } else {
            rvCardLikedMe.visible()
            likedMeStack.gone()
            // A new decoration is added each time this runs on a view.
            rvCardLikedMe.addItemDecoration(LikedMeItemDecoration())
            // The adapter receives the effective count, which may come from the badge rather than
            // the list size.
            val cardLikedMeAdapter = CardLikedMeAdapter(count)
            // Mark the last entry as the likes-me card item
            val userEntity = likedMeEntitList.last()
            userEntity.userId = "-2"
            cardLikedMeAdapter.addData(likedMeEntitList)
            rvCardLikedMe.adapter = cardLikedMeAdapter
        }

        // Counts above 99 use the plural text with "99+". Otherwise only counts above 1 use the
        // plural form, so 0 and 1 both take the singular text, for example the singular text with
        // 1 for a count of 1. The buy prompt is always appended after a newline.
        textView.text =
            (if (count > 99) string(
                com.ralrofen.common.R.string.you_received_s_likes,
                "99+"
            ) else context.getString(
                if (count > 1) com.ralrofen.common.R.string.you_received_s_likes else com.ralrofen.common.R.string.you_received_s_like,
                count
            )) + "\n" + string(com.ralrofen.common.R.string.buy_who_liked_you)

        // The OK listener receives the holder, so it has access to this card's views.
        btLikesMeOk.click(LikedMeOkClick(holder))
        btLikesMeBuy.click(LikedMeBuyClick)
    }

}
