/*
 * Lets the user pick photos from device albums inside a single RecyclerView that alternates
 * between a 2-column album grid and a 4-column image grid by swapping its adapter, layout manager
 * and divider. Tapping an album switches to the image grid and loads that album page by page;
 * load-more fetches further pages until a page comes back empty. Tapping an image toggles it in
 * selectImages, capped by maxSelectedSize in multi mode and replacing the previous pick in single
 * mode. Done, or back from the album grid, posts the selection as a SelectedMutablePhotoEvent and
 * finishes; back from the image grid returns to the album grid.
 */
package com.ralrofen.common.activity.photo

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ralrofen.common.R
import com.ralrofen.common.activity.photo.adapter.AlbumAdapter
import com.ralrofen.common.activity.photo.adapter.GalleryAdapter
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.gallery.GalleryDataHelper
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Locale

@Deprecated("please with GalleryActivity")
class SelectImagesActivity : BaseActivity() {
    private var title: String? = null
    private var albumName: String? = null
    private var supportMutable = false
    private var page = 0
    /**
     * Sums the dy values reported while isCanRecord is true, meaning while the album grid is
     * shown; switchAlbum later scrolls by this amount.
     */
    private var mRvScrollY = 0
    private val recycler: RecyclerView by bind(R.id.recycler)
    private val refreshLayout: SmartRefreshLayout by bind(R.id.refresh_layout)

    private var rightView: View? = null
    private var maxSelectedSize = 4
    private var isCanRecord = true
    private lateinit var selectImages: MutableList<GalleryModel>

    private val albumItemDecoration: GridLayoutDivider by lazy { createAlbumItemDecoration() }
    private val albumAdapter by lazy {
        AlbumAdapter().apply {
            // switchImages runs first so imageAdapter is attached before loading, and page is 0
            // here, so loadImages clears the previous album's images and fetches the first page.
            setOnItemClickListener { _, _, position ->
                switchImages()
                albumName = getItem(position).name
                loadImages()
            }
        }
    }
    private val imageAdapter by lazy {
        GalleryAdapter().apply {
            setOnItemClickListener { _, _, position -> selectPhoto(getItem(position)) }
        }
    }
    private val albumLayoutManager by lazy { GridLayoutManager(this, 2) }
    private val imageLayoutManager by lazy { GridLayoutManager(this, 4) }
    private val imageItemDecoration: GridLayoutDivider by lazy { createImageItemDecoration() }

    override fun getLayoutId() = R.layout.activity_select_images

