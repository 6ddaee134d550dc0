/*
 * Builds a static table of server host entries, keyed by group name, once when the class loads.
 * The "cn" group holds one entry whose URL depends on the configured fusion_sdk domain value. The
 * "non_ln" group holds three entries with the same URL. Every entry uses timeout 15 and an empty
 * tag.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerHosts
{
    public static final Map<String,List<HostEntry>> hostGroups = new HashMap<String,List<HostEntry>>();

    static
    {
    	List<HostEntry> cnHosts=new ArrayList<HostEntry>();
    	boolean useLn=true;
    	String cur=DeviceUtil.getDomainValue("fusion_sdk");

		// An empty value or one containing "alphahost" selects the alphahost URL; any other value
		// selects betahost.
		if (cur.isEmpty() || cur.contains("alphahost")) {
			useLn = true;
		} else {
			useLn = false;
		}
    	cnHosts.add(new HostEntry(useLn ? "https://ipv6.alphahost.example" : "https://ipv6.betahost.example", 15,""));
        hostGroups.put("cn", cnHosts);

        List<HostEntry> nonLnHosts=new ArrayList<HostEntry>();
        nonLnHosts.add(new HostEntry("https://ipv6.betahost.example", 15,""));
        nonLnHosts.add(new HostEntry("https://ipv6.betahost.example",15,""));
        nonLnHosts.add(new HostEntry("https://ipv6.betahost.example", 15, ""));
        hostGroups.put("non_ln", nonLnHosts);

    }

    public static final List<HostEntry> getCnHosts()
    {
        return hostGroups.get("cn");
    }

    public static class HostEntry
    {
        public String url;

        public int timeout;

        public String tag;

        public HostEntry(String url, int timeout, String tag)
        {
            this.url = url;
            this.timeout = timeout;
            this.tag = tag;
        }

    }
}
