/*
 * Lets the user pick gallery assets by first showing a two-column grid of albums, then a
 * four-column grid of one album's images and videos, and returning the picks to the caller.
 * initView reads the intent extras, builds the toolbar and puts the single shared RecyclerView
 * into album mode; tapping an album swaps decoration, layout manager and adapter into asset mode,
 * which pages assets in by 50 through the refresh layout's load-more. The selects list is shared
 * state: the two select handlers change it and the gallery adapter draws masks and order badges
 * from it. Done returns selects under "folder_result", while back in asset mode returns to the
 * albums instead of finishing.
 */
package com.ralrofen.common.activity.gallery

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.extend.load
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.gallery.GallerySource
import com.ralrofen.libs.gallery.entity.AlbumEntity
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.itemdecoration.decorations.GridLayoutDivider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Locale

class AlbumFolderActivity : BaseActivity() {
  private val titleTv: TextView by bind(R.id.title)
  private val recycler: RecyclerView by bind(R.id.recycler)
  private val refreshLayout: SmartRefreshLayout by bind(R.id.refresh_layout)
  private var rightView: View? = null
  private var albums: MutableList<AlbumEntity> = mutableListOf()
  /**
   * Ordered picks, seeded from "selected_assets"; each asset's index here plus one is the number
   * shown on its badge.
   */
  var selects: ArrayList<AssetEntity> = arrayListOf()

  /**
   * Asset type codes handed to GallerySource; the adapter maps 1 to the image layout and 2 to the
   * video layout.
   */
  private var types: ArrayList<Int> = arrayListOf()
  var maxSelectNum = 1
  private var maxDurationSeconds = 30
  private var minDurationSeconds = 10
  private var title = ""
  private var minImageWidth: String? = null
  private var minImageHeight: String? = null

  /**
   * Zero-based page index for loadAssetEntity, reset to 0 on entering an album and increased after
   * each batch arrives.
   */
  var page: Int = 0

  override val layoutId: Int
    get() = R.layout.activity_album_folder

  override fun initView() {
    initArgs()
    initToolbar()
    changeAlbumsList()
  }

  private fun initArgs() {
    // Every extra falls back to a default when the intent has no extras or lacks the key.
    selects = intent.extras?.getParcelableArrayList("selected_assets") ?: arrayListOf()
    types = intent.extras?.getIntegerArrayList("select_type") ?: arrayListOf(
      1,
      2
    )
    maxDurationSeconds = intent.extras?.getInt("max_duration", 30) ?: 30
    minDurationSeconds = intent.extras?.getInt("min_duration", 10) ?: 10
    minImageWidth = intent.extras?.getString("minImageWidth")
    minImageHeight = intent.extras?.getString("minImageHeight")
    maxSelectNum = intent.extras?.getInt("max_selected_size", 1) ?: 1
    title = intent.extras?.getString("gallery_title", "") ?: ""
  }

  private fun initToolbar() {
    toolbar.left(R.drawable.icon_back).click { onBackPressed() }
    // The Done button, shown only while selects is non-empty through updateRightView.
    rightView =
      toolbar.right(string(R.string.label_done).uppercase(Locale.getDefault())).apply {
        click {
          setResult(Activity.RESULT_OK, Intent().apply {
            putParcelableArrayListExtra("folder_result", selects)
          })
          finish()
        }
      }
    // Precedence: an explicit gallery_title wins, otherwise the plural label when maxSelectNum is
    // above 1, e.g. 9 gives "add photos" and 1 gives "add photo".
    titleTv.text =
      if (title.isNotEmpty()) {
        title
      } else if (maxSelectNum > 1) {
        string(R.string.title_add_photos)
      } else {
        string(R.string.label_add_photo)
      }
    updateRightView()
  }


  /**
   * Toggles an image; does nothing at all while a video is selected. Adding stops at maxSelectNum,
   * so with a limit of 9 and 9 picked a tap on a new image is ignored, while removing one
   * renumbers the later badges on refresh.
   */
  private fun selectImage(media: AssetEntity) {
    // 未选视频 图片多选
    if (!isSelectedVideo()) {
      val current = selects.size
      if (selects.contains(media)) {
        selects.remove(media)
        imageAdapter.notifyDataSetChanged()
      } else {
        if (current < maxSelectNum) {
          selects.add(media)
          imageAdapter.notifyDataSetChanged()
        }
      }
    }
    updateRightView()
  }

