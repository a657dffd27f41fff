// Stand-in for an R8-renamed object-constructor interface.
package vb

interface i_2 {
    fun b(): Any
}
