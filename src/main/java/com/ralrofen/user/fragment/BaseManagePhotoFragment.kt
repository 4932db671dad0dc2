/*
 * A base fragment shows an album's photos in a three-column grid where the user can drag to
 * reorder, tap a photo to view it, or tap the trailing add cell to pick new ones. Subclasses
 * supply the backing list, the album type and a tip-refresh hook. photoList is a working copy
 * rebuilt from the subclass list by refreshPhoto. Reorders write the new order back to both lists
 * and undo it if the server call fails. Event-bus handlers refresh the grid after uploads,
 * deletions and edits, and they also toggle the add cell from photoList.size plus the count of
 * photos still being uploaded.
 */
package com.ralrofen.user.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.AlbumEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.event.ChangeAlbumOrderEvent
import com.ralrofen.common.event.DeletePhotoEvent
import com.ralrofen.common.event.EditPhotoEvent
import com.ralrofen.common.event.PhotoUploadSuccessEvent
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.event.UploadPhotoStatusEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ManagePhotoItemTouchHelperCallback
import com.ralrofen.common.util.PermissionHelper
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.appendUrlSuffix
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.adapter.ManagePhotoAdapter
import com.ralrofen.user.dialog.GalleryPhotoDialog
import com.ralrofen.user.service.UploadPhotoService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseManagePhotoFragment : BaseFragment() {

    /**
     * Photos handed to UploadPhotoService but not yet reported back; it rises by the batch size on
     * selection and falls by one on each success or failure event.
     */
    private var waitingUploadCount = 0
    protected lateinit var manageAdapter: ManagePhotoAdapter
    private val rvPhotos by bind<RecyclerView>(com.ralrofen.user.R.id.rv_photos)
    /**
     * Holds the same PhotoEntity references as the subclass list, so changing an entry's url here
     * also changes the entry there.
     */
    protected var photoList = mutableListOf<PhotoEntity>()
    /**
     * Lets the URL suffix be appended only once per fragment instance, even if initPhotoList runs
     * again for a recreated view.
     */
    private var enforcePhotoUrl = true
     /**
      * Stays -1 until initPhotoData runs; events carrying any other type are ignored.
      */
     var photoType = -1

    /**
     * Data must be loaded before initPhotoList, because the adapter is built over photoList.
     */
    override fun initView(root: View) {
        EventBusHelper.register(this)
        initPhotoData()
        initPhotoList()
        showTipCall()
    }

    private fun initPhotoData() {
        photoType = photoPageType()
        refreshPhoto()
    }


    /**
     * Clears and refills the same list instance, so the adapter holding photoList sees the new
     * contents; each caller sends its own notify.
     */
    protected fun refreshPhoto() {
        photoList.clear()
        setOriginalList().forEach { photoList.add(it) }
    }

    private fun initPhotoList() {
        if (enforcePhotoUrl) {
            // Photos of type 2 keep their URLs as they are.
            if (photoType != 2) {
                photoList.forEach {
                    it.url = it.url.appendUrlSuffix()
                }
            }
            enforcePhotoUrl = false
        }
        manageAdapter = ManagePhotoAdapter(
            photoList,
            {
                // Any position at or past the last photo is the add cell; with 4 photos, position
                // 4 opens the picker.
                if (it >= photoList.size) {
                    jumpAddPhoto()
                } else {
                    viewPhoto(it)
                }
            }
        // swap
        ) { from: Int, to: Int ->
            changePhotoOrder(from, to)
        }
        rvPhotos.adapter = manageAdapter
        rvPhotos.layoutManager = GridLayoutManager(requireContext(), 3)
        val callBack = ManagePhotoItemTouchHelperCallback(manageAdapter)
        ItemTouchHelper(callBack).attachToRecyclerView(rvPhotos)
    }

    /**
     * Moves the item locally before the server answers. With [A,B,C], from 0 and to 2 give
     * [B,C,A], and the attachIds are sent in that order.
     */
    private fun changePhotoOrder(from: Int, to: Int) {
        if (photoList.isEmpty()) return
        // Both indices are clamped to the last photo, so a position on the add cell maps to the
        // end of the list.
        val fromPosition = from.coerceAtMost(photoList.size - 1)
        val toPosition = to.coerceAtMost(photoList.size - 1)
        photoList.add(toPosition, photoList.removeAt(fromPosition))

        // Writes the new order into the subclass list, so that a later refreshPhoto keeps it.
        setOriginalList().clear()
        setOriginalList().addAll(photoList)
        val photos = photoList.map { it.attachId }.toMutableList()
        showLoading()
        ApiService.api.changePhotoOrder(photoType, photos)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<AlbumEntity>(this, {
                dismissLoading()
                EventBusHelper.post(ChangeAlbumOrderEvent())
                // Receives the unclamped positions, not the clamped ones used for the move.
                onChangePhotoOrder(from, to)
                showTipCall()
            },{
                dismissLoading()
                // Undoes the move with the clamped indices: [B,C,A] becomes [A,B,C] again by
                // removing index 2 and inserting it at 0.
                photoList.add(fromPosition, photoList.removeAt(toPosition))
                setOriginalList().clear()
                setOriginalList().addAll(photoList)
                manageAdapter.notifyDataSetChanged()
            }))
    }

    abstract fun onChangePhotoOrder(fromPosition: Int, toPosition: Int)

    private fun viewPhoto(position: Int) {
        GalleryPhotoDialog(this, photoType, position).show()
    }

    private fun jumpAddPhoto() {
        // Remaining free slots, less photos still uploading. For example, a limit of 9 with 6
        // photos and 1 uploading leaves room for 2 more.
        val maxSelectedSize = int(R.integer.private_album_num) - photoList.size - waitingUploadCount
        if (maxSelectedSize < 1) {
            ToastUtils.textToast(R.string.no_more_has_max.string())
        } else {
            PermissionHelper.requestByPhoto(requireActivity()) {
                "/common/addPhoto".go {
                    withBoolean("text_show", false)
                    withBoolean("support_mutable", true)
                    withBoolean("support_edit", boolean(R.bool.need_photo_crop))
                    if (boolean(R.bool.has_cartoon_feature)){
                        withBoolean("needCartoon",true)
                    }
                    withBoolean("edit_need_caption", true)
                    withInt("photo_type", photoType)
                    withInt("max_selected_size", maxSelectedSize)
                }
            }
            if (photoType == 1) {
                AnalysisHelper.logEvent("Photo_Public_Grid_Upload_Touch")
            }
            if (photoType == 2) {
                AnalysisHelper.logEvent("Photo_Private_Grid_Upload_Touch")
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedMutableEvent(event: SelectedMutablePhotoEvent) {
        if (event.photoType == photoType) {
            val intent = Intent(activity, UploadPhotoService::class.java)
            intent.putExtra("photoList", Gson().toJson(event.photos))
            intent.putExtra("type", event.photoType)
            intent.putExtra("open_from",requireActivity().intent.getStringExtra("open_from"))
            intent.putExtra("statePopup", false)
            intent.putExtra("showError", false)
            if (!event.about.isNullOrEmpty()) {
                intent.putExtra("PHOTO_CAPTION", event.about)
            }
            activity?.startService(intent)

            waitingUploadCount += event.photos.size
            if (photoList.size + waitingUploadCount >= int(R.integer.private_album_num)) {
                manageAdapter.showAddField = false
                manageAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoUploadSuccessEvent(event: PhotoUploadSuccessEvent) {
        if (event.photoType == photoType) {
            refreshPhoto()
            showTipCall()
            waitingUploadCount--
            manageAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeletePhotoSuccessEvent(event: DeletePhotoEvent) {
        if (event.photoType == photoType) {
            refreshPhoto()
            showTipCall()
            if (!manageAdapter.showAddField) {
                manageAdapter.showAddField = true
            }
            manageAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPhotoStatusEvent(event: UploadPhotoStatusEvent) {
        if (event.isFailed) {
            // A failed photo is no longer pending, and the add cell is restored if it was hidden.
            if (waitingUploadCount > 0) waitingUploadCount--
            if (!manageAdapter.showAddField) {
                // The list is reloaded only when the add cell was hidden.
                refreshPhoto()
                manageAdapter.showAddField = true
                manageAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoEditEvent(event: EditPhotoEvent) {
        refreshPhoto()
        val index = photoList.indexOfFirst { it.attachId == event.photoEntity.attachId }
        if (index >= 0) {
            photoList[index].url = event.photoEntity.url
        }
        manageAdapter.notifyDataSetChanged()
    }


    /**
     * Must return the subclass's backing list; it is read on refresh and overwritten after a
     * reorder.
     */
    abstract fun setOriginalList(): MutableList<PhotoEntity>

    /**
     * Called once, in initPhotoData, to set photoType.
     */
    abstract fun photoPageType(): Int

    /**
     * Called after setup, after a successful reorder, and after upload or delete events.
     */
    abstract fun showTipCall()

    /**
     * Unregistering here stops the handlers from touching the adapter after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }
}
