// Stand-in for the device: a 14-channel transistor array on the dipex bus.
package host;

import java.util.Arrays;

import ru.p5277.cip.dipex.bus.DBusLine;

public class TransistorArray
		implements
		DBusLine
{
	// Bit 0 is channel 1.
	private int ports = 0;
	private byte[] triggers = new byte[0];

	@Override
	public boolean command(int _cmdId, int _channelNum, byte[] _param)
	{
		if ((1 > _channelNum) || (14 < _channelNum))
			return false;

		int bit = 1 << (_channelNum - 1);

		switch (_cmdId)
		{
			case 1:
				ports &= ~bit;
				break;

			case 2:
			case 4: // Set timer turns the channel on; the timer itself is not run.
				ports |= bit;
				break;

			case 3:
				ports ^= bit;
				break;

			default:
				return false;
		}
		return true;
	}

	@Override
	public byte[] readTriggers(int _size)
	{
		return Arrays.copyOf(triggers, _size);
	}

	@Override
	public boolean writeTriggers(byte[] _data)
	{
		triggers = _data.clone();
		return true;
	}

	public int getPorts()
	{
		return ports;
	}
}
