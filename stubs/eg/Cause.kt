// Stand-in for a coroutine-internal cause type.
package eg

class Cause
