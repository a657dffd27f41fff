// Stand-in for an R8-renamed coroutine-internal wrapper of another state.
package vg

class u1_2<T>(@JvmField val a: tg.e_2) : tg.e_2
