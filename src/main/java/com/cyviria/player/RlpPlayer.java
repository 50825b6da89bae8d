package com.cyviria.player;

/**
 * Plays rlp:// URLs. Unlike RfpPlayer the native core takes the URL as it is, with its tracker,
 * sourcer, relayer and peers queries, and shows its peers under the local server's RlpSync.
 */
public class RlpPlayer extends AvPlayer {
}
