// Stand-in for the host's configuration keywords.
package c5277_configuration;

public enum EKeyword
{
	DEVICE_UID, DEVICE_MEASURE, DEVICE_COMMAND
}
