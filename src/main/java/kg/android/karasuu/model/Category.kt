/*
 * Category with id, title and image, held by every Ad.
 */
package kg.android.karasuu.model

data class Category(
    val id: Int,
    val title: String,
    val image: String
)
