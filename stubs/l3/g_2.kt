// Stand-in for an R8-renamed cache-writer type.
package l3

interface g_2
