package kg.android.karasuu.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * The toolbar setup of AboutUsFragment: the toolbar becomes the host's action bar and its up arrow
 * goes through the activity's back handling.
 */
fun Fragment.initToolbar(toolbar: Toolbar, title: String) {
    toolbar.title = title
    setHasOptionsMenu(true)
    val activity = requireActivity() as AppCompatActivity
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    toolbar.setNavigationOnClickListener { activity.onBackPressed() }
}
