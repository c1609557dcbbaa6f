/*
 * Id and title pair, held as the type field of Ad.
 */
package kg.android.karasuu.model

data class Type(
    val id: Int,
    val title: String
)
