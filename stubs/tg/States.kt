// Stand-in for coroutine-internal state types: a state, and a completed state holding its cause.
package tg

interface State

class CompletedState(@JvmField val cause: eg.Cause?) : State
