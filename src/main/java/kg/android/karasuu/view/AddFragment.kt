/*
 * Builds the advertise screen. onCreateView inflates the layout, sets up the toolbar and asks a
 * new AddPresenter for the text, which comes back later through setInfo. rootView is assigned
 * before the request goes out, so setInfo can always find its views.
 */
package kg.android.karasuu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import kg.android.karasuu.R
import kg.android.karasuu.model.Advertise
import kg.android.karasuu.presenter.AddPresenter
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.utils.initToolbar

/**
 * Shows the advertise-with-us text supplied by the presenter.
 */
class AddFragment : Fragment(), MVPContract.AddView {

    lateinit var rootView: View
    lateinit var addPresenter: MVPContract.AddPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_add, container, false)
        initToolbar(rootView.findViewById(R.id.add_toolbar), "Жарнама берүү")

        addPresenter = AddPresenter(this)
        addPresenter.getAdvertise()
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu drops any items the host added, so this screen's toolbar shows none.
        menu.clear()
    }

    override fun setInfo(info: Advertise?) {
        // The spinner stays visible until the text arrives.
        rootView.findViewById<ProgressBar>(R.id.add_progress).visibility = View.GONE
        // A null info hides the spinner all the same and leaves the text empty.
        rootView.findViewById<TextView>(R.id.add_text).text = info?.text
    }
}
