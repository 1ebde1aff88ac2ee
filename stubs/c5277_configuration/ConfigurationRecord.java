// Stand-in for the host's configuration record, shown and edited on its configuration screen.
package c5277_configuration;

public abstract class ConfigurationRecord
{
	private final int key;
	private final String name;
	private String value;

	protected ConfigurationRecord(int _key, String _name, String _value)
	{
		key = _key;
		name = _name;
		value = _value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String _value)
	{
		value = _value;
	}
}
