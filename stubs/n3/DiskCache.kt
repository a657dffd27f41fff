// Stand-in for a disk-cache interface (get and put).
package n3

interface DiskCache {
    fun get(key: j3.Key): java.io.File?
    fun put(key: j3.Key, writer: l3.Writer)
}
