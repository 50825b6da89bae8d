package com.pellenex.player.downloader;

import com.cyviria.player.d;
import com.cyviria.player.e;
import com.cyviria.player.g;
import com.cyviria.player.h;
import com.cyviria.player.j;
import com.cyviria.player.l;
import com.cyviria.player.n;
import com.cyviria.player.p;
import com.cyviria.player.q;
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
     * yields a base e.
     */
    private static e createByType(int playerType) {
        switch (playerType) {
            default:
                return new e();
            case PlayerFactory.TYPE_BASIC:
                return new d();
            case PlayerFactory.TYPE_DEFAULT:
                return new j();
            case PlayerFactory.TYPE_STREAM:
                 return new p();
            case PlayerFactory.TYPE_FAST:
                 return new g();
            case PlayerFactory.TYPE_CACHED:
                return new h();
            case PlayerFactory.TYPE_LOCAL:
                return new l();
            case PlayerFactory.TYPE_SINGLE:
                return new q();
        }
    }

    public static e create(final String url, int playerType) {
        // Null or empty url gives null, which callers treat as a load error.
        if (StringUtils.isEmpty(url)) return null;
        // A url starting with "rlp" always gets an n engine, whatever playerType asks for.
        if (url.indexOf("rlp") == 0) return new n();

        return createByType(playerType);
    }
}
