/*
 * A diagnostic screen that shows device and build identifiers, the configured web URLs, and the
 * latest results of the activation, license, token, plan and report requests. onCreate loads the
 * layout, builds boxInfo, fills the views and draws the stored results, then registers with
 * EventBus and starts a report request. Each do* handler writes a "waiting" placeholder and starts
 * a request through a manager singleton. The activation, license, plan and token events then
 * re-run updateStatus, which redraws every section from the shared ReportInfo. The ReportEvent
 * sets the report line directly.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyviria.ppcore.PPCore;
import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.DeviceInfo2;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Activation;
import com.pellenex.common.entity.License;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.Token;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.ReportEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.param.ReportInfo;
import com.pellenex.data.data.ActivationManager;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.ReportInfoHolder;
import com.pellenex.data.data.StartAdHolder;
import com.pellenex.data.data.TokenManager;
import com.pellenex.data.request.ReportRequester;

import de.greenrobot.event.EventBus;

public class TestActivity extends Activity
{
    /**
     * These are assigned in initViews, so updateStatus must not run before it. They are written
     * both by updateStatus and by the placeholders in the do* handlers.
     */
    TextView activationResult;
    TextView licenseResult;
    TextView tokenResult;
    TextView myPlanResult;
    TextView reportResult;

    /**
     * Only one of these two layouts stays visible, chosen by Config.isStbApk in initViews.
     */
    LinearLayout licenseLayout;
    LinearLayout activationLayout;
    /**
     * It is built in onCreate before initViews, which reads its fields.
     */
    private BoxIDInfo boxInfo;

    private void log (String s)
    {
        LogManager.info ("TestActivity", s);
    }

    /**
     * Each of the four sections is redrawn only if its record in ReportInfo is non-null; a null
     * record leaves that text view as it was. A non-empty result string is parsed with Gson and
     * shown after the record's code. For example, an empty result with code 500 gives "Failed
     * :result = null code:500". If parsing or the text update throws, the raw result string is
     * shown after "ERROR:".
     */
    private void updateStatus ()
    {
        ReportInfo info = ReportInfoHolder.getInstance ().getReportInfo ();

        if (info.activation != null)
        {
            String activationMsg = info.activation.getResult ();

            try
            {
                // TextUtils.isEmpty treats null and "" alike, so both go to the "Failed" branch.
                if (!TextUtils.isEmpty (activationMsg))
                {
                    // Malformed JSON makes Gson throw, which sends control to the catch block that
                    // shows the raw string.
                    int resultCode = new Gson ().fromJson (activationMsg, Activation.class).getCode ();
                    activationResult.setText (info.activation.getCode () + "\t" + "Success " + " Code:" + resultCode);
                }
                else
                {
                    activationResult.setText (info.activation != null ? "Failed :result = null code:" + info.activation.getCode () : "activation = null");
                }

            }
            catch (Exception jse)
            {
                // The nested try keeps an exception thrown while writing the error text from
                // leaving updateStatus. That lets the sections below still be redrawn.
                try
                {
                    activationResult.setText (info.activation.getCode () + "\t" + "ERROR:" + activationMsg);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
            }
        }
        if (info.license != null)
        {
            String licenseMsg = info.license.getResult ();
            try
            {
                if (!TextUtils.isEmpty (licenseMsg))
                {
                    int resultCode = new Gson ().fromJson (licenseMsg, License.class).getCode ();
                    licenseResult.setText (info.license.getCode () + "\t" + "Success " + " Code:" + resultCode);
                }
                else
                {
                    licenseResult.setText (info.license != null ? "Failed :result = null code:" + info.license.getCode () : "license == null");
                }

            }
            catch (Exception jse)
            {
                // When parsing fails, this shows the record code and the raw license string.
                licenseResult.setText (info.license.getCode () + "\t" + "ERROR:" + licenseMsg);
            }
        }
        if (info.token != null)
        {
            String tokenMsg = info.token.getResult ();
            try
            {
                if (!TextUtils.isEmpty (tokenMsg))
                {
                    // The token section shows the parsed token string rather than a numeric code.
                    String token = new Gson ().fromJson (tokenMsg, Token.class).token;
                    tokenResult.setText (info.token.getCode () + "\t" + "Success " + " TOKEN:" + token);
                }
                else
                {
                    tokenResult.setText (info.token != null ? "Failed :result = null code:" + info.token.getCode () : "token = null");
                }

            }
            catch (Exception jse)
            {
                jse.printStackTrace ();
                try
                {
                    tokenResult.setText (info.token.getCode () + "\t" + "ERROR:" + tokenMsg);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
            }
        }
        if (info.myPlan != null)
        {
            String planMsg = info.myPlan.getResult ();
            try
            {
                if (!TextUtils.isEmpty (planMsg))
                {
                    // The plan section shows the balance from the parsed MyPlan.
                    MyPlan myplan = new Gson ().fromJson (planMsg, MyPlan.class);
                    myPlanResult.setText (info.myPlan.getCode () + "\t" + "Success " + " Balance:" + myplan.getBalance ());

                }
                else if (info.myPlan != null)
                {
                    myPlanResult.setText ("Failed :result = null code:" + info.myPlan.getCode ());
                }
            }
            catch (Exception jse)
            {
                jse.printStackTrace ();
                try
                {
                    myPlanResult.setText (info.myPlan.getCode () + "\t" + "Error:" + planMsg);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }

            }
        }
    }

    /**
     * This must run after setContentView, so findViewById can resolve the AppRes ids, and after
     * boxInfo is set. It also assigns the result views that updateStatus and the do* handlers
     * write to.
     */
    protected void initViews ()
    {
        reportResult = (TextView) findViewById (AppRes.Ids.tvReportResult);

        TextView board = (TextView) findViewById (AppRes.Ids.tvBoard);
        board.setText ("SoftVersion:" + boxInfo.softVersion);
        TextView brand = (TextView) findViewById (AppRes.Ids.tvBrand);
        brand.setText ("BuildVersion:" + boxInfo.buildVersion);
        TextView version = (TextView) findViewById (AppRes.Ids.tvVersion);
        version.setText ("VERSION:" + DeviceInfo.getInstance ().getVersionName ());

        TextView uuidText = (TextView) findViewById (AppRes.Ids.tvuuid);
        uuidText.setText ("UUID:" + boxInfo.uuid);


        TextView hardware = (TextView) findViewById (AppRes.Ids.tvHardware);
        hardware.setText ("VENDOR_ID:" + boxInfo.vendorID);
        TextView model = (TextView) findViewById (AppRes.Ids.tvModel);
        model.setText ("MODEL:" + boxInfo.model);

        TextView release = (TextView) findViewById (AppRes.Ids.tvRelease);
        release.setText ("RELEASE: " + Build.VERSION.RELEASE);
        TextView sdk = (TextView) findViewById (AppRes.Ids.tvSdk);
        sdk.setText ("SDK: " + Build.VERSION.SDK_INT);
        TextView sn = (TextView) findViewById (AppRes.Ids.tvSn);
        sn.setText ("SN:" + PPCore.getSN ());

        TextView pack = (TextView) findViewById (AppRes.Ids.tvPack);
        pack.setText ("PackName:" + DeviceInfo.getInstance ().getPackageName ());

        TextView wifimac = (TextView) findViewById (AppRes.Ids.tvWifiMac);
        TextView netmac = (TextView) findViewById (AppRes.Ids.tvNetMac);
        wifimac.setText ("Wifi Mac: " + DeviceInfo.getInstance ().getDeviceId());
        netmac.setText ("Net Mac: " + DeviceInfo.getInstance ().getMacAddress());

        licenseLayout = (LinearLayout) findViewById (AppRes.Ids.llLicense);
        activationLayout = (LinearLayout) findViewById (AppRes.Ids.llActivite);

        activationResult = (TextView) findViewById (AppRes.Ids.tvActiveResult);
        licenseResult = (TextView) findViewById (AppRes.Ids.tvLicenseResult);
        // Exactly one of the activation and license sections is hidden. updateStatus still writes
        // to both result views whatever this choice is.
        if (Config.getInstance ().isStbApk ())
        {
            activationLayout.setVisibility (View.GONE);
        }
        else
        {
            licenseLayout.setVisibility (View.GONE);
        }
        tokenResult = (TextView) findViewById (AppRes.Ids.tvTokenResult);
        myPlanResult = (TextView) findViewById (AppRes.Ids.tvMyPlanResult);

        TextView weburl = (TextView) findViewById (AppRes.Ids.tvWebUrl);
        weburl.setText (Config.getInstance ().getWeburl ());
        TextView weburls = (TextView) findViewById (AppRes.Ids.tvWebUrls);
        weburls.setText (Config.getInstance ().getWeburls ());

        TextView chipid = (TextView)findViewById(AppRes.Ids.tvChipID);
        // The chip ID is read with StartAdHolder.appContext, not with this activity, and the view
        // is forced visible.
        chipid.setText("ChipID:"+DeviceInfo2.getUuid(StartAdHolder.appContext));
        chipid.setVisibility(View.VISIBLE);
    }

    /**
     * The placeholder stays until an ActivationEvent reaches onEvent and updateStatus rewrites the
     * field. activate is given an empty string.
     */
    public void doActive (View v)
    {
        activationResult.setText ("waiting ...");
        ActivationManager.getInstance ().activate ("");
    }

    /**
     * The license placeholder is replaced when a LicenseEvent triggers updateStatus.
     */
    public void doLicense (View v)
    {
        licenseResult.setText ("waiting ...");
        LicenseManager.getInstance ().requestLicense ();
    }

    /**
     * The plan placeholder is replaced when a MyPlayUpdateEvent triggers updateStatus.
     */
    public void doMyPlan (View v)
    {
        myPlanResult.setText ("waiting...");
        PlanManager.getInstance ().refreshPlan ();
    }

    /**
     * onCreate also calls this with a null view, so the View argument must stay unused. The
     * outcome is shown only as OK or FAIL by onEvent(ReportEvent).
     */
    public void doReport (View v)
    {
        reportResult.setText ("waiting...");
        new ReportRequester ().execute ();
    }

    /**
     * The token placeholder is replaced when a TokenEvent triggers updateStatus.
     */
    public void doToken (View v)
    {
        tokenResult.setText ("waiting ...");
        TokenManager.getInstance ().requestTokenIfNeeded ();
    }

    /**
     * The steps run in a fixed order. The layout and boxInfo come before initViews, and initViews
     * comes before updateStatus, which writes to the views it assigns. Registration comes before
     * doReport so that a ReportEvent posted in response can reach this activity.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (AppRes.LayoutIds.activity_test);
        boxInfo = BoxIDInfo.newInstance (this);
        initViews ();

        updateStatus ();
        EventBus.getDefault ().register (this);
        doReport (null);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        // This balances the register call in onCreate, so no further events are delivered to the
        // destroyed activity.
        EventBus.getDefault ().unregister (this);
    }

    /**
     * Each of these four handlers ignores its event's payload and redraws every section through
     * updateStatus, not only its own.
     */
    public void onEvent (ActivationEvent e)
    {
        updateStatus ();
        log ("ActivationEvent");
    }

    public void onEvent (LicenseEvent e)
    {
        updateStatus ();
        log ("LicenseEvent");
    }

    public void onEvent (MyPlayUpdateEvent e)
    {
        updateStatus ();
        log ("MyPlayUpdateEvent");
    }

    public void onEvent (ReportEvent e)
    {
        // Only the success flag is used. ReportInfo is not read for the report line.
        reportResult.setText (e.isRequestSuccess() ? "OK" : "FAIL");
    }

    public void onEvent (TokenEvent e)
    {
        updateStatus ();
        log ("TokenEvent");
    }
}
