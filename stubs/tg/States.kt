// Stand-in for R8-renamed coroutine-internal state types: a state, and a completed state holding its cause.
package tg

interface e_2

class b_2(@JvmField val b: eg.c_2?) : e_2
