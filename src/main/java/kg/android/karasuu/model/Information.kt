/*
 * Same shape as Advertise: an integer id with a text string.
 */
package kg.android.karasuu.model

data class Information(
    val id: Int,
    val text: String
)
