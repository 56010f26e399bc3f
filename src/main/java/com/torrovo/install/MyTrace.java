/*
 * Writes filtered trace messages for two modules to a file named by a system property or by a
 * classpath properties resource. Class loading builds a table of filter tag names, loads the
 * resource, turns global and per-module filter strings into bitmasks, and then opens the trace
 * file in append mode. Tracing turns on only if that file opens. Each trace call tests the
 * module's mask against the level, writes the message and flushes. A write error turns tracing off
 * for the rest of the run.
 */
package com.torrovo.install;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public final class MyTrace
{
	static final String EWAVE_TRACE_PROPS = "eWaveTrace.properties";
	/**
	 * Indexes match the MOD_ constants and index 0 is never assigned a constant. The length also
	 * sizes traceFilters.
	 */
	private static final String[] moduleNames = new String[] 
	    {"UNKNOWN", "event", "install" };

	public static final short MOD_EVENT = 1;
	public static final short MOD_INSTALL = 2;

	/**
	 * As a short, -1 has every bit set, so OR-ing it enables every level; setValue also reads this
	 * value as the key for every module.
	 */
	public static final short ALL = -1;
	/**
	 * Each level is a single bit, so levels combine into a mask; for example "error,warning"
	 * yields 0x3.
	 */
	public static final short ERROR = 1;

	public static final short WARNING = 2;
	public static final short INFO = 4;
	public static final short DEBUG = 8;
	public static final short FN_ENTRY = 16;
	public static final short FN_EXIT_RETURN = 32;
	public static final short FN_EXIT_THROW = 64;

	public static final String traceFilePropertyName = "unify.installTraceFile";
	public static final String traceFilterPropertyName = "unify.installTraceFilter";

	private static boolean globalTraceEnabled = false;
	private static boolean firstCall = true;

	private static PrintWriter tracePrintStream;

	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"dd.MMM.yyyy hh:mm:ss");

	/**
	 * Maps the names used in filter strings to masks; "method" combines 16|32|64 into 0x70.
	 */
	static Hashtable tags = new Hashtable();

	static
	{		
		tags.put("none", new Short((short) (0)));
		tags.put("all", new Short(ALL));
		tags.put("error", new Short(ERROR));
		tags.put("warning", new Short(WARNING));
		tags.put("info", new Short(INFO));
		tags.put("debug", new Short(DEBUG));
		tags.put("entry", new Short(FN_ENTRY));
		tags.put("exit_return", new Short(FN_EXIT_RETURN));
		tags.put("exit_throw", new Short(FN_EXIT_THROW));
		tags.put("return", new Short(FN_EXIT_RETURN));
		tags.put("throw", new Short(FN_EXIT_THROW));
		tags.put("method",
				new Short((short) (FN_ENTRY | FN_EXIT_RETURN | FN_EXIT_THROW)));
	}

	/**
	 * Holds one mask per module, indexed by MOD_ constant; each starts at zero, so nothing traces
	 * until a filter sets bits.
	 */
	private static short[] traceFilters = new short[moduleNames.length];
	static boolean traceDebug;


	/**
	 * An IOException while reading the resource is ignored, so an unreadable resource behaves like
	 * a missing one and only system properties apply.
	 */
	static
	{
		Properties props = new Properties();

		try
		{
			ClassLoader cl = MyTrace.class.getClassLoader();

			InputStream is;
			if (cl != null)
				is = cl.getResourceAsStream(EWAVE_TRACE_PROPS);
			else
				is = ClassLoader.getSystemResourceAsStream(EWAVE_TRACE_PROPS);

			if (is != null)
			{
				props.load(is);
				is.close();

			}

		}
		catch (IOException ex)
		{

		}

		// parseProps sets traceDebug, which the console echo in openTraceFile depends on, so it
		// must run first.
		parseProps(props);
		openTraceFile(props);

	}

	private static final void parseProps(Properties props)
	{
		String trcStr = null;
		short module;
		Properties sysProps = System.getProperties();
		traceDebug = false;
		// Any value, even an empty one, turns on console echo of the parsing steps.
		trcStr = sysProps.getProperty("unify.trace.debug");
		if (trcStr != null)
			traceDebug = true;

		printConsole("parseProps...");
		// get global filters
		trcStr = traceFilterPropertyName;
		printConsole("looking for " + trcStr);
		trcStr = sysProps.getProperty(trcStr);
		if (trcStr == null)
			trcStr = props.getProperty(traceFilterPropertyName);
		// With no global filter, only the event module defaults to ALL; the install module stays 0
		// unless its own property is set.
		if (trcStr != null)
			setValue(new Short(ALL), trcStr);
		else
			traceFilters[MOD_EVENT] = ALL;
		// get module filters.
		for (module = MOD_EVENT; module < moduleNames.length; module++)
		{
			// Builds names such as "unify.installTraceFilter.install". This runs after the global
			// filter, so its tokens add to or clear bits of the global mask; for example, global
			// "all" with module "!debug" gives 0xFFFF & ~0x8 = 0xFFF7.
			String propName = traceFilterPropertyName + "." + moduleNames[module];
			printConsole("looking for " + propName);
			trcStr = sysProps.getProperty(propName);
			if (trcStr == null)
				trcStr = props.getProperty(propName);
			if (trcStr != null)
			{
				setValue(new Short(module), trcStr);
			}

		}//end for
		// print
		if (traceDebug)
		{
			for (int x = 0; x < traceFilters.length; x++)
			{
				// Masks to 16 bits so a negative short such as ALL prints as ffff rather than
				// ffffffff.
				int filter = (traceFilters[x] & 0x0FFFF);
				printConsole(moduleNames[x] + "=0x"	+ Integer.toHexString(filter));

			}
		}

		printConsole("parseProps...done");

	}

	private static final void setValue(Short key, String value)
	{
		String tok;
		// Tokens are split on ';' or ','. A leading '!' clears the tag's bits instead of setting
		// them, and unknown names are reported and skipped; a lone "!" becomes an empty name and
		// is skipped too.
		StringTokenizer vtok = new StringTokenizer(value, ";,");
		boolean negate;
		short mask;
		short module = key.shortValue();
		if (traceDebug)
			printConsole("    setValue: parsing '" + ((key.shortValue() == ALL) ? "AllModules" : moduleNames[key.shortValue()]) + "=" + value + "'");
		while (vtok.hasMoreTokens())
		{
			negate = false;
			tok = vtok.nextToken();
			printConsole("\tsetValue: token "+ tok);
			if (tok.charAt(0) == '!')
			{
				negate = true;
				tok = tok.substring(1);
			}
			if (!tags.containsKey(tok))
			{
				printConsole("MyTrace:invalid filter value: " + module + "="+ tok);
				continue;
			}
			Object o = tags.get(tok);
			if (o == null)
			{
				printConsole("MyTrace:invalid filter value:" + module + "="+ tok);
				continue;
			}
			else
				mask = ((Short) o).shortValue();
			// A key of ALL applies the change to every slot, including index 0.
			if (module != ALL)
			{
				if (negate)
					traceFilters[module] &= ~mask;
				else
					traceFilters[module] |= mask;
			}
			else
			{
				if (negate)
				{
					for (int i = 0; i < traceFilters.length; i++)
						traceFilters[i] &= ~mask;
				}
				else
				{
					for (int i = 0; i < traceFilters.length; i++)
						traceFilters[i] |= mask;
				}
			}

		}//end while

	}

	/**
	 * A system property overrides the resource. globalTraceEnabled becomes true only when the file
	 * opens, so a missing name or a failed open leaves tracing off.
	 */
	private static final void openTraceFile(Properties props)
	{
		printConsole("openTraceFile...");
		String filename = null;
		Properties sysProps = System.getProperties();
		filename = sysProps.getProperty(traceFilePropertyName);
		if (filename == null)
			filename = props.getProperty(traceFilePropertyName);
		tracePrintStream = null;
		if (filename != null)
		{
			printConsole("\t" + traceFilePropertyName + "=" + filename);
			boolean append = true;
			try
			{
				tracePrintStream = new PrintWriter(new FileOutputStream(
						filename, append));
				globalTraceEnabled = true;
				printConsole("openTraceFile...success");
			}
			catch (IOException ex)
			{
				String msg = "Unable to open trace file:" + filename + ":" + ex;
				printConsole(msg);

			}
		}
		else
			printConsole("\tproperty '" + traceFilePropertyName	+ "' not found, tracing disabled.");
	}

