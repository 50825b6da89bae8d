/*
 * Checks how PlayerFactory picks a player class from a URL and a mode number, and that an empty
 * URL yields null.
 */
package com.pellenex.player.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyviria.player.BasePlayer;
import com.cyviria.player.RlpPlayer;
import com.cyviria.player.TsPlayer;

import org.junit.Test;

/**
 * Only the URL and the mode go into PlayerFactory.create here.
 */
public class PlayerFactoryTest {
    @Test
    public void rlpUrlsTakeTheirEngineWhateverTheModeAndUnknownModesTheBaseOne() {
        // An rlp URL gives RlpPlayer even with mode 5.
        assertEquals(RlpPlayer.class, PlayerFactory.create("rlp://1700000101A1B2C3?peers=1:tracker.example:9002:tracker", 5).getClass());
        // An http URL ending in ".ts" with mode 5 gives TsPlayer, while a plain http URL with mode
        // 0 gives BasePlayer.
        assertEquals(TsPlayer.class, PlayerFactory.create("http://live.example/201.ts", 5).getClass());
        assertEquals(BasePlayer.class, PlayerFactory.create("http://live.example/102", 0).getClass());
        assertNull(PlayerFactory.create("", 5));
    }
}
