/*
 * Static helpers that read and write the app's default SharedPreferences, and convert dates to and
 * from MM/dd/yyyy text in the English locale. When a key is absent, the getters return fixed
 * defaults. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.zaldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalDataUtil
{
	static public void setString(Context con,String param, String value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor e = prefs.edit();
		e.putString(param, value);
		e.apply();
	}
	
	static public String getString(Context con, String param)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		// A null default lets callers detect a missing key, as the ad check does.
		return prefs.getString(param, null);
	}
	
	static public boolean getBoolean(Context con, String param)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		// An unset key reads as true.
		return prefs.getBoolean(param, true);
	}
	
	static public int getInt(Context con, String param)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		// -1 signals that no value is stored.
		return prefs.getInt(param, -1);
	}
	
	static public void setInt(Context con, String param, int value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(param, value);
		e.apply();
	}
	
	public static String dateToString(Date date)
	{
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		return df.format(date);
	}
	
	public static Date stringToDate(String dateString)
	{
		// SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
		// the next year instead of failing.
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		Date date = null;
		try
		{
			date = format.parse(dateString);
		}
		catch (ParseException e)
		{
		}

		// Null when the text could not be parsed.
		return date;
	}
}
