package com.ralrofen.common.activity.gallery

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.ralrofen.libs.gallery.entity.AssetEntity

/**
 * The gallery picker: lets the user pick from the albums (the caller's extras apply) and hands
 * the chosen assets back as the "selected_assets" result.
 */
class GalleryActivity : AppCompatActivity() {
    private val albums = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val assets = it.data?.getParcelableArrayListExtra<AssetEntity>("folder_result")
        if (assets != null) setResult(RESULT_OK, Intent().putParcelableArrayListExtra("selected_assets", assets))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) albums.launch(Intent(this, AlbumFolderActivity::class.java).putExtras(intent))
    }
}
