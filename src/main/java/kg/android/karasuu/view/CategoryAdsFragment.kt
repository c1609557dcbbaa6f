/*
 * Lists the ads of one category in two columns and loads them a page at a time. Three query modes
 * share the same paging state: plain, search and sort. requestPage picks the mode from the search
 * and sort fields, and restart resets the state before asking for page 1. Every answer, whatever
 * its mode, goes through addPage, which moves nextPage forward and appends the page.
 */
package kg.android.karasuu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.miguelcatalan.materialsearchview.MaterialSearchView

import kg.android.karasuu.R
import kg.android.karasuu.adapter.AdsAdapter
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.presenter.CategoryAdsPresenter
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.utils.initToolbar

/**
 * The ads of the category given by the "id" argument, paged, searched and sorted inside it by the
 * paging rules of ClientMainFragment.
 */
class CategoryAdsFragment : Fragment(), MVPContract.CategoryAdsView {

    lateinit var rootView: View
    lateinit var categoryAdsPresenter: MVPContract.CategoryAdsPresenter
    lateinit var adsAdapter: AdsAdapter
    /**
     * Set from the "id" argument in onCreateView; a missing argument throws at the !!.
     */
    var categoryId: String = ""
    /**
     * The page to request next; 0 once the last page has come.
     */
    var nextPage: Int = 1
    /**
     * At most one of search and sort is non-empty, since restart always clears the other one.
     */
    var search: String = ""
    var sort: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_category_ads, container, false)
        categoryId = requireArguments().getString("id")!!
        initToolbar(rootView.findViewById(R.id.category_ads_toolbar), "Жарнамалар")

        categoryAdsPresenter = CategoryAdsPresenter(this)
        // A card tap adds AdDetailsFragment on top rather than replacing this fragment, so this
        // list and its paging state stay in the frame under the details.
        adsAdapter = AdsAdapter(requireContext(), ArrayList()) {
            val bundle = Bundle()
            bundle.putString("adId", it.id.toString())
            val detailsFragment = AdDetailsFragment()
            detailsFragment.arguments = bundle

            requireFragmentManager().beginTransaction()
                .add(R.id.main_frame, detailsFragment)
                .addToBackStack(null)
                .commit()
        }
        rootView.findViewById<RecyclerView>(R.id.category_ads_recyclerview).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = adsAdapter
        }
        // This first request goes out with nextPage 1 and no search or sort, so it asks for the
        // category's plain first page.
        requestPage()

        rootView.findViewById<MaterialSearchView>(R.id.search_view)
            .setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // A submitted query clears any sort. An empty query brings back the plain
                    // list.
                    restart(query, "")
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })

        // At the bottom, while scrolling down, the next page is requested until the last one came.
        rootView.findViewById<NestedScrollView>(R.id.category_ads_nestedscroll)
            .setOnScrollChangeListener { scrollView: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                if (nextPage != 0 && scrollY > oldScrollY &&
                    scrollY >= scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight
                ) {
                    // Example: with content 2000 px tall in an 800 px view, a downward scroll
                    // reaching scrollY 1200 or more shows the page spinner and asks for nextPage.
                    // Several such events before the answer send the same page again, and addPage
                    // drops the repeats.
                    rootView.findViewById<ProgressBar>(R.id.page_progress).visibility = View.VISIBLE
                    requestPage()
                }
            }
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_menu, menu)
        // The search view can be tied to the search item only once the menu is inflated; after
        // that a tap on the item opens it.
        rootView.findViewById<MaterialSearchView>(R.id.search_view).setMenuItem(menu.findItem(R.id.action_search))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sort) {
            // Each tap on sort builds a new bottom sheet; either choice clears the search and
            // restarts from page 1.
            val sheetView = layoutInflater.inflate(R.layout.sort_bottom_sheet, null)
            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(sheetView)
            sheetView.findViewById<TextView>(R.id.sort_bottom_asc).setOnClickListener {
                restart("", "asc")
                dialog.dismiss()
            }
            sheetView.findViewById<TextView>(R.id.sort_bottom_desc).setOnClickListener {
                restart("", "desc")
                dialog.dismiss()
            }
            dialog.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // A new search or sort starts again from page 1 with an empty list.
    private fun restart(search: String, sort: String) {
        this.search = search
        this.sort = sort
        nextPage = 1
        adsAdapter.clearAds()
        requestPage()
    }

    private fun requestPage() {
        when {
            search != "" -> categoryAdsPresenter.getSearchedAds(categoryId, search, nextPage)
            sort != "" -> categoryAdsPresenter.getSortedAds(categoryId, sort, nextPage)
            else -> categoryAdsPresenter.getCategoryAds(categoryId, nextPage)
        }
    }

    override fun initCategoryAds(adsResponse: AdsResponse?) = addPage(adsResponse!!)

    override fun initSearchedAds(adsResponse: AdsResponse?) = addPage(adsResponse!!)

    override fun initSortedAds(adsResponse: AdsResponse?) = addPage(adsResponse!!)

    // ClientMainFragment.initAllAds' rules: a page is added when its next link moves past nextPage,
    // the last page while the list holds other than count ads.
    private fun addPage(adsResponse: AdsResponse) {
        if (adsResponse.next != null) {
            // The next link must end in =<number>, the page it points to; otherwise toInt throws
            // NumberFormatException. Example: with nextPage 1, a next ending in =2 sets nextPage
            // to 2 and adds the page. A repeat of that answer gives 2 <= 2 and is dropped.
            val p = adsResponse.next.substringAfterLast('=').toInt()
            if (p <= nextPage) return
            nextPage = p
        } else {
            nextPage = 0
            // Example: a count of 6 with 4 ads shown adds the last 2. A repeated last page then
            // finds 6 == 6 and is dropped, as is an empty search result with count 0 and an empty
            // list.
            if (adsResponse.count == adsAdapter.itemCount) return
        }
        adsAdapter.addNewAds(adsResponse.results)
        adsAdapter.notifyDataSetChanged()
        rootView.findViewById<ProgressBar>(R.id.ads_progress).visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.page_progress).visibility = View.GONE
    }
}
