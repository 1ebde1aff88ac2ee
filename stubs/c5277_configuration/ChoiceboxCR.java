// Stand-in for the host's choice box configuration record; the choices are kept for a screen to show.
package c5277_configuration;

import java.util.HashMap;

public class ChoiceboxCR
		extends
		ConfigurationRecord
{
	private final HashMap<String, String> choices;

	public ChoiceboxCR(int _key, String _name, String _value, HashMap<String, String> _choices)
	{
		super(_key, _name, _value);
		choices = _choices;
	}
}
