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

/**
 * Helper class used to provide trace capabilities.
 *<p>
 *  MyTrace relies on tracing properties to be written down in
 *  <code>eWaveTrace.properties</code>, which is read by the class loader.
 */

public final class MyTrace
{
    /** Property file used to store tracing properties. 
        @see #traceFilePropertyName
        @see #traceFilterPropertyName
    */
    final static String EWAVE_TRACE_PROPS  = "eWaveTrace.properties";

    /**
     * Module names, indexed by module constant.
     */
    private static final String[] moduleNames = { "UNKNOWN", "event", "install" };

    /** Module filter constant used to trace the main event framework. */
    public static final short MOD_EVENT = 1;
    /**
     * Module constants index moduleNames and traceFilters, so a new module needs a name in
     * moduleNames at the same index.
     */
    public static final short MOD_INSTALL = 2;

    /** Module and Level filter constant used to trace any module at any level. */
    public static final short ALL = -1;
    
    /**
     * Levels are single bits so they can be combined. ALL is -1, all bits set in a short, so it
     * matches every level.
     */
    public static final short ERROR = 1;

    /** Level filter constant used to trace warning messages. */
    public static final short WARNING = 2;

    /** Level filter constant used to print informational messages in trace file. */
    public static final short INFO = 4;

    /** Level filter constant used to print debug messages in trace file. */
    public static final short DEBUG = 8;

    /** Level filter constant used to trace any method entry point. */
    public static final short FN_ENTRY = 16;

    /** Level filter constant used to trace any method exit point. */
    public static final short FN_EXIT_RETURN = 32;

    /** Level filter constant used to trace any method throwing exceptions. */
    public static final short FN_EXIT_THROW = 64;

    /** TraceFile property: name of the file trace output is appended to. */
    public static final String traceFilePropertyName = "unify.installTraceFile";

    /** Prefix used to build filter properties. */
    public static final String traceFilterPropertyName = "unify.installTraceFilter";

    /**
     * True only while a trace file is open. Because of this, tracePrintStream is non-null whenever
     * this is true.
     */
    private static boolean globalTraceEnabled = false;
    private static boolean firstCall = true;
    private static PrintWriter tracePrintStream;
    /**
     * hh gives hours 01-12, and the pattern has no AM/PM field.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MMM.yyyy hh:mm:ss");

    /**
     *  Reads the trace filter properties from the property list.
     */

    private static final void 
    parseProps(Properties props)
    {
	Properties sysProps = System.getProperties();

	// Set first so the printConsole calls below already print.
	traceDebug = false;
	if (sysProps.getProperty("unify.trace.debug") != null) {
	    traceDebug = true;
	}

	printConsole("parseProps...");

	// For every key, a system property takes precedence over the properties file.
	String key = traceFilterPropertyName;
	printConsole("looking for " + key);
	String value = sysProps.getProperty(key);
	if (value == null) {
	    value = props.getProperty(key);
	}
	// Without a global filter, only MOD_EVENT traces everything. UNKNOWN and install stay 0 unless
	// a module key sets them.
	if (value != null) {
	    setValue(new Short(ALL), value);
	} else {
	    traceFilters[MOD_EVENT] = ALL;
	}

	// Module keys are applied after the global one, so they add or clear bits on top of it.
	// Example: a global "error" and install "debug,!error" leave install with DEBUG only. UNKNOWN
	// (index 0) has no key of its own.
	for (short i = MOD_EVENT; i < moduleNames.length; ++i) {
	    key = traceFilterPropertyName + "." + moduleNames[i];
	    printConsole("looking for " + key);
	    value = sysProps.getProperty(key);
	    if (value == null) {
		value = props.getProperty(key);
	    }
	    if (value != null) {
		setValue(new Short(i), value);
	    }
	}

	if (traceDebug) {
	    for (int i = 0; i < traceFilters.length; ++i) {
		// Masked so the value prints as unsigned 16 bits. ALL prints as ffff.
		int finalVal = traceFilters[i] & 0xffff;
		printConsole(moduleNames[i] 
			     + "=" + "0x" 
			     + Integer.toHexString(finalVal));
	    }
	}
	
	printConsole("parseProps...done");
    }


    private static final void
    setValue(Short moduleId, String value)
    {
	// StringTokenizer never returns empty tokens, so charAt(0) below is safe. Tokens are not
	// trimmed, so " debug" is not a valid tag.
	StringTokenizer st = new StringTokenizer(value, ";,");
	short module = moduleId.shortValue();

	if (traceDebug) {
	    printConsole("    setValue: parsing '" + 
			 (module==ALL? "AllModules": moduleNames[module]) +
			 "=" + value + "'");
	}

	// Tokens apply left to right. Example: "all,!debug" enables every level except DEBUG.
	while (st.hasMoreTokens()) {
	    boolean clearBits = false;

	    String tag = st.nextToken();
	    printConsole("\tsetValue: token " + tag);

	    // A leading "!" clears the tag's bits instead of setting them.
	    if (tag.charAt(0) == '!') {
		clearBits = true;
		tag = tag.substring(1);
	    }

	    if (tags.containsKey(tag) == false) {
		printConsole("MyTrace:invalid filter value: " 
			     + module	+ "=" + tag);
		continue;
	    }

	    Object v = tags.get(tag);
	    if (v == null) {
		printConsole("MyTrace:invalid filter value:" 
			     + module	+ "=" + tag);
		continue;
	    }

	    short bits = ((Short)v).shortValue();

	    if (module != ALL) {
		if (clearBits) {
		    traceFilters[module] &= ~bits;
		}
		else {
		    traceFilters[module] |= bits;
		}
	    }
	    else {
		// apply to all modules
		if (clearBits) {
		    for (int i = 0; i < traceFilters.length; ++i) {
			traceFilters[i] &= ~bits;
		    }
		}
		else {
		    for (int i = 0; i < traceFilters.length; ++i) {
			traceFilters[i] |= bits;
		    }
		}
	    }
	}
    }


