// Stand-in for the dipex bus library's line: how a DBusDevice reaches its device.
package ru.p5277.cip.dipex.bus;

public interface DBusLine
{
	boolean command(int _cmdId, int _channelNum, byte[] _param);

	// null: no answer
	byte[] readTriggers(int _size);

	boolean writeTriggers(byte[] _data);
}
