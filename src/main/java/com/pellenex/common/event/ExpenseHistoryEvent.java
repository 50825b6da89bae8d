/*
 * Standalone event outside the BaseRequestEvent hierarchy, pairing a success flag with an
 * ExpenseHistoryResp; both are set by the constructor.
 */
package com.pellenex.common.event;

import com.pellenex.common.entity.ExpenseHistoryResp;

public class ExpenseHistoryEvent {

   public boolean isSuccess;
   public ExpenseHistoryResp list;

   public ExpenseHistoryEvent(boolean isSuccess, ExpenseHistoryResp list) {
      this.isSuccess = isSuccess;
      this.list = list;
   }
}
