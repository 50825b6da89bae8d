/*
 * Shows the device serial, the plan balance and a list of plans, all read once from PlanManager
 * when the screen is created, and offers a button that opens the recharge screen. There is no
 * listener for plan updates, so the values stay as they were at creation.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviria.ppcore.PPCore;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.PlanInfo;
import com.pellenex.data.data.PlanManager;
import com.pellenex.ui.common.adapter.PlanListAdapter;

import java.util.List;

public class ComboActivity extends Activity implements View.OnClickListener {
    TextView snText;
    TextView balanceText;
    ListView planListView;
    Button rechargeButton;
    private Context context;

    PlanListAdapter planAdapter;

    private void initViews() {
        snText = (TextView)findViewById(R.id.tvSn);
        balanceText = (TextView)findViewById(R.id.tvBalance);

        snText.setText(PPCore.getSN() + "");
        MyPlan plan = PlanManager.getInstance().getPlan();
        // Without a plan the balance shows "0" and the adapter gets no plans, so the list stays
        // empty.
        balanceText.setText(plan != null ? plan.getBalance() : "0");

        planListView = (ListView)findViewById(R.id.lvPlan);
        planAdapter = new PlanListAdapter(ComboActivity.this);
        planListView.setAdapter(planAdapter);
        if (plan != null) {
            List<PlanInfo> planList = plan.getPlanList();
            planAdapter.setPlans(planList);
        }

        rechargeButton = (Button)findViewById(R.id.btnRecharge);
        rechargeButton.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView and initViews, using a 1920 by 1080 size.
        LayoutScaler.init(this, 1920, 1080);
        setContentView(R.layout.activity_combo);
        context = this;
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view identity, so only the recharge button reacts.
        if (v == rechargeButton) {
            Intent intent = new Intent(context, RechargeActivity.class);
            context.startActivity(intent);
        }
    }
}
