/*
 * Stores the client IP under the key "client_ip" in caller-supplied SharedPreferences, through one
 * cached instance.
 */
package net.jaldanix.store;

import android.content.SharedPreferences;

/**
 * Keeps the client's own IP in the app's shared preferences.
 */
public class SharedPreferencesCredentialStore {

	private static final String CLIENT_IP = "client_ip";
	private static SharedPreferencesCredentialStore m_pStore = null;
	private SharedPreferences prefs;

	private SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static SharedPreferencesCredentialStore getInstance(SharedPreferences prefs) {
		// A different SharedPreferences object replaces the cached instance, so the last caller's
		// preferences win.
		if (m_pStore == null || m_pStore.prefs != prefs) {
			m_pStore = new SharedPreferencesCredentialStore(prefs);
		}
		return m_pStore;
	}

	public void setclientIp(String ip) {
		// commit() writes synchronously before returning.
		prefs.edit().putString(CLIENT_IP, ip).commit();
	}
}
