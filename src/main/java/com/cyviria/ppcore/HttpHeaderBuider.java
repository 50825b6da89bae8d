/*
 * Moves header parameters out of a URL query into an HTTP header block: URLRequest splits the
 * query into a map, HeaderBuider takes out the known names, and UrlPage supplies the base for
 * rebuilding the URL from what is left.
 */
package com.cyviria.ppcore;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaderBuider {
	
	/**
	 * Parallel to HTTP_REQUEST: the name at index i becomes the header at the same index.
	 */
	private static final String[] HTTP_REQUEST_PARM = {
		"cookiesrc",
		"rrr",
		"uuu",
		"ranaaage"
	};
	
	private static final String[] HTTP_REQUEST = {
		"Cookie",
		"Referer",
		"User-Agent",
		"range"
	};
	
	//把URL中的请求头参数转换为HTTP头，返回{去掉这些参数后的URL, HTTP头}
	public static String[] HeaderBuider(String url){
		String[] rtn = new String[2];
		String header = "";
		Map<String, String> params = URLRequest(url);
		for (int i = 0; i < HTTP_REQUEST.length; i++) {
			if (params.containsKey(HTTP_REQUEST_PARM[i])){
				if (!header.equals(""))
					header += "\r\n";
				header += HTTP_REQUEST[i] + ": " + URLDecoder.decode(params.get(HTTP_REQUEST_PARM[i]));
				params.remove(HTTP_REQUEST_PARM[i]);
			}
		}
		if (!header.equals("")){
			// Header lines are CRLF-separated with a trailing CRLF, e.g. "h/p?rrr=a%20b&x=1" gives
			// {"h/p?x=1", "Referer: a b\r\n"}; the remaining parameters come back in HashMap
			// order, not URL order.
			header += "\r\n";
			rtn[1] = header;
			String query = "";
			for (String key: params.keySet()){
				if (!query.equals(""))
					query += "&";
				query += key + "=" + params.get(key);
			}
			// Non-null here, because finding a header parameter means the URL has a '?'.
			String page = UrlPage(url);
			if (!query.equals("")){
				page += "?" + query;
			}
			rtn[0] = page;
		}else{
			rtn[0] = url;
			rtn[1] = null;
		}
		return rtn;
	}
	
	private static String TruncateUrlPage(String strURL){
		String strAllParam=null;
		strURL=strURL.trim();
		// Returns only the text between the first and second '?', or null when there is no '?'.
		String[] arrSplit=strURL.split("[?]");
		if(strURL.length()>1)
		{
			if(arrSplit.length>1)
			{
				if(arrSplit[1]!=null)
				{
					strAllParam=arrSplit[1];
				}
			}
		}
		return strAllParam;
	}
	
    public static Map<String, String> URLRequest(String URL){
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = TruncateUrlPage(URL);
        if(strUrlParam==null){
            return mapRequest;
        }
        String[] arrSplit=strUrlParam.split("[&]");
        for(String strSplit:arrSplit){
            // The value is only the part before a second '='; a bare name maps to "", empty
            // segments are skipped, and a repeated name keeps its last value.
            String[] arrSplitEqual=strSplit.split("[=]");
            if(arrSplitEqual.length>1){
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            }else if (!arrSplitEqual[0].equals("")) {
                mapRequest.put(arrSplitEqual[0], "");
            }
        }
        return mapRequest;
    }  
    
	public static String UrlPage(String strURL){
		String strPage=null;
		String[] arrSplit=null;
		strURL=strURL.trim();
		arrSplit=strURL.split("[?]");
		if(strURL.length()>0){
			if(arrSplit.length>1){
				if(arrSplit[0]!=null)
					strPage=arrSplit[0];
			}
		}
		return strPage;  
	}	
}
