// Stand-in for an R8-renamed coroutine-internal cause type.
package eg

class c_2
