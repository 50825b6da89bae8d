/*
 * Builds a button menu for one channel, titled with the channel's name. A favorite toggle is
 * always added. Only when Config reports lock support and getServerLock is false are a lock
 * toggle, a refresh button, a change-sort button and a report button added as well. Labels and
 * icons come from the favorite and lock states read once in the constructor. Refresh, change-sort
 * and report only post events on the default EventBus. The favorite and lock toggles act on the
 * ChannelManager singleton, and the lock toggle defers to PasswordInputDialog while locked
 * channels are not being shown.
 */
package com.pellenex.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.ChangeSortEvent;
import com.pellenex.common.event.ChannelPreReportEvent;
import com.pellenex.common.event.RefreshEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.base.dialog.MultiButtonDialog;
import com.pellenex.ui.common.AppRes;

import de.greenrobot.event.EventBus;

public class ChannelMenuDialog extends MultiButtonDialog {

    private Channel channel;
    private ChannelManager dataManager;

    public ChannelMenuDialog(Context context, final Channel channel) {
        super(context);
        setTipText(channel.getName());
        this.channel = channel;

        // The two states are read once here and only pick each button's starting text and icon.
        // The click listeners read the state again when clicked.
        dataManager = ChannelManager.getInstance();
        boolean locked = dataManager.isLocked(this.channel);
        boolean favorited = dataManager.isFavorite(this.channel);

        // The label passed to addButton is replaced right away by the setText in the branch below.
        Button btnFavorite = (Button) addButton(AppRes.Strings.btn_del_fav, AppRes.LayoutIds.btn_left_icon_layout, new FavoriteToggleClickListener());
        Drawable drawable;
        if (favorited) {
            btnFavorite.setText(AppRes.Strings.btn_del_fav);
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_delfav);
        } else {
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_addfav);
            btnFavorite.setText(AppRes.Strings.btn_add_fav);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btnFavorite.setCompoundDrawables(drawable, null, null, null);


        // Both conditions must hold for any button other than favorite to be added.
        if (Config.getInstance().isSupportLock()) {

        // 服务器未锁定时才显示锁定及其他按钮
        if(!Config.getInstance().getServerLock()){
            // Like the favorite button, this starts with a placeholder label that the branch below
            // replaces.
            Button btnLock = (Button) addButton(AppRes.Strings.btn_del_fav, AppRes.LayoutIds.btn_left_icon_layout, new LockToggleClickListener());

            Drawable lockDrawable;
            if (locked) {
                btnLock.setText(AppRes.Strings.btn_del_unlock);
                lockDrawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_unlock);
            } else {
                btnLock.setText(AppRes.Strings.btn_add_lock);
                lockDrawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_lock);
            }
            lockDrawable.setBounds(0, 0, lockDrawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            btnLock.setCompoundDrawables(lockDrawable, null, null, null);
            // drawable is reused for each later icon. Each one gets its own setBounds before it is
            // attached.
            Button btnRefresh = (Button) addSecondButton(AppRes.Strings.hotkey_red, AppRes.LayoutIds.btn_left_icon_layout, new RefreshClickListener());
            btnRefresh.setText(AppRes.Strings.hotkey_red);
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_refresh);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            btnRefresh.setCompoundDrawables(drawable, null, null, null);
            Button btnChangeSort = (Button) addSecondButton(AppRes.Strings.hotkey_blue, AppRes.LayoutIds.btn_left_icon_layout, new ChangeSortClickListener());
            btnChangeSort.setText(AppRes.Strings.hotkey_blue);
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_changesort);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            btnChangeSort.setCompoundDrawables(drawable, null, null, null);
            // The report button is added through addThirdButton, while refresh and change-sort use
            // addSecondButton.
            Button reportButton = (Button) addThirdButton(AppRes.Strings.dialog_report, AppRes.LayoutIds.btn_left_icon_layout, new ReportClickListener());
            reportButton .setText(AppRes.Strings.dialog_report);
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_report);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            reportButton .setCompoundDrawables(drawable, null, null, null);
        }
        }
    }

    /**
     * Each click posts a new ChannelPreReportEvent that carries no channel.
     */
    class ReportClickListener implements OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new ChannelPreReportEvent());
        }
    }

    class ChangeSortClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
           EventBus.getDefault().post(new ChangeSortEvent());
        }
    }

    /**
     * Each click posts a new RefreshEvent. Handling it is left to EventBus subscribers.
     */
    class RefreshClickListener implements OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * The toggle checks favorite status at click time, so it acts on the current state rather than
     * the constructor's snapshot.
     */
    class FavoriteToggleClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            if (dataManager.isFavorite(channel)) {
                dataManager.removeFavorite(channel);
            } else {
                dataManager.addFavorite(channel);
            }
        }
    }

    class LockToggleClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // While locked channels are hidden, the click opens a password prompt and does not
            // toggle here. A correct password in PasswordInputDialog calls setChannelLocked(true,
            // channel).
            if (!dataManager.isShowLocked()) {
                new PasswordInputDialog(getContext(), channel).show();
                return;
            }
            if (dataManager.isLocked(channel)) {
                // 已锁定的频道，执行解锁
                dataManager.removeLockedChannel(channel);

            } else {
                // 未锁定的频道，执行锁定
                dataManager.addLockedChannel(channel);
            }
        }
    }
}
