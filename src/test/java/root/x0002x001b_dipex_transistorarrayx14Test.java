/*
 * Checks the transistor-array driver against the in-memory TransistorArray device it is joined to
 * through setLine. Bus events become one on/off measure per port, commands reach the device's port
 * word, and the trigger configuration is written to and read back from the device's trigger table.
 * JUnit builds a fresh instance for each test, so the device, the driver and both maps start new
 * in each test and are shared only between the steps of that test.
 */
package root;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import c5277_configuration.ConfigurationRecord;

import c5277_interfaces.enums.ECommandType;
import c5277_interfaces.enums.ELang;
import c5277_interfaces.enums.EMeasureType;
import c5277_interfaces.enums.EProcResult;

import host.TransistorArray;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import ru.p5277.cip.dipex.bus.DBusPacket;
import ru.p5277.cip.dipex.bus.enums.EEventMeasureType;
import ru.p5277.cip.dipex.bus.functions.DBusFunctEvent;

public class x0002x001b_dipex_transistorarrayx14Test
{
	private final TransistorArray device = new TransistorArray();
	/**
	 * Field initializers run in order, so device already exists when the driver is built and
	 * joined to it.
	 */
	private final x0002x001b_dipex_transistorarrayx14 driver = newDriver(device);
	private final HashMap<Integer, Object> measures = new HashMap<Integer, Object>();
	private final HashMap<Integer, ConfigurationRecord> records = new HashMap<Integer, ConfigurationRecord>();

	/**
	 * Log messages are dropped and no storage is given. A driver made here with a null device has
	 * no line, which configurationErrors uses for a device that does not answer.
	 */
	private static x0002x001b_dipex_transistorarrayx14 newDriver(TransistorArray _device)
	{
		x0002x001b_dipex_transistorarrayx14 driver = new x0002x001b_dipex_transistorarrayx14((_type, _text) -> {
		}, null, 0);

		driver.setLine(_device);
		return driver;
	}

	/**
	 * Expects one value per port 1..14 under the key (port << 24) | 103, true only for ports 1, 3
	 * and 14. For port 3 that key is 50331751.
	 */
	private void assertPorts1And3And14()
	{
		assertEquals(14, measures.size());
		for (int port = 1; port <= 14; port++)
			assertEquals(Arrays.asList(1, 3, 14).contains(port),
					measures.get((port << 24) | EMeasureType.CNTR_PORT.getId()));
	}

	/**
	 * 14 channels times 2 triggers times 5 fields gives 140 records, each with an empty value.
	 */
	private static void assertDefaults(HashMap<Integer, ConfigurationRecord> _records)
	{
		assertEquals(14 * 2 * 5, _records.size());
		for (ConfigurationRecord record : _records.values())
			assertEquals("", record.getValue());
	}

	/**
	 * Sets the records _key.._key+4 in the order the defaults lay them out: device, measure,
	 * condition, value, command. _values needs at least five entries.
	 */
	private void setTrigger(int _key, String... _values)
	{
		for (int field = 0; field < 5; field++)
			records.get(_key + field).setValue(_values[field]);
	}

	@Test
	public void eventsGivePortStates()
	{
		// 0x2005 has bits 0, 2 and 13 set, which are ports 1, 3 and 14, since bit 0 is port 1.
		assertEquals(EProcResult.OK, driver.event(
				new DBusPacket(new DBusFunctEvent(EEventMeasureType.CNTRPORT, (short) 0x2005)), measures));
		assertPorts1And3And14();
		measures.clear();
		// The same word, sent as raw packet data instead of a decoded DBusPacket, must give the
		// same measures.
		assertEquals(EProcResult.OK, driver.event(() -> new byte[] { 0x00, 0x20, 0x05 }, measures));
		assertPorts1And3And14();
	}

	@Test
	public void badEventsAreRefused()
	{
		// Raw data one byte shorter than the good packet above must give FAULT, and a DBusPacket
		// whose function is not a DBusFunctEvent must give INVALID_DATA.
		assertEquals(EProcResult.FAULT, driver.event(() -> new byte[] { 0x00, 0x01 }, measures));
		assertEquals(EProcResult.INVALID_DATA, driver.event(new DBusPacket("not an event"), measures));
	}

