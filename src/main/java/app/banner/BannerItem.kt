/*
 * Contract for banner entries, giving an optional image URL and title.
 */
package app.banner

interface BannerItem {

    fun getImageUrl(): String?

    fun getTitle(): String?
}
