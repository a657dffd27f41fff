// Stand-in for a coroutine-internal marker symbol: a named constant.
package ng

class Symbol(val symbol: String) {
    override fun toString() = "<$symbol>"
}
