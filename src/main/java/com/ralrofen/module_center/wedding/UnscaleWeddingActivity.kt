/*
 * Shows a paged list of wedding entries for one city and can switch to a form for submitting a new
 * entry. The list is loaded by requestWeddingInfo from currentPage and currentCityId. The city
 * dialog, pull-to-refresh and load-more each change those two values before calling it. In the
 * form, the text watchers, the region dialog, the phone-code list and the photo grid all call
 * sendClickable after they change state, and it decides whether sending is allowed. Sending runs
 * uploadPhoto, then postWedding with the returned attachment ids, and switches back to the list on
 * success.
 */
package com.ralrofen.module_center.wedding

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.SoftKeyBoardListener
import com.ralrofen.common.data.entity.CityEntity
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.data.entity.PhoneCodeEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.WeddingCityEntity
import com.ralrofen.common.data.entity.WeddingCityLocationEntity
import com.ralrofen.common.data.entity.WeddingCompanyInfoEntity
import com.ralrofen.common.data.entity.WeddingEntity
import com.ralrofen.common.data.entity.toList
import com.ralrofen.common.db.LocationDao
import com.ralrofen.common.db.LocationDatabase
import com.ralrofen.common.dialog.ChooseRegionDialog
import com.ralrofen.common.extend.showDialogFragment
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.CompressorPhoto
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.PhoneCodeUtils
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addGridItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.utils.Flog
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import kotlinx.coroutines.launch

import java.util.HashMap

class UnscaleWeddingActivity : BaseActivity() {

    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private val weddingRv by bind<RecyclerView>(R.id.weddingRv)
    private val weddingSpot by bind<ConstraintLayout>(R.id.weddingSpot)
    private val weddingSearchRegion by bind<TextView>(R.id.weddingSearchRegion)
    private val ivBack by bind<ImageView>(R.id.ivBack)
    private val tvWeddingLabelIn by bind<TextView>(R.id.tv_in)
    private val smartRefresh by bind<SmartRefreshLayout>(R.id.smartRefresh)
    private val addInfoLayout by bind<ConstraintLayout>(R.id.add_info_layout)
    private val weddingPlannerName by bind<EditText>(R.id.et_wedding_planner_name)
    private val streetAddress by bind<EditText>(R.id.street_address)
    private val country by bind<LinearLayout>(R.id.country_content)
    private val countryText by bind<TextView>(R.id.country_text)
    private val state by bind<LinearLayout>(R.id.state_content)
    private val stateText by bind<TextView>(R.id.state_text)
    private val city by bind<LinearLayout>(R.id.city_content)
    private val cityText by bind<TextView>(R.id.city_text)
    private val countryCode by bind<View>(R.id.v_country_code)//国家码
    private val etPhoneNumber by bind<EditText>(R.id.et_phone_num)//手机号
    private val editUrl by bind<EditText>(R.id.et_url)
    private val aboutWedding by bind<EditText>(R.id.about_wedding)
    private val photoList by bind<RecyclerView>(R.id.photo_list)
    private val sendWedding by bind<TextView>(R.id.btn_button)
    private val codeList by bind<RecyclerView>(R.id.rv_code_data)
    private val tvCountryCode by bind<TextView>(R.id.tv_code)
    private val addPhotoTitle by bind<TextView>(R.id.photo_title)
    private val scrollView by bind<ScrollView>(R.id.scrollView)
    /**
     * Working copy of the picked region. Each region-dialog callback assigns it, updateState reads
     * its stateId, and requestCity may write a cityId into it.
     */
    var loca: LocationEntity = LocationEntity()
    private var adapter: UnscaleWeddingAdapter? = null
    private var cityList: List<WeddingCityLocationEntity>? = null
    /**
     * Current region selection. It seeds ChooseRegionDialog, and postWedding reads its country,
     * state and city ids with !!, so it must be set before sending.
     */
    var locationEntity: LocationEntity?=null
    private var softKeyBoardListener: SoftKeyBoardListener? = null
    private val locationDao: LocationDao by lazy {
        LocationDatabase.instance.locationDao()
    }
    /**
     * 0 means not yet chosen. initCodeList fills it from the locale only in that case, and a tap
     * in the code list overwrites it.
     */
    private var phoneCountryCode: Int = 0
    private val phoneCodeBeans = ArrayList<PhoneCodeEntity>()
    /**
     * Set in initCodeList before the code list gets an adapter; PhoneCodeAdapter reads it on every
     * bind to mark the selected row.
     */
    private lateinit var selectPhoneCodeBean: PhoneCodeEntity


