package adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.dp
import widget.swipeFlingView.SwipeFlingView

/** OK on the liked-me card: the card leaves the stack. */
class LikedMeOkClick(private val holder: SwipeCardAdapter.ViewHolder) : (View) -> Unit {
    override fun invoke(v: View) {
        (holder.rootView.parent as? SwipeFlingView)?.selectLeft()
    }
}

/** Buy on the liked-me card: upgrading shows who liked me. */
object LikedMeBuyClick : (View) -> Unit {
    override fun invoke(v: View) = goUpgrade("PAYMENT_BANNER_INDEX_LIKED_ME", from = "Spark_likes_me")
}

/** See more on the dating gallery card: opens the dating gallery. */
object SeeMoreClick : (View) -> Unit {
    override fun invoke(v: View) {
        go("/tabAppCenter/datingGallery", v.context)
    }
}

/** Space around the liked-me avatars. */
class LikedMeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(4.dp.toInt(), 4.dp.toInt(), 4.dp.toInt(), 4.dp.toInt())
    }
}
