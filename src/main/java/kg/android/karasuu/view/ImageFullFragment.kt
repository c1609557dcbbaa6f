/*
 * Shows a list of image strings full screen in a swipeable pager with a tab indicator below it.
 * The list comes from the "images" string-list argument read in onCreate, before onCreateView
 * builds the adapter. With no arguments the list stays empty; arguments without that key throw at
 * the non-null assertion.
 */
package kg.android.karasuu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import kg.android.karasuu.R
import kg.android.karasuu.adapter.ZoomImageSliderAdapter
import kg.android.karasuu.utils.CustomViewPager

class ImageFullFragment : Fragment() {

    var images = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            images = it.getStringArrayList("images")!!
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_image_full, container, false)

        val adapter = ZoomImageSliderAdapter(images, requireContext())
        rootView.findViewById<CustomViewPager>(R.id.zoom_image_viewpager).adapter = adapter
        // With autoRefresh set to true, the indicator makes one tab per adapter page and rebuilds
        // its tabs when the adapter's data changes.
        rootView.findViewById<TabLayout>(R.id.zoom_indicator)
                .setupWithViewPager(
                        rootView.findViewById<CustomViewPager>(R.id.zoom_image_viewpager), true)
        return rootView
    }
}
