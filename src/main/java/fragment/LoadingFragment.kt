/*
 * Runs the search/loading screen inside a parent fragment, driven by an integer state held in a
 * SparkViewModel it shares with that parent. Setting state 0 starts the radar and requests the
 * service config. Its success callback picks a search map and calls requestDataList. That function
 * loosens the location filters until results come back, posts the cards to the view model and ends
 * in showExpandDialog. showExpandDialog either offers a wider search or moves the state to 1, 3 or
 * 4. Config or request failures set state 2. An EventBus dismiss event can show the expand dialog
 * again from the stored newSize and newMap.
 */
package fragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels

import com.ralrofen.common.R as CommonR
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.SparkEmptyDialog
import com.ralrofen.common.event.PPSADismissEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.spark.R

import model.SparkViewModel

import net.SparkApiService

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import widget.RadarView

class LoadingFragment : BaseFragment() {

    /**
     * Assigned by every requestDataList call before its request is sent. It is only read after
     * newSize is no longer -1, and newSize is only set after this has been assigned.
     */
    private lateinit var newMap: MutableMap<String, Any>

    override val layoutResId: Int
        get() = R.layout.fragment_loading
    /**
     * Mirrors PPSADismissEvent.isShow(). While it is true, search results do not open the expand
     * dialog; the next dismiss event opens it instead.
     */
    private var showDialog = false
    private val rvLoading: RadarView by bind(R.id.rv_loading)
    private val ivHeader: ImageView by bind(R.id.ivHeader)
    private val clEmpty: ConstraintLayout by bind(R.id.clEmpty)
    private val emptyHeader:ImageView by bind(R.id.ivIcon)
    private val errorLayout:View by bind(R.id.errorLayout)
    private val btSearch:Button by bind(R.id.btSearch)
    private val tvSeeMyLike:TextView by bind(R.id.tvSeeMyLike)

    /**
     * Sent as "sparkStep" with each search and saved in preferences. 1 means not yet widened, and
     * the expand dialog is offered only then; accepting that dialog sets it to 2.
     */
    private var expandSearch = 1

    // Shared with the parent fragment
    private val sparkViewModel: SparkViewModel by viewModels({ requireParentFragment() })

    override fun initView(root: View) {
        EventBusHelper.register(this)
        loadAvatar()
        // Restores the saved step, defaulting to 1. The cast assumes an Int was stored under this
        // key.
        expandSearch = SharedPreferenceUtil.get("key_spark_is_expand_search",1) as Int
        // 0: start searching, 1: no results, 2: loading failed
        sparkViewModel.getStateLiveData().observe(this){
            // Only states 0–2 change this view; states 3, 4 and any other value fall through
            // unhandled.
            when(it){
                0 -> {
                    clEmpty.gone()
                    requestServiceConfig()
                }
                1 ->{
                    clEmpty.visible()
                }
                2 -> {
                    errorLayout.visible()
                    // The retry listener is set again each time state 2 arrives. Retrying hides
                    // the error layout and returns to state 0, which makes a new config request.
                    errorLayout.click {
                        errorLayout.gone()
                        sparkViewModel.setState(0)
                    }
                }
            }
        }

        btSearch.click {
            // Confirming the dialog restarts the whole search by setting state 0.
            SparkEmptyDialog(requireContext()) {
                sparkViewModel.setState(0)
            }.show()
        }

        tvSeeMyLike.click {
            go("/contact/likes"){
                withInt("init_index",2)
            }
        }
    }

    /**
     * Both header images show the same picture. That is the first photo with its crop info if the
     * user has photos; otherwise it is the avatar. A null user also takes the avatar branch, with
     * a null URL, so the circle placeholder/error drawable is shown.
     */
    private fun loadAvatar(){
        val user = UserManager.getInstance().getUser()
        val photos = user?.getPhotos()
        if(photos.isNullOrEmpty()){
            ivHeader.load(
                user?.getAvatar(),
                option = "option_circle",
                holder = CommonR.drawable.svg_man_circle,
                error = CommonR.drawable.svg_man_circle
            )

            emptyHeader.load(
                user?.getAvatar(),
                option = "option_circle",
                holder = CommonR.drawable.svg_man_circle,
                error = CommonR.drawable.svg_man_circle
            )
        }
        else{
            ivHeader.load(
                photo = photos[0].getUrl(),
                option = "option_circle",
                holder = CommonR.drawable.svg_man_circle,
                error = CommonR.drawable.svg_man_circle,
                cropInfo = photos[0].getCropInfo()
            )

            emptyHeader.load(
                photo = photos[0].getUrl(),
                cropInfo=photos[0].getCropInfo(),
                option = "option_circle",
                holder = CommonR.drawable.svg_man_circle,
                error = CommonR.drawable.svg_man_circle
            )
        }
    }

