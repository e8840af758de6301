// Stand-in for an empty options type of the kind-8 MessengerIpcClient.
package z1

class c_2
