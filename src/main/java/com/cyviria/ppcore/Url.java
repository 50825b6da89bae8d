/*
 * Parses a URL string into public fields. parseUrl strips the scheme, then the fragment, query,
 * path and userinfo in that order, leaving host and port; parseUrl2 does only the fragment, query
 * and path steps. A field is set only when its part is present, so reusing an object keeps earlier
 * values.
 */
package com.cyviria.ppcore;

public class Url {
	
	public class Query {
		public String Name;
		public String Value;
	}

	public String Proto;
	public String User;
	public String Pass;
	public String Host;
	/**
	 * Port keeps the 16 bits of the port, so ports above 32767 read back negative.
	 */
	public short Port;
	public String Comment;
	public String[] PathList = new String[0];
	public Query[] QueryList = new Query[0];
	
	public String getQuery(final String name) {
		// Returns the first match; a query written without '=' has a null Value.
		for (Query query : QueryList)
			if (query.Name.equals(name))
				return query.Value;
		return null;
	}
	
	public void parseAuth(final String str) {
		String[] auth = str.split(":");
		User = auth[0];
		// A second ':' cuts the password short: "u:p:q" gives Pass "p".
		if (auth.length > 1) Pass = auth[1];
	}
	
	public void parseHost(final String str) {
		String[] host = str.split(":");
		Host = host[0];
		// A non-numeric port throws NumberFormatException.
		if (host.length > 1) Port = (short) Integer.parseInt(host[1]);
	}
	
	public void parsePath(final String str) {
		PathList = str.split("/");
	}
	
	public void parseQuery(final String str) {
		String[] qs = str.split("&");
		QueryList = new Query[qs.length];
		for (int i = 0; i < qs.length; i++) {
			String[] nv = qs[i].split("=");
			Query query = new Query();
			QueryList[i] = query;
			query.Name = nv[0];
			if (nv.length > 1) query.Value = nv[1];
		}
	}

	public boolean parseUrl(final String url) {
		String mUrl = url;
		int idx = mUrl.indexOf("://");
		if (idx == -1) return false;
		Proto = mUrl.substring(0, idx);
		mUrl = mUrl.substring(idx + 3);
		
		idx = mUrl.indexOf("#");
		if (idx != -1) {
			Comment = mUrl.substring(idx + 1);
			mUrl = mUrl.substring(0, idx);
		}
		
		idx = mUrl.indexOf("?");
		if (idx != -1) {
			parseQuery(mUrl.substring(idx + 1));
			mUrl = mUrl.substring(0, idx);
		}

		idx = mUrl.indexOf("/");
		if (idx != -1) {
			parsePath(mUrl.substring(idx + 1));
			mUrl = mUrl.substring(0, idx);
		}

		idx = mUrl.indexOf("@");
		if (idx != -1) {
			parseAuth(mUrl.substring(0, idx));
			mUrl = mUrl.substring(idx + 1);
		}
		
		parseHost(mUrl);
		return true;
	}
	
	public void parseUrl2(final String url) {
		String mUrl = url;
		int idx = mUrl.indexOf("#");
		if (idx != -1) {
			Comment = mUrl.substring(idx + 1);
			mUrl = mUrl.substring(0, idx);
		}
		
		idx = mUrl.indexOf("?");
		if (idx != -1) {
			parseQuery(mUrl.substring(idx + 1));
			mUrl = mUrl.substring(0, idx);
		}

		// Anything before the first '/' is dropped, so "a/b" gives PathList [b].
		idx = mUrl.indexOf("/");
		if (idx != -1) {
			parsePath(mUrl.substring(idx + 1));
			mUrl = mUrl.substring(0, idx);
		}
	}

}
