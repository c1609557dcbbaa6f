/*
 * Plain value pairing an integer id with a text string.
 */
package kg.android.karasuu.model

data class Advertise(
    val id: Int,
    val text: String
)
