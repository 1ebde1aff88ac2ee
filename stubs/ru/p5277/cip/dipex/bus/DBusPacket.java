// Stand-in for the dipex bus library's packet; it reaches the driver decoded, so it holds no data.
package ru.p5277.cip.dipex.bus;

import c5277_interfaces.Packet;

public class DBusPacket
		implements
		Packet
{
	private final Object function;

	public DBusPacket(Object _function)
	{
		function = _function;
	}

	public Object getFunction()
	{
		return function;
	}

	@Override
	public byte[] getData()
	{
		return null;
	}
}
