/*
 * Robolectric tests of the category screens. The first two open a category from the main screen's
 * strip and check its paging, search, sort and details. The third opens the drawer's full category
 * list and checks back navigation.
 */
package kg.android.karasuu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kg.android.karasuu.view.AdDetailsFragment
import kg.android.karasuu.view.CategoriesFragment
import kg.android.karasuu.view.CategoryAdsFragment
import kg.android.karasuu.view.ClientMainFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoriesTest : AppHarness() {

    private val recycler = R.id.category_ads_recyclerview

    /**
     * Waits until the category's first page is in the adapter, so each test starts from a loaded
     * list.
     */
    private fun openCategoryFromStrip(): CategoryAdsFragment {
        launch()
        find<RecyclerView>(R.id.main_categories_recyclerview).itemView(0).performClick()
        waitFor { (activity.supportFragmentManager.fragments.last() as? CategoryAdsFragment)?.adsAdapter?.itemCount ?: 0 > 0 }
        return activity.supportFragmentManager.fragments.last() as CategoryAdsFragment
    }

    @Test
    fun categoryShowsOnlyItsAdsPagedAndACardOpensDetails() {
        val fragment = openCategoryFromStrip()
        assertEquals("1", fragment.requireArguments().getString("id"))
        assertEquals(listOf("Toyota Camry 2015", "Срочно продаю Honda Fit", "Мотоцикл Урал", "Шины R16"), titles(recycler))
        scrollToBottom(R.id.category_ads_nestedscroll)
        // Six ads in all: the first page brought four and the bottom scroll brought the other two.
        waitFor { fragment.adsAdapter.itemCount == 6 }
        assertEquals(listOf("Запчасти на Audi", "Mercedes Sprinter"), titles(recycler).drop(4))

        find<RecyclerView>(recycler).itemView(0).performClick()
        waitFor { activity.supportFragmentManager.fragments.last() is AdDetailsFragment }
    }

    @Test
    fun searchAndSortStayInsideTheCategory() {
        val fragment = openCategoryFromStrip()
        search(R.id.category_ads_toolbar, "срочно")
        // One matching ad and nextPage 0 show that the search answer was a single, last page.
        waitFor { fragment.nextPage == 0 && fragment.adsAdapter.itemCount == 1 }
        assertEquals(listOf("Срочно продаю Honda Fit"), titles(recycler))

        // Sorting clears the search, so this is the whole category in descending order. nextPage 2
        // means the first page came with more to follow.
        sort(R.id.category_ads_toolbar, R.id.sort_bottom_desc)
        waitFor { fragment.nextPage == 2 }
        assertEquals(listOf("Mercedes Sprinter", "Toyota Camry 2015", "Шины R16", "Срочно продаю Honda Fit"), titles(recycler))

        search(R.id.category_ads_toolbar, "нет такого слова")
        waitFor { fragment.nextPage == 0 }
        // The empty result leaves nextPage 0 and an empty list, since restart cleared the earlier
        // results.
        assertEquals(0, fragment.adsAdapter.itemCount)
    }

    @Test
    fun drawerRowListsEveryCategoryOpensOneAndBackReturns() {
        launch()
        find<View>(R.id.categories_layout).performClick()
        waitFor { (activity.supportFragmentManager.fragments.last() as? CategoriesFragment)?.view?.findViewById<RecyclerView>(R.id.categories_recyclerview)?.adapter != null }
        // The drawer list holds three categories, and the third one has two ads.
        assertEquals(3, find<RecyclerView>(R.id.categories_recyclerview).adapter!!.itemCount)

        find<RecyclerView>(R.id.categories_recyclerview).itemView(2).performClick()
        waitFor { (activity.supportFragmentManager.fragments.last() as? CategoryAdsFragment)?.adsAdapter?.itemCount == 2 }
        // Each Back pops one transaction: first the category ads, then the category list.
        activity.onBackPressed()
        waitFor { activity.supportFragmentManager.fragments.last() is CategoriesFragment }
        activity.onBackPressed()
        waitFor { activity.supportFragmentManager.fragments.last() is ClientMainFragment }
    }
}
