/*
 * Shows a two-column, paged grid of ads under a horizontal strip of categories, with a drawer
 * menu, search, sorting and push-notification registration. onCreateView wires the views and
 * starts the first requests on the presenter, which answers through initAllAds, initSearchedAds,
 * initSortedAds, initCategories or setAdsFailed. The fields nextPage, isAsc, isDesc, isSearched
 * and search are shared between the search, sort and scroll handlers and the response callbacks.
 * They decide which query the scroll listener repeats for the next page. Each mode change resets
 * nextPage to 1 and clears the adapter before its first request, and nextPage 0 means the last
 * page has arrived.
 */
package kg.android.karasuu.view

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.miguelcatalan.materialsearchview.MaterialSearchView

import kg.android.karasuu.R
import kg.android.karasuu.adapter.AdsAdapter
import kg.android.karasuu.adapter.CategoriesAdapter
import kg.android.karasuu.model.Ad
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.model.Category
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.presenter.ClientMainPresenter
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.utils.PreferencesManager

@Suppress("DEPRECATION")
class ClientMainFragment : Fragment(), MVPContract.ClientMainView,
    AdsAdapter.OnAdsClickCallback {

    /**
     * Set in onAttach and later cast to Activity and FragmentActivity, so the host is expected to
     * be a FragmentActivity.
     */
    lateinit var mContext: Context
    lateinit var rootView: View
    /**
     * Created in onCreateView; the token callback and every scroll, search and sort handler reach
     * the server through it.
     */
    lateinit var clientMainPresenter: MVPContract.ClientMainPresenter
    lateinit var adsAdapter: AdsAdapter
    lateinit var layoutManager: StaggeredGridLayoutManager
    lateinit var mToggle: ActionBarDrawerToggle
    /**
     * Page to request next: 1 at start or after a mode reset, raised from the response's next
     * link, and 0 once a response has no next link, which stops scroll loading.
     */
    var nextPage: Int = 1
    /**
     * The search and sort handlers set at most one of the three mode flags; with none set, plain
     * pages are loaded.
     */
    var isAsc: Boolean = false
    var isDesc: Boolean = false
    var isSearched: Boolean = false
    /**
     * Last submitted query, reused when later search pages are requested on scroll.
     */
    var search: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must come first, because every later lookup goes through rootView.
        rootView = inflater.inflate(R.layout.fragment_client_main, container, false)

        val toolbar = rootView.findViewById<Toolbar>(R.id.client_main_toolbar)
        toolbar.title = "Жарнамалар"

        // Starts an asynchronous token fetch; its result is handed to the presenter only when the
        // Task completes.
        getDeviceToken()

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called; the toolbar then becomes the activity's action bar.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(
            rootView.findViewById(R.id.client_main_toolbar)
        )
        val supportActionBar = (requireActivity() as AppCompatActivity).supportActionBar
        // The home button shown here is handled by mToggle in onOptionsItemSelected to open and
        // close the drawer.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        initSideNavView()

        // The presenter keeps this view to deliver results to the init callbacks.
        clientMainPresenter = ClientMainPresenter(this)

        clientMainPresenter.getCategories()

        // Runs before the first page request so adsAdapter and layoutManager exist when a response
        // arrives.
        initAdsAdapter()

        clientMainPresenter.getPageAds(nextPage)

        val pref = PreferencesManager(mContext)

        val whatsappText = rootView.findViewById<TextView>(R.id.add_whatsapp_textview)
        whatsappText.text = pref.getPhone()

        val sideView = rootView.findViewById<NavigationView>(R.id.main_nav_view)
            .getHeaderView(0)

        val switch = sideView.findViewById<Switch>(R.id.notification_switch)

        // The switch starts from the saved notification preference.
        switch.isChecked = pref.getNotif()

        // Each toggle saves the new state and sends the token again, because FCMCreate is built
        // from pref.getNotif() and so carries the current choice.
        sideView.findViewById<Switch>(R.id.notification_switch)
            .setOnClickListener {

                val switch = sideView.findViewById<Switch>(R.id.notification_switch)
                if (switch.isChecked) {
                    pref.setNotif(true)
                    getDeviceToken()
                } else {
                    pref.setNotif(false)
                    getDeviceToken()
                }
            }

        rootView.findViewById<ConstraintLayout>(R.id.add_layout).setOnClickListener {

            // Nothing happens when no phone number is stored.
            if (pref.getPhone() != "") {
                val uri = Uri.parse("https://api.whatsapp.com/send?phone=${pref.getPhone()}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }

        val searchView = rootView.findViewById<MaterialSearchView>(R.id.search_view)
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {

                // A submit switches to search mode: it clears the sort flags, stores the query and
                // restarts at page 1. The adapter is cleared before the request so results do not
                // join the old list.
                isAsc = false
                isDesc = false
                isSearched = true
                search = query
                nextPage = 1
                adsAdapter.clearAds()
                clientMainPresenter.getSearchedAds(
                    query,
                    nextPage
                )
                // Returning false leaves the default submit handling to MaterialSearchView.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })


        // The list sits inside a NestedScrollView, so paging is driven by the outer scroll and not
        // by the RecyclerView itself.
        val nestedScroll = rootView.findViewById<NestedScrollView>(R.id.main_nestedscroll)
        nestedScroll.setOnScrollChangeListener { scrollView: NestedScrollView?,
                                                 _: Int,
                                                 scrollY: Int,
                                                 _: Int,
                                                 oldScrollY: Int ->

            if (scrollView!!.getChildAt(scrollView.childCount - 1) != null) {

                // True at the bottom while scrolling down; with 3000 px of content in a 1200 px
                // viewport it fires once scrollY reaches 1800.
                if (scrollY >= scrollView.getChildAt(
                        scrollView.childCount - 1
                    ).measuredHeight - scrollView.measuredHeight &&
                    scrollY > oldScrollY
                ) {

                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    // Only the first span's first visible position is used. The next page is
                    // requested once visible plus skipped items cover the whole adapter, unless the
                    // last page has come (nextPage 0).
                    val pastVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0]
                    // Example: 6 laid-out children, first visible position 14 and 20 items give 20
                    // >= 20, so the next page is requested.
                    if (nextPage != 0 && (visibleItemCount + pastVisibleItem) >= totalItemCount) {

                        // Search takes precedence over the sort flags, matching the order in which
                        // the handlers set them; the spinner shown here is hidden by an init
                        // callback or by setAdsFailed.
                        if (isSearched) {
                            val progressBar = rootView.findViewById<ProgressBar>(R.id.page_progress)
                            progressBar.visibility = View.VISIBLE
                            clientMainPresenter.getSearchedAds(
                                search,
                                nextPage
                            )


                        } else if (isAsc) {
                            val progressBar = rootView.findViewById<ProgressBar>(R.id.page_progress)
                            progressBar.visibility = View.VISIBLE
                            clientMainPresenter.getSortedAds("asc", nextPage)

                        } else if (isDesc) {
                            val progressBar = rootView.findViewById<ProgressBar>(R.id.page_progress)
                            progressBar.visibility = View.VISIBLE
                            clientMainPresenter.getSortedAds("desc", nextPage)

                        } else {
                            val progressBar = rootView.findViewById<ProgressBar>(R.id.page_progress)
                            progressBar.visibility = View.VISIBLE
                            clientMainPresenter.getPageAds(nextPage)
                        }

                    }
                }
            }
        }


        return rootView
    }

    private fun initAdsAdapter() {
        // The adapter starts empty and is filled by addNewAds; tapping an ad opens
        // AdDetailsFragment with the id as a string under "adId".
        adsAdapter =
            AdsAdapter(mContext, ArrayList(), this) {

                val detailsFragment = AdDetailsFragment()

                val bundle = Bundle()
                bundle.putString("adId", it.id.toString())
                detailsFragment.arguments = bundle

                addFragment(detailsFragment)
            }

        // Two vertical columns; the scroll listener reads child and item counts from this same
        // instance.
        layoutManager =
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )

        rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview).also {

            it.layoutManager = layoutManager

        }

        rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview).also {

            it.adapter = adsAdapter

        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Binding the search item to MaterialSearchView makes the toolbar action open the search
        // overlay.
        inflater.inflate(R.menu.search_menu, menu)

        val item = menu.findItem(R.id.action_search)

        rootView.findViewById<MaterialSearchView>(R.id.search_view)
            .setMenuItem(item)


    }

    /**
     * The sort item opens the sheet and still falls through to the toggle check; only the toggle's
     * own home item returns true here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_sort -> {

                initSortBottomSheet()
            }
        }

        if (mToggle.onOptionsItemSelected(item)) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initSideNavView() {

        // Ties the home button to the drawer; syncState makes the indicator match the drawer's
        // current open or closed state.
        mToggle = ActionBarDrawerToggle(
            mContext as Activity,
            rootView.findViewById(R.id.main_drawerlayout),
            R.string.open_text, R.string.close_text
        )
        rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout).addDrawerListener(mToggle)
        mToggle.syncState()

        val headerView = rootView.findViewById<NavigationView>(R.id.main_nav_view)
            .getHeaderView(0)
        // Every header action first closes the drawer so the new screen is not covered by it.
        headerView.findViewById<ImageView>(R.id.close_drawer_img).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
        }

        headerView.findViewById<ConstraintLayout>(R.id.for_ad_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            val addFragment = AddFragment()
            addFragment(addFragment)
        }

        headerView.findViewById<ConstraintLayout>(R.id.categories_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            val categoriesFragment = CategoriesFragment()
            addFragment(categoriesFragment)
        }

        headerView.findViewById<ConstraintLayout>(R.id.all_ads_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            // A fresh instance of this fragment reloads everything from page 1 with no mode flags
            // set.
            val clientMainFragment = ClientMainFragment()
            replaceFragment(clientMainFragment)
        }

        headerView.findViewById<ConstraintLayout>(R.id.about_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            val aboutFragment = AboutUsFragment()
            addFragment(aboutFragment)
        }

        headerView.findViewById<ConstraintLayout>(R.id.developers_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            addFragment(DevelopersFragment())
        }

        headerView.findViewById<ConstraintLayout>(R.id.share_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.main_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)

            shareAppLink()
        }
    }

    /**
     * Adds the fragment over main_frame and keeps this one underneath, so Back removes it and
     * returns here with the list intact.
     */
    private fun addFragment(fragment: Fragment) {

        (mContext as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(R.id.main_frame, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun shareAppLink() {
        /*
            ----------------------------------------------------------
            Make new intent and choose "writing and sharing" options
            ----------------------------------------------------------
         */
        val intent = Intent(Intent.ACTION_SEND)
        // Plain text, so any app that accepts text can receive the store link; the chooser title
        // comes from share_app_text.
        intent.type = "text/plain"

        intent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=kg.android.karasuu"
        )

        startActivity(Intent.createChooser(intent, getString(R.string.share_app_text)))
    }

    private fun initSortBottomSheet() {

        // Inflated without a parent because the dialog becomes its host.
        val sheetView = layoutInflater.inflate(R.layout.sort_bottom_sheet, null)
        val dialog = BottomSheetDialog(mContext)
        dialog.setContentView(sheetView)

        val asc = sheetView.findViewById<TextView>(R.id.sort_bottom_asc)
        val desc = sheetView.findViewById<TextView>(R.id.sort_bottom_desc)

        asc.setOnClickListener {

            // Same reset order as search: restart at page 1, empty the list, set only isAsc, then
            // request the first "asc" page; the desc handler mirrors this.
            nextPage = 1
            adsAdapter.clearAds()
            isAsc = true
            isDesc = false
            isSearched = false
            clientMainPresenter.getSortedAds("asc", nextPage)

            dialog.dismiss()
        }

        desc.setOnClickListener {

            nextPage = 1
            adsAdapter.clearAds()
            isAsc = false
            isDesc = true
            isSearched = false
            clientMainPresenter.getSortedAds("desc", nextPage)

            dialog.dismiss()
        }

        dialog.show()

    }


    private fun getDeviceToken() {

        // On failure only a warning is logged and no registration is sent.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(ContentValues.TAG, "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            // Get new Instance ID token
            val token = task.result?.token
            val pref = PreferencesManager(mContext)
            // The record is rebuilt from the token and the saved notification choice, so the
            // switch handler reuses this method to update it.
            val create = FCMCreate("user", "user", pref.getNotif(), token.toString(), "android")
            clientMainPresenter.createFCM(create)
        })
    }

    private fun callPhone(number: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /*
        ----------------------------------------------------------------------------------------
        AdsAdapter.OnAdsClickCallback implements override methods :
        + onImageClickListener
        + onPhoneClickListener
        ----------------------------------------------------------------------------------------------
     */
    override fun onImageClickListener(ad: Ad) {
        //Get images list and open image full view

        val imagesList = ArrayList<String>()
        //Ad image
        if (ad.image != null) {
            // Gallery images are added only when the ad has a main image, which stays first; an
            // image with two gallery entries gives a list of 3.
            imagesList.add(ad.image)
            //Ad galleries
            for (i in ad.galleries) {
                imagesList.add(i.image)
            }
        }

        val imageFullFragment = ImageFullFragment()

        //Send images list to image full fragment
        val bundle = Bundle()
        // ImageFullFragment receives the list under "images" and is added over main_frame with a
        // back-stack entry.
        bundle.putStringArrayList("images", imagesList)
        imageFullFragment.arguments = bundle
        requireFragmentManager().beginTransaction().add(R.id.main_frame, imageFullFragment)
            .addToBackStack(null).commit()
    }

    override fun onPhoneClickListener(number: String) {
        callPhone(number)
    }

    override fun initAllAds(adsResponse: AdsResponse?) {

        // A non-null next link means more pages. The page number is the text after its last '=',
        // so a link ending "page=3" gives 3, and a non-numeric tail makes toInt throw.
        if (adsResponse!!.next != null) {

            val page = adsResponse.next.substringAfterLast('=').toInt()
            // Repeated scroll events can request the same page twice. With nextPage 2, the first
            // reply sets 3 and appends, and the second finds 3 > 3 false, so its duplicate results
            // are dropped.
            if (page > nextPage) {
                nextPage = page
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        } else {
            // Last page: nextPage 0 stops scroll loading. The count check appends only while the
            // list is short: with count 25 and 20 shown, 5 are added, and a repeated reply finds
            // 25 equal to 25.
            nextPage = 0
            val count = adsResponse.count

            if (count != adsAdapter.getItemCount()) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        }
    }

    /**
     * Only the page spinner is hidden; nextPage is unchanged, so the next scroll to the bottom
     * asks for the same page again.
     */
    override fun setAdsFailed() {

        val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
        progressPage.visibility = View.GONE
    }

    override fun initCategories(categories: ArrayList<Category>?) {

        // Tapping a category opens CategoryAdsFragment with the id as a string under "id". The
        // mode flags and nextPage are reset first, and the replace is recorded on the back stack.
        val adapter =
            CategoriesAdapter(
                mContext,
                categories!!
            ) { category ->

                val bundle = Bundle()
                bundle.putString("id", category.id.toString())
                val categoryAdsFragment = CategoryAdsFragment()
                categoryAdsFragment.arguments = bundle

                isSearched = false
                isAsc = false
                isDesc = false
                nextPage = 1

                val transaction = requireFragmentManager().beginTransaction()
                transaction
                    .replace(R.id.main_frame, categoryAdsFragment)
                    .addToBackStack(null)
                    .commit()


            }

        rootView.findViewById<RecyclerView>(R.id.main_categories_recyclerview).apply {
            // A horizontal strip of categories above the ads grid.
            layoutManager =
                LinearLayoutManager(this@ClientMainFragment.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    private fun replaceFragment(someFragment: Fragment) {
        val name: String = someFragment.javaClass.name
        val fragmentManager: FragmentManager = requireFragmentManager()
        // popBackStackImmediate returns true only if a back-stack entry with this class name
        // exists, popping back to it; otherwise the fragment replaces main_frame without a
        // back-stack entry.
        if (!fragmentManager.popBackStackImmediate(name, 0)) {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, someFragment)
            transaction.commit()
        }

    }

    /**
     * Handles search results with the same paging rules as initAllAds, including dropping
     * duplicate replies and the count check on the last page.
     */
    override fun initSearchedAds(adsResponse: AdsResponse?) {

        if (adsResponse!!.next != null) {

            val page = adsResponse.next.substringAfterLast('=').toInt()
            if (page > nextPage) {
                nextPage = page
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        } else {
            nextPage = 0
            val count = adsResponse.count

            if (count != adsAdapter.getItemCount()) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        }
    }

    /**
     * Handles sorted results with the same paging rules as initAllAds, so asc and desc pages
     * append after the list the sort handler cleared.
     */
    override fun initSortedAds(adsResponse: AdsResponse?) {

        if (adsResponse!!.next != null) {

            val page = adsResponse.next.substringAfterLast('=').toInt()
            if (page > nextPage) {
                nextPage = page
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        } else {
            nextPage = 0
            val count = adsResponse.count

            if (count != adsAdapter.getItemCount()) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
                val progressCircleAds = rootView.findViewById<ProgressBar>(R.id.ads_progress)
                progressCircleAds.visibility = View.GONE

                val progressPage = rootView.findViewById<ProgressBar>(R.id.page_progress)
                progressPage.visibility = View.GONE
            }
        }
    }

}