    override fun initView() {
        // A missing or unparseable select_photos extra falls back to an empty list, so the
        // lateinit field is set before any selection code reads it.
        selectImages = JsonUtil.fromJson<MutableList<GalleryModel>>(
            intent.getStringExtra("select_photos"),
            object : TypeToken<MutableList<GalleryModel>>() {}.type
        ) ?: arrayListOf()
        title = intent.extras?.getString("title", null)
        supportMutable = intent.getBooleanExtra("support_mutable", false)
        maxSelectedSize = intent.getIntExtra("max_selected_size", 4)

        toolbar.left(R.drawable.icon_back).click { onBackPressed() }
        // The non-null assertion follows the isNullOrEmpty check on the same value.
        toolbar.center(if (title.isNullOrEmpty()) string(R.string.title_select_your_album) else title!!)
        rightView = toolbar.right(string(R.string.label_done).uppercase(Locale.getDefault())).apply {
            click { setResultImages() }
        }

        recycler.addItemDecoration(albumItemDecoration)
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = albumAdapter
        loadAlbums()

        refreshLayout.setOnLoadMoreListener { loadImages() }
        // Remember how far the album list was scrolled so it can be restored when switching back
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isCanRecord) mRvScrollY += dy
            }
        })
        imageAdapter.setSelects(selectImages)
        // The Done button is shown only while at least one photo is selected; selectPhoto keeps
        // this in step after each tap.
        rightView?.visible(selectImages.isNotEmpty())
    }

    private fun loadAlbums() {
        GalleryDataHelper.getAlbum(BaseApplication.gContext) {
            albumAdapter.setList(it)
        }
        // While albums are shown, paging starts over and load-more stays off, since there is no
        // image list to extend.
        page = 0
        refreshLayout.setEnableLoadMore(false)
    }

    private fun loadImages() {
        // Page 0 means a fresh album, so the old album's images are cleared before fetching.
        if (page == 0) imageAdapter.setList(null)
        // With no album chosen there is nothing to page through, so the load-more indicator is
        // ended and nothing is fetched.
        if (albumName == null) {
            refreshLayout.finishLoadMore()
            return
        }
        GalleryDataHelper.getImages(BaseApplication.gContext, albumName!!, page) {
            refreshLayout.finishLoadMore()
            if (page == 0) {
                imageAdapter.setList(it)
                refreshLayout.setEnableLoadMore(true)
            } else {
                imageAdapter.addData(it)
            }
            // A non-empty page advances the counter and an empty one turns load-more off; for an
            // album with two pages, pages 0 and 1 load and the empty page 2 stops paging.
            if (it.isNotEmpty()) {
                page++
            } else {
                refreshLayout.setEnableLoadMore(false)
            }
        }
    }

    private fun selectPhoto(photo: GalleryModel) {
        // Photos are matched by truePath, so tapping an already selected photo removes it instead
        // of adding a duplicate.
        val select = selectImages.firstOrNull { photo.truePath == it.truePath }
        if (select != null) {
            selectImages.remove(select)
        } else {
            if (supportMutable) {
                // With maxSelectedSize 4 and four photos already chosen, a fifth tap only shows
                // the 4-limit toast; the 1 and other limits get their own messages.
                if (selectImages.size >= maxSelectedSize) {
                    if (maxSelectedSize == 4) {
                        ToastUtils.textToast(string(R.string.no_more_than_4))
                    } else if (maxSelectedSize == 1) {
                        ToastUtils.textToast(string(R.string.no_more_than_max_1))
                    } else {
                        ToastUtils.textToast(string(R.string.no_more_than_max, maxSelectedSize))
                    }
                } else {
                    selectImages.add(photo)
                }
            } else {
                // Single-select mode keeps at most one photo by replacing any earlier pick.
                selectImages.clear()
                selectImages.add(photo)
            }
        }
        // Selection marks may change on several visible items, so the whole list is refreshed.
        imageAdapter.notifyDataSetChanged()
        rightView?.visible(selectImages.isNotEmpty())
    }

    private fun switchAlbum() {
        // Only one divider is attached at a time, so the album spacing never stacks with the image
        // spacing.
        recycler.removeItemDecoration(imageItemDecoration)
        recycler.addItemDecoration(albumItemDecoration)
        recycler.layoutManager = albumLayoutManager
        recycler.adapter = albumAdapter
        refreshLayout.setEnableLoadMore(false)
        page = 0
        recycler.nestedScrollBy(0, mRvScrollY)
        isCanRecord = true
    }

    private fun switchImages() {
        recycler.removeItemDecoration(albumItemDecoration)
        recycler.addItemDecoration(imageItemDecoration)
        recycler.layoutManager = imageLayoutManager
        recycler.adapter = imageAdapter
        isCanRecord = false
    }

    private fun setResultImages() {
        // photo_type defaults to 0 and is_update_photo to false when the caller leaves them out.
        EventBusHelper.post(SelectedMutablePhotoEvent(selectImages, intent.getIntExtra("photo_type", 0), isUpdatePhoto = intent.getBooleanExtra("is_update_photo", false)))
        finish()
    }

    override fun onBackPressed() {
        // The attached adapter tells which grid is on screen: from albums, back returns the
        // current selection, from images it goes back to albums.
        if (recycler.adapter is AlbumAdapter)
            setResultImages()
        else
            switchAlbum()
    }
}
