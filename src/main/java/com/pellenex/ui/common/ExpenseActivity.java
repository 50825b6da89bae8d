/*
 * Requests the expense history when created and shows it through the base class once an
 * ExpenseHistoryEvent arrives. A null result opens a dialog offering retry, which shows a tip and
 * requests again, or back, which closes the screen. Registration with EventBus is paired with
 * unregistering in onDestroy.
 */
package com.pellenex.ui.common;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.entity.ExpenseHistoryResp;
import com.pellenex.common.event.ExpenseHistoryEvent;
import com.pellenex.data.data.ExpenseHistoryManager;
import com.pellenex.ui.base.dialog.BaseAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 明细列表
 */
public class ExpenseActivity extends BaseExpenseActivity {
    /**
     * 明细列表数据源
     */
    private List<ExpenseHistoryResp.ExpenseHistory> historyList = new ArrayList<ExpenseHistoryResp.ExpenseHistory>();

    /**
     * 明细列表数据请求失败对话框重试按钮
     */
    private void retryRequest() {
        showTip(R.string.expense_request_historyList);
        ExpenseHistoryManager.getInstance().requestHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.expense_title);
        EventBus.getDefault().register(this);

        ExpenseHistoryManager.getInstance().requestHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 明细列表事件处理
     *
     * @param event 明细列表事件
     */
    public void onEvent(ExpenseHistoryEvent event) {
        // The loading indicator is hidden before the result is checked, so both success and
        // failure clear it.
        hideLoading();
        if (event.list == null) {
            BaseAlertDialog alertDialog = new BaseAlertDialog(this);
            alertDialog.setTipText(R.string.expense__request_historyList_fail);
            alertDialog.addButton(R.string.dialog_btn_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryRequest();
                }
            });
            alertDialog.addButton(R.string.dialog_btn_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
            return;
        }
        LogManager.error("mExpenseHistoryList:", "ExpenseHistoryEvent");
        ExpenseHistoryResp resp = event.list;
        List<ExpenseHistoryResp.ExpenseHistory> list =  resp.list;
        // This clears the previously held list, then replaces the reference with the list from the
        // response.
        historyList.clear();
        historyList = list;
        if(historyList!= null){
            // An empty list returns without calling setHistory, so whatever was shown before stays
            // on screen.
            if(historyList.isEmpty()){
                return;
            }
            // The response list is reversed in place, so its last entry is shown first.
            Collections.reverse(historyList);
            setHistory(historyList);
        }
    }

}
