/*
 * Five-field value: name, device and registration ids, active flag and type string.
 */
package kg.android.karasuu.model

data class FCMCreate(
    val name: String,
    val device_id: String,
    val active: Boolean,
    val registration_id: String,
    val type: String
)
