// Stand-in for the OM SDK's listener registry: no members are used.
package listeners

class ListenerRegistry