    /**
     * Opens the trace file named by the trace file property in append mode.
     */

    private static final void
    openTraceFile(Properties props)
    {
	printConsole("openTraceFile...");

	Properties p = System.getProperties();
	String fileName = p.getProperty(traceFilePropertyName);
	if (fileName == null) {
	    fileName = props.getProperty(traceFilePropertyName);
	}

	// Reset first so a failed open leaves tracing disabled.
	tracePrintStream = null;
	if (fileName != null) {
	    printConsole("\t" 
			 + traceFilePropertyName 
			 + "=" + fileName);
	    boolean append = true;
	    // The file is appended to, never truncated. Tracing is enabled only if the open succeeds.
	    try {
		tracePrintStream = new PrintWriter(new FileOutputStream(fileName, append));
		globalTraceEnabled = true;
		printConsole("openTraceFile...success");
	    }
	    catch (IOException ex) {
		printConsole("Unable to open trace file:" 
			     + fileName + ":" + ex);
	    }
	}
	else {
	    // name not specified, trace disabled
	    printConsole("\tproperty '" 
			 + traceFilePropertyName
			 + "' not found, tracing disabled.");
	}
    }

    static Hashtable<String, Short> tags = new Hashtable<String, Short>();

    static {
	// "none" is 0, so it neither sets nor clears bits, while "!all" clears every level. "method"
	// is 16|32|64 = 112.
	tags.put("none", new Short((short)0));
	tags.put("all", new Short(ALL));
	tags.put("error", new Short(MyTrace.ERROR));
	tags.put("warning", new Short(MyTrace.WARNING));
	tags.put("info", new Short(MyTrace.INFO));
	tags.put("debug", new Short(MyTrace.DEBUG));
        tags.put("entry", new Short(MyTrace.FN_ENTRY));
        tags.put("exit_return", new Short(MyTrace.FN_EXIT_RETURN));
        tags.put("exit_throw", new Short(MyTrace.FN_EXIT_THROW));
	tags.put("return", new Short(MyTrace.FN_EXIT_RETURN));
	tags.put("throw", new Short(MyTrace.FN_EXIT_THROW));
	tags.put("method", new Short((short)(FN_ENTRY | FN_EXIT_RETURN | FN_EXIT_THROW))); 
    }

    private static short[] traceFilters = new short[moduleNames.length];
    static boolean traceDebug;

    static {
	// Static initializers run in textual order. tags, traceFilters, globalTraceEnabled and
	// dateFormatter are initialized above, so parseProps and openTraceFile see them and are not
	// overwritten afterwards.
	Properties props = new Properties();
	try {
	    InputStream in  = null;

	    ClassLoader loader = MyTrace.class.getClassLoader();
	    if (loader != null) {
		in = loader.getResourceAsStream(EWAVE_TRACE_PROPS);
	    }
	    else {
		in = ClassLoader.getSystemResourceAsStream(EWAVE_TRACE_PROPS);
	    }
	
	    // If the resource is missing, props stays empty and only system properties count.
	    if (in!=null) {
		props.load(in); 
		in.close();
	    }
	}
	catch (IOException ex) {
	    // unreadable properties: continue with system properties only
	}

	parseProps(props);
	openTraceFile(props);
    }

    // Static helper; not meant to be instantiated
    
    protected MyTrace() 
    {} 

    /** 
     * Check trace filter for module and level. 
     *
     *@param	module		Module to filter.
     *@param	mask		Trace level to filter.
     *@return			A boolean indicating if the specified trace filter is set.
     *@see #MOD_EVENT
     *@see #ERROR
     *@see #WARNING
     *@see #FN_ENTRY
     *@see #FN_EXIT_RETURN
     *@see #FN_EXIT_THROW
     */

    public static final boolean
    isTraceEnabled(short module, int mask)
    {
	// module must be 0 to 2, because it indexes traceFilters; ALL is not valid here. The result is
	// true if any bit of mask is enabled.
	return 	    globalTraceEnabled  // tracing is globally enabled
		    && (mask & traceFilters[module]) != 0;
    }


    /**
     * Same as isTraceEnabled.
     */

    public static final boolean
    traceEnabled(short module, short mask)
    {
	return isTraceEnabled(module, mask);
    }

