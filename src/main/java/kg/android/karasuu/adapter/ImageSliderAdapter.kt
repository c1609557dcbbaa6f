/*
 * Feeds a ViewPager one image view per URL in paths, each made by createImageView, which
 * subclasses override to change the view type. instantiateItem adds the view to the container and
 * returns that same view as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it.
 */
package kg.android.karasuu.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.squareup.picasso.Picasso

/**
 * One page an image, loaded from its URL; a tap on a page calls onImageSelect with that URL.
 */
open class ImageSliderAdapter(
    private val paths: ArrayList<String>,
    protected val context: Context,
    private val onImageSelect: (imageUrl: String) -> Unit
) : PagerAdapter() {

    protected open fun createImageView() = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    override fun getCount() = paths.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = createImageView()
        Picasso.with(context).load(paths[position]).into(image)
        image.setOnClickListener { onImageSelect(paths[position]) }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