	@Test
	public void commandsDriveChannels()
	{
		assertEquals(EProcResult.OK, driver.exec(ECommandType.TURN_ON, 3, new byte[0]));
		// TURN_ON on channel 3 sets bit 2, so the port word is 0x0004. SWITCH then toggles that
		// bit back off.
		assertEquals(0x0004, device.getPorts());
		assertEquals(EProcResult.OK, driver.exec(ECommandType.SWITCH, 3, new byte[0]));
		assertEquals(0, device.getPorts());
	}

	@Test
	public void commandsOutsideTheChannelsOrUnknownAreUnsupported()
	{
		// Channels 0 and 15 lie outside 1..14, and UNSUPPORTED maps to command id 0. Each must be
		// refused as UNSUPPORTED, and none may change the port word.
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.TURN_ON, 0, new byte[0]));
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.TURN_ON, 15, new byte[0]));
		assertEquals(EProcResult.UNSUPPORTED, driver.exec(ECommandType.UNSUPPORTED, 3, new byte[0]));
		assertEquals(0, device.getPorts());
	}

	@Test
	public void configurationWriteThenRead()
	{
		// A trigger's records start at channel*16 + trigger*7 + 3, counting channels and triggers
		// from 0. Channel 1's triggers start at 3 and 10, and channel 14's second trigger starts
		// at 13*16 + 7 + 3 = 218. Measure values put the port in the top byte, for example
		// 50331751 = (3 << 24) | 103.
		String[][] triggers = { { "0002001B00000005", "50331751", "1", "1", "2" },
				{ "0002001B00000006", "102", "2", "21.5", "1" }, { "0002001B00000007", "33554536", "4", "1", "3" } };
		HashMap<Integer, ConfigurationRecord> read = new HashMap<Integer, ConfigurationRecord>();

		// Reading first fills records with the defaults that setTrigger edits; without it,
		// setTrigger would find no records.
		assertEquals(EProcResult.OK, driver.getConfiguration(records, false, ELang.EN));
		assertDefaults(records);
		// Channel 1 triggers 1 (CNTRPORT word) and 2 (TEMPERATURE), channel 14 trigger 2 (INPORT).
		setTrigger(3, triggers[0]);
		setTrigger(10, triggers[1]);
		setTrigger(218, triggers[2]);
		assertEquals(EProcResult.OK, driver.setConfiguration(records, false, ELang.EN));

		// A new driver on the same device shows that the values come from the device's table, not
		// from state kept by the first driver.
		assertEquals(EProcResult.OK, newDriver(device).getConfiguration(read, false, ELang.EN));
		// The table holds no trigger's place in its channel: channel 14's only trigger reads back as its
		// first, at keys 211..215.
		int[] keys = { 3, 10, 211 };
		for (int trigger = 0; trigger < 3; trigger++)
			for (int field = 0; field < 5; field++)
				assertEquals(triggers[trigger][field], read.get(keys[trigger] + field).getValue());
	}

	@Test
	public void configurationErrors()
	{
		// No answer from the device.
		assertEquals(EProcResult.REJECTED, newDriver(null).getConfiguration(records, false, ELang.EN));
		assertDefaults(records);

		// A good trigger, then one of an unknown measure type (9).
		byte[] table = ByteBuffer.allocate(392).putLong(1).put(new byte[] { 3, 0, 1, 2, 0, 1 }).putLong(2)
				.put((byte) 9).array();

		// The table goes to the device directly, bypassing the driver. The failed read must leave
		// every record at its default, so the good first trigger is not kept either.
		device.writeTriggers(table);
		assertEquals(EProcResult.FAULT, driver.getConfiguration(records, false, ELang.EN));
		assertDefaults(records);

		// "abc" is not a number for the value field, so setConfiguration must fail and leave the
		// device's table byte for byte as written above.
		setTrigger(3, "0002001B00000006", "102", "2", "abc", "1");
		assertEquals(EProcResult.FAULT, driver.setConfiguration(records, false, ELang.EN));
		assertArrayEquals(table, device.readTriggers(392));
	}
}
