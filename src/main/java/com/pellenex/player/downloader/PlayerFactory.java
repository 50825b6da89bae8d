package com.pellenex.player.downloader;

import com.cyviria.player.AvPlayer;
import com.cyviria.player.BasePlayer;
import com.cyviria.player.FlvPlayer;
import com.cyviria.player.FyFlvPlayer;
import com.cyviria.player.M3u8Player;
import com.cyviria.player.PptvPlayer;
import com.cyviria.player.RlpPlayer;
import com.cyviria.player.TsPlayer;
import com.cyviria.player.TslpPlayer;
import com.lordara.base.util.StringUtils;

/**
 * Maps a player type code to an engine instance; codes that are not listed get the base engine.
 */
public class PlayerFactory {
    public final static int TYPE_NONE      = 0;
    public final static int TYPE_BASIC     = 4;
    public final static int TYPE_STREAM    = 5;
    public final static int TYPE_DEFAULT   = 8;
    public final static int TYPE_FAST      = 9;
    public final static int TYPE_CACHED    = 10;
    public final static int TYPE_LOCAL     = 11;
    public final static int TYPE_SINGLE    = 20;

    /**
     * The default branch comes first, yet any unlisted code, TYPE_NONE included, falls to it and
     * yields a base BasePlayer.
     */
    private static BasePlayer createByType(int playerType) {
        switch (playerType) {
            default:
                return new BasePlayer();
            case PlayerFactory.TYPE_BASIC:
                return new AvPlayer();
            case PlayerFactory.TYPE_DEFAULT:
                return new M3u8Player();
            case PlayerFactory.TYPE_STREAM:
                 return new TsPlayer();
            case PlayerFactory.TYPE_FAST:
                 return new FlvPlayer();
            case PlayerFactory.TYPE_CACHED:
                return new FyFlvPlayer();
            case PlayerFactory.TYPE_LOCAL:
                return new PptvPlayer();
            case PlayerFactory.TYPE_SINGLE:
                return new TslpPlayer();
        }
    }

    public static BasePlayer create(final String url, int playerType) {
        // Null or empty url gives null, which callers treat as a load error.
        if (StringUtils.isEmpty(url)) return null;
        // A url starting with "rlp" always gets an RlpPlayer engine, whatever playerType asks for.
        if (url.indexOf("rlp") == 0) return new RlpPlayer();

        return createByType(playerType);
    }
}
