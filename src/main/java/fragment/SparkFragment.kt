/*
 * Hosts one child page inside flRoot and swaps it whenever the state held by SparkViewModel
 * changes. initView registers on the EventBus, observes the state, and picks a starting state from
 * the user's photos, the daily location reminder and whether location is available. It then
 * fetches a short like-me list. Later, config updates and bus events (photo upload, profile
 * update, photo made public, payment, permission click) move the state until onDestroyView
 * unregisters.
 */
package fragment

import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.viewModels

import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.event.ChangePrivatePhotoToPublicEvent
import com.ralrofen.common.event.ClickDiscoverLocationPermissionEvent
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.event.PhotoUploadSuccessEvent
import com.ralrofen.common.event.UpdateBasicInfoSuccessEvent
import com.ralrofen.common.manager.CustomLocationManager
import com.ralrofen.common.manager.showedToday
import com.ralrofen.common.manager.ServiceConfigManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.spark.R

import model.SparkViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SparkFragment : BaseFragment() {
    private val flRoot by bind<FrameLayout>(R.id.flRoot)
    private val sparkViewModel by viewModels<SparkViewModel>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_spark
    }

    override fun initView(root: View) {
        // Paired with the unregister in onDestroyView, so the subscribers below are tied to the
        // view's lifetime rather than the fragment's.
        EventBusHelper.register(this)
        // Shows the child page that matches the current spark state
        val switchView: (state: Int) -> Unit = { state ->
            val beginTransaction = childFragmentManager.beginTransaction()
            when (state) {
                5 -> beginTransaction.replace(
                    flRoot.id,
                    go("/discover/locationPermission") as BaseFragment
                )
                3 -> beginTransaction.replace(flRoot.id, CardFragment())
                -1 -> beginTransaction.replace(flRoot.id, UploadPhotoFragment())
                // States 0, 1 and 2 all share the loading page.
                0, 1, 2 -> beginTransaction.replace(flRoot.id, LoadingFragment())
                // A state matching none of these branches adds no operation, so the commit below
                // leaves the current child as it was.
                4 -> beginTransaction.replace(flRoot.id, WaitingFragment())
            }
            beginTransaction.commitAllowingStateLoss()
        }
        // Every page switch goes through this observer; commitAllowingStateLoss lets a switch
        // proceed even after the host's state has been saved.
        sparkViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            switchView(state)
        }
        // A null user or null photo list does not count as empty here, so it falls through to the
        // location checks. If the reminder was already shown today, or location is available, the
        // start is 0. Only when neither holds does it start at 5.
        if (UserManager.instance.user?.photos?.isEmpty() == true) {
            sparkViewModel.setState(-1)
        } else {
            if (showedToday("KEY_DISCOVER_LOCATION_PERMISSION_REMIND(user_id)")) {
                sparkViewModel.setState(0)
            } else {
                if (!CustomLocationManager(activity as BaseActivity).canLocation()) {
                    sparkViewModel.setState(5)
                } else {
                    sparkViewModel.setState(0)
                }
            }
        }
        // Runs alongside the page choice and does not touch the state.
        requestLikeMeData()
        // Keeps the state in step with config. When spark becomes allowed, waiting (4) goes back
        // to loading (0). When it is not allowed, cards (3) move to waiting (4). Other states are
        // left alone.
        ServiceConfigManager.instance.configLiveDate.observe(viewLifecycleOwner) {
            if (ServiceConfigManager.instance.canSpark() && sparkViewModel.getState() == 4) {
                sparkViewModel.setState(0)
            }
            if (!ServiceConfigManager.instance.canSpark() && sparkViewModel.getState() == 3) {
                sparkViewModel.setState(4)
            }
        }
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    private fun requestLikeMeData() {
        // Requests the first page of six users; on success the shared list is cleared before
        // adding, so earlier entries never mix with the new ones.
        ApiService.getApi()
            .getLikeMeUsers(1, 6)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, onNext = {
                CardDataManger.instance.likedMeList.clear()
                CardDataManger.instance.likedMeList.addAll(it)
            }))
    }

    /**
     * Leaving the permission page goes to upload (-1) when there are no photos, otherwise to
     * loading (0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickDiscoverLocationPermissionEvent(event: ClickDiscoverLocationPermissionEvent) {
        if (UserManager.instance.user?.photos?.isEmpty() == true) {
            sparkViewModel.setState(-1)
        } else {
            sparkViewModel.setState(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoUploadSuccessEvent(event: PhotoUploadSuccessEvent) {
        // Only photo type 4, or type 1 when the user now has exactly one photo, restarts at state
        // 0; the !! throws if there is no current user.
        if (event.photoType == 4 || (event.photoType == 1 && UserManager.instance.user!!.photos?.size == 1)) {
            sparkViewModel.setState(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBasicInfoSuccessEvent(event: UpdateBasicInfoSuccessEvent) {
        if (UserManager.instance.user?.photos?.isEmpty() == true) {
            sparkViewModel.setState(-1)
        } else {
            sparkViewModel.setState(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangePrivatePhotoToPublicEvent(event: ChangePrivatePhotoToPublicEvent) {
        // No photos gives upload, exactly one gives loading, and more than one leaves the current
        // state unchanged.
        if (UserManager.instance.user?.photos?.isEmpty() == true) {
            sparkViewModel.setState(-1)
        } else if (UserManager.instance.user?.photos?.size == 1) {
            sparkViewModel.setState(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        // Both branches set state 0, so a payment always returns to the loading page.
        if (UserManager.instance.user?.photos?.size == 1) {
            sparkViewModel.setState(0)
        } else {
            sparkViewModel.setState(0)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalysisHelper.logEvent("Spark_Page_View")
    }
}
