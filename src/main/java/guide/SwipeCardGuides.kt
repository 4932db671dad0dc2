package guide

import android.view.View
import com.ralrofen.common.guide.impl.DefaultGuideProvider
import com.ralrofen.libs.extend.string
import com.ralrofen.spark.R

/** Guide step: swipe left to pass. */
class SwipeCardLeftGuide(target: View?) : DefaultGuideProvider(target) {
    override val text: CharSequence get() = string(R.string.spark_guide_left)
    override val direction = HorizontalDirection.Left
}

/** Guide step: swipe right to like. */
class SwipeCardRightGuide(target: View?) : DefaultGuideProvider(target) {
    override val text: CharSequence get() = string(R.string.spark_guide_right)
    override val direction = HorizontalDirection.Right
}

/** Guide step: tap the card for the profile. */
class TapCardProfileGuide(target: View?) : DefaultGuideProvider(target) {
    override val text: CharSequence get() = string(R.string.spark_guide_tap)
}
