/*
 * Shows an app catalogue in two parts: the user's own apps, and the remaining apps in one of two
 * orders. Loading runs as a strict chain. requestNewest fills appCenterMap[1], requestPopular
 * fills appCenterMap[2], and requestMyAppCenter rebuilds the shared myAppList from the chosen
 * order; only then does bindView wire the screen. Any failure offers a retry that restarts the
 * chain. The lower list is the chosen order minus myAppList, and MyAppCenterAdapter reads
 * myAppList directly, so every change to that list needs both adapters notified.
 */
package com.ralrofen.module_center

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.AppCenterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.ChangeAppCenterEvent
import com.ralrofen.common.extend.addEndImage
import com.ralrofen.common.extend.toIntExt
import com.ralrofen.common.manager.AppCenterManager
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.BottleBadgeManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.intArray
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.extend.withData
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ralrofen.common.R as CommonR

/**
 * Keeps both sort results, the chosen order and the expand state of the user's list; views are
 * wired only after the load chain succeeds.
 */
class AppCenterFragment : BaseFragment() {

    private val edit by bind<TextView>(R.id.edit)
    private val sort by bind<TextView>(R.id.sort)
    private val arrow by bind<ImageView>(R.id.arrow)
    private val myAppEmpty by bind<TextView>(R.id.my_empty_tip)
    private val myAppContainer by bind<ConstraintLayout>(R.id.my_app_container)
    private val appCenterRecycler by bind<RecyclerView>(R.id.app_list)
    private val myAppsRecycler by bind<RecyclerView>(R.id.my_app_list)
    private val tvViewMore by bind<TextView>(R.id.tv_more)
    private val sortLayout by bind<LinearLayout>(R.id.btn)
    private val loadingView by bind<DataLoadingView>(R.id.loadingView)

    /**
     * Tells whether the user's list shows every app or only the first EXP_MAX_COUNT; tvViewMore
     * toggles it and addApp forces it on.
     */
    private var myAppIsExpand = false

    /**
     * Key 1 holds the Newest result and key 2 the Most Popular result, matching both the request
     * type and sortType; both must be filled before anything reads appCenterMap[sortType].
     */
    private var appCenterMap = mutableMapOf<Int,MutableList<AppCenterEntity>>()
    /**
     * 1 is Newest and 2 is Most Popular, as in the sort popup; it picks the lower list's order and
     * the source list used to rebuild the user's apps.
     */
    private var sortType = 1

    override fun getLayoutResId(): Int {
        return R.layout.frg_app_center
    }

    override fun initView(root: View) {
        val user = UserManager.instance.user
        // The saved order is kept per user id; with no signed-in user the template writes "null"
        // in place of the id, and 1 applies when nothing was saved.
        sortType = SharedPreferenceUtil.get("${user?.userId}_KEY_APP_CENTER_SORT",1) as Int
        // Views are not wired here but at the end of the request chain.
        needRequest()
    }
    /**
     * Runs after each successful load and expects appCenterMap[sortType] and myAppList to be
     * filled already.
     */
    private fun bindView() {
        sort.text = "Sort by: ${AppCenterManager.sortMap[sortType]}"
        sortLayout.click {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            // The popup opens directly under the sort row, its top at the row's screen y plus its
            // measured height; e.g. a 48px row at y=300 puts the popup at y=348.
            createSortPopupWindow().showAtLocation(it,Gravity.NO_GRAVITY,location[0],location[1]+it.measuredHeight)
            val params: WindowManager.LayoutParams = requireActivity().window.attributes
            // Dims the window and turns the arrow upside down while the popup is open; the dismiss
            // listener set in createSortPopupWindow reverses both.
            params.alpha = 0.9f
            requireActivity().window.attributes = params
            ViewCompat.animate(arrow).setDuration(100).setInterpolator(DecelerateInterpolator()).rotation(-180F).start()
        }
        initAppList()
        updateView()
        // The toggle appears only when more than EXP_MAX_COUNT apps exist, so from 5 apps upward.
        tvViewMore.visible(AppCenterManager.instance.myAppList.size > EXP_MAX_COUNT)
        tvViewMore.click {
            myAppIsExpand = !myAppIsExpand
            viewMoreChange()
        }
        edit.visible(AppCenterManager.instance.myAppList.isNotEmpty())
        edit.click {
            go("/tabAppCenter/editAppCenter")
        }
        registerObserver()
        getIdentifyKey()
        // Registered here rather than in initView, so ChangeAppCenterEvent is handled only once
        // both lists exist.
        EventBusHelper.register(this)
    }

