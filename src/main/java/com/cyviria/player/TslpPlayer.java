/*
 * Builds a TslpApple for the URL host, adds the hosts listed in the host query, and seeks it to
 * the time query before exposing it as appleX.
 */
package com.cyviria.player;

import com.cyviria.ppcore.TslpApple;
import com.cyviria.ppcore.Url;

import java.util.Date;

public class TslpPlayer extends AppleXPlayer {
	@Override
	public void open(String url) {
		Url uo = new Url();
		uo.parseUrl(url);
		TslpApple apple = new TslpApple(uo.Host);
		int seekTime = 0;
        for (Url.Query query : uo.QueryList) {
            if (query.Name.compareTo("time") == 0) {
            	// Example: with the clock at 1000005 seconds, time=-30 gives 999975, which rounds
            	// down to 999970. A later time query overrides an earlier one.
            	seekTime = Integer.parseInt(query.Value);
            	// a negative time is relative to now, rounded down to 10 seconds
        		if (seekTime < 0)
        			seekTime = (int)(((new Date().getTime()/1000L) + seekTime) / 10L * 10L);
            }
            else if (query.Name.compareTo("host") == 0) {
            	String[] infos = query.Value.split(",");
            	for (String info : infos) {
            		String[] parts = info.split("-");
            		// For example, "a-1-2" becomes addHost("a", 1, 2), and entries without exactly
            		// three parts are skipped.
            		if (parts.length == 3)
            			apple.addHost(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            	}
            }
        }
		apple.seek(seekTime);
		appleX = apple;
	}
}
