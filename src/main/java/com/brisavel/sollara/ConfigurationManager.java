/*
 * Wraps a SharedPreferences file with typed get and put methods. Reads go straight to the
 * preferences. Writes go into one editor, made on the first change and kept for later ones, which
 * commit() writes out and then drops. Missing keys read as null, 0 or false unless a default is
 * passed.
 */
package com.brisavel.sollara;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One app-wide SharedPreferences store per name. Every put is committed at once unless auto commit
 * is turned off; then the puts wait for commit().
 */
public class ConfigurationManager {

	private static final String DEFAULT_CONFIG = "Configuration";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private boolean autoCommit = true;

	/**
	 * The same store for every activity of the app.
	 */
	public ConfigurationManager(Context context) {
		this(context, DEFAULT_CONFIG);
	}

	public ConfigurationManager(Context context, String name) {
		preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Turning auto commit back on leaves pending changes unwritten until the next put, remove or
	 * commit().
	 */
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Does nothing when no editor is pending; otherwise writes synchronously and drops the editor,
	 * so the next change starts a new one.
	 */
	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	private SharedPreferences.Editor edit() {
		if (editor == null)
			editor = preferences.edit();
		return editor;
	}

	/**
	 * Each change calls this after its edit; with auto commit off the editor stays pending.
	 */
	private void written() {
		if (autoCommit)
			commit();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void remove(String key) {
		edit().remove(key);
		written();
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		edit().putString(key, value);
		written();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		edit().putInt(key, value);
		written();
	}

	public float getFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public void putFloat(String key, float value) {
		edit().putFloat(key, value);
		written();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		edit().putBoolean(key, value);
		written();
	}
}
