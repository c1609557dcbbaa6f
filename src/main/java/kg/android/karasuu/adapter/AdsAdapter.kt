/*
 * Binds a list of Ad records to card views in a RecyclerView and loads each card's image with
 * Picasso. The adapter keeps the caller's ArrayList itself, so addNewAds and clearAds change the
 * list that was passed in. clearAds notifies the view. After addNewAds the caller must call
 * notifyDataSetChanged, as CategoryAdsFragment's addPage does.
 */
package kg.android.karasuu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import kg.android.karasuu.R
import kg.android.karasuu.model.Ad

/**
 * Ad cards: a tap on the card calls onAdClick; with a callback, taps on the image and the phone go
 * to it instead.
 */
class AdsAdapter(
    private val context: Context,
    private val ads: ArrayList<Ad>,
    private val onAdsClickCallback: OnAdsClickCallback? = null,
    private val onAdClick: (ad: Ad) -> Unit
) : RecyclerView.Adapter<AdsAdapter.ViewHolder>() {

    interface OnAdsClickCallback {
        fun onImageClickListener(ad: Ad)
        fun onPhoneClickListener(number: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ad_item_image)
        val title: TextView = view.findViewById(R.id.ad_item_title)
        val phone: TextView = view.findViewById(R.id.ad_item_phone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ad = ads[position]
        holder.title.text = ad.title
        holder.phone.text = ad.phone_1
        Picasso.with(context).load(ad.image).into(holder.image)

        holder.itemView.setOnClickListener { onAdClick(ad) }
        // The callback is a val fixed for the adapter's life, so either every bound holder gets
        // these two listeners or none does.
        onAdsClickCallback?.let { callback ->
            holder.image.setOnClickListener { callback.onImageClickListener(ad) }
            holder.phone.setOnClickListener { callback.onPhoneClickListener(ad.phone_1) }
        }
    }

    override fun getItemCount() = ads.size

    fun addNewAds(newAds: List<Ad>) {
        // This does not notify the RecyclerView, so the new rows appear only once the caller
        // notifies it.
        ads.addAll(newAds)
    }

    fun clearAds() {
        ads.clear()
        notifyDataSetChanged()
    }
}
