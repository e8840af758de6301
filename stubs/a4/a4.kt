// Stand-in for the suspend function types that this code casts to, as the invoke interface.
package a4

typealias e_2 = i5.p_2
typealias d_2 = i5.p_2
