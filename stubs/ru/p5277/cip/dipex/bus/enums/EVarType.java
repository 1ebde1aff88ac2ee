// Stand-in for the dipex bus library's variable types and their sizes in bytes.
package ru.p5277.cip.dipex.bus.enums;

public enum EVarType
{
	_UNSUPPORTED(0), BYTE(1), WORD(2), SDNF(2), PORT(1);

	private final int size;

	private EVarType(int _size)
	{
		size = _size;
	}

	public int getSize()
	{
		return size;
	}
}
