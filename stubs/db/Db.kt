// Stand-in for the OM SDK's activation flag and session holder.
package db

class OmidActivation {
    var active = false

    companion object {
        val instance = OmidActivation()
    }
}

class SessionHolder
