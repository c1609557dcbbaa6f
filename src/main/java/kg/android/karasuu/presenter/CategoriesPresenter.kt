/*
 * Requests the category list from the categories repository and forwards the list received in the
 * callback to the view's initCategories.
 */
package kg.android.karasuu.presenter

import java.util.ArrayList

import kg.android.karasuu.model.Category
import kg.android.karasuu.repository.CategoriesRepository

class CategoriesPresenter(private val view:MVPContract.CategoriesView) : MVPContract.CategoriesPresenter, MVPContract.OnCategoriesGetListener {


    /**
     * Each presenter builds its own repository here, and the field cannot be swapped after
     * construction.
     */
    val categoriesRepository:MVPContract.CategoriesRepository= CategoriesRepository()


    override fun onCategoriesGetFinished(categories: ArrayList<Category>) {
        view.initCategories(categories)
    }

    override fun getCategories() {
        categoriesRepository.getCategories(this)
    }

}
