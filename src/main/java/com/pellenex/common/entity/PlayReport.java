package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

/**
 * Reply of the play report; its content is not read.
 */
public class PlayReport implements RestfulEntity {
}
