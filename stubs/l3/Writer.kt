// Stand-in for a cache-writer type.
package l3

interface Writer
