/*
 * Checks two ways a paid box reports playback problems. Selecting Problem in the MENU popup shows
 * a problem list, and its second row sends feedBack2 with the playing channel's id. The INFO key
 * shows the issue list, and its second row sends channelIssueReport for the selected channel. A
 * failed report result then shows a failure dialog.
 */
package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pellenex.common.entity.Channel;
import com.pellenex.testing.LicensedBox;
import com.pellenex.ui.common.player.PlayerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Playback feedback from the menu, and a broken channel reported from its issue list. */
@Config(application = LicensedBox.class)
public class ReportJobTest extends ScreenTest {

    /**
     * Builds a fresh row view from the adapter and clicks it, so rows that are not laid out as
     * children can still be clicked.
     */
    private static void clickRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void problemPickedInTheMenuIsSentAsFeedback() {
        BaseMainActivity a = ready();
        PlayerManager player = field(a, "playerManager");
        // Waits until the player has a current channel, whose id the feedback must carry.
        until(a, () -> player.getCurrentChannel() != null, 20);
        Channel c = player.getCurrentChannel();
        key(a, KeyEvent.KEYCODE_MENU);
        View menu = popup().getContentView();
        ListView items = menu.findViewById(AppRes.Ids.lvMenu), problems = menu.findViewById(AppRes.Ids.lvProblem);
        int p = 0;
        while (!"Problem".equals(items.getAdapter().getItem(p))) p++;
        // Calls the item-selected listener directly, because selecting the Problem row is what
        // shows the problem list.
        items.getOnItemSelectedListener().onItemSelected(items, null, p, p);
        assertEquals(View.VISIBLE, problems.getVisibility());
        clickRow(problems, 1);
        until(a, () -> !backend.calls("feedBack2").isEmpty() && ShadowToast.getTextOfLatestToast() != null, 10);
        JsonObject sent = backend.calls("feedBack2").get(0).param;
        assertEquals(c.getId(), sent.get("id").getAsString());
        // Row 1 of the problem list must send event 101, and the success toast must follow.
        assertEquals(101, sent.get("event").getAsInt());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoKeyListsIssuesAndReportsTheChosenOne() {
        BaseMainActivity a = ready();
        // Waits for the channelIssueList call so the INFO popup has its issues to list, three of
        // them.
        until(a, () -> !backend.calls("channelIssueList").isEmpty(), 20);
        Channel c = a.channelListView.getCurSelectChannel();
        key(a, KeyEvent.KEYCODE_INFO);
        ListView issues = popup().getContentView().findViewById(AppRes.Ids.lvChannels);
        assertEquals(3, issues.getAdapter().getCount());
        clickRow(issues, 1);
        until(a, () -> dialogs().contains("Thanks for your report!"), 10);
        JsonObject sent = backend.calls("channelIssueReport").get(0).param;
        assertEquals(c.getId(), sent.get("channelReleaseId").getAsString());
        // Row 1 of the issue list must send issueId 2.
        assertEquals(2, sent.get("issueId").getAsInt());

        click(dialog("Thanks for your report!"), "OK");
        // Calls the manager's result callback with false directly, which shows the failure dialog
        // without another request.
        com.pellenex.data.data.ChannelIssueReportManager.getInstance().onReportResult(false, null); // the next report fails
        until(a, () -> dialogs().contains("Send report failure!"), 10);
    }
}