    private fun requestServiceConfig() {
        rvLoading.visible()
        rvLoading.startAnim()
        ServiceConfigManager.getInstance().requestConfig(this, {
            val user = UserManager.getInstance().getUser()
            val distance = user?.getMatchDistance()
            // A null or zero match distance leaves the previously saved value untouched.
            if (distance != null && distance != 0L) {
                // Any distance above 2 is saved as 1. Examples: distance 5 saves 1 and uses
                // getSearchMap; distance 2 saves 2 and uses getAnywhereSearchMap.
                if (distance > 2) {
                    SharedPreferenceUtil.put("key_distance_spark_empty", 1L)
                } else {
                    SharedPreferenceUtil.put(
                        "key_distance_spark_empty",
                        distance
                    )
                }
            }

            val result = SharedPreferenceUtil.get("key_distance_spark_empty", 1L) as Long

            when (result) {
                1L -> {
                    requestDataList(CardDataManger.getInstance().getSearchMap())
                }
                2L -> {
                    requestDataList(
                        CardDataManger.getInstance().getAnywhereSearchMap()
                    )
                }
                else -> {
                    requestDataList(CardDataManger.getInstance().getSearchMap())
                }
            }
        }, {
            rvLoading.stopAnim()
            rvLoading.gone()
            sparkViewModel.setState(2)
        })
    }


    /**
     * Both API branches add the same "sparkStep". The map is changed in place, so the keys removed
     * on retries stay removed for later calls with the same map.
     */
    private fun requestDataList(searchMap: MutableMap<String, Any>) {
        val flowable = if (boolean(CommonR.bool.search_use_new_api)) {
            searchMap.put("sparkStep",expandSearch)
            SparkApiService.getApi().newSearch(
                searchMap
            )
        } else{
            searchMap.put("sparkStep",expandSearch)
            SparkApiService.getApi().search(searchMap)
        }
        // Stored so that a replay from onPPSADismissEvent uses the latest map, including removed
        // keys and the widened step.
        newMap = searchMap
        flowable.compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<ListUserEntity>>(this, {
                // The list is posted even when it is empty, before any retry, so observers may
                // briefly see an empty list.
                sparkViewModel.getCardList().value = it as MutableList<ListUserEntity>
                // An empty result removes one location key per retry, in the order "city",
                // "find[city]", "find[state]". The recursion therefore stops after at most three
                // retries.
                if (it.isNullOrEmpty()) {
                    if (searchMap.containsKey("city")) {
                        searchMap.remove("city")
                        requestDataList(searchMap)
                    } else if (searchMap.containsKey("find[city]")) {
                        searchMap.remove("find[city]")
                        requestDataList(searchMap)
                    } else if (searchMap.containsKey("find[state]")) {
                        searchMap.remove("find[state]")
                        requestDataList(searchMap)
                    } else {
                        // Saved so that a later dismiss event can show the expand dialog again
                        // with this count.
                        newSize = it.size
                        if (!showDialog){
                            showExpandDialog(it.size,searchMap)
                        }
                    }
                } else{
                    newSize = it.size
                    if (!showDialog){
                        showExpandDialog(it.size,searchMap)
                    }
                }

            }, { res ->
                sparkViewModel.setState(2)
                // State 2 shows the error layout; the radar is only stopped here and in the config
                // failure path.
                rvLoading.stopAnim()
                rvLoading.gone()
            }, {}))
    }

    override fun onResume() {
        super.onResume()
        // Restarts the animation on resume only if the radar reports that it is moving.
        if (rvLoading.isMoving()){
            rvLoading.startAnim()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    /**
     * -1 means no search has finished yet, which blocks the replay in onPPSADismissEvent.
     */
    private var newSize = -1

    // States 3 and 4: results found, spark allowed or not
    private fun showExpandDialog(listSize:Int,searchMap: MutableMap<String, Any>) {
        // The wider search is offered only for fewer than 25 results at step 1. Example: 10
        // results at step 1 shows the dialog. OK saves step 2 and searches again. The new result
        // then skips the dialog, because expandSearch is now 2.
        if(listSize < 25 && expandSearch == 1){
            val dialog = CustomAlertDialog(requireContext(),
                title = string(R.string.spark_expand_search_title),
                content = string(R.string.spark_expand_search_content),
                textPos = "OK",
                onClickPositive = {
                    expandSearch = 2
                    SharedPreferenceUtil.put("key_spark_is_expand_search",expandSearch)
                    searchMap["sparkStep"] = expandSearch
                    requestDataList(searchMap)
                })
            // Dismissal sets the state from this call's listSize, not from the follow-up request:
            // 0 gives state 1, any other count gives 3 or 4 depending on canSpark().
            dialog.setOnDismissListener { if(listSize == 0) sparkViewModel.setState(1) else sparkViewModel.setState(
                if(ServiceConfigManager.getInstance().canSpark()) 3 else 4) }
            dialog.show()
        }else if(listSize == 0){
            sparkViewModel.setState(1)
        }else{
            sparkViewModel.setState(if(ServiceConfigManager.getInstance().canSpark()) 3 else 4)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPPSADismissEvent(event: PPSADismissEvent) {
        showDialog = event.isShow()
        if (event.isDismiss()) {
            // Shows the dialog again only once a search has produced a size.
            if (newSize != -1) {
                showExpandDialog(newSize,newMap)
            }
        }
    }
}
