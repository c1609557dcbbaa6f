/*
 * Shows the category list. onCreateView starts a CategoriesPresenter request, and initCategories
 * later builds the adapter from the returned list. A tap puts a CategoryAdsFragment in place of
 * this screen, with the category id as its "id" argument, and records the step on the back stack
 * so Back returns here.
 */
package kg.android.karasuu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kg.android.karasuu.R
import kg.android.karasuu.adapter.CategoriesAdapter
import kg.android.karasuu.model.Category
import kg.android.karasuu.presenter.CategoriesPresenter
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.utils.initToolbar

/**
 * Lists every category; a tap opens that category's ads.
 */
class CategoriesFragment : Fragment(), MVPContract.CategoriesView {

    lateinit var rootView: View
    lateinit var categoriesPresenter: MVPContract.CategoriesPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_categories, container, false)
        initToolbar(rootView.findViewById(R.id.categories_toolbar), "Категориялар")

        categoriesPresenter = CategoriesPresenter(this)
        categoriesPresenter.getCategories()
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun initCategories(categories: ArrayList<Category>?) {
        // categories must not be null; a null answer throws at the !!.
        val adapter = CategoriesAdapter(requireContext(), categories!!) { category ->
            // Opened as ClientMainFragment opens it.
            val bundle = Bundle()
            // The id is stored as a string because CategoryAdsFragment reads it with getString.
            bundle.putString("id", category.id.toString())
            val categoryAdsFragment = CategoryAdsFragment()
            categoryAdsFragment.arguments = bundle

            requireFragmentManager().beginTransaction()
                .replace(R.id.main_frame, categoryAdsFragment)
                .addToBackStack(null)
                .commit()
        }

        // A new adapter is made for each answer, so a second call replaces the shown list rather
        // than adding to it.
        rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }
}
