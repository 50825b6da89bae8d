/*
 * Holds the user's last expense history and fetches a new one on request. requestHistory starts an
 * ExpenseHistoryRequester unless one is pending, and onHistoryResult clears that flag, keeps any
 * non-null response and posts an ExpenseHistoryEvent.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.ExpenseHistoryResp;
import com.pellenex.common.event.ExpenseHistoryEvent;
import com.pellenex.data.request.ExpenseHistoryRequester;

import de.greenrobot.event.EventBus;

/**
 * 消费记录管理者
 */
public class ExpenseHistoryManager {

    private boolean requesting;

    public ExpenseHistoryResp history;

    private static ExpenseHistoryManager instance;



    private Context context;

    public static synchronized ExpenseHistoryManager getInstance() {
        if (instance == null)
            instance = new ExpenseHistoryManager(BaseApplication.getInstance());
        return instance;
    }

    private ExpenseHistoryManager(Context context) {
        requesting = false;
        this.context = context;
    }



    public void setHistory(ExpenseHistoryResp expenseHistoryResp) {
        this.history = expenseHistoryResp;
    }

    /**
     * A null response keeps the previous history, so a later failed request still posts the older
     * data.
     */
    public void onHistoryResult(boolean success, ExpenseHistoryResp expenseHistoryResp) {
        requesting = false;
        if (expenseHistoryResp != null) {
            history = expenseHistoryResp;
        }

        ExpenseHistoryEvent event = new ExpenseHistoryEvent(success, history);
        // isSuccess means a history is held, not that this request succeeded: a failure after an
        // earlier success reports true, and a success with no data ever received reports false.
        event.isSuccess = (null != history);
        EventBus.getDefault().post(event);
    }

    public ExpenseHistoryResp getHistory() {
        return history;
    }

    /**
     * 请求用户消费记录
     */
    public void requestHistory() {
        // Ignores the call while a request is pending; only onHistoryResult clears the flag.
        if (requesting)
            return;

        requesting = true;
        new ExpenseHistoryRequester().execute();
    }
}
