// Stand-in for the dipex bus library's device base class.
package ru.p5277.cip.dipex.bus;

import c5277_configuration.ChoiceboxCR;
import c5277_configuration.ConfigurationRecord;
import c5277_configuration.EKeyword;
import c5277_configuration.KeywordCR;
import c5277_configuration.TextfieldCR;

import c5277_interfaces.DeviceStorage;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;

import ru.p5277.cip.dipex.bus.enums.ECRName;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersResp;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersSet;

public abstract class DBusDevice
{
	protected static final HashMap<String, String> CONDITIONS_MAP = new HashMap<String, String>();

	static
	{
		CONDITIONS_MAP.put("1", "=");
		CONDITIONS_MAP.put("2", ">");
		CONDITIONS_MAP.put("3", "<");
		CONDITIONS_MAP.put("4", "!=");
	}

	private final LogHandler logHandler;
	private DBusLine line;
	protected String version;

	public DBusDevice(LogHandler _log, DeviceStorage _storage, long _timeDelta)
	{
		logHandler = _log;
	}

	public void setLine(DBusLine _line)
	{
		line = _line;
	}

	public abstract EProcResult event(Packet _bp, HashMap<Integer, Object> _measures);

	public abstract byte[] getInitData();

	public abstract EProcResult getConfiguration(HashMap<Integer, ConfigurationRecord> _records,
			boolean _uidAddressing, ELang _lang);

	public abstract EProcResult setConfiguration(HashMap<Integer, ConfigurationRecord> _records,
			boolean _uidAddressing, ELang _lang);

	public EProcResult exec(ECommandType _command, int _channelNum, byte[] _param)
	{
		if (null == line)
			return EProcResult.REJECTED;
		return line.command(ECmdType2CmdId(_command), _channelNum, _param) ? EProcResult.OK : EProcResult.FAULT;
	}

	protected void log(ELogType _type, Exception _ex)
	{
		logHandler.log(_type, _ex.toString());
	}

	// Empty trigger records for each channel's two triggers, at the keys the driver reads and writes.
	protected void setDefaultConfiguration(HashMap<Integer, ConfigurationRecord> _records, int _channels, ELang _lang)
	{
		for (int channel = 0; channel < _channels; channel++)
			for (int trigger = 0; trigger < 2; trigger++)
			{
				int index = (channel * 16) + (trigger * 7);
				_records.put(index + 3,
						new KeywordCR(index + 3, ECRName.TR_DEVICE.getText(_lang), "", EKeyword.DEVICE_UID));
				_records.put(index + 4,
						new KeywordCR(index + 4, ECRName.TR_MEASURE.getText(_lang), "", EKeyword.DEVICE_MEASURE));
				_records.put(index + 5,
						new ChoiceboxCR(index + 5, ECRName.TR_CONDITION.getText(_lang), "", CONDITIONS_MAP));
				_records.put(index + 6, new TextfieldCR(index + 6, ECRName.TR_VALUE.getText(_lang), "",
						"^\\d{1,10}(\\.\\d{1,3}){0,1}"));
				_records.put(index + 7, new KeywordCR(index + 7, ECRName.TR_COMMAND.getText(_lang), "",
						Integer.toString(channel), EKeyword.DEVICE_COMMAND));
			}
	}

	protected DBusFunctTriggersResp getTriggers(int _size)
	{
		byte[] body = (null != line) ? line.readTriggers(_size) : null;

		return (null != body) ? new DBusFunctTriggersResp(body) : null;
	}

	protected EProcResult setTriggers(DBusFunctTriggersSet _triggers)
	{
		if (null == line)
			return EProcResult.REJECTED;
		return line.writeTriggers(_triggers.getBody()) ? EProcResult.OK : EProcResult.FAULT;
	}

	// The device's 4-bit command ids 1..4 are the host's TURN_OFF, TURN_ON, SWITCH and SET_TIMER ids.
	protected static ECommandType CmdId2ECmdType(int _cmdId)
	{
		return ECommandType.fromInt(_cmdId);
	}

	protected static int ECmdType2CmdId(ECommandType _command)
	{
		return _command.getId();
	}
}
