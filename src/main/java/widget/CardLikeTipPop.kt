package widget

import android.app.AlertDialog
import android.content.Context
import com.ralrofen.libs.extend.string
import com.ralrofen.spark.R

/** A tip after several likes in a row: likes returned become matches. */
class CardLikeTipPop(context: Context) : AlertDialog(context) {
    init {
        setMessage(string(R.string.spark_like_tip))
        setButton(BUTTON_POSITIVE, string(R.string.spark_ok)) { _, _ -> }
    }
}
