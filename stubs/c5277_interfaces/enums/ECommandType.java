// Stand-in for the host's command types.
package c5277_interfaces.enums;

public enum ECommandType
{
	UNSUPPORTED(0), TURN_OFF(1), TURN_ON(2), SWITCH(3), SET_TIMER(4);

	private final int id;

	private ECommandType(int _id)
	{
		id = _id;
	}

	public int getId()
	{
		return id;
	}

	public static ECommandType fromInt(int _id)
	{
		for (ECommandType type : values())
			if (type.id == _id)
				return type;
		return UNSUPPORTED;
	}
}
