// Stand-in for the host's log handler interface.
package c5277_interfaces;

import c5277_interfaces.enums.ELogType;

public interface LogHandler
{
	void log(ELogType _type, String _text);
}