  /**
   * Toggles a video, but adds it only when nothing is selected, so a video is always a lone pick
   * and any image or video blocks it.
   */
  private fun selectVideo(media: AssetEntity) {
    val currentSize = selects.size
    if (selects.contains(media)) {
      selects.remove(media)
      imageAdapter.notifyDataSetChanged()
    } else {
      if (currentSize == 0) {
        selects.add(media)
        imageAdapter.notifyDataSetChanged()
      }
    }
    updateRightView()
  }

  private fun updateRightView() {
    rightView?.visible(selects.isNotEmpty())
  }

  private fun changeAlbumsList() {
    // The other mode's decoration is removed before this one is added so repeated switching never
    // stacks dividers.
    recycler.removeItemDecoration(imageItemDecoration)
    recycler.addItemDecoration(albumItemDecoration)
    recycler.layoutManager = albumLayoutManager
    recycler.adapter = albumAdapter
    loadAlbums()
    updateRightView()
  }

  private fun changeImageList(title: String) {
    recycler.removeItemDecoration(albumItemDecoration)
    recycler.addItemDecoration(imageItemDecoration)
    recycler.layoutManager = imageLayoutManager
    recycler.adapter = imageAdapter
    // Paging restarts for each album, and the load-more listener is replaced so it captures this
    // album's title.
    page = 0
    refreshLayout.setEnableLoadMore(true)
    refreshLayout.setOnLoadMoreListener { loadAlbumsPhotos(title) }
    loadAlbumsPhotos(title)
    updateRightView()
  }


  @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")
  private fun loadAlbums() = GallerySource(
    this,
    types,
    maxDurationSeconds,
    minDurationSeconds,
    minImageHeight = minImageHeight,
    minImageWidth = minImageWidth
  ).loadAlbumList {
    // The album list is replaced wholesale and is not paged, hence load-more is turned off.
    albums.clear()
    albums.addAll(it)
    albumAdapter.data = albums
    albumAdapter.notifyDataSetChanged()

    refreshLayout.setEnableLoadMore(false)
  }

  private fun loadAlbumsPhotos(
    title: String
  ) = GallerySource(
    this,
    types,
    maxDurationSeconds,
    minDurationSeconds,
    minImageWidth = minImageWidth,
    minImageHeight = minImageHeight
  ).loadAssetEntity(page, 50, title) {
    // The first page of a newly opened album clears the previous album's assets.
    if (page == 0) {
      imageAdapter.data.clear()
    }
    imageAdapter.data.addAll(it)
    imageAdapter.notifyDataSetChanged()
    ++page
    // A short batch marks the end: 120 assets arrive as 50, 50 and 20, and after the 20 load-more
    // is disabled; with exactly 100 a third request returns 0 and then disables it.
    if (it.size < 50) {
      refreshLayout.finishLoadMore()
      refreshLayout.setEnableLoadMore(false)
    } else {
      refreshLayout.finishLoadMore()
    }
  }

  private val albumLayoutManager by lazy { GridLayoutManager(this, 2) }

  private val albumItemDecoration by lazy {
    val spanCount = 2
    val space = dp2ToPx(this, 1f)
    GridLayoutDivider(spanCount, space, space, 2, 2, false, false)
  }

  private val albumAdapter by lazy {
    AlbumAdapter().apply {
      // The album name is the key loadAssetEntity uses to fetch that album's assets.
      setOnItemClickListener { adapter, view, position ->
        changeImageList(albums[position].name)
      }
    }
  }

  class AlbumAdapter : BaseQuickAdapter<AlbumEntity, BaseViewHolder>(
    R.layout.item_select_images_album, null
  ) {

    override fun convert(holder: BaseViewHolder, item: AlbumEntity) {
      holder.getView<ImageView>(R.id.iv_image).load(
        item.thumb, "option_corner", radius = context.dimen(R.dimen.size_5dp)
      )
      holder.getView<TextView>(R.id.tv_folder_name).text = item.name
    }
  }

