/*
 * Shows the app's about text in the view half of an MVP pair. onCreateView inflates the layout,
 * makes the fragment's toolbar the activity's action bar with an up arrow, and builds a presenter
 * that is asked for the text. The presenter answers through initInfo, which hides the progress bar
 * and fills the text. onAttach must run before onCreateView, because the toolbar setup casts the
 * stored context to AppCompatActivity.
 */
package kg.android.karasuu.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import kg.android.karasuu.R
import kg.android.karasuu.model.Information
import kg.android.karasuu.presenter.AboutUsPresenter
import kg.android.karasuu.presenter.MVPContract

class AboutUsFragment : Fragment(), MVPContract.AboutUsView {

    /**
     * Assigned in onAttach and cast to AppCompatActivity below, so a host that is not an
     * AppCompatActivity throws ClassCastException.
     */
    lateinit var mContext: Context
    lateinit var rootView: View
    lateinit var mToggle : ActionBarDrawerToggle
    lateinit var aboutUsPresenter: MVPContract.AboutUsPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false)

        val toolbar = rootView.findViewById<Toolbar>(R.id.aboutus_toolbar)
        toolbar.title = "Тиркеме тууралуу"

        // A new presenter is created on every view creation; rootView is assigned above, so
        // initInfo can safely look up views even if the presenter answers at once.
        aboutUsPresenter = AboutUsPresenter(this)
        aboutUsPresenter.getAboutText()

        setHasOptionsMenu(true)

        (mContext as AppCompatActivity).setSupportActionBar(rootView.findViewById(R.id.aboutus_toolbar))

        (mContext as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (mContext as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)

        // The up arrow goes through the activity's back handling, so it pops this fragment like
        // the system back key.
        rootView.findViewById<Toolbar>(R.id.aboutus_toolbar).setNavigationOnClickListener { (mContext as AppCompatActivity).onBackPressed() }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing drops menu items added by the activity or other fragments while this screen is
        // visible.
        menu.clear()
    }

    /**
     * A null info still hides the progress bar and leaves the text empty.
     */
    override fun initInfo(info: Information?) {
        rootView.findViewById<ProgressBar>(R.id.aboutus_progress).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.aboutus_text).text = info?.text
    }
}
