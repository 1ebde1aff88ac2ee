// Stand-in for the dipex bus library's event measure types.
package ru.p5277.cip.dipex.bus.enums;

public enum EEventMeasureType
{
	_UNSUPPORTED(0, EVarType._UNSUPPORTED), HUMIDITY(1, EVarType.BYTE), TEMPERATURE(2, EVarType.SDNF),
	CNTRPORT(3, EVarType.WORD), INPORT(4, EVarType.PORT);

	private final int id;
	private final EVarType varType;

	private EEventMeasureType(int _id, EVarType _varType)
	{
		id = _id;
		varType = _varType;
	}

	public int getId()
	{
		return id;
	}

	public EVarType getVarType()
	{
		return varType;
	}

	public static EEventMeasureType fromInt(int _id)
	{
		for (EEventMeasureType type : values())
			if (type.id == _id)
				return type;
		return _UNSUPPORTED;
	}
}