  /*模块：适配器*/
  inner class GalleryAdapter :
    BaseDelegateMultiAdapter<AssetEntity, BaseViewHolder>(null) {

    override fun convert(holder: BaseViewHolder, item: AssetEntity) {
      // Both branches share the same mask, badge and empty-check rules, except for the conditions
      // under which an unselected cell is masked.
      when (holder.itemViewType) {
        1 -> {
          holder.getView<ImageView>(R.id.iv_thumb).load(item.path)
          val maskView: View = holder.getView(R.id.v_mask)
          val checkView: TextView = holder.getView(R.id.gallery_check)
          val emptyView: View = holder.getView(R.id.cb_check)
          if (isInSelect(item)) {
            maskView.visibility = View.VISIBLE
            checkView.visibility = View.VISIBLE

            // The badge number comes from the matching id's position in selects, so it reflects
            // pick order.
            var position = -1
            for ((index, select) in selects.withIndex()) {
              if (select.id == item.id) {
                position = index
                break
              }
            }
            checkView.text = "${position + 1}"
            emptyView.visibility = View.GONE
          } else {
            // An unselected image is masked and not pickable once the limit is reached or a video
            // is picked.
            if (selects.size == maxSelectNum || isSelectedVideo()) {
              maskView.visibility = View.VISIBLE
              checkView.visibility = View.GONE
              emptyView.visibility = View.GONE
            } else {
              maskView.visibility = View.GONE
              checkView.visibility = View.GONE
              emptyView.visibility = View.VISIBLE
            }
          }
        }
        2 -> {
          holder.getView<ImageView>(R.id.iv_thumb).load(item.path)
          val maskView: View = holder.getView(R.id.v_mask)
          val checkView: TextView = holder.getView(R.id.gallery_check)
          val emptyView: View = holder.getView(R.id.cb_check)
          if (isInSelect(item)) {
            maskView.visibility = View.VISIBLE
            checkView.visibility = View.VISIBLE

            var position = -1
            for ((index, select) in selects.withIndex()) {
              if (select.id == item.id) {
                position = index
                break
              }
            }
            checkView.text = "${position + 1}"
            emptyView.visibility = View.GONE
          } else if (selects.size > 0) {
            maskView.visibility = View.VISIBLE
            checkView.visibility = View.GONE
            emptyView.visibility = View.GONE
          } else {
            maskView.visibility = View.GONE
            checkView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
          }
          val tvDuration = holder.getView<TextView>(R.id.duration)
          tvDuration.text = item.reformatDuration

        }
      }
    }

    init {
      // item view type follows the asset type
      setMultiTypeDelegate(object : BaseMultiTypeDelegate<AssetEntity>() {
        // The view type is the asset's own type code, tying it to the layouts registered below.
        override fun getItemType(data: List<AssetEntity>, position: Int): Int = data[position].type
      })
      getMultiTypeDelegate()?.let {
        it.addItemType(1, R.layout.item_gallery_image_with_num)?.addItemType(
          2, R.layout.item_gallery_video
        )
      }
    }
  }

  private val imageAdapter by lazy {
    GalleryAdapter().apply {
      setOnItemClickListener { adapter, view, position ->
        when (getItem(position).type) {
          1 -> {
            selectImage(data[position])
          }
          2 -> {
            selectVideo(data[position])

          }
        }
      }
    }
  }
  private val imageItemDecoration by lazy {
    val spanCount = 4
    val space = dp2ToPx(this, 1f)
    GridLayoutDivider(spanCount, space, space, 2, 2, false, false)
  }
  private val imageLayoutManager by lazy { GridLayoutManager(this, 4) }

  /**
   * Membership uses the asset's equals, unlike the id match used for badge numbers.
   */
  private fun isInSelect(media: AssetEntity): Boolean = selects.contains(media)

  private fun isSelectedVideo(): Boolean = selects.any { it.type == 2 }


  override fun onBackPressed() {
    // The current adapter tells which mode is showing: albums finish the activity, assets go back
    // to the album grid.
    if (recycler.adapter is AlbumAdapter) {
      finish()
    } else {
      changeAlbumsList()
    }
  }
}
