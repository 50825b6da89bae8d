/*
 * Maps numeric player types to player classes, and lets an "rlp" URL prefix override the requested
 * type.
 */
package com.cyviria.player;

import android.content.Context;

public class PlayerFactory {
	private Context context;
	
	public static final int TYPE_AV = 4;
	public static final int TYPE_TS = 5;
	public static final int TYPE_M3U8 = 8;
	public static final int TYPE_FLV = 9;
	public static final int TYPE_FY = 10;
	public static final int TYPE_PPTV = 11;

    public PlayerFactory(Context context) {
        this.context = context;
    }
    
    /**
     * Only the six TYPE_ constants produce a player; any other value, such as 6, returns null.
     */
    public BasePlayer createPlayer(int playerType) {
	    switch (playerType) {
	    case TYPE_AV:
	    	return new AvPlayer();
	    case TYPE_TS:
	    	return new TsPlayer();
	    case TYPE_M3U8:
	    	return new M3u8Player();
	    case TYPE_FLV:
	    	return new FlvPlayer();
	    case TYPE_FY:
	    	return new FyFlvPlayer();
	    case TYPE_PPTV:
	    	return new PptvPlayer();
	    default:
	    	return null;
	    }
    }
    
    public BasePlayer createPlayerForUrl(String url, int playerType) {
    	BasePlayer player = null;
    	// "rlp" URLs get their own player; anything else falls back to the given type
    	if (url == null || url.equals(""));
    	else if (url.indexOf("rlp") == 0)
    		player = new RlpPlayer();
    	// Also reached when the URL does not start with "rlp"; the result may still be null for an
    	// unknown type.
    	if (player == null)
    		player = createPlayer(playerType);
    	return player;
    }
}
