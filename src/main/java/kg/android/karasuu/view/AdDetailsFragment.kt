/*
 * Shows one ad's details. onCreateView reads the ad id from the arguments, wires the phone and
 * WhatsApp taps to intents, shows a blocking progress dialog and asks the presenter for the ad.
 * The presenter answers through setAdDetail, which fills the views, hides fields the ad lacks,
 * builds the image slider and dismisses the dialog. Tapping an image opens ImageFullFragment with
 * every image path, placed on the back stack.
 */
package kg.android.karasuu.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import kg.android.karasuu.R
import kg.android.karasuu.adapter.ImageSliderAdapter
import kg.android.karasuu.model.Ad
import kg.android.karasuu.presenter.AdDetailPresenter
import kg.android.karasuu.presenter.MVPContract

class AdDetailsFragment : Fragment(), MVPContract.AdDetailView {

    lateinit var mContext: Context
    lateinit var rootView: View
    lateinit var adDetailPresenter: MVPContract.AdDetailPresenter
    /**
     * The dialog cannot be cancelled and is dismissed only in setAdDetail.
     */
    lateinit var dialog: Dialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ad_details, container, false)
        initProgressDialog()

        // Without arguments the id "0" is used; with arguments the "adId" key must be present or
        // the !! throws.
        val adId: String = if(arguments != null) {
            arguments!!.getString("adId")!!
        } else {
            "0"
        }

        // Each listener reads the view text at tap time, so it dials whatever setAdDetail wrote
        // there.
        rootView.findViewById<TextView>(R.id.ad_detail_phone1).setOnClickListener {
            callPhone(rootView.findViewById<TextView>(R.id.ad_detail_phone1).text.toString())
        }
        rootView.findViewById<TextView>(R.id.ad_detail_phone2).setOnClickListener {
            callPhone(rootView.findViewById<TextView>(R.id.ad_detail_phone2).text.toString())
        }

        // The number is appended to the WhatsApp send URL without encoding.
        rootView.findViewById<TextView>(R.id.ad_detail_whatsapp).setOnClickListener{
            view!!.findViewById<TextView>(R.id.ad_detail_whatsapp).let {
                val url = "https://api.whatsapp.com/send?phone="+ it.text.toString()
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        }

        adDetailPresenter = AdDetailPresenter(this)
        adDetailPresenter.getAdDetail(adId)
        dialog.show()
        return rootView
    }

    /**
     * ad must be non-null and the fragment's view must still exist, or the !! operators throw.
     */
    override fun setAdDetail(ad: Ad?) {
        view!!.findViewById<TextView>(R.id.ad_detail_phone1).text = ad!!.phone_1
        view!!.findViewById<TextView>(R.id.ad_detail_desc).text = ad.text
        view!!.findViewById<TextView>(R.id.ad_detail_category).text = ad.category.title

        // A price of exactly 0 shows the negotiated-price label. Otherwise Float.toString is used,
        // so 1500 som becomes "1500.0 c" and any other currency becomes "1500.0 $".
        if (ad.price == 0f) {
            view!!.findViewById<TextView>(R.id.ad_detail_price).text = "Келишим түрдө"
        } else {
            var price = ad.price.toString()
            if (ad.currency == "som") price += " c"
            else price += " $"

            view!!.findViewById<TextView>(R.id.ad_detail_price).text = price
        }

        // The range 0..9 is inclusive and takes the first ten characters; a shorter create_at
        // throws StringIndexOutOfBoundsException.
        val date = ad.create_at.substring(0..9)
        view!!.findViewById<TextView>(R.id.ad_detail_date).text = date

        if (ad.phone_2 != null) {
            view!!.findViewById<TextView>(R.id.ad_detail_phone2).text = ad.phone_2
        } else {
            view!!.findViewById<TextView>(R.id.ad_detail_phone2).visibility = View.GONE
        }

        if (ad.phone_whats_app != null) {
            view!!.findViewById<TextView>(R.id.ad_detail_whatsapp).text = ad.phone_whats_app
        } else {
            view!!.findViewById<TextView>(R.id.ad_detail_whatsapp).visibility = View.GONE
        }

        // With no main image the pager is hidden, and the gallery images are not shown either.
        if (ad.image == null) {
            view!!.findViewById<ViewPager>(R.id.ad_detail_images).visibility = View.GONE
        } else {
           initImageSlider(ad)
        }

        dialog.dismiss()
    }

    /**
     * A transparent window background leaves only the progress layout visible.
     */
    private fun initProgressDialog() {
        dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun callPhone(number: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        startActivity(intent)
    }

    /**
     * The main image comes first and the gallery images follow in order, so one main image and two
     * gallery images give three pages.
     */
    private fun initImageSlider(ad: Ad) {
        val imagePaths: ArrayList<String> = ArrayList()

        if (ad.image != null) {
            imagePaths.add(ad.image)
            ad.galleries.forEach {
                imagePaths.add(it.image)
            }

            // The tapped URL is ignored and the whole list is passed. add() stacks the full-screen
            // fragment over main_frame, so back returns here.
            val onImageSelectListener: (imageUrl: String) -> Unit = {
                val bundle = Bundle()
                bundle.putStringArrayList("images", imagePaths)

                val fragment = ImageFullFragment()
                fragment.arguments = bundle

                requireFragmentManager().beginTransaction().add(R.id.main_frame, fragment).addToBackStack(null).commit()

            }

            val adapter = ImageSliderAdapter(imagePaths, mContext, onImageSelectListener)

            view!!.findViewById<ViewPager>(R.id.ad_detail_images).adapter = adapter
            // With autoRefresh true, the indicator tabs are rebuilt whenever the adapter's data
            // changes.
            view!!.findViewById<TabLayout>(R.id.image_indicator).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.ad_detail_images), true)
        }
    }
}
