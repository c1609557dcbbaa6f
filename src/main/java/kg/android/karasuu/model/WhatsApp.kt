/*
 * Pairs an integer id with one non-null phone string.
 */
package kg.android.karasuu.model

data class WhatsApp(
    val id: Int,
    val phone: String
)
