/*
 * Shows the countdown to the next spark round, with text and a button that depend on whether the
 * user is gold. Each config update from ServiceConfigManager redraws a progress ring and an
 * HH:MM:SS label from its remaining time.
 */
package fragment

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.widget.CircleProgressView
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.spark.R

class WaitingFragment : BaseFragment() {
    /**
     * Set after the first config update, so the ring's maximum is fixed to the first remaining
     * time and later updates only move the current value.
     */
    private var hasInitMaxProgress = false
    private val cpvTime by bind<CircleProgressView>(R.id.cpv_time)
    private val tvCount by bind<TextView>(R.id.tv_count)
    private val btUpgrade by bind<Button>(R.id.btUpgrade)
    private val tvContent by bind<TextView>(R.id.tvContent)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_waiting
    }

    override fun initView(root: View) {
        // Gold and non-gold users get different text and button labels; only the non-gold button
        // opens the upgrade flow.
        if (UserManager.instance.user?.isGold == true) {
            tvContent.text = string(R.string.waiting_content_gold)
            btUpgrade.text = string(com.ralrofen.common.R.string.message_now)
            btUpgrade.click {
            }
        } else {
            tvContent.text = string(R.string.three_rounds_today)
            btUpgrade.text = string(com.ralrofen.common.R.string.label_upgrade_now)
            btUpgrade.click {
                goUpgrade("PAYMENT_BANNER_INDEX_SPARK", payEntrySource = "Spark_Unlock_Round")
            }
        }
        ServiceConfigManager.instance.configLiveDate.observe(this) {
            val remainTime = it.remainTime
            if (!hasInitMaxProgress) {
                cpvTime.setMaxProgress(remainTime)
                hasInitMaxProgress = true
            }
            cpvTime.setCurrentProgress(remainTime)
            // Divides by 1000 into seconds; e.g. 3725000 gives 3725 s, hour 1, minute 2, second 5,
            // shown as 01:02:05. Hours are not wrapped at 24, so 100 hours or more print three
            // digits.
            val allS = remainTime / 1000
            val hour = allS / 60 / 60
            val minute = (allS - hour * 60 * 60) / 60
            val second = (allS - hour * 60 * 60) % 60
            tvCount.text =
                "${if (hour < 10) "0$hour" else hour}:${if (minute < 10) "0$minute" else minute}:${if (second < 10) "0$second" else second}"
        }
    }

    override fun onResume() {
        super.onResume()
        AnalysisHelper.logEvent("Spark_Unlock_Page_View")
    }

    companion object {
        private const val COUNT_TIME_INTERVAL_DAY = 24 * 60 * 60 * 1000L
    }
}