    /**
     * Chosen photos plus, while fewer than MAX_PHOTO_NUM are chosen, one trailing entry whose path
     * is "photo_placeHolder" that acts as the add tile. A size above 1 therefore means at least
     * one real photo.
     */
    private val selectedAssetList = ArrayList<AssetEntity>()
    val MAX_PHOTO_NUM = 4
    lateinit var galleryAdapter: UserProfileGalleryAdapter

    override fun getLayoutId() = R.layout.activity_unscale_wedding

    override fun initView() {
        // Stays in the loading state until the first wedding page request finishes; its success
        // and failure callbacks both switch to content.
        dataLoading.showLoading()
        UltimateBarX.with(this).light(false).transparent().applyStatusBar()
        // Both requests run at once. cityList stays null until the city reply arrives, and taps on
        // weddingSpot are ignored until then.
        requestWeddingInfo()
        requestWeddingCityInfo()

        state.click {
            // Replaces the selection with a new entity built only from the fixed fourth argument,
            // so the state dialog always starts from that value rather than from an earlier pick.
            updateLocation(LocationEntity(null, null, null, "237"))
            showChooseLocationDialog(1)
        }
        city.click {
            showChooseLocationDialog(2)
        }

        countryCode.click {
            codeList.setVisibility(if (codeList.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
        }
        // Starts disabled; only sendClickable turns it on, once every required field and at least
        // one photo are present.
        sendWedding.isEnabled = false
        sendWedding.click {
            if (weddingPlannerName.text.toString().trim().isEmpty()) {
                ToastUtils.textToast("")
            }
            uploadPhoto()
        }
        initCodeList()
        initPhotoList()
        initInput()
        bindView()
        // When the first callback fires, whichever of these four fields has focus is scrolled into
        // view. The order of the when branches decides which one wins, and any other field gets no
        // scroll.
        softKeyBoardListener= SoftKeyBoardListener(this,
            { _ ->
                when {
                    aboutWedding.isFocused -> scrollTo(aboutWedding)
                    editUrl.isFocused -> scrollTo(editUrl)
                    etPhoneNumber.isFocused -> scrollTo(etPhoneNumber)
                    streetAddress.isFocused -> scrollTo(streetAddress)
                    else ->{

                    }
                }
            }
        ){

        }

    }

    private fun bindView() {
        weddingRv.vertical()

        // The adapter's callback opens the submit form by hiding the list in clickHere.
        adapter = UnscaleWeddingAdapter {
            clickHere()
        }
        weddingRv.adapter = adapter

        weddingSpot.click {
            // cityList comes from requestWeddingCityInfo; before that reply, or when it is empty,
            // the tap does nothing.
            if (cityList.isNullOrEmpty()) return@click
            WeddingCityChoiceDialog.obtainDialog(cityList!!).apply {
                setCityCallBack {
                    // A null pick clears the region text and hides the "in" label; a city shows
                    // its name with the label.
                    weddingSearchRegion.text = if (it != null) {
                        tvWeddingLabelIn.visible()
                        it.cityName
                    } else {
                        tvWeddingLabelIn.gone()
                        ""
                    }
                    // Resets to page 1 so the response replaces the list instead of appending to
                    // the old city's entries.
                    currentPage = 1
                    // A null pick or a non-numeric cityId keeps the previous id. For example,
                    // cityId "abc" gives null from toIntOrNull, so the request uses whatever
                    // currentCityId already held.
                    currentCityId = it?.cityId?.toIntOrNull() ?: currentCityId
                    // If the form was showing, switch back to the list so the reloaded results are
                    // visible.
                    if (smartRefresh.visibility == View.GONE){
                        smartRefresh.visible()
                        addInfoLayout.gone()
                    }
                    requestWeddingInfo()
                }
                showDialogFragment(this)
            }
        }

        ivBack.click {
            finish()
        }

        smartRefresh.setOnRefreshListener {
            currentPage = 1
            requestWeddingInfo()
        }
        smartRefresh.setOnLoadMoreListener {
            // Advances before the request. requestWeddingInfo steps back on an empty page or a
            // failure: if page 3 comes back empty, currentPage returns to 2, and the next
            // load-more asks for page 3 again.
            currentPage++
            requestWeddingInfo()
        }
    }

    /**
     * Swaps the list for the form; a successful postWedding swaps them back.
     */
    private fun clickHere() {
        smartRefresh.gone()
        addInfoLayout.visible()

    }

    /**
     * Shared paging state. The city dialog, refresh and load-more set these values, and
     * requestWeddingInfo reads and may roll back currentPage.
     */
    private var currentPage = 1
    private var currentCityId = 147034

    /**
     * Fetches currentPage for currentCityId. On failure, the page is rolled back only when above
     * 1, so page 1 never goes to 0. The finally callback ends both the refresh and the load-more
     * indicators, whichever one started the request.
     */
    private fun requestWeddingInfo(){
        ApiService.api.getUnscaleWeddingInfo(currentPage, cityId = currentCityId)
                .compose(RxUtil.ioMain())
                .subscribe(object :
                HttpResultSubscriber<MutableList<WeddingEntity>>(this@UnscaleWeddingActivity, success = {
                    dataLoading.showContentView()
                    // Page 1 replaces the list, even when empty, and later pages append. An empty
                    // later page leaves the list as it is and keeps the page for the next load.
                    if (currentPage == 1) adapter?.setList(it.toMutableList()) else if (it.isNotEmpty()) adapter?.addData(it) else currentPage--
                }, failed = {
                    dataLoading.showContentView()
                    if (currentPage > 1) currentPage--
                }, finally = {
                    smartRefresh.finishRefresh()
                    smartRefresh.finishLoadMore()
                }) {

                })
    }

    /**
     * Loads the city choices once, flattening the response with toList into cityList for the
     * weddingSpot dialog.
     */
    private fun requestWeddingCityInfo(){
        ApiService.api.getWeddingCityInfo()
                .compose(RxUtil.ioMain())
                .subscribe(object :
                HttpResultSubscriber<WeddingCityEntity>(this@UnscaleWeddingActivity,success = {
                    cityList = it.toList()
                }){

                })
    }


    /**
     * Type 0 updates the country, 1 the state, 2 the city. Each branch stores the dialog result in
     * both loca and locationEntity, then refreshes the matching text; a state pick also reveals
     * the city row. sendClickable runs after any type, because the country text is part of its
     * check.
     */
    private fun showChooseLocationDialog(type: Int) {
        ChooseRegionDialog(this,
                type,
                locationEntity ?: LocationEntity(),
                showOverseas = false, entity= {
            when(type){
                0->{
                    loca = it
                    updateLocation(loca)
                    updateCountry()
                }
                1->{
                    loca = it
                    updateLocation(loca)
                    updateState()
                    city.visible()
                }
                2->{
                    loca = it
                    updateLocation(loca)
                    updateCity()
                }
            }
            sendClickable()
        }).show()
    }

    fun updateLocation(locationEntity: LocationEntity) {
        this.locationEntity = locationEntity
    }

    /**
     * Clears all three region texts first, so a new country also drops the state and city shown.
     * If no country is set, it returns with all three blank.
     */
    fun updateCountry(){
        countryText.text=""
        stateText.text = ""
        cityText.text = ""
        if(locationEntity==null ||locationEntity!!.country.isEmpty()) return
        countryText.text = locationEntity!!.country
        // Runs the DAO query in lifecycleScope, so the coroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            val stateListBack = locationDao.getStateListByCountryId("237")
            // Leaves out the listed state ids and keeps id and name pairs.
            val stateList = stateListBack.filter {
                it.id !in listOf("4010","4163","4175","4208")
            }.map {
                Pair(it.id, it.name)
            }

        }
    }

    /**
     * Clears the state and city text, and shows the new state only when it is non-empty. It then
     * loads that state's cities using loca's stateId, which the dialog callback has already set to
     * the same entity.
     */
    private fun updateState(isGps:Boolean=false){
        stateText.text = ""
        cityText.text = ""
        if(locationEntity==null ||locationEntity!!.state.isEmpty()) return
        stateText.text = locationEntity!!.state
        requestCity(loca.stateId,isGps)
    }

    /**
     * Looks up a city id by name only when isGps is true and the list is non-empty. For example,
     * with cities ("12","A") and ("13","B") and a selected city "B", loca gets cityId "13". If
     * names repeat, the last match wins. From the state dialog, isGps is false, so only the
     * mapping runs.
     */
    private fun requestCity(stateId: String,isGps: Boolean=false){

        ApiService.api.getCityList( stateId)
            .compose(RxUtil.ioMain())
            .subscribe(object : HttpResultSubscriber<MutableList<CityEntity>>(success = {
                val cityList = it.map {
                    Pair(it.cityId, it.cityName)
                }
                if(cityList.isNotEmpty() && isGps){
                    var cityId = ""
                    it.forEach {
                        if (it.cityName == locationEntity!!.city) {
                            cityId = it.cityId
                            updateCity()
                        }
                    }
                    if (cityId.isNotEmpty()) {
                        loca.cityId = cityId
                        updateLocation(loca)
                    }
                }
            }, failed = {
            }, finally = {
            }){

            }
            )
    }


    /**
     * Unlike the other update methods, it does not clear first: an empty city returns early and
     * leaves the previous city text in place.
     */
    fun updateCity() {
        Flog.e(locationEntity?.toDotAddress())
        if(locationEntity==null ||locationEntity!!.city.isEmpty()) return
        cityText.text= locationEntity!!.city
    }

    /**
     * Shows the locale's phone code first, then fills the dropdown list. A tap picks a code, hides
     * the list, updates the label and rechecks the send button.
     */
    private fun initCodeList() {
        selectPhoneCodeBean = PhoneCodeUtils.instance.getLocalePhoneCodeBean()
        if (phoneCountryCode == 0) phoneCountryCode = selectPhoneCodeBean.code
        tvCountryCode.text = "+ ${selectPhoneCodeBean.code}"

        // Clearing before addAll keeps repeated calls from duplicating entries.
        phoneCodeBeans.clear()
        phoneCodeBeans.addAll(PhoneCodeUtils.instance.getPhoneCodeBeans())
        val adapter = PhoneCodeAdapter().apply {
            setOnItemClickListener { _, _, position ->
                selectPhoneCodeBean = phoneCodeBeans[position]
                codeList.setVisibility(View.GONE)
                tvCountryCode.text = "+ ${selectPhoneCodeBean.code}"
                phoneCountryCode = selectPhoneCodeBean.code
                sendClickable()
            }
            setList(phoneCodeBeans)
        }
        codeList.layoutManager = LinearLayoutManager(this)
        codeList.adapter = adapter
    }

    /**
     * A row is highlighted when its code equals the selected entry's code, so the comparison is by
     * code value, not by entry.
     */
    private inner class PhoneCodeAdapter : BaseQuickAdapter<PhoneCodeEntity, BaseViewHolder>(com.ralrofen.common.R.layout.item_phone_code) {
        override fun convert(holder: BaseViewHolder, item: PhoneCodeEntity) {
            holder.setText(com.ralrofen.common.R.id.tvCode, "+" + item.code)
            holder.setText(com.ralrofen.common.R.id.tvEN, item.en)
            holder.getView<ConstraintLayout>(com.ralrofen.common.R.id.clRoot).isSelected = (item.code == selectPhoneCodeBean.code)
        }
    }

    /**
     * The grid starts with only the placeholder, so the attachment count starts at zero.
     */
    private fun initPhotoList(){
        selectedAssetList.clear()
        selectedAssetList.add(AssetEntity("photo_placeHolder"))

        galleryAdapter=UserProfileGalleryAdapter(MAX_PHOTO_NUM).apply {
            setNewInstance(selectedAssetList)
            setItemClick {
                jumpAddPhoto()
            }
            // After a removal, the title subtracts 1 when a placeholder is present. If none is
            // present, all MAX_PHOTO_NUM slots held real photos, so a placeholder is put back. For
            // example, deleting one of 4 photos leaves 3, adds the placeholder and shows 3.
            setDeleteClick {
                remove(it)
                val photoHolder=selectedAssetList.find {
                    it.path == "photo_placeHolder"
                }
                if(photoHolder!=null){
                    addPhotoTitle.text =  string(R.string.attachments, selectedAssetList.size-1)
                }else{
                    selectedAssetList.add(AssetEntity("photo_placeHolder"))
                    galleryAdapter.notifyDataSetChanged()
                }
                addPhotoTitle.text =  string(R.string.attachments, selectedAssetList.size-1)
                sendClickable()
            }
        }
        // Three columns with 10dp gaps, so at most MAX_PHOTO_NUM photos plus the add tile span two
        // rows.
        photoList.layoutManager = GridLayoutManager(this, 3)
        photoList.addGridItemDecoration(10.dp2Px(), 10.dp2Px(), false, false, true)
        photoList.adapter = galleryAdapter
    }

    /**
     * Opens the gallery only after the photo permission is granted. It passes the real photos,
     * without the placeholder, as the preselection and uses request code 10001, which
     * onActivityResult matches.
     */
    private fun jumpAddPhoto() {
        PermissionHelper.requestByPhoto(this@UnscaleWeddingActivity) {
            go("/common/gallery", this, 10001) {
                withBoolean("text_show",false)
                withBoolean("show_bottom_tip",false)
                withBoolean("review_show",false)
                withInt("max_selected_size", MAX_PHOTO_NUM)
                withParcelableArrayList("selected_assets", ArrayList(selectedAssetList.filter {
                    it.path!= "photo_placeHolder"
                }))
                withIntegerArrayList("select_type", arrayListOf(1))
            }
        }
    }

    /**
     * A non-empty result replaces the whole selection; a cancelled, null or empty result leaves it
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val list = data?.extras?.getParcelableArrayList<AssetEntity>("selected_assets")
            if(!list.isNullOrEmpty()){
                selectedAssetList.clear()
                selectedAssetList.addAll(list)
                // The count is taken before the placeholder is added. For 2 returned photos, the
                // title shows 2 and the list grows to 3 with the add tile; 4 photos get no add
                // tile.
                addPhotoTitle.text = string(R.string.attachments, selectedAssetList.size)
                if(selectedAssetList.size< MAX_PHOTO_NUM ){
                    selectedAssetList.add(AssetEntity("photo_placeHolder"))
                }
                galleryAdapter.setList(selectedAssetList)
                sendClickable()
            }
        }
    }

    /**
     * Uploads only when at least one real photo exists. Placeholder paths are filtered out, the
     * rest are compressed into a multipart body, and the returned PhotoEntity list goes to
     * postWedding.
     */
    private fun uploadPhoto(){
        showLoading()
        if(selectedAssetList.size>1){
            CompressorPhoto().startByBody(this, selectedAssetList.filter {
                it.path!= "photo_placeHolder"
            }.map {
                it.path
            }){
                ApiService.api.uploadFile(it.build().parts)
                        .compose(RxUtil.ioMain())
                        .subscribe(object : HttpResultSubscriber<List<PhotoEntity>>(this@UnscaleWeddingActivity, success = {
                            dismissLoading()
                            postWedding(it)
                        },
                                failed = {
                                    dismissLoading()
                                }) {})
            }
        }
    }

    /**
     * Builds the form fields and posts them. Attachment ids are comma-joined with the trailing
     * comma removed: ids 7 and 9 give "7,9", and no photos give "".
     */
    private fun postWedding(photoList: List<PhotoEntity>?){
        val param = HashMap<String, String>()
        val stringBuilder = StringBuilder()
        photoList?.forEach {
            stringBuilder.append(it.attachId).append(",")
        }
        val attach = if (stringBuilder.isNotEmpty()) stringBuilder.removeSuffix(",").toString() else ""

        param["param[subject]"] = weddingPlannerName.text.toString().trim()
        param["param[address]"] = streetAddress.text.toString().trim()
        param["param[country]"] = locationEntity!!.countryId
        param["param[state]"] = locationEntity!!.stateId
        param["param[city]"] = locationEntity!!.cityId
        // The label text is trimmed only at its ends, so "+ 44" followed by number "12345" is sent
        // as "+ 4412345".
        param["param[phone]"] = tvCountryCode.text.trim().toString()+etPhoneNumber.text.toString().trim()
        param["param[url]"] = editUrl.text.toString()
        param["param[content]"] = aboutWedding.text.toString()
        param["param[attachId]"]=attach

        ApiService.api.postWeddingCompanyInfo(param)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(object : HttpResultSubscriber<WeddingCompanyInfoEntity>(this@UnscaleWeddingActivity, success = {
                    ToastUtils.textToast("Successful!", type = ToastUtils.TOAST_LEVEL_SUCCESS)
                    addInfoLayout.gone()
                    smartRefresh.visible()

                },
                        failed = {
                            ToastUtils.textToast(it.message)
                        }) {})
    }

    /**
     * Trimmed values must be non-empty for the name, address, phone, URL and description, plus the
     * country text and at least one real photo. The state and city texts are not checked.
     */
    fun sendClickable() {
        sendWedding.isEnabled = weddingPlannerName.text.toString().trim().isNotEmpty() &&
                streetAddress.text.toString().trim().isNotEmpty() &&
                countryText.text.toString().isNotEmpty() &&
                etPhoneNumber.text.toString().trim().isNotEmpty() &&
                editUrl.text.toString().trim().isNotEmpty() &&
                aboutWedding.text.toString().trim().isNotEmpty() &&
                selectedAssetList.size>1
    }

    /**
     * Each of these five fields rechecks the send button after every edit, so clearing any of them
     * disables it again.
     */
    private fun initInput() {
        weddingPlannerName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendClickable()
            }
        })
        streetAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendClickable()
            }
        })
        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendClickable()
            }
        })
        editUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendClickable()
            }
        })
        aboutWedding.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                sendClickable()
            }
        })

    }


    /**
     * Waits 400 ms before scrolling. view.top is the offset within the view's own parent, which is
     * where the scroll goes.
     */
    private fun scrollTo(view: View){
        view.postDelayed({
            scrollView.smoothScrollTo(0,view.top)
        },400)
    }

    /**
     * Hides the keyboard when a touch lands outside these four fields, then passes the event on
     * normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        hideInputWhenTouchOtherView(
            ev,
            mutableListOf(streetAddress,aboutWedding,editUrl,weddingPlannerName)
        )
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Releases the keyboard listener before the activity is torn down.
     */
    override fun onDestroy() {
        softKeyBoardListener?.destroy()
        super.onDestroy()
    }
}
