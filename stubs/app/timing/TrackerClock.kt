// Stand-in for the ad SDK's tracker clock: the system wall clock.
package app.timing

class TrackerClock {
    fun now() = System.currentTimeMillis()
}
