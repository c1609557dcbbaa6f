/*
 * Exercises ClientMainFragment end to end: each test calls launch(), which returns the fragment,
 * then taps, scrolls or searches by view id and polls with waitFor until the asynchronous loads
 * settle. Assertions read the fragment's adsAdapter and nextPage, the titles in the ad list, the
 * intents the activity started and the registrations the backend received. The ad data runs to
 * eleven ads in pages of four, so counts go 4, 8, 11 and nextPage ends at 0.
 */
package kg.android.karasuu

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.service.ApiRequest
import kg.android.karasuu.service.ApiService
import kg.android.karasuu.utils.PreferencesManager
import kg.android.karasuu.view.ClientMainFragment
import kg.android.karasuu.view.ImageFullFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ClientMainFragmentTest : AppHarness() {

    private val recycler = R.id.client_main_recyclerview

    @Test
    fun feedShowsCategoriesAndPagesOnScrollUntilTheLastPage() {
        val fragment = launch()
        // Three categories are expected in the category list as soon as launch returns.
        assertEquals(3, find<RecyclerView>(R.id.main_categories_recyclerview).adapter!!.itemCount)
        assertEquals(listOf("Toyota Camry 2015", "Срочно продаю Honda Fit", "Мотоцикл Урал", "Үй сатылат"), titles(recycler))

        scrollToBottom(R.id.main_nestedscroll)
        // Each scroll to the bottom must load one more page: 4 ads become 8, then 11, and the last
        // page leaves nextPage at 0.
        waitFor { fragment.adsAdapter.itemCount == 8 }
        scrollToBottom(R.id.main_nestedscroll)
        waitFor { fragment.adsAdapter.itemCount == 11 }
        assertEquals(0, fragment.nextPage)

        // Past the last page nothing is requested and the page spinner stays hidden.
        scrollToBottom(R.id.main_nestedscroll)
        assertEquals(View.GONE, find<ProgressBar>(R.id.page_progress).visibility)
        assertEquals(11, fragment.adsAdapter.itemCount)
    }

    @Test
    fun initAllAdsFollowsTheNextLinkAndTheCount() {
        val fragment = launch()
        // Builds the app's own ApiService and fetches pages synchronously with execute(), so
        // initAllAds gets responses directly, without the fragment's scroll handling.
        val service = ApiRequest().retrofit.create(ApiService::class.java)
        val page: (Int) -> AdsResponse = { service.getPageAds(it).execute().body()!! }

        fragment.initAllAds(page(1))
        assertEquals(4, fragment.adsAdapter.itemCount)
        fragment.initAllAds(page(2))
        // After page 2, nextPage is expected to name page 3; after page 3, which has no page after
        // it, nextPage drops to 0.
        assertEquals(3, fragment.nextPage)
        fragment.initAllAds(page(3))
        assertEquals(11, fragment.adsAdapter.itemCount)
        assertEquals(0, fragment.nextPage)
        // Feeding the last page again must add nothing: with nextPage already 0 the count stays at
        // 11.
        fragment.initAllAds(page(3))
        assertEquals(11, fragment.adsAdapter.itemCount)
    }

    @Test
    fun searchRefillsTheListWithMatchingAds() {
        val fragment = launch()
        search(R.id.client_main_toolbar, "срочно")
        // Waits on both values so the check runs only after the search results have replaced the
        // feed; two matches fit on one page, so nextPage is 0.
        waitFor { fragment.nextPage == 0 && fragment.adsAdapter.itemCount == 2 }
        assertEquals(listOf("Срочно продаю Honda Fit", "Квартира в аренду"), titles(recycler))

        search(R.id.client_main_toolbar, "нет такого слова")
        // A query with no match leaves nextPage at 0 and the list empty.
        waitFor { fragment.nextPage == 0 }
        assertEquals(0, fragment.adsAdapter.itemCount)
    }

    @Test
    fun sortRefillsTheListByPriceAndPagingKeepsTheOrder() {
        val fragment = launch()
        sort(R.id.client_main_toolbar, R.id.sort_bottom_asc)
        // nextPage 2 shows that the first sorted page has arrived; its four titles are expected in
        // ascending price.
        waitFor { fragment.nextPage == 2 }
        assertEquals(listOf("Запчасти на Audi", "Квартира в аренду", "Мотоцикл Урал", "Срочно продаю Honda Fit"), titles(recycler))

        scrollToBottom(R.id.main_nestedscroll)
        waitFor { fragment.adsAdapter.itemCount == 8 }
        // drop(4) skips the first page, so this checks that the second page continues the same
        // ascending order.
        assertEquals(listOf("Шины R16", "Samsung Galaxy A50", "Жер тилкеси", "Toyota Camry 2015"), titles(recycler).drop(4))

        sort(R.id.client_main_toolbar, R.id.sort_bottom_desc)
        waitFor { fragment.nextPage == 2 }
        assertEquals("Үй сатылат", titles(recycler)[0])
    }

    @Test
    fun cardPhoneOpensTheDialerAndCardImageTheFullScreenImages() {
        launch()
        val card = find<RecyclerView>(recycler).itemView(0)
        card.findViewById<TextView>(R.id.ad_item_phone).performClick()
        val dial = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the first card's phone number after the tel: scheme.
        assertEquals("tel:0555111111", dial.dataString)

        card.findViewById<ImageView>(R.id.ad_item_image).performClick()
        // The image tap pushes ImageFullFragment, which must receive all three images of the first
        // ad.
        waitFor { activity.supportFragmentManager.fragments.last() is ImageFullFragment }
        assertEquals(3, (activity.supportFragmentManager.fragments.last() as ImageFullFragment).images.size)
    }

    @Test
    fun homeButtonOpensTheDrawerAndTheCloseImageClosesIt() {
        launch()
        val drawer = find<DrawerLayout>(R.id.main_drawerlayout)
        // Robolectric delivers the home menu item to the activity as if the toolbar's navigation
        // button were tapped.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        waitFor { drawer.isDrawerOpen(GravityCompat.START) }

        find<View>(R.id.close_drawer_img).performClick()
        // isDrawerVisible stays true while the drawer is still sliding, so this waits until it is
        // fully off screen.
        waitFor { !drawer.isDrawerVisible(GravityCompat.START) }
    }

    @Test
    fun allAdsRowShowsAFreshMainScreen() {
        val first = launch()
        find<View>(R.id.all_ads_layout).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() !== first }
        // single() also shows that the new fragment replaced the first one instead of being
        // stacked on it; four items means it loaded page 1 afresh.
        val fresh = activity.supportFragmentManager.fragments.single() as ClientMainFragment
        assertNotSame(first, fresh)
        waitFor { fresh.adsAdapter.itemCount == 4 }
    }

    @Test
    fun shareRowOpensAChooserWithTheStoreLink() {
        launch()
        find<View>(R.id.share_layout).performClick()
        val chooser = startedIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("https://play.google.com/store/apps/details?id=kg.android.karasuu", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun openingRegistersTheTokenAndTheSwitchRegistersItAgain() {
        launch()
        waitFor { backend.registrations.isNotEmpty() }
        val first = backend.registrations.single()
        // Opening the screen must send one registration with these fixed values and a non-empty
        // registration_id.
        assertEquals(listOf("user", "user", true, "android"), listOf(first.name, first.device_id, first.active, first.type))
        assertTrue(first.registration_id.isNotEmpty())

        find<Switch>(R.id.notification_switch).performClick()
        // Tapping the switch turns notifications off in preferences and sends the same
        // registration again with active false; single() shows that the backend replaced the
        // earlier record rather than adding one.
        assertFalse(PreferencesManager(activity).getNotif())
        waitFor { !backend.registrations.single().active }
        assertEquals(first.registration_id, backend.registrations.single().registration_id)
    }

    @Test
    fun bannerShowsTheNumberAndOpensWhatsAppOnlyWithOne() {
        launch()
        assertEquals("996700123456", find<TextView>(R.id.add_whatsapp_textview).text.toString())
        find<View>(R.id.add_layout).performClick()
        // With a number stored, the banner tap opens the chat link for it; after the stored number
        // is cleared, a tap starts nothing.
        assertEquals("https://api.whatsapp.com/send?phone=996700123456", startedIntent()!!.dataString)

        PreferencesManager(activity).setPhone("")
        find<View>(R.id.add_layout).performClick()
        assertNull(startedIntent())
    }
}
