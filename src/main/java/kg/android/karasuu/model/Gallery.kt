/*
 * Wraps one image string; Ad keeps a list of these.
 */
package kg.android.karasuu.model

data class Gallery(
    val image: String

)
