// Stand-in for the ad SDK's JSON helper: a JSONArray's items as a list.
package util

import org.json.JSONArray

object JsonArrays {
    @JvmStatic
    fun toList(array: JSONArray): List<*> = ArrayList<Any?>().apply { for (i in 0 until array.length()) add(array.get(i)) }
}
