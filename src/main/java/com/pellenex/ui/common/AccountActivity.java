/*
 * Builds the rows of the account screen and opens a screen for each menu row. The rows are the
 * serial number, the first plan's expiry date, an optional row with the days left, and menu rows
 * for my package, an optional package list, and recharge. On creation it runs a setup chain of
 * license, then token, then plan. Each step that is still missing is requested, and the chain
 * stops there until an EventBus event re-runs it. Registration happens in onCreate and is undone
 * in onDestroy, so events reach only a live screen.
 */
package com.pellenex.ui.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cyviria.ppcore.PPCore;
import com.pellenex.common.Config;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.PlanInfo;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;
import com.pellenex.data.service.BootService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends AccountActivity2 {

    private static final int MENU_MY_PACKAGE = 1;
    private static final int MENU_PACKAGE_LIST = 2;
    private static final int MENU_RECHARGE = 3;

    /**
     * Rebuilt whenever license or plan events arrive, so every row reads current manager state and
     * the list is never patched in place.
     */
    @Override
    protected List<AccountItem> loadItems() {
        Resources resources = getResources();
        List<AccountItem> items = new ArrayList<AccountItem>();
        // The serial row is added even when the serial is zero or negative, before any license has
        // been obtained.
        items.add(new AccountItem(resources.getString(R.string.account_sn), String.valueOf(PPCore.getSN())));

        MyPlan plan = PlanManager.getInstance().getPlan();
        if (plan != null) {
            List<PlanInfo> plans = plan.getPlanList();
            if (plans != null && plans.size() > 0) {
                // Only the first plan's expiry date is shown, even when the plan list holds
                // several entries.
                items.add(new AccountItem(resources.getString(R.string.account_expiry), plans.get(0).getDateOfExpiry()));
                // The days-left row needs both the isRiyadh2 config and exactly one plan, so with
                // two plans it is left out.
                if (Config.getInstance().isRiyadh2() && plans.size() == 1){
                    int expireDay = PlanManager.getInstance().getExpireDay();
                    // A negative day count from getExpireDay, such as -1, adds no row.
                    if (expireDay > -1) {
                        items.add(new AccountItem("Totally Expiry days", expireDay + ""));
                    }
                }
            }
        }

        // Menu rows use the three-argument constructor to carry a MENU_ code, which onItemChosen
        // matches to pick the target screen.
        items.add(new AccountItem(resources.getString(R.string.account_my_package), null, MENU_MY_PACKAGE));
        if (Config.getInstance().isShowPackages()) {
            items.add(new AccountItem(resources.getString(R.string.account_package_list), null, MENU_PACKAGE_LIST));
        }

        items.add(new AccountItem(resources.getString(R.string.account_recharge), null, MENU_RECHARGE));

        return items;
    }

    @Override
    protected void onItemChosen(AdapterView<?> parent, View view, int position,
                                AccountItem item, long id) {
        // A type that matches none of the three menu codes returns without starting anything.
        int type = item.type;
        Intent intent;
        if (type == MENU_MY_PACKAGE) {
            intent = new Intent(getContext(), MyPackageActivity.class);
        } else if (type == MENU_PACKAGE_LIST) {
            intent = new Intent(getContext(), OrderActivity.class);
        } else if (type == MENU_RECHARGE) {
            intent = new Intent(getContext(), RechargeActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.account_title);
        // A static flag set on every creation of this screen; nothing in this class clears it
        // again.
        BootService.disabled = true;
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call advances the chain as far as current state allows, so it can be re-run safely from
     * the event handlers below.
     */
    private void initViews() { // 处理license和token
        // A serial of zero or less means there is no license yet. Token and plan steps wait, and
        // only STB builds ask for one here.
        if (PPCore.getSN() <= 0) {
            if (Config.getInstance().isStbApk()) {
                LicenseManager.getInstance().requestLicense();
            }
            return;
        }
        TokenManager tokenManager = TokenManager.getInstance();
        // Without a valid token the chain stops after requesting one; a TokenEvent with a non-null
        // token calls back into this method.
        if (!tokenManager.hasValidToken()) {///token为空
            LogHelper.error("ListActivity", "token 为空");
            tokenManager.requestTokenIfNeeded();
            return;
        }

        PlanManager pm = PlanManager.getInstance();
        // The plan is refreshed when it is missing or no longer fresh, and the result comes back
        // as a MyPlayUpdateEvent that rebuilds the rows.
        if (!pm.hasPlan() || !pm.isFresh()){
            LogHelper.error("ListActivity", "MyPlay 为空或失效");
            pm.refreshPlan();
        }
    }

    private void checkStbApk() {
        if (Config.getInstance().isStbApk()) {
            LicenseManager.getInstance().requestLicense();
        }
    }

    /**
     * A null token is ignored, so a failed token request leaves the chain stopped until another
     * event arrives.
     */
    public void onEvent(TokenEvent event) {
        if (event.token != null) {
            initViews();
        }
    }

    public void onEvent(LicenseEvent event) {
        //License获取后通知下一步的数据获取
        Log.i("onEvent","LicenseEvent");
        // Type 1 (success) reloads the rows so the new serial shows, then
        // continues the chain; a failure is ignored.
        if (event.type==1) {
            setItems(loadItems());
            initViews();
        }
    }

    /**
     * Reloads all rows after a plan update so that the expiry and days-left rows match the new
     * plan.
     */
    public void onEvent(MyPlayUpdateEvent event) {
        List<AccountItem> items = loadItems();
        setItems(items);
    }

}
