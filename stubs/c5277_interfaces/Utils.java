// Stand-in for the host's utilities.
package c5277_interfaces;

public class Utils
{
	public static String Long2Hex(long _value)
	{
		return String.format("%016X", _value);
	}
}
