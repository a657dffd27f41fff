// The ad SDK's load error under the name the load handler imports: the same type as errors.LoadError.
package app.ads.error

typealias LoadError = errors.LoadError
