// Stand-in for an empty source type of the kind-8 MessengerIpcClient.
package w4

class b_2
