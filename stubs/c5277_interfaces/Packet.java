// Stand-in for the host's packet interface.
package c5277_interfaces;

public interface Packet
{
	byte[] getData();
}
