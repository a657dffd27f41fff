/*
 * hashCodeOf returns the stored int itself, so equal enum positions give equal hash codes.
 */
package app.util

/**
 * Helpers for enums that the compiler stores as ints (the position counted from 1).
 */
object EnumSupport {
    @JvmStatic
    fun hashCodeOf(value: Int): Int = value
}
