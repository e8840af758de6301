// Stand-in for the resolvable future subclass that reports errors.
package w2

class h_2 : m.h_2()
