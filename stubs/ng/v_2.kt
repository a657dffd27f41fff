// Stand-in for an R8-renamed coroutine-internal marker symbol: a named constant.
package ng

class v_2(val symbol: String) {
    override fun toString() = "<$symbol>"
}
