// Stand-in for the host's text field configuration record; the pattern is kept for a screen to show.
package c5277_configuration;

public class TextfieldCR
		extends
		ConfigurationRecord
{
	private final String pattern;

	public TextfieldCR(int _key, String _name, String _value, String _pattern)
	{
		super(_key, _name, _value);
		pattern = _pattern;
	}
}
