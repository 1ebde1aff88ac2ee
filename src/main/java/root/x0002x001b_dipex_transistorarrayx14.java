/*
 * Driver for a bus device with 14 switched outputs. It turns port events into per-channel boolean
 * measures and accepts on/off/switch/timer commands for channels 1 to 14. It also maps the device
 * trigger table to configuration records and back: getConfiguration reads the table into records
 * and setConfiguration packs records into a new table. Both methods share one record key layout:
 * each channel gets a block of 16 keys, and each trigger uses keys 3 to 7 of a 7-key slot inside
 * that block.
 */
package root;

import c5277_configuration.ChoiceboxCR;
import c5277_configuration.ConfigurationRecord;
import c5277_configuration.EKeyword;
import c5277_configuration.KeywordCR;
import c5277_configuration.TextfieldCR;

import c5277_interfaces.DeviceStorage;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.Utils;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import java.util.HashMap;

import ru.p5277.cip.dipex.bus.DBusDevice;
import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.enums.ECRName;
import ru.p5277.cip.dipex.bus.enums.EEventMeasureType;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersResp;
import ru.p5277.cip.dipex.bus.functions.DBusFunctTriggersSet;

public class x0002x001b_dipex_transistorarrayx14
		extends
		DBusDevice
{
	// Array of commands ID supported by device command objects
	private static final ECommandType SUPPORTED_CMDS[] =
		{ ECommandType.TURN_OFF, ECommandType.TURN_ON, ECommandType.SWITCH, ECommandType.SET_TIMER };
	/**
	 * Byte size of the trigger table, used both to request it and to build the one sent back;
	 * getConfiguration reads at most 392 / 14 = 28 entries from it.
	 */
	private static final int TRIGGERS_DATASIZE = 392;

	public x0002x001b_dipex_transistorarrayx14(LogHandler _log, DeviceStorage _storage, long _timeDelta)
	{
		super(_log, _storage, _timeDelta);

		version = "0.2.2";
	}

	@Override
	public EProcResult event(Packet _bp, HashMap<Integer, Object> _measures)
	{
		EProcResult result = EProcResult.INVALID_DATA;

		try
		{
			if (_bp instanceof DBusPacket)
			{
				DBusPacket dbp = (DBusPacket) _bp;

				if (dbp.getFunction() instanceof DBusFunctEvent)
				{
					DBusFunctEvent dbfe = (DBusFunctEvent) dbp.getFunction();

					// Only CNTRPORT events yield measures; any other measure type leaves the map
					// unchanged but still returns OK.
					switch (dbfe.getMeasureType())
					{
						case CNTRPORT:
							{
								// Masks the sign-extended short back to 0..65535 so bit tests on
								// the upper bits behave the same for negative values.
								int word = ((Short) dbfe.getValue()).shortValue() & 0xffff;

								// Bit k of the word becomes the measure keyed ((k + 1) << 24) |
								// CNTR_PORT id, so the high byte of the key is the 1-based
								// channel. Example: word 0x0005 sets channels 1 and 3 true and
								// channels 2 and 4 to 14 false. Bits 14 and 15 are ignored.
								_measures.put(0x1000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0001))
										? true
										: false);
								// значение сигнала порта "не на земле"
								_measures.put(0x2000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0002))
										? true
										: false);
								_measures.put(0x3000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0004))
										? true
										: false);
								_measures.put(0x4000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0008))
										? true
										: false);
								_measures.put(0x5000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0010))
										? true
										: false);
								_measures.put(0x6000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0020))
										? true
										: false);
								_measures.put(0x7000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0040))
										? true
										: false);
								_measures.put(0x8000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0080))
										? true
										: false);
								_measures.put(0x9000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0100))
										? true
										: false);
								_measures.put(0xa000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0200))
										? true
										: false);
								_measures.put(0xb000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0400))
										? true
										: false);
								_measures.put(0xc000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0800))
										? true
										: false);
								_measures.put(0xd000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x1000))
										? true
										: false);
								_measures.put(0xe000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x2000))
										? true
										: false);
							}
							break;

						default:
							break;
					}
					// Если тип не определен то не бросаем исключение
					result = EProcResult.OK;
				}
			}
			else
			{
				// For a packet that is not a DBusPacket, the port word is read big-endian from
				// data bytes 1 and 2. It is then split into the same 14 channel keys as in the
				// DBusPacket branch.
				int word = ((_bp.getData()[1] & 0xff) * 256 + (_bp.getData()[2] & 0xff));
				// значение сигнала порта "не на земле"
				_measures.put(0x1000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0001)) ? true : false);
				_measures.put(0x2000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0002)) ? true : false);
				_measures.put(0x3000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0004)) ? true : false);
				_measures.put(0x4000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0008)) ? true : false);
				_measures.put(0x5000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0010)) ? true : false);
				_measures.put(0x6000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0020)) ? true : false);
				_measures.put(0x7000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0040)) ? true : false);
				_measures.put(0x8000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0080)) ? true : false);
				_measures.put(0x9000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0100)) ? true : false);
				_measures.put(0xa000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0200)) ? true : false);
				_measures.put(0xb000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0400)) ? true : false);
				_measures.put(0xc000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x0800)) ? true : false);
				_measures.put(0xd000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x1000)) ? true : false);
				_measures.put(0xe000000 | EMeasureType.CNTR_PORT.getId(), (0 != (word & 0x2000)) ? true : false);
				result = EProcResult.OK;
			}
		}
		catch (Exception ex)
		{
			// Any failure here, such as a value that is not a Short or data shorter than 3 bytes,
			// is logged and reported as FAULT rather than thrown.
			log(ELogType.ERR, ex);
			result = EProcResult.FAULT;
		}
		return result;
	}

	@Override
	public EProcResult exec(ECommandType _command, int _channelNum, byte[] _param)
	{
		// Accepts channels 1 to 14 only, and only commands whose id matches an entry in
		// SUPPORTED_CMDS. Everything else returns UNSUPPORTED without reaching the base class.
		if ((0 < _channelNum) && (15 > _channelNum))
		{
			for (int index = 0; index < SUPPORTED_CMDS.length; index++)
				if (SUPPORTED_CMDS[index].getId() == _command.getId())
					return super.exec(_command, _channelNum, _param);
		}
		return EProcResult.UNSUPPORTED;
	}

	@Override
	public byte[] getInitData()
	{
		// The device needs no initialisation payload.
		return null;
	}

	@Override
	public EProcResult getConfiguration(HashMap<Integer, ConfigurationRecord> _records, boolean _uidAddressing,
			ELang _lang)
	{
		// REJECTED remains the result when the device returns no trigger table.
		EProcResult result = EProcResult.REJECTED;

		try
		{
			// Fills the default records first, so channels and slots with no stored trigger keep
			// their defaults.
			setDefaultConfiguration(_records, 14, _lang);

			DBusFunctTriggersResp triggers = getTriggers(TRIGGERS_DATASIZE);

			try
			{
				if (null != triggers)
				{
					if (null != triggers.getBody())
					{
						// Counts triggers already placed per 0-based channel and selects the next
						// 7-key slot within that channel's block.
						int chTrQnt[] =
							{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

						for (int trNum = 0; trNum < (TRIGGERS_DATASIZE / 14); trNum++)
						{
							long uid = triggers.getLong();

							// Empty slot marks the end of the trigger list
							if ((0 == uid) || (-1 == uid))
							{
								break;
							}

							EEventMeasureType eemt = EEventMeasureType.fromInt(triggers.getByte() & 0xFF);
							// Packs the second byte into the top 8 bits and adds 100 to the
							// measure type id below it. Example: type id 5 with byte 2 gives
							// 0x02000069. setConfiguration reverses this split.
							int fmti = (((triggers.getByte() & 0xFF) << 24) | (eemt.getId() + 100));
							// Only the low nibble is the condition; setConfiguration stores the
							// value size in the high nibble.
							int cond = triggers.getByte() & 0x0F;
							int octet = triggers.getByte() & 0xFF;
							// The command octet carries the 0-based channel in its high nibble and
							// the command code in its low nibble.
							int channel = octet >> 4;
							ECommandType ect = CmdId2ECmdType(octet & 0x0F);
							String value = "";

							// Every entry's value is read even if the entry is then skipped. This
							// keeps the read position aligned with the next entry.
							switch (eemt.getVarType())
							{
								case BYTE:
									value = Integer.toString(triggers.getByte() & 0xFF);
									break;

								case SDNF:
									value = Float.toString(triggers.getSdnf().floatValue());
									break;

								case WORD:
									value = Integer.toString(triggers.getShort() & 0xFFFF);
									break;
								case PORT:
									value = Integer.toString(triggers.getByte() & 0xFF);
									break;
								default:
									throw new Exception("Unsupported var type:" + eemt.getVarType().toString());
							}

							// Only entries with a known measure type, a condition from 1 to 4,
							// channel 0 to 13 and a known command become records.
							if ((EEventMeasureType._UNSUPPORTED != eemt) && (cond >= 1) && (cond <= 4)
									&& (channel <= 13)
									&& (ECommandType.UNSUPPORTED != ect))
							{
								// Example: the second trigger on channel 0 uses index 7, giving
								// keys 10 to 14; the first trigger on channel 1 uses index 16,
								// giving keys 19 to 23.
								int index = (channel * 16) + (chTrQnt[channel] * 7);
								chTrQnt[channel]++;
								_records.put(index + 3,
										new KeywordCR(index + 3, ECRName.TR_DEVICE.getText(_lang),
												Utils.Long2Hex(uid), EKeyword.DEVICE_UID));
								_records.put(index + 4,
										new KeywordCR(index + 4, ECRName.TR_MEASURE.getText(_lang),
												Integer.toString(fmti), EKeyword.DEVICE_MEASURE));
								_records.put(index + 5,
										new ChoiceboxCR(index + 5, ECRName.TR_CONDITION.getText(_lang),
												Integer.toString(cond), CONDITIONS_MAP));
								_records.put(index + 6,
										new TextfieldCR(index + 6, ECRName.TR_VALUE.getText(_lang), value,
												"^\\d{1,10}(\\.\\d{1,3}){0,1}"));
								_records.put(index + 7,
										new KeywordCR(index + 7, ECRName.TR_COMMAND.getText(_lang),
												Integer.toString(ect.getId()), Integer.toString(channel),
												EKeyword.DEVICE_COMMAND));
							}
						}
					}

					result = EProcResult.OK;
				}
			}
			catch (Exception ex)
			{
				// On a parse failure the records are reset to defaults, so a partly read table is
				// not returned, and the result is FAULT.
				ex.printStackTrace();
				setDefaultConfiguration(_records, 14, _lang);

				result = EProcResult.FAULT;
			}
		}
		catch (Exception ex)
		{
			log(ELogType.ERR, ex);
		}
		return result;
	}

	@Override
	public EProcResult setConfiguration(HashMap<Integer, ConfigurationRecord> _records, boolean _uidAddressing,
			ELang _lang)
	{
		EProcResult result = EProcResult.FAULT;

		try
		{
			DBusFunctTriggersSet triggers = new DBusFunctTriggersSet(TRIGGERS_DATASIZE);

			// Walks the same key layout as getConfiguration. Per channel it skips 1 header key,
			// and per trigger 1 header key, 5 data keys and 1 delimiter; after two triggers 1
			// chain delimiter follows. This gives 16 keys per channel. Channel 1 triggers start at
			// keys 3 and 10, and channel 2 triggers at 19 and 26.
			int offset = 1;

			for (int channelNum = 1; channelNum <= 14; channelNum++)
			{
				offset++; // Header

				for (int triggerNum = 1; triggerNum <= 2; triggerNum++)
				{
					offset++; // Trigger header

					ConfigurationRecord rUId = _records.get(offset + 0);

					// A slot with a missing or empty UID is not packed, but the offset still
					// advances so later slots stay aligned.
					if ((null != rUId) && (null != rUId.getValue()) && (!rUId.getValue().isEmpty()))
					{
						// Extract macro bit from measureType value
						ConfigurationRecord rMeasure = _records.get(offset + 1);
						int fullmeasureTypeId = Integer.parseInt(rMeasure.getValue());
						// Removes the top byte and the +100 bias added in getConfiguration.
						// Example: 0x02000069 gives type id 5 and top byte 2.
						int eventMeasureTypeId = (fullmeasureTypeId & 0x00FFFFFF) - 100;
						EEventMeasureType eemt = EEventMeasureType.fromInt(eventMeasureTypeId);

						if (EEventMeasureType._UNSUPPORTED != eemt)
						{
							// Pack data
							triggers.putLong(Long.parseLong(rUId.getValue(), 16));
							triggers.putByte((byte) eemt.getId());
							triggers.putByte((byte) (fullmeasureTypeId >> 24));

							ConfigurationRecord rCondition = _records.get(offset + 2);
							int condition = Integer.parseInt(rCondition.getValue());
							// The condition goes in the low nibble and the measure's value size in
							// the high nibble.
							triggers.putByte((byte) (condition | (eemt.getVarType().getSize() << 4)));
							ConfigurationRecord rCommand = _records.get(offset + 4);
							int commandId = ECmdType2CmdId(ECommandType.fromInt(Integer.parseInt(rCommand.getValue())));
							// Channel numbers in records are 1-based, but the device field is
							// 0-based, hence channelNum - 1.
							triggers.putByte((byte) (commandId | ((channelNum - 1) << 4)));

							ConfigurationRecord rValue = _records.get(offset + 3);

							// The value is written with the width set by the measure's var type,
							// matching the widths getConfiguration reads.
							switch (eemt.getVarType())
							{
								case BYTE:
									triggers.putByte((byte) Integer.parseInt(rValue.getValue()));
									break;

								case SDNF:
									triggers.putSdnf(Float.parseFloat(rValue.getValue()));
									break;

								case WORD:
									triggers.putShort(Integer.parseInt(rValue.getValue()));
									break;
								case PORT:
									triggers.putByte((byte) Integer.parseInt(rValue.getValue()));
									break;
								default:
									throw new Exception("Unsupported var type:" + eemt.getVarType().toString());
							}
						}
					}
					offset += 5;
					offset++; // Trigger delimiter
				}
				offset++; // Chain delimiter
			}
			// The result is whatever the device returns for the new table. A parse error in any
			// record aborts the whole write and leaves FAULT.
			result = setTriggers(triggers);
		}
		catch (Exception ex)
		{
			log(ELogType.ERR, ex);
		}
		return result;
	}
}
