/*
 * Binds Category records to rows with a title and a Picasso-loaded image, and reports a tapped
 * row's category through onCategoryClick. The list passed in is shown as it stands, because the
 * adapter has no method that changes it.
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
import kg.android.karasuu.model.Category

class CategoriesAdapter(
    private val context: Context,
    private val categories: ArrayList<Category>,
    private val onCategoryClick: (category: Category) -> Unit
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.category_item_image)
        val title: TextView = view.findViewById(R.id.category_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.title.text = category.title
        Picasso.with(context).load(category.image).into(holder.image)
        // The listener is set again on every bind, so a recycled row always reports the category
        // bound to it now, not the one it showed before.
        holder.itemView.setOnClickListener { onCategoryClick(category) }
    }

    override fun getItemCount() = categories.size
}
