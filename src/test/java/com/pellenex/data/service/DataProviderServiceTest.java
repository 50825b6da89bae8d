/*
 * Checks what other apps read from this one. A service bound through IDataProvider returns the
 * encrypted type list, whether a plan exists, and the stored key. The SN content provider answers
 * with the serial kept in AppSettings. The bound-service test first loads a token and the channel
 * list, then clears the plan, so the plan check has to start BootService.
 */
package com.pellenex.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lordara.base.http.RestfulTaskFactory;
import com.pellenex.aidl.data.IDataProvider;
import com.pellenex.common.activity.CipherUtil;
import com.pellenex.common.log.AppSettings;
import com.pellenex.data.Events;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What other apps get from DataProviderService, LivetvService and SnProvider. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderServiceTest {

    @Test
    public void boundAppGetsTypesPlanStateAndKey() throws Exception {
        Bench.backend();
        Events.licensedBox();
        // Used only to wait for the token and channel events; it is closed once they arrive.
        Events events = new Events();
        TokenManager.getInstance().clearToken();
        TokenManager.getInstance().requestTokenIfNeeded();
        events.await(TokenEvent.class);
        ChannelManager.getInstance().requestChannelInfo();
        events.await(ChannelInfoEvent.class);
        events.close();
        // Clears the plan after the channels are loaded, so checkMyPlan finds none.
        PlanManager.getInstance().clearPlan();

        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent().setComponent(new ComponentName(app, DataProviderService.class));
        // onBind's binder is local, so asInterface calls it in this process and no remote proxy is
        // involved.
        IDataProvider provider = IDataProvider.Stub.asInterface(
                Robolectric.buildService(DataProviderService.class, bind).create().get().onBind(bind));

        // getData(true) returns the type list encrypted; it is decrypted with the two keys of
        // RestfulTaskFactory.
        String types = CipherUtil.decrypt(provider.getData(true), RestfulTaskFactory.KEY_12K, RestfulTaskFactory.KEY_16K);
        // The decrypted JSON is used as the failure message, so a mismatch shows the whole text.
        assertTrue(types, types.contains("\"type_id\":1,\"image_path\":\"http://img.example/type/1.png\",\"isLock\":false,\"isHide\":false,\"name\":\"News\""));
        // no plan yet: the boot checks are started to fetch one
        assertFalse(provider.checkMyPlan());
        // The plan check that failed has asked for BootService to be started.
        assertEquals(BootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LicensedBox.KEY, provider.getKey());
    }

    @Test
    public void snProviderAnswersTheStoredSn() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.pellenex.provider.SnContentProvider/sn");
        Cursor none = app.getContentResolver().query(uri, null, null, null, null);
        // With no serial stored, the provider returns an empty cursor, not null.
        assertEquals(0, none.getCount());
        // Mode 0 is MODE_PRIVATE. commit() writes at once, so the next query sees the serial.
        app.getSharedPreferences(AppSettings.PREFS_NAME, 0).edit().putLong(AppSettings.PrefKeys.KEY_SN, 12345678L).commit();
        Cursor one = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(one.moveToFirst());
        // The serial comes back as the string "12345678" in the "_sncode" column.
        assertEquals("12345678", one.getString(one.getColumnIndex("_sncode")));
    }
}
