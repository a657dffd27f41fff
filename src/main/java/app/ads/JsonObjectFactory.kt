/*
 * Supplies a fresh empty JSONObject on each invoke, so callers never share one instance.
 */
package app.ads

import org.json.JSONObject

class JsonObjectFactory : Function0<Any?> {
    override fun invoke(): Any {
        return JSONObject()
    }
}
