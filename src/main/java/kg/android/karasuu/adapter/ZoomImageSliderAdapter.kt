package kg.android.karasuu.adapter

import android.content.Context

import uk.co.senab.photoview.PhotoView

/**
 * The pages of ImageSliderAdapter as zoomable PhotoViews; a tap selects nothing.
 */
class ZoomImageSliderAdapter(images: ArrayList<String>, context: Context) : ImageSliderAdapter(images, context, {}) {

    override fun createImageView() = PhotoView(context)
}
