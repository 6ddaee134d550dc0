/*
 * Holds per-app settings as strings: id, secret, ad version, host, two language values and the
 * clound_game value. Each has a plain getter and setter. Every field starts as an empty string
 * except clound_game, so a getter returns null only after a setter has stored null.
 */
package com.valrovan.official.vo;

public class AppInfo {
	private String appId = "";
	private String appSeceret = "";
	private String adVer = "";
	private String host = "";
	private String language = "";
	private String source_language = "";
	/**
	 * Stored as a string rather than a boolean, and it defaults to "0" when no setter has run.
	 */
	private String clound_game = "0";

	public String getAdVer() {
		return adVer;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppSeceret() {
		return appSeceret;
	}
	public String getClound_game() {
		return clound_game;
	}
	public String getHost() {
		return host;
	}
	public String getLanguage() {
		return language;
	}
	public String getSource_language() {
		return source_language;
	}
	public void setAdVer(String adVer) {
		this.adVer = adVer;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSeceret(String appSeceret) {
		this.appSeceret = appSeceret;
	}
	public void setClound_game(String clound_game) {
		this.clound_game = clound_game;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setSource_language(String source_language) {
		this.source_language = source_language;
	}

}
