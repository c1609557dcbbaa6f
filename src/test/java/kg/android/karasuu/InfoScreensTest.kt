/*
 * Opens the advertise, about and developers screens from rows on the main screen. It checks their
 * loaded text and their dial and store intents, and checks that the toolbar's up button returns to
 * ClientMainFragment.
 */
package kg.android.karasuu

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kg.android.karasuu.view.ClientMainFragment
import kg.android.karasuu.view.DevelopersFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class InfoScreensTest : AppHarness() {

    @Test
    fun advertiseRowShowsTheAdvertiseText() {
        launch()
        find<View>(R.id.for_ad_layout).performClick()
        // The text arrives from a load, so the test polls the topmost fragment's view until
        // add_text is non-empty before reading it; the spinner must be hidden by then.
        waitFor { activity.supportFragmentManager.fragments.last().view?.findViewById<TextView>(R.id.add_text)?.text?.isNotEmpty() ?: false }
        assertEquals("Разместите рекламу у нас: пишите в WhatsApp.", find<TextView>(R.id.add_text).text.toString())
        assertEquals(View.GONE, find<ProgressBar>(R.id.add_progress).visibility)
    }

    @Test
    fun aboutRowShowsTheInformationAndUpGoesBack() {
        launch()
        find<View>(R.id.about_layout).performClick()
        waitFor { activity.supportFragmentManager.fragments.last().view?.findViewById<TextView>(R.id.aboutus_text)?.text?.isNotEmpty() ?: false }
        assertEquals("Доска объявлений города: покупайте и продавайте рядом с домом.", find<TextView>(R.id.aboutus_text).text.toString())

        // The toolbar's child at index 1 is clicked as its up button.
        find<Toolbar>(R.id.aboutus_toolbar).getChildAt(1).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is ClientMainFragment }
    }

    @Test
    fun developersRowOpensDialerAndStoreLinksAndUpGoesBack() {
        launch()
        find<View>(R.id.developers_layout).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is DevelopersFragment }

        for (id in listOf(R.id.developers_phone1, R.id.developers_phone2)) {
            find<View>(id).performClick()
            val dial = startedIntent()!!
            assertEquals(Intent.ACTION_DIAL, dial.action)
            // Each phone row must dial exactly the number it displays.
            assertEquals("tel:" + find<TextView>(id).text, dial.dataString)
        }
        find<View>(R.id.developers_playstore).performClick()
        // The store row opens a view intent.
        assertEquals(Intent.ACTION_VIEW, startedIntent()!!.action)

        find<Toolbar>(R.id.developers_toolbar).getChildAt(1).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is ClientMainFragment }
    }
}
