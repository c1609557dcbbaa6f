/*
 * Robolectric tests of the ad details screen, run against the backend that AppHarness starts. They
 * open details either from a card or directly by id. They check the shown rows, the price and
 * hidden-row rules, the dial and WhatsApp intents, and the full-screen image viewer and the way
 * back from it.
 */
package kg.android.karasuu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kg.android.karasuu.view.AdDetailsFragment
import kg.android.karasuu.view.ImageFullFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AdDetailsFragmentTest : AppHarness() {

    private fun text(id: Int) = find<TextView>(id).text.toString()

    /** Opens the details of one ad as ClientMainFragment does and waits for them. */
    private fun openDetails(adId: Int) {
        val fragment = AdDetailsFragment()
        fragment.arguments = Bundle().apply { putString("adId", adId.toString()) }
        activity.supportFragmentManager.beginTransaction().add(R.id.main_frame, fragment).addToBackStack(null).commit()
        // A non-empty description is the sign that the details answer has been bound to the views.
        waitFor { fragment.view?.findViewById<TextView>(R.id.ad_detail_desc)?.text?.isNotEmpty() ?: false }
    }

    @Test
    fun cardTapShowsTheDetailsWithDialableRows() {
        launch()
        find<androidx.recyclerview.widget.RecyclerView>(R.id.client_main_recyclerview).itemView(0).performClick()
        // The card at position 0 is the first ad of the main list, and its details are waited for
        // the same way openDetails does.
        waitFor { (activity.supportFragmentManager.fragments.last() as? AdDetailsFragment)?.view?.findViewById<TextView>(R.id.ad_detail_desc)?.text?.isNotEmpty() ?: false }

        assertEquals(listOf("0555111111", "Унаа", "14500.0 $", "2020-05-25", "0777102030", "996555102030"),
            listOf(R.id.ad_detail_phone1, R.id.ad_detail_category, R.id.ad_detail_price, R.id.ad_detail_date,
                R.id.ad_detail_phone2, R.id.ad_detail_whatsapp).map { text(it) })
        assertEquals(3, find<ViewPager>(R.id.ad_detail_images).adapter!!.count)
        // Once the details are shown, the most recent dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        find<View>(R.id.ad_detail_phone2).performClick()
        // Each startedIntent call takes the next started activity's intent, so the WhatsApp check
        // below sees only its own intent.
        val dial = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0777102030", dial.dataString)
        find<View>(R.id.ad_detail_whatsapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=996555102030", startedIntent()!!.dataString)
    }

    @Test
    fun priceRulesAndRowsHiddenWhenNull() {
        launch()
        openDetails(7)
        // Ad 7 has no second phone or WhatsApp number, and its price row shows this fixed text
        // instead of a number.
        assertEquals("Келишим түрдө", text(R.id.ad_detail_price))
        assertEquals(View.GONE, find<View>(R.id.ad_detail_phone2).visibility)
        assertEquals(View.GONE, find<View>(R.id.ad_detail_whatsapp).visibility)

        openDetails(3)
        // Ad 3 shows its price with a different unit than the first ad, and because it has no
        // images the slider is hidden.
        assertEquals("1500.0 c", text(R.id.ad_detail_price))
        assertEquals(View.GONE, find<View>(R.id.ad_detail_images).visibility)
    }

    @Test
    fun sliderTapOpensTheFullScreenImagesAndBackReturns() {
        launch()
        openDetails(1)
        val slider = find<ViewPager>(R.id.ad_detail_images)
        // The ViewPager adds its pages only during a layout pass, which the drawing inside waitFor
        // brings about.
        waitFor { slider.childCount > 0 }
        slider.getChildAt(0).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is ImageFullFragment }
        assertEquals(3, find<ViewPager>(R.id.zoom_image_viewpager).adapter!!.count)
        assertEquals(3, find<TabLayout>(R.id.zoom_indicator).tabCount)

        activity.onBackPressed()
        waitFor { activity.supportFragmentManager.fragments.last() is AdDetailsFragment }
    }
}
