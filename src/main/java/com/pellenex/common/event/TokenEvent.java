/*
 * Request-result event with an extra public Token field that the constructor leaves null.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.Token;

/**
 * 获取Token信息
 */

public class TokenEvent extends BaseRequestEvent {

   public Token token;

   public TokenEvent(boolean isSuccess, Object obj) {
      super(isSuccess, obj);
   }
}
