/*
 * One listing record, nesting its category, type and gallery images.
 */
package kg.android.karasuu.model

/**
 * Image, second phone and WhatsApp number may be null; all other fields are required.
 */
data class Ad(
    val id: Int,
    val title: String,
    val text: String,
    val price: Float,
    val currency: String,
    val category: Category,
    val create_at: String,
    val is_active: Boolean,
    val is_top: Boolean,
    val image: String?,
    val owner_name: String,
    val phone_1: String,
    val phone_2: String?,
    val phone_whats_app: String?,
    val type: Type,
    val galleries: ArrayList<Gallery>
)
