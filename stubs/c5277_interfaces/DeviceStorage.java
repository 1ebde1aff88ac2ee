// Stand-in for the host's device storage interface; the host hands one in.
package c5277_interfaces;

public interface DeviceStorage
{
}
