// Stand-in for Flutter's binary messenger (a host engine is not rebuilt).
package e4

interface b_2
