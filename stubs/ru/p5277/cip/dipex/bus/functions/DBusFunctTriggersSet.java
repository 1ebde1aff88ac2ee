// Stand-in for the dipex bus library's trigger table to write: big-endian puts in order.
package ru.p5277.cip.dipex.bus.functions;

import java.nio.ByteBuffer;

public class DBusFunctTriggersSet
{
	private final ByteBuffer buffer;

	public DBusFunctTriggersSet(int _size)
	{
		buffer = ByteBuffer.allocate(_size);
	}

	public byte[] getBody()
	{
		return buffer.array();
	}

	public void putLong(long _value)
	{
		buffer.putLong(_value);
	}

	public void putByte(byte _value)
	{
		buffer.put(_value);
	}

	public void putShort(int _value)
	{
		buffer.putShort((short) _value);
	}

	// SDNF: the value in tenths as a signed short.
	public void putSdnf(float _value)
	{
		buffer.putShort((short) Math.round(_value * 10));
	}
}
