/*
 * Renders a JSON payload through the owner's callback when invoked, and returns Unit whether or
 * not anything is drawn.
 */
package app.ads

import org.json.JSONObject

class ResponseDispatchTask(val owner: AdErrorListener, private val payload: JSONObject) : Function0<Any?> {
    override fun invoke(): Any {
        val impression = owner.callback
        if (impression != null) {
            val parsed = AdPayloadParser.parse(payload)
            // The callback must be an AdWebViewClient or this cast throws. With no renderer, the
            // already parsed payload is dropped.
            val renderer = (impression as AdWebViewClient).renderer
            if (renderer != null) {
                renderer.render(parsed.content, renderer.config)
            }
        }
        return Unit
    }
}
