/*
 * Shows the plans available for purchase and orders the one the user chooses. onCreate registers
 * with EventBus and requests the plan list. A PlanListEvent fills planList and the rows, and
 * choosing a row sends an order request whose outcome returns as an OrderPlanEvent. Both handlers
 * hide the loading tip shown before each request, and registration is undone in onDestroy.
 */
package com.pellenex.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pellenex.common.entity.Plan;
import com.pellenex.common.event.OrderPlanEvent;
import com.pellenex.common.event.PlanListEvent;
import com.pellenex.data.data.OrderPlanManager;
import com.pellenex.data.data.PlanListManager;
import com.pellenex.ui.base.dialog.BaseAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends AccountActivity2 {
    /**
     * Set only when a plan list arrives and null until then; rows are built from it in the same
     * order, so a row position indexes the matching plan.
     */
    private List<Plan> planList ;

    private void initViews()
    {
        showTip(R.string.order_request_planlist);
        PlanListManager.getInstance().requestPlanList();
    }

    @Override
    protected void onItemChosen(AdapterView<?> parent, View view, int position, AccountItem item, long id) {

        // Depends on planList having been loaded, which holds because rows exist only after
        // PlanListEvent sets it.
        Plan plan  = planList.get(position);

        showTip(R.string.order_order_plan);

        int planId = plan.getId();


        // The result arrives later as an OrderPlanEvent handled below.
        OrderPlanManager.getInstance().requestOrderPlan(planId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.packagelist_title);


        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(OrderPlanEvent event) {
        hideLoading();

        // Code 1 is success and offers a choice between viewing MyPackageActivity and leaving;
        // codes 2 and 3 have their own messages, and any other code shows the connection error
        // with "500" appended.
        if(event.code==1)
        {
            BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setTipText(R.string.order_success);
            dialog.addButton(R.string.dialog_btn_view_info, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), MyPackageActivity.class);
                    startActivity(intent);
                }
            });

            dialog.addButton(R.string.dialog_btn_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();

                }
            });

            dialog.show();
        }
        else
        {
            String msg="";
            if(event.code==2)
            {
                msg = getResources().getString(R.string.order_balance_error);
            }
            else if(event.code==3)
            {
                msg = getResources().getString(R.string.order_has_order);
            }
            else
            {
                msg = getResources().getString(R.string.connect_error)+"500";
            }

            Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
        }

    }

    public void onEvent(PlanListEvent event) {
        hideLoading();
        // A null list means the request failed; Retry calls initViews again, which shows the tip
        // and sends a new request.
        if(event.list == null)
        {
            BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setTipText(R.string.order_request_planlist_fail);
            dialog.addButton(R.string.dialog_btn_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initViews();
                }
            });

            dialog.addButton(R.string.dialog_btn_back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();

                }
            });
            dialog.show();
        }
        else
        {
            List<AccountItem> items = new ArrayList<AccountItem>();
            planList = event.list.getList();

            for ( int i = 0 ;i<planList.size();i++)
            {
                Plan plan = planList.get(i);
                // The price is turned into text by concatenating it with an empty string, so a
                // price of 30 shows as "30".
                AccountItem item = new AccountItem(plan.getName(),""+plan.getPrice());
                items.add(item);
            }

           setItems(items);

            Toast.makeText(getContext(),R.string.packagelist_ok_to_order,Toast.LENGTH_LONG).show();

        }

    }
}
