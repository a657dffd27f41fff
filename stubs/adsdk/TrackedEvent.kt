// Stand-in for the ad SDK's tracking events: a stage with the ad's message, type and location.
package adsdk

class EventTypes private constructor() {
    enum class Stage { START }
}

// The last two arguments are what the call passes: a mediation name and a flags mask.
class TrackedEvent(
    val stage: EventTypes.Stage,
    val message: String,
    val adType: String,
    val location: String,
    val mediation: String?,
    val flags: Int,
)
