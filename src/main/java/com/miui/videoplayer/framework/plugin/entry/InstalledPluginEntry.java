/*
 * Serializable record of one installed plugin: its cp identifier and name, the local version
 * string and code, an update time, and the version string and code reported by the server. It
 * holds no logic beyond getters, setters and a toString that prints every field, so comparing
 * local and server versions is left to callers.
 */
package com.miui.videoplayer.framework.plugin.entry;

import java.io.Serializable;

public class InstalledPluginEntry implements Serializable{
	/**
	 * Fixed at 1 so serialized instances stay readable while the field layout stays compatible;
	 * changing it makes Java deserialization of previously stored objects fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String cp;
	private String cp_name;
	private String version;
	/**
	 * Primitive, so an entry built without calling the setter reports 0 rather than null.
	 */
	private int version_code;
	private String update_time;
	private String server_version;
	/**
	 * Also defaults to 0 when unset; string fields such as server_version default to null.
	 */
	private int server_version_code;
	
	public String getCp() {
		return cp;
	}
	public void setCp(String cp) {
		this.cp = cp;
	}
	public String getCp_name() {
		return cp_name;
	}
	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getServer_version() {
		return server_version;
	}
	public void setServer_version(String server_version) {
		this.server_version = server_version;
	}

	public int getServer_version_code() {
		return server_version_code;
	}

	public void setServer_version_code(int server_version_code) {
		this.server_version_code = server_version_code;
	}
	
	/**
	 * The int codes are quoted like the strings, so a code of 3 prints as version_code='3'.
	 */
	@Override
	public String toString() {
		return "InstalledPluginEntry{" +
				"cp='" + cp + '\'' +
				", cp_name='" + cp_name + '\'' +
				", version='" + version + '\'' +
				", version_code='" + version_code + '\'' +
				", update_time='" + update_time + '\'' +
				", server_version='" + server_version + '\'' +
				", server_version_code='" + server_version_code + '\'' +
				'}';
	}
}
