// Stand-in for an R8-renamed cache-key type.
package j3

interface f_2
