/*
 * Shows a developers screen whose toolbar becomes the host's action bar, with an up arrow that
 * runs the activity's back handling. Two phone text views open the dialer with their displayed
 * text, and a third view opens a web page. The context is captured in onAttach, and onCreateView
 * casts it to AppCompatActivity, so the fragment must be attached to such an activity first.
 */
package kg.android.karasuu.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import kg.android.karasuu.R

class DevelopersFragment : Fragment() {
    /**
     * Set in onAttach, which runs before onCreateView reads it.
     */
    lateinit var mContext: Context
    lateinit var mToggle: ActionBarDrawerToggle

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_developers, container, false)

        rootView.findViewById<Toolbar>(R.id.developers_toolbar).title = "Разработчики"

        // Without this flag onCreateOptionsMenu is never called, so the menu would not be cleared.
        setHasOptionsMenu(true)
        (mContext as AppCompatActivity).setSupportActionBar(
                rootView.findViewById(R.id.developers_toolbar))
        (mContext as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (mContext as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        rootView.findViewById<Toolbar>(R.id.developers_toolbar).setNavigationOnClickListener {
            (mContext as AppCompatActivity).onBackPressed()
        }
        rootView.findViewById<TextView>(R.id.developers_phone1).setOnClickListener {
            // Reads the view's text at click time, so the dialer gets exactly what the layout
            // shows, unchanged.
            callPhone(rootView.findViewById<TextView>(R.id.developers_phone1).text.toString())
        }
        rootView.findViewById<TextView>(R.id.developers_phone2).setOnClickListener {
            callPhone(rootView.findViewById<TextView>(R.id.developers_phone2).text.toString())
        }
        rootView.findViewById<TextView>(R.id.developers_playstore).setOnClickListener {
            startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/developer?id=Example+Developer"))
            )
        }

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item the menu already holds, so the toolbar shows only the up arrow while
        // this screen is visible.
        menu.clear()
    }

    private fun callPhone(number: String) {
        // ACTION_DIAL only fills in the number in the dialer and places no call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
