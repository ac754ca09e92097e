/*
 * Binds each File in the image grid to one tile, showing an add icon for the shared placeholder
 * and a loaded picture for every other file.
 */
package com.kw.ddys.ui.pub

import android.content.Context
import android.widget.ImageView
import com.dalmezo.util.GlideUtils
import com.garravio.base.ui.base.adapter.SimpleAdapter
import com.kw.ddys.R
import org.jetbrains.anko.imageResource
import java.io.File

class AddImageAdapter(private val context: Context, val list: List<File>) : SimpleAdapter<File>(R.layout.add_image_layout) {
    override fun updateView(item: File) {
        val image = view(R.id.ivImage) as ImageView
        // File equality compares paths, so any File with the placeholder's path would also render
        // as the add tile.
        if (item == AddImageFragment.emptyFile) {
            image.imageResource = R.drawable.ic_add
            // The add icon is stretched to fill the tile, while real images are center-cropped to
            // keep their aspect ratio.
            image.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            GlideUtils.loadNormalFileImageView(context, image, item)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun isForViewType(item: Any): Boolean {
        return item is File
    }
}