    /**
     * Trace message. 
     *
     *@param	module		Module to trace.
     *@param	level		Trace level.
     *@param	trace		Trace message.
     *@see #isTraceEnabled
     */

    public static final void
    trace(short module, int level, String trace)
    {
	if(!globalTraceEnabled || !isTraceEnabled(module, level)) 
	    return;
  
        trace_unlocked(module, level, trace);
        flush();
    }


    /**
     * Trace message along with a Throwable object.
     *
     *@param	module		Module to trace.
     *@param level		Trace level.
     *@param trace	       	Trace message.
     *@param e		Throwable object.
     *@see #isTraceEnabled
     */

    public static final void
    trace(short module, int level, String trace, Throwable e)
    {
	if(!globalTraceEnabled || !isTraceEnabled(module, level)) 
	    return;
  
	if (tracePrintStream != null) {
	    trace_unlocked(module, level, trace);

	    if (e != null) {
		e.printStackTrace(tracePrintStream);
	    }
	    flush();
	}
    }


    /**
     * Matches keys such as unify.trace.debug, but not the unify.installTrace keys.
     */
    public static boolean
    isTraceProperty(String prop)
    {
	return prop.startsWith("unify.trace");
    }


    public static boolean
    isTraceFileProperty(String prop)
    {
	return prop.equals(traceFilePropertyName);
    }


    private static void
    flush()
    {
	// After a write error, tracing stays off for the rest of the run. This message goes to stdout
	// even without traceDebug.
	tracePrintStream.flush();
	// disable tracing on write error.
	if(tracePrintStream.checkError()) {
	    globalTraceEnabled = false;
	    tracePrintStream = null;
	    System.out.println("Error writing to trace file:tracing disabled");
	}
    }


    /**
     * Returns the printable name of a trace level.
     */

    private static String
    filterPrintValue(short module, int level)
    {
	switch (level) {
	case ALL : return "ALL";
 
	case ERROR : return "ERROR";

	case WARNING: return "WARNING";
		
	case INFO: return "INFO";

	case DEBUG: return "DEBUG";
	
	case FN_ENTRY : return "METHOD_ENTRY";

	case FN_EXIT_RETURN : return "RETURN";

	case FN_EXIT_THROW : return "THROW";

	// Mixed masks get the first enabled bit in the order ERROR, WARNING, INFO, entry, return,
	// throw, DEBUG. Example: 9 (ERROR|DEBUG) with only DEBUG enabled gives "DEBUG". If no bit is
	// enabled, the result is "".
	default : 
	    if (((level & ERROR) == ERROR) && isTraceEnabled(module, ERROR)) { 
		return "ERROR";
	    }

	    if (((level & WARNING) == WARNING) && isTraceEnabled(module, WARNING)) { 
		return "WARNING";
	    }

	    if (((level & INFO) == INFO) && isTraceEnabled(module, INFO)) { 
		return "INFO";
	    }


	    if (((level & FN_ENTRY) == FN_ENTRY) && isTraceEnabled(module, FN_ENTRY)) { 
		return "METHOD_ENTRY";
	    }

	    if (((level & FN_EXIT_RETURN) == FN_EXIT_RETURN) && isTraceEnabled(module, FN_EXIT_RETURN)) { 
		return "RETURN";
	    }

	    if (((level & FN_EXIT_THROW) == FN_EXIT_THROW) && isTraceEnabled(module, FN_EXIT_THROW)) { 
		return "THROW";
	    }

	    if (((level & DEBUG) == DEBUG) && isTraceEnabled(module, DEBUG)) { 
		return "DEBUG";
	    }
	    
	    return "";
	}

    }

    private static final void 
    trace_unlocked(short module, int level, String trace)
    {
	StringBuffer traceBuffer = new StringBuffer();

	/*
	 * This is so we can print the time in the file header.
	 */

	long currentTime = System.currentTimeMillis();

	// Milliseconds are split off so the formatted seconds are whole and the milliseconds can be
	// appended separately.
	long milliSeconds = currentTime % 1000;
	Date currentDate = new Date(currentTime - milliSeconds);

	// The "Generated On" header is written only before the first traced message.
	if (firstCall) {
	    traceBuffer.append("Generated On: ");

	    dateFormatter.format(currentDate, traceBuffer, new FieldPosition(0));
	    traceBuffer.append('.');
	    // Pads milliseconds to three digits. Example: 7 gives ".007" and 45 gives ".045".
	    if (milliSeconds < 100) {
		traceBuffer.append('0');
		if (milliSeconds < 10) {
		    traceBuffer.append('0');
		}
	    }
		
	    traceBuffer.append(String.valueOf(milliSeconds));   /* millisecond */
	    traceBuffer.append("\n");
	    firstCall = false;
	}

        if (trace != null) {
	    traceBuffer.append(trace);
        }
	if (tracePrintStream != null) {
	    tracePrintStream.println(traceBuffer.toString());
	}
    }


    private static final void 
    printConsole(String msg)
    {
	if (traceDebug) {
	    System.out.println(msg);
	}
    }
}
