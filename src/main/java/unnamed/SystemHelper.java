/*
 * Static helpers: reflective reads of Android system properties, a compact GMT day code and its
 * reverse, running an external command for its output lines, small char and int helpers, and a
 * system alert window check. Each property getter calls initReflection before reading its cached
 * Method. The date helpers share one calendar that each call resets.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SystemHelper {
	public static Method getStringMethod;
	public static Method getStringWithDefaultMethod;
	public static Method getIntMethod;
	public static Method getBooleanMethod;
	public static boolean reflectionInitialized;

	/**
	 * Looks up the SystemProperties methods once under the class lock. The flag is set before the
	 * lookups, so a missing class or method is never retried, and the matching getter falls back
	 * to its default.
	 */
	public static void initReflection() {
		synchronized(SystemHelper.class) {
			if(reflectionInitialized) return;
			reflectionInitialized=true;

			Class<?> systemPropertiesClass;
			try {
				systemPropertiesClass=Class.forName("android.os.SystemProperties");
			} catch(ClassNotFoundException e) {
				// Without the class, every Method field stays null.
				return;
			}
			try {
				getStringMethod=systemPropertiesClass.getMethod("get", String.class);
				getStringMethod.setAccessible(true);
			} catch(Exception e) {
			}
			try {
				getStringWithDefaultMethod=systemPropertiesClass.getMethod("get", String.class, String.class);
				getStringWithDefaultMethod.setAccessible(true);
			} catch(Exception e) {
			}
			try {
				getIntMethod=systemPropertiesClass.getMethod("getInt", String.class, int.class);
				getIntMethod.setAccessible(true);
			} catch(Exception e) {
			}
			try {
				systemPropertiesClass.getMethod("getLong", String.class, long.class).setAccessible(true);
			} catch(Exception e) {
			}
			try {
				getBooleanMethod=systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
				getBooleanMethod.setAccessible(true);
			} catch(Exception e) {
			}
			try {
				systemPropertiesClass.getMethod("set", String.class, String.class).setAccessible(true);
			} catch(Exception e) {
			}
		}
	}

	@SuppressWarnings("unused")
	public static String getStringProperty(String key) {
		initReflection();
		Method m=getStringMethod;
		// Null when the method was not found or the call fails.
		if(m==null) return null;
		try {
			return (String)m.invoke(null, key);
		} catch(Exception e) {
			return null;
		}
	}

	public static String getStringPropertyOrDefault(String key, String def) {
		initReflection();
		Method m=getStringWithDefaultMethod;
		if(m==null) return def;
		try {
			return (String)m.invoke(null, key, def);
		} catch(Exception e) {
			return def;
		}
	}

	@SuppressWarnings("unused")
	public static boolean getBooleanProperty(String key, boolean def) {
		initReflection();
		Method m=getBooleanMethod;
		if(m==null) return def;
		try {
			Boolean v=(Boolean)m.invoke(null, key, def);
			// A null result falls back to def.
			return v!=null? v:def;
		} catch(Exception e) {
			return def;
		}
	}

	public static Calendar gmtCalendar;
	public static Calendar localCalendar;

	/**
	 * Hands out one shared calendar reset to the current time, so an earlier caller's calendar
	 * changes on the next call.
	 */
	public static Calendar getGmtCalendar() {
		if(gmtCalendar==null) {
			gmtCalendar=Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}
		gmtCalendar.setTimeInMillis(System.currentTimeMillis());
		return gmtCalendar;
	}

	public static int encodeToday() {
		Calendar c=getGmtCalendar();
		// Packs years since 2000 times 1000 plus the zero-based day of year. Day 32 of the fifth
		// year after 2000 gives 5*1000+31 = 5031.
		return (c.get(Calendar.YEAR)-2000)*1000+(c.get(Calendar.DAY_OF_YEAR)-1);
	}

	/**
	 * Reverses encodeToday: 5031 gives year 2005 and day 32, keeping the current GMT time of day.
	 */
	public static Date toDate(int code) {
		int year=2000+code/1000;
		int day=code%1000+1;
		Calendar c=getGmtCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_YEAR, day);
		Date d=c.getTime();
		// The returned Date comes from localCalendar but marks the same instant as d.
		if(localCalendar==null) localCalendar=Calendar.getInstance();
		localCalendar.setTimeInMillis(System.currentTimeMillis());
		localCalendar.setTimeInMillis(d.getTime());
		return localCalendar.getTime();
	}

	/**
	 * Returns the command's standard output lines, or null if starting or reading fails. The
	 * process is destroyed once reading ends.
	 */
	public static ArrayList runCommand(String[] command) {
		Process p=null;
		try {
			p=Runtime.getRuntime().exec(command);
			if(p==null) return null;
			ArrayList<String> result=new ArrayList<>();
			// Standard error is drained on its own thread, so a child that fills it cannot block.
			final InputStream err=p.getErrorStream();
			new Thread(() -> { try { while(err.read(new byte[512])!=-1) {} } catch(IOException ignored) {} }).start();
			BufferedReader reader=new BufferedReader(new InputStreamReader(p.getInputStream()));
			try {
				String line;
				while((line=reader.readLine())!=null) result.add(line);
			} finally {
				reader.close();
			}
			return result;
		} catch(Throwable ignored) {
		} finally {
			if(p!=null) p.destroy();
		}
		return null;
	}

	public static final boolean charsEqual(char ch1,char ch2,boolean ignoreCase){
		if(ch1==ch2) return true;
		if(!ignoreCase) return false;
		char uc1=Character.toUpperCase(ch1);
		char uc2=Character.toUpperCase(ch2);
		// Compares the upper-case forms, then their lower-case forms, so characters that match
		// only after both mappings still count as equal.
		return uc1==uc2 || Character.toLowerCase(uc1)==Character.toLowerCase(uc2);
	}

	public static final int floorMod(int i1, int i2) {
		// floorMod(-7, 3) takes -7%3 = -1 and adds 3 to give 2. A zero divisor throws
		// ArithmeticException.
		int r=i1%i2;
		if(r<0) r+=i2;
		return r;
	}

	/**
	 * Sizes a table for nodeCount entries at load factor 0.75, so 12 gives (int)(1+16) = 17.
	 * Counts below 3 get one extra slot, negatives pass through, and 2^30 or more gives
	 * Integer.MAX_VALUE.
	 */
	public static final int growCapacity(int nodeCount) {
		if(nodeCount<0) return nodeCount;
		if(nodeCount<3) return nodeCount+1;
		if(nodeCount<1073741824) {
			return (int)(1.0f+(nodeCount/0.75f));
		}
		return Integer.MAX_VALUE;
	}

	public static final boolean isSystemAlertWindowSupported(Context context) {
		// True unless both DeviceInfo.isSdk29OrLater and DeviceUtils.isLowRamDevice hold.
		return !DeviceInfo.isSdk29OrLater() || !DeviceUtils.isLowRamDevice(context);
	}
}
