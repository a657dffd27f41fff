// Stand-in for the ad SDK's load-failure kinds.
package model

class LoadError {
    enum class Type { INTERNAL, NO_NETWORK, NO_FILL }
}
