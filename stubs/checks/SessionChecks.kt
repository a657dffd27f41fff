// Stand-in for the OM SDK's state checks: throws when a session is not in the state a call needs.
package checks

import app.ads.OmSession

object SessionChecks {
    fun checkNotNull(value: Any?, message: String) = requireNotNull(value) { message }
    fun assertCanCreateAdEvents(session: OmSession) = check(!session.isFinished) { "AdSession is finished" }
    fun assertCanLoad(session: OmSession) = check(!session.isFinished) { "AdSession is finished" }
    fun assertCanPublish(session: OmSession) {
        check(session.isStarted) { "AdSession is not started" }
        check(!session.isFinished) { "AdSession is finished" }
    }
}
