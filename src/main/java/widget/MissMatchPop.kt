package widget

import android.app.AlertDialog
import android.content.Context
import android.widget.ImageView
import com.ralrofen.common.extend.load
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.string
import com.ralrofen.spark.R

/** Passing someone who liked me: shows them and offers the upgrade that lets me rewind. */
class MissMatchPop(context: Context, avatar: String) : AlertDialog(context) {
    init {
        setMessage(string(R.string.spark_miss_match))
        setView(ImageView(context).apply { load(avatar, isCircle = true) })
        setButton(BUTTON_POSITIVE, string(R.string.label_upgrade_now)) { _, _ ->
            goUpgrade("PAYMENT_BANNER_INDEX_SPARK", from = "Spark_miss_match")
        }
        setButton(BUTTON_NEGATIVE, string(R.string.spark_ok)) { _, _ -> }
    }
}
