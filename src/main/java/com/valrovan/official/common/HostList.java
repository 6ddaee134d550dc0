/*
 * Builds, once when the class loads, a map from environment key to an ordered list of server
 * hosts, and Constant.Api.getHosts picks one list by ValroVanContext.host. A domain read through
 * AndroidUtil.getDomain, when non-empty, replaces the built-in domain in every entry that has one.
 */
package com.valrovan.official.common;

import com.valrovan.official.util.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostList {

	public static class Host {
		/* 域名 */
		public String url;
		/* 超时时间 */
		public int timeout;
		/**
		 * Empty on domain entries and set only on the entries addressed by a bare IP, where it
		 * carries a host name.
		 */
		public String lnHost;

		public Host(String url, int timeout, String lnHost) {
			this.url = url;
			this.timeout = timeout;
			this.lnHost = lnHost;
		}
	}

	public static final Map<String, List<Host>> HOSTS = new HashMap<>();

	static {
		String hardCodeHost = AndroidUtil.getDomain("valrovan_sdk");

		List<Host> remoteServer = new ArrayList<>();
		// The cn list has three entries in this order, with a bare IP entry between the two domain
		// entries; if a domain is configured, the first and third become the same URL.
		remoteServer.add(new Host(hardCodeHost.isEmpty() ? "https://api.primary.example" : "https://" + hardCodeHost, 15, ""));
		remoteServer.add(new Host("http://203.0.113.10", 15, "api.gamevendor.example"));
		remoteServer.add(new Host(hardCodeHost.isEmpty() ? "https://api.secondary.example" : "https://" + hardCodeHost, 15, ""));
		HOSTS.put("cn", remoteServer);

		List<Host> ipTestServer = new ArrayList<>();
		ipTestServer.add(new Host(hardCodeHost.isEmpty() ? "http://api.primary.example" : "http://" + hardCodeHost, 15, ""));
		HOSTS.put("cn-debug", ipTestServer);

		List<Host> ipTestServers = new ArrayList<>();
		ipTestServers.add(new Host("http://203.0.113.20", 15, "api.gamevendor.example"));
		HOSTS.put("ip_test", ipTestServers);

		List<Host> testServer = new ArrayList<>();
		testServer.add(new Host(hardCodeHost.isEmpty() ? "https://test-api.primary.example" : "https://" + hardCodeHost, 15, ""));
		HOSTS.put("test_host", testServer);

		List<Host> nonLnTestServer = new ArrayList<>();
		nonLnTestServer.add(new Host(hardCodeHost.isEmpty() ? "https://api.partner.example" : "https://" + hardCodeHost, 15, ""));
		HOSTS.put("non_ln", nonLnTestServer);
	}


	/**
	 * Returns the cn list, which is also the fallback getHosts uses.
	 */
	public static final List<Host> getDefault() {
		return HOSTS.get("cn");
	}
}
