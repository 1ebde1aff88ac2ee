// Stand-in for the host's measure types: a bus event measure type's id + 100.
package c5277_interfaces.enums;

public enum EMeasureType
{
	CNTR_PORT(103);

	private final int id;

	private EMeasureType(int _id)
	{
		id = _id;
	}

	public int getId()
	{
		return id;
	}
}
