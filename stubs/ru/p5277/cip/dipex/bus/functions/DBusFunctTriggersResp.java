// Stand-in for the dipex bus library's trigger table answer: big-endian reads in order.
package ru.p5277.cip.dipex.bus.functions;

import java.nio.ByteBuffer;

public class DBusFunctTriggersResp
{
	private final byte[] body;
	private final ByteBuffer buffer;

	public DBusFunctTriggersResp(byte[] _body)
	{
		body = _body;
		buffer = ByteBuffer.wrap(_body);
	}

	public byte[] getBody()
	{
		return body;
	}

	public long getLong()
	{
		return buffer.getLong();
	}

	public byte getByte()
	{
		return buffer.get();
	}

	public short getShort()
	{
		return buffer.getShort();
	}

	// SDNF: the value in tenths as a signed short.
	public Float getSdnf()
	{
		return buffer.getShort() / 10f;
	}
}
