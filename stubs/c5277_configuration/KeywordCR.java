// Stand-in for the host's keyword configuration record.
package c5277_configuration;

public class KeywordCR
		extends
		ConfigurationRecord
{
	private final String param;
	private final EKeyword keyword;

	public KeywordCR(int _key, String _name, String _value, EKeyword _keyword)
	{
		this(_key, _name, _value, null, _keyword);
	}

	public KeywordCR(int _key, String _name, String _value, String _param, EKeyword _keyword)
	{
		super(_key, _name, _value);
		param = _param;
		keyword = _keyword;
	}
}
