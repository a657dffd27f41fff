// Stand-in for an R8-renamed disk-cache interface (get as c, put as a).
package n3

interface a_2 {
    fun c(key: j3.f_2): java.io.File?
    fun a(key: j3.f_2, writer: l3.g_2)
}
