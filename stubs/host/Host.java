// Stand-in for the home-automation controller: loads the driver, joins it to a TransistorArray and reads
// commands from standard input.
package host;

import c5277_configuration.ConfigurationRecord;

import c5277_interfaces.DeviceStorage;
import c5277_interfaces.LogHandler;
import c5277_interfaces.Packet;
import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.ELogType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import root.x0002x001b_dipex_transistorarrayx14;

import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.enums.EEventMeasureType;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;

public class Host
{
	public static void main(String[] _args) throws Exception
	{
		TransistorArray device = new TransistorArray();
		x0002x001b_dipex_transistorarrayx14 driver = new x0002x001b_dipex_transistorarrayx14(new LogHandler()
		{
			@Override
			public void log(ELogType _type, String _text)
			{
				System.err.println(_type + ": " + _text);
			}
		}, new DeviceStorage()
		{
		}, 0);
		driver.setLine(device);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;

		while (null != (line = in.readLine()))
		{
			String[] words = line.trim().split("\\s+");
			HashMap<Integer, Object> measures = new HashMap<Integer, Object>();
			HashMap<Integer, ConfigurationRecord> records = new HashMap<Integer, ConfigurationRecord>();

			try
			{
				switch (words[0])
				{
					case "exec":
						System.out.println(driver.exec(ECommandType.valueOf(words[1]), Integer.parseInt(words[2]),
								new byte[0]));
						driver.event(new DBusPacket(
								new DBusFunctEvent(EEventMeasureType.CNTRPORT, (short) device.getPorts())), measures);
						printMeasures(measures);
						break;

					case "packet":
						final byte[] data = new byte[words.length - 1];

						for (int index = 1; index < words.length; index++)
							data[index - 1] = (byte) Integer.parseInt(words[index], 16);
						System.out.println(driver.event(new Packet()
						{
							@Override
							public byte[] getData()
							{
								return data;
							}
						}, measures));
						printMeasures(measures);
						break;

					case "get":
						System.out.println(driver.getConfiguration(records, false, ELang.EN));
						for (Map.Entry<Integer, ConfigurationRecord> entry : new TreeMap<Integer, ConfigurationRecord>(
								records).entrySet())
							if (!entry.getValue().getValue().isEmpty())
								System.out.println(entry.getKey() + " " + entry.getValue().getName() + " = "
										+ entry.getValue().getValue());
						break;

					case "set":
						boolean known = true;

						driver.getConfiguration(records, false, ELang.EN);
						for (int index = 1; index < words.length; index++)
						{
							String[] pair = words[index].split("=", 2);
							ConfigurationRecord record = records.get(Integer.parseInt(pair[0]));

							if (null == record)
							{
								System.out.println("No record at key " + pair[0]);
								known = false;
							}
							else
								record.setValue(pair[1]);
						}
						if (known)
							System.out.println(driver.setConfiguration(records, false, ELang.EN));
						break;

					default:
						System.out.println("Commands: exec COMMAND CHANNEL, packet HEX.., get, set KEY=VALUE ..");
				}
			}
			catch (Exception ex)
			{
				System.out.println("Bad command: " + ex);
			}
		}
	}

	private static void printMeasures(HashMap<Integer, Object> _measures)
	{
		for (Map.Entry<Integer, Object> entry : new TreeMap<Integer, Object>(_measures).entrySet())
			System.out.println(Integer.toHexString(entry.getKey()) + " = " + entry.getValue());
	}
}