///////////////////////////////////////////
// 	Class Methods and Constructors
///////////////////////////////////////////

	// construction not allowed
	protected MyTrace()
	{  	
	}  	

	/**
	 * Any bit shared by the level and the module's mask enables output. For example, install mask
	 * 0x3 with level INFO (4) gives 0, so false. The module must be a valid array index.
	 */
	public final static boolean isTraceEnabled(short module, int level)
	{	
		return (globalTraceEnabled && ((level & traceFilters[module]) != 0));
	}

	public final static boolean traceEnabled(short module, short level)
	{	
		return (isTraceEnabled(module, level));
	}

	public final static void trace(short module, int level, String msg) {

		if (globalTraceEnabled && isTraceEnabled(module, level)) {
			
			trace_unlocked(module, level, msg);
			flush();
		}
	}
	
	/**
	 * Same as the three-argument form, plus a stack trace when ex is non-null; it writes nothing
	 * when the stream is null.
	 */
	public final static void trace(short module, int level, String msg, Throwable ex) {

			if (globalTraceEnabled && isTraceEnabled(module, level)) {
				if (tracePrintStream != null){
					trace_unlocked(module, level, msg);
					if(ex != null){
						ex.printStackTrace(tracePrintStream);
					}
					flush();
				}
			}
	}



	/**
	 * Matches by prefix, so "unify.trace.debug" counts but "unify.installTraceFile" does not.
	 */
	public static boolean isTraceProperty(String tag) {
		if (tag.startsWith("unify.trace"))
			return true;
		else
			return false;
	}

	public static boolean isTraceFileProperty(String tag) {
		if (tag.equals(traceFilePropertyName))
			return true;
		else
			return false;
	}

	/**
	 * checkError reports any earlier write failure. Tracing is then disabled and the stream
	 * dropped, so later calls stop at the globalTraceEnabled test.
	 */
	private static void flush() {
		tracePrintStream.flush();

		if (tracePrintStream.checkError()) {
			globalTraceEnabled = false;
			tracePrintStream = null;
			System.out.println("Error writing to trace file:tracing disabled");
		}
	}

	/**
	 * An exact single-level mask maps directly. Otherwise the first bit that is both set and
	 * enabled for the module wins, in the order ERROR, WARNING, INFO, entry, return, throw, DEBUG;
	 * for example, 0x9 with only DEBUG enabled gives "DEBUG".
	 */
	private static String filterPrintValue(short module, int mask) {
		String value = "";
		switch (mask) {
		case ALL:
			value = "ALL";
			break;
		case ERROR:
			value = "ERROR";
			break;
		case WARNING:
			value = "WARNING";
			break;
		case INFO:
			value = "INFO";
			break;
		case FN_ENTRY:
			value = "METHOD_ENTRY";
			break;
		case FN_EXIT_RETURN:
			value = "RETURN";
			break;
		case FN_EXIT_THROW:
			value = "THROW";
			break;
		case DEBUG:
			value = "DEBUG";
			break;
		default: {
			if ((mask & ERROR) == ERROR
					&& isTraceEnabled(module, (mask & ERROR)))
				value = "ERROR";
			else if ((mask & WARNING) == WARNING
					&& isTraceEnabled(module, (mask & WARNING)))
				value = "WARNING";
			else if ((mask & INFO) == INFO
					&& isTraceEnabled(module, (mask & INFO)))
				value = "INFO";
			else if ((mask & FN_ENTRY) == FN_ENTRY
					&& isTraceEnabled(module, (mask & FN_ENTRY)))
				value = "METHOD_ENTRY";
			else if ((mask & FN_EXIT_RETURN) == FN_EXIT_RETURN
					&& isTraceEnabled(module, (mask & FN_EXIT_RETURN)))
				value = "RETURN";
			else if ((mask & FN_EXIT_THROW) == FN_EXIT_THROW
					&& isTraceEnabled(module, (mask & FN_EXIT_THROW)))
				value = "THROW";
			else if ((mask & DEBUG) == DEBUG
					&& isTraceEnabled(module, (mask & DEBUG)))
				value = "DEBUG";
			else
				value = "";

		}
			break;

		}
		return value;
	}

	private static final void trace_unlocked(short module, int level,
			String msg) {

		StringBuffer out = new StringBuffer();
		long now = java.lang.System.currentTimeMillis();
		long milis = now % 1000;

		// Drops the milliseconds so the formatter shows whole seconds; the milliseconds are
		// appended separately below.
		Date date = new Date(now - milis);
		if (firstCall) {
			out.append("Generated On: ");
			dateFormatter.format(date, out, new FieldPosition(0));
			out.append('.');
			// Pads the milliseconds to three digits, for example 7 becomes ".007".
			if (milis < 100) {
				out.append('0');
				if (milis < 10) {
					out.append('0');
				}
			}
			out.append(String.valueOf(milis));

			out.append("\n");
			// Clearing the flag makes the "Generated On" header appear only once per run.
			firstCall = false;

		}

		if (msg != null)
			out.append(msg);

		if (tracePrintStream != null)
			tracePrintStream.println(out.toString());

	}

	private static final void printConsole(String msg) {
		if (traceDebug) {
			System.out.println(msg);
		}
	} 

}//end MyTrace
