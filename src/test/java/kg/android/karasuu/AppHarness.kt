package kg.android.karasuu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import kg.android.karasuu.view.ClientMainFragment
import kg.android.karasuu.view.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import java.time.Duration

/**
 * Starts the backend stand-in, points the app at it and launches MainActivity as the host does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {

    lateinit var backend: BackendStub
    lateinit var activity: MainActivity

    @Before
    fun startBackend() {
        backend = BackendStub.start()
        System.setProperty("karasuu.api.url", backend.url)
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Picasso's singleton keeps the finished test's Context.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** Launches the app and waits past the splash for the main screen's first page. */
    fun launch(): ClientMainFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { (activity.supportFragmentManager.fragments.lastOrNull() as? ClientMainFragment)?.adsAdapter?.itemCount ?: 0 > 0 }
        return activity.supportFragmentManager.fragments.last() as ClientMainFragment
    }

    /** Runs the main looper and draws the screen until the condition holds, for ten seconds at most. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            val decor = activity.window.decorView
            if (decor.width > 0) decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    fun <T : View> find(id: Int): T = activity.supportFragmentManager.fragments.last().requireView().findViewById(id)

    fun RecyclerView.itemView(position: Int): View {
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun titles(recyclerId: Int): List<String> {
        val recycler = find<RecyclerView>(recyclerId)
        return (0 until recycler.adapter!!.itemCount).map { recycler.itemView(it).findViewById<TextView>(R.id.ad_item_title).text.toString() }
    }

    /** Scrolls the screen's NestedScrollView to its bottom, which asks for the next page. */
    fun scrollToBottom(scrollId: Int) {
        val scroll = find<NestedScrollView>(scrollId)
        waitFor { scroll.getChildAt(0).measuredHeight > scroll.measuredHeight + scroll.scrollY }
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight)
    }

    fun menuAction(toolbarId: Int, itemId: Int) {
        val menu = find<Toolbar>(toolbarId).menu
        waitFor { menu.findItem(itemId) != null }
        menu.performIdentifierAction(itemId, 0)
    }

    /** Opens the search view from the menu, types the query and presses the keyboard's search key. */
    fun search(toolbarId: Int, query: String) {
        menuAction(toolbarId, R.id.action_search)
        val input = find<MaterialSearchView>(R.id.search_view).getChildAt(0) as EditText
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Picks asc or desc in the sort bottom sheet. */
    fun sort(toolbarId: Int, optionId: Int) {
        menuAction(toolbarId, R.id.action_sort)
        ShadowDialog.getLatestDialog().findViewById<View>(optionId).performClick()
    }

    fun startedIntent(): Intent? = shadowOf(activity).nextStartedActivity
}
