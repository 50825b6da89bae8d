/*
 * RestfulEntity for a token request response, holding the customer id, the token, and result,
 * reason and tip strings as public fields.
 */
package com.pellenex.common.entity;

import com.lordara.base.http.RestfulEntity;

public class Token implements RestfulEntity {
   public String customerId;
   public String result;
   public String reason;
   public String tip;
   public String token;

   /**
    * The returned text includes the token value itself, so anything that logs this object records
    * the token.
    */
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("Token{");
      sb.append("customerId='").append(customerId).append('\'');
      sb.append(", result='").append(result).append('\'');
      sb.append(", reason='").append(reason).append('\'');
      sb.append(", tip='").append(tip).append('\'');
      sb.append(", token='").append(token).append('\'');
      sb.append('}');
      return sb.toString();
   }
}
