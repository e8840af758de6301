// Stand-in for kotlin.coroutines' Continuation and CoroutineContext, under the names this code calls.
package b5

/** Nullable: lambda objects are built with a null completion; only frames made by `h` hold one. */
typealias d_2 = kotlin.coroutines.Continuation<Any?>?
typealias h_2 = kotlin.coroutines.CoroutineContext
