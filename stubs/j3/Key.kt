// Stand-in for a cache-key type.
package j3

interface Key
