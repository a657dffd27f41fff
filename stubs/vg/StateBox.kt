// Stand-in for a coroutine-internal wrapper of another state.
package vg

class StateBox<T>(@JvmField val state: tg.State) : tg.State
