// Stand-in for the dipex bus library's event function: a measure type and its value.
package ru.p5277.cip.dipex.bus.functions;

import ru.p5277.cip.dipex.bus.enums.EEventMeasureType;

public class DBusFunctEvent
{
	private final EEventMeasureType measureType;
	private final Object value;

	public DBusFunctEvent(EEventMeasureType _measureType, Object _value)
	{
		measureType = _measureType;
		value = _value;
	}

	public EEventMeasureType getMeasureType()
	{
		return measureType;
	}

	public Object getValue()
	{
		return value;
	}
}
