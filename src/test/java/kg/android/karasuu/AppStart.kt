package kg.android.karasuu

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test

/**
 * The start, not a test (Surefire's default run leaves it out): the backend stand-in and
 * MainActivity under Robolectric; after the splash it prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
class AppStart : AppHarness() {

    @Test
    fun start() {
        launch()
        val categories = find<RecyclerView>(R.id.main_categories_recyclerview)
        waitFor { categories.adapter != null }
        println("Screen: " + find<Toolbar>(R.id.client_main_toolbar).title)
        println("WhatsApp: " + find<TextView>(R.id.add_whatsapp_textview).text)
        println("Categories: " + (0 until categories.adapter!!.itemCount).joinToString(", ") {
            categories.itemView(it).findViewById<TextView>(R.id.category_item_title).text
        })
        println("Ads:\n  " + titles(R.id.client_main_recyclerview).joinToString("\n  "))
    }
}
