/*
 * Groups a list of ads with a count; only next may be null.
 */
package kg.android.karasuu.model

data class AdsResponse(
    val count: Int,
    val next: String?,
    val previous: String,
    val results: ArrayList<Ad>
)
