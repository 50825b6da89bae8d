/*
 * Plays an Rfp session. open starts the session for the URL host and registers its peers, and
 * isPrepared waits for session progress before opening the local RfpCast URL through AvPlayer.
 * Seeks made before then are held and applied once appleX exists; stop and release end the
 * session.
 */
package com.cyviria.player;

import com.cyviria.ppcore.PPCore;
import com.cyviria.ppcore.Rfp;
import com.cyviria.ppcore.Url;

public class RfpPlayer extends AvPlayer {
	/**
	 * Holds a seek requested before appleX exists. A value of 0 means none, so a seek to 0 cannot
	 * be deferred.
	 */
	int pendingSeek = 0;
	String rfpHost;

	@Override
	public void seek(int msecs) {
		if (appleX != null)
			super.seek(msecs);
		else
			pendingSeek = msecs;
	}

	@Override
	public boolean isPrepared() {
		if (appleX == null) {
			if (rfpHost == null)
				return false;
			else {
				if (Rfp.getProgress(rfpHost) == 0)
					return false;
				// Calls AvPlayer.open, which sets appleX, so this branch runs only once per
				// session.
				super.open(PPCore.getHttpUrl() + "RfpCast/" + rfpHost);
				if (pendingSeek != 0) {
					super.seek(pendingSeek);
					pendingSeek = 0;
				}
			}
		}
		return super.isPrepared();
	}

	@Override
	public void open(String url) {
		Url uo = new Url();
		uo.parseUrl(url);
		rfpHost = uo.Host;
		Rfp.start(rfpHost);
		
        // A tracker, sourcer or relayer value "7:hostA:9000" becomes addPeer(host, 7, that name,
        // "hostA", 9000, false). A peers entry carries its role as a fourth field, as in
        // "7:hostA:9000:relayer". Entries with other field counts are skipped.
        for (Url.Query query : uo.QueryList) {
            if (query.Name.compareTo("tracker") == 0 || query.Name.compareTo("sourcer") == 0 || query.Name.compareTo("relayer") == 0) {
            	String[] parts = query.Value.split(":");
            	if (parts.length == 3)
            		Rfp.addPeer(rfpHost, Integer.parseInt(parts[0]), query.Name, parts[1], (short) Integer.parseInt(parts[2]), false);
        	}
            else if (query.Name.compareTo("peers") == 0) {
            	String[] peers = query.Value.split(",");
            	for (String peerStr : peers) {
                	String[] parts = peerStr.split(":");
                	if (parts.length == 4)
                		Rfp.addPeer(rfpHost, Integer.parseInt(parts[0]), parts[3], parts[1], (short) Integer.parseInt(parts[2]), false);
            	}
        	}
        }
        
        setHttpUrl(PPCore.getHttpUrl() + "RfpCast/" + rfpHost);
	}

	@Override
	public void stop() {
		super.stop();
		if (rfpHost != null) {
			Rfp.stop(rfpHost);
			rfpHost = null;
		}
	}

	@Override
	public void release() {
		super.release();
		if (rfpHost != null) {
			Rfp.stop(rfpHost);
			rfpHost = null;
		}
	}
	
	@Override
	public int getBuffered() {
		if (rfpHost == null)
			return 0;
		return Rfp.getProgress(rfpHost);
	}
	
	@Override
	public int getSpeed() {
		if (rfpHost == null)
			return 0;
		return Rfp.getRate(rfpHost);
	}
}
