/*
 * Lists the current plans from PlanManager as account rows of plan name and expiry date. It
 * rebuilds those rows whenever a MyPlayUpdateEvent arrives on the EventBus. Updates are received
 * only between registration in onCreate and unregistration in onDestroy.
 */
package com.pellenex.ui.common;

import android.os.Bundle;

import com.pellenex.common.Config;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.PlanInfo;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.data.data.PlanManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyPackageActivity extends AccountActivity2 {
    @Override
    protected List<AccountItem> loadItems()
    {
        MyPlan plan = PlanManager.getInstance().getPlan();

        // With no plan or no plan list, callers get null rather than an empty list.
        if (plan == null||plan.getPlanList() == null)
        {
            return null;
        }
        else
        {
            List<AccountItem> list = new ArrayList<AccountItem>();
            List<PlanInfo> planInfos = plan.getPlanList();


            for (int i = 0; i < planInfos.size(); i++) {
                PlanInfo info = planInfos.get(i);

                String days ="";


                // A remaining-days line is added only under the isRiyadh2 setting and only when
                // there are two or more plans, and a negative count is left out; for example,
                // leftDays 12 gives the expiry text, a new line, then "12 Days Left".
                if (Config.getInstance().isRiyadh2()&&planInfos.size()>1) {
                    int leftDays = info.getLeftDays();
                    if(leftDays>=0)
                    {
                        days = "\n"+leftDays+" Days Left";
                    }

                }



                AccountItem item = new AccountItem(info.getName(), info.getDateOfExpiry()+days);
                list.add(item);
            }

            return list;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.mypackage_title);


        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEvent name; it reloads from PlanManager, so an update
     * that leaves no plan passes null to setItems.
     */
    public void onEvent(MyPlayUpdateEvent event) {
        List<AccountItem> items=loadItems();
        setItems(items);

    }
}