    /**
     * Entry point of the load chain and the target of every retry button, so a retry always starts
     * again from the first request.
     */
    internal fun needRequest(){
        loadingView.showLoading()
        requestNewest()
    }

    /**
     * Request type 1 gives the Newest order.
     */
    private fun requestNewest(){
        ApiService.api.getAppCenterItems(1).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(data = {
            if (it.isNotEmpty()){
                val appCenterList = mutableListOf<AppCenterEntity>()
                // A server entry is kept only if its id is in the app_centers array and a local
                // entry with that id exists. The local entry is what gets listed, with title and
                // content overwritten by non-empty server values, so server order is kept while
                // icons stay local.
                it.forEach { entity->
                    AppCenter@for (i2 in intArray(CommonR.array.app_centers)) {
                        if(i2 == entity.id){
                           AppCenterManager.localCenterList.find{it.id == entity.id}?.let {
                               entity.itemTitle.isNotEmpty() withData {
                                   it.title = entity.itemTitle
                               }
                               entity.itemDetail.isNotEmpty() withData {
                                   it.content = entity.itemDetail
                               }
                               appCenterList.add(it)
                            }
                            // Stops the array scan at the first matching id, so each server entity
                            // is added at most once.
                            break
                        }
                    }
                }
                // An empty result after filtering counts as a failure, and the chain does not go
                // on to the popular list.
                if (appCenterList.isNotEmpty()){
                    appCenterMap[1] = appCenterList
                    requestPopular()
                }else
                    loadingView.showErrorView { needRequest() }

            }else
                loadingView.showErrorView { needRequest() }
        },error = {
            loadingView.showErrorView { needRequest() }
        }))
    }

    /**
     * Uses the same filtering as requestNewest, with request type 2. It runs only after
     * appCenterMap[1] is set, and success moves on to the user's own apps.
     */
    private fun requestPopular(){
        ApiService.api.getAppCenterItems(2).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(data = {
            if (it.isNotEmpty()){
                val appCenterList = mutableListOf<AppCenterEntity>()
                it.forEach { entity->
                    AppCenter@for (i2 in intArray(CommonR.array.app_centers)) {
                        if(i2 == entity.id){
                            AppCenterManager.localCenterList.find{it.id == entity.id}?.let {
                                entity.itemTitle.isNotEmpty() withData {
                                    it.title = entity.itemTitle
                                }
                                entity.itemDetail.isNotEmpty() withData {
                                    it.content = entity.itemDetail
                                }
                                appCenterList.add(it)
                            }
                            break
                        }
                    }
                }
                if (appCenterList.isNotEmpty()){
                    appCenterMap[2] = appCenterList
                    requestMyAppCenter()
                }else
                    loadingView.showErrorView { needRequest() }
            }else
                loadingView.showErrorView { needRequest() }
        },error = {
            loadingView.showErrorView { needRequest() }
        }))
    }

    private fun requestMyAppCenter() {
        ApiService.api.getAppCenter().compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(data = {
            AppCenterManager.instance.myAppList.clear()
            appCenterMap[sortType]!!.apply {
                // Duplicates are dropped and server order is kept; ids missing from the current
                // order's list are skipped. E.g. ids [5,3,5,9] with only 3 and 5 listed give
                // myAppList [5,3].
                for (i4 in it.distinct()) {
                    find{app->
                        app.id == i4
                    }?.let { v->
                        AppCenterManager.instance.myAppList.add(v)
                    }
                }
            }
            loadingView.showContentView()
            bindView()
        },error = {
            loadingView.showErrorView { needRequest()}
        }))
    }

    /**
     * sortType must be 1 or 2 here, because the initial selection uses first(), which throws when
     * no option value matches.
     */
    private fun createSortPopupWindow(): FilterPopupWindow {
        val sortList = mutableListOf<FilterSortTypeEntity>()
        FilterSortTypeEntity().apply {
            key = "Newest"
            value = "1"
        }.let{ item->
            sortList.add(item)
        }
        FilterSortTypeEntity().apply {
            key = "Most Popular"
            value = "2"
        }.let{ item->
            sortList.add(item)
        }
        return FilterPopupWindow(requireActivity(), sortList, sortList.first { it.value == "$sortType" }, {
            // Picking the current order does nothing. Otherwise the new order is saved per user,
            // and the lower list is reset to that order minus the user's apps, with duplicates
            // removed by toSet().
            if (it.value !=  sortType.toString()) {
                sortType = it.value.toIntExt()
                SharedPreferenceUtil.put("${UserManager.instance.user?.userId}_KEY_APP_CENTER_SORT", sortType)
                appCenterMap[sortType]!!.toSet().minus(AppCenterManager.instance.myAppList.toSet()).let {list->
                    appCenterAdapter.setList(list)
                }
                sort.text = "Sort by: ${AppCenterManager.sortMap[sortType]}"
            }
        },true).apply {
            // Runs on every close of the popup and undoes the window dimming and arrow turn from
            // the sort row's click handler.
            setOnDismissListener{
                val params: WindowManager.LayoutParams = requireActivity().window.attributes
                params.alpha = 1f
                requireActivity().window.attributes = params
                ViewCompat.animate(arrow).setDuration(100).setInterpolator(DecelerateInterpolator()).rotation(0F).start()
            }
        }
    }

    /**
     * Sets the toggle text from myAppIsExpand and redraws the user's list, whose length comes from
     * MyAppCenterAdapter.getItemCount.
     */
    private fun viewMoreChange() {
        tvViewMore.visible(AppCenterManager.instance.myAppList.size > EXP_MAX_COUNT)
        tvViewMore.text = if (myAppIsExpand) "<< view less" else "view more >>"
        myAppCenterAdapter.setIsShowAll(myAppIsExpand)
        myAppCenterAdapter.notifyDataSetChanged()
    }

    private fun registerObserver() {
        // Observers exist only when has_bottle_draft is true. Each of the four sources feeds the
        // drift bottle badge sum, so any change redraws both lists.
        if (boolean(CommonR.bool.has_bottle_draft)) {
            BadgeManager.instance.badgeLiveData.observe(this){
                appCenterAdapter.notifyDataSetChanged()
                myAppCenterAdapter.notifyDataSetChanged()
            }
            BottleBadgeManger.instance.beachCount.observe(this){
                appCenterAdapter.notifyDataSetChanged()
                myAppCenterAdapter.notifyDataSetChanged()
            }
            BottleBadgeManger.instance.pickCount.observe(this){
                appCenterAdapter.notifyDataSetChanged()
                myAppCenterAdapter.notifyDataSetChanged()
            }
            BottleBadgeManger.instance.throwCount.observe(this){
                appCenterAdapter.notifyDataSetChanged()
                myAppCenterAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Tapping a row's add button calls addApp; the empty view shows when no apps remain to add.
     */
    private val appCenterAdapter by lazy {
        AppCenterAdapter{ item->
            addApp(item)
        }.apply {
            setEmptyView(UIHelper.inflate(requireActivity(),R.layout.layout_app_center_empty_view))
        }
    }

    /**
     * Holds no data of its own and reads myAppList on every bind and count.
     */
    private val myAppCenterAdapter by lazy {
        MyAppCenterAdapter()
    }

    /**
     * Syncs the visibility of the empty tip, user list, sort row and edit button with myAppList,
     * then redraws both lists.
     */
    internal fun updateView(){
        myAppEmpty.visible(AppCenterManager.instance.myAppList.isEmpty())
        myAppContainer.visible(AppCenterManager.instance.myAppList.isNotEmpty())
        // The sort row is hidden whenever hasEmptyView() is true for the lower list's adapter.
        sortLayout.visible(!appCenterAdapter.hasEmptyView())
        appCenterAdapter.notifyDataSetChanged()
        myAppCenterAdapter.notifyDataSetChanged()
        edit.visible(AppCenterManager.instance.myAppList.isNotEmpty())
        viewMoreChange()
    }
    /**
     * Expands the user's list before the request, so all apps are visible once the new one lands.
     */
    internal fun addApp(item: AppCenterEntity){
        myAppIsExpand = true
        viewMoreChange()
        updateAppCenter(item)
    }

    /**
     * Sends the new id first, then the current ones; e.g. adding 31 to apps 12 and 7 sends
     * "31,12,7". Local lists change only after success, inserting at index 0 to match that order.
     * A failure only shows a toast.
     */
    private fun updateAppCenter(item: AppCenterEntity) {
        val idList = mutableListOf<Int>()
        idList.add(item.id)
        idList.addAll(AppCenterManager.instance.myAppList.map { it.id }.toList())
        ApiService.api.updateAppCenter(idList.joinToString(",")).compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(data = {
            AppCenterManager.instance.myAppList.add(0,item)
            edit.visible(AppCenterManager.instance.myAppList.isNotEmpty())
            appCenterAdapter.remove(item)
            updateView()
        }, error = {
            ToastUtils.textToast(it.message)
        }, complete = {
        }))
    }

    /**
     * Both lists are laid out with scrolling turned off in each direction.
     */
    private fun initAppList() {
        appCenterRecycler.layoutManager = object :LinearLayoutManager(requireActivity()){
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        // The lower list starts as the chosen order minus the apps already in myAppList.
        appCenterMap[sortType]!!.minus(AppCenterManager.instance.myAppList.toSet()).let {
            appCenterAdapter.setList(it)
            appCenterRecycler.adapter = appCenterAdapter
        }
        myAppsRecycler.layoutManager = object :LinearLayoutManager(requireActivity()){
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        myAppsRecycler.adapter = myAppCenterAdapter
        edit.visible(AppCenterManager.instance.myAppList.isNotEmpty())
    }

    /**
     * Runs only while the stored value is empty. It clears all WebView cookies, then saves the
     * "key" field of the response. Errors are ignored, so the next bindView tries again.
     */
    private fun getIdentifyKey() {
        if ((SharedPreferenceUtil.get("key_identify_key_(user_id)","") as String).length==0) {
            CookieManager.getInstance().removeAllCookies {
            }
            ApiService.api.getIdentifyKey()
                .compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber(data = {
                    SharedPreferenceUtil.put("key_identify_key_(user_id)",(it as Map<String, Any>)["key"])
                }, error = {

                }, complete = {
                }))
        }
    }
    /**
     * Rebuilds the lower list from the chosen order minus the current myAppList, then refreshes
     * the user list and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeAppCenterEvent) {
        myAppCenterAdapter.notifyDataSetChanged()
        appCenterMap[sortType]!!.minus(AppCenterManager.instance.myAppList.toSet()).let {
            appCenterAdapter.data.clear()
            appCenterAdapter.setList(it)
            appCenterAdapter.notifyDataSetChanged()
        }
        edit.visible(AppCenterManager.instance.myAppList.isNotEmpty())
        updateView()
    }
    override fun onDestroy() {
        // Balances the EventBus registration made in bindView.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * Lists the apps not yet in the user's list; add is the callback run by each row's add button.
     */
    inner class AppCenterAdapter constructor(private val add: ((t: AppCenterEntity) -> Unit)) :
        BaseQuickAdapter<AppCenterEntity, BaseViewHolder>(R.layout.item_app_center_list) {
        override fun convert(holder: BaseViewHolder, item: AppCenterEntity) {
            val tvTitle = holder.getView<TextView>(R.id.appTitle)
            holder.getView<TextView>(R.id.appContent).text = item.content
            holder.getView<ImageView>(R.id.appIcon).setImageResource(item.icon)
            // the moment entries take their title from resources
            if (item.id == 43 || item.id == 44) {
                if (boolean(CommonR.bool.moment_need_video_tab))
                    tvTitle.text = string(CommonR.string.app_center_moment_videos_title)
                else
                    tvTitle.text = string(CommonR.string.app_center_moment_title)
            }
            else
                tvTitle.text = item.title
            // isNewTip appends the new-tip image after the title.
            item.isNewTip withData{
                tvTitle.addEndImage(CommonR.drawable.icon_new_tip)
            }
            holder.getView<TextView>(R.id.add).click {
                add.invoke(item)
            }
            item.needGoldIcon.let { isGold ->
                val user = UserManager.instance.user
                // The premium tag shows only for items needing gold when a user is signed in and
                // is not gold; with no user it stays hidden.
                holder.getView<View>(R.id.tvUpgrade).visible(isGold && user!=null && !user.isGold)
            }
            holder.itemView.click {
                // Ids with no entry in appCenterActions do nothing when tapped.
                AppCenterManager.appCenterActions[item.id]?.invoke()
            }
            val viewTips = holder.getView<TextView>(R.id.newTips)
            if (boolean(CommonR.bool.has_bottle_draft)) {
                holder.getView<TextView>(R.id.newTips).apply {
                    // drift bottle entry shows the sum of its bottle badges
                    if (item.id == 31){
                        // Missing LiveData values count as 0. The badge shows only for totals
                        // above 1 while the item is not in myAppList; e.g. 1+0+1+0 = 2 shows "2",
                        // while a total of 1 hides it.
                        val num = (BadgeManager.instance.badgeLiveData.value?.newDriftCount?:0) + (BottleBadgeManger.instance.beachCount.value?:0) + (BottleBadgeManger.instance.pickCount.value?:0) + (BottleBadgeManger.instance.throwCount.value?:0)
                        if (num > 1 && !AppCenterManager.instance.myAppList.contains(item)) {
                            visible()
                            text = num.toString()
                        }else
                            gone()
                    }else
                        gone()
                }
            } else {
                viewTips.gone()
            }
            val position = getItemPosition(item)
            // Hides the divider under the last row.
            holder.getView<View>(R.id.bottomDivider).invisible(position == itemCount -1)
        }
    }

    /**
     * Reads myAppList on every call, so any code that changes that list must call
     * notifyDataSetChanged.
     */
    inner class MyAppCenterAdapter: RecyclerView.Adapter<MyAppCenterAdapter.MyAppViewHolder>(){
        private var isShowAll : Boolean =false

        fun setIsShowAll(isShowAll: Boolean) {
            this.isShowAll = isShowAll
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAppViewHolder {
            return UIHelper.inflate(requireActivity(),R.layout.item_my_app_center_list,parent,false).run {
                MyAppViewHolder(this)
            }
        }
        override fun getItemCount(): Int {
            // Above EXP_MAX_COUNT the count depends on isShowAll; with 6 apps it is 4 collapsed
            // and 6 expanded. At 4 or fewer apps, all of them show.
            return if (AppCenterManager.instance.myAppList.size > EXP_MAX_COUNT)
                if(isShowAll)
                    AppCenterManager.instance.myAppList.size
                else
                    EXP_MAX_COUNT
            else
                AppCenterManager.instance.myAppList.size
        }

        override fun onBindViewHolder(holder: MyAppViewHolder,position: Int) {
            val item = AppCenterManager.instance.myAppList[position]
            // the moment entries take their title from resources
            if (item.id == 43 || item.id == 44){
                if (boolean(CommonR.bool.moment_need_video_tab))
                    holder.title.text = string(CommonR.string.app_center_moment_videos_title)
                else
                    holder.title.text = string(CommonR.string.app_center_moment_title)
            }
            else
                holder.title.text = item.title
            val tvNeedPlay = holder.tvPlay
            tvNeedPlay.visible()
            holder.ivIcon.setImageResource(item.icon)
            holder.itemView.click {
                AppCenterManager.appCenterActions[item.id]?.invoke()
            }
            item.needGoldIcon.let { isGold ->
                val user = UserManager.instance.user
                holder.tvPremium.let { v->
                    v.visible(isGold && user!=null && !user.isGold)
                }
            }
            val viewTips = holder.numNewTips
            if (boolean(CommonR.bool.has_bottle_draft)) {
                // drift bottle entry shows the sum of its bottle badges
                if (item.id == 31){
                    // Same sum as in AppCenterAdapter, but shown whenever it is above 1, whatever
                    // myAppList holds. Up to 10 uses the round badge with no padding; above 10,
                    // e.g. 12, uses the rectangular badge with 5dp side padding.
                    val num = (BadgeManager.instance.badgeLiveData.value?.newDriftCount?:0) + (BottleBadgeManger.instance.beachCount.value?:0) + (BottleBadgeManger.instance.pickCount.value?:0) + (BottleBadgeManger.instance.throwCount.value?:0)
                    holder.numNewTips.apply {
                        if (num > 1){
                            visible()
                            text = num.toString()
                            if (num <= 10){
                                setPadding(0, 0, 0, 0)
                                background = drawable(CommonR.drawable.red_badeg_tag)
                            }else{
                                setPadding(dimen(CommonR.dimen.size_5dp), 0, dimen(CommonR.dimen.size_5dp), 0)
                                background = drawable(CommonR.drawable.red_badeg_tag_rec)
                            }
                        }else
                            gone()
                    }
                }else
                    holder.numNewTips.gone()
            } else {
                viewTips.gone()
            }

            // itemCount is the visible count, so in the collapsed state the fourth row has no
            // divider.
            holder.bottomDivider.invisible(position == itemCount -1)
        }

        /**
         * Looks up the row's views once per holder.
         */
        inner class MyAppViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
            var title: TextView = itemView.findViewById(R.id.appTitle)
            var ivIcon: ImageView = itemView.findViewById(R.id.appIcon)
            var tvPlay: TextView = itemView.findViewById(R.id.tv_play)
            var numNewTips: TextView = itemView.findViewById(R.id.newTips)
            var bottomDivider: View = itemView.findViewById(R.id.bottomDivider)
            var tvPremium : TextView = itemView.findViewById(R.id.tvUpgrade)
        }
    }

    companion object{
        /**
         * Number of rows the user's list shows while collapsed; above this count the view more
         * toggle appears.
         */
        private const val EXP_MAX_COUNT  = 4
    }

}
