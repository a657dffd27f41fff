// Stand-in for the ad SDK's tracker clock: no members are used.
package app.timing

class TrackerClock
