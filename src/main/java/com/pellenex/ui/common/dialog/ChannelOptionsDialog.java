/*
 * Offers the same favorite and lock toggles for one channel as ChannelMenuDialog, on a
 * BaseAlertDialog, with no refresh, change-sort or report buttons. The favorite button is always
 * added. The lock button is added only when Config supports locking and getServerLock is false.
 * Starting labels and icons come from the state read in the constructor, and the listeners check
 * ChannelManager again when clicked.
 */
package com.pellenex.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.common.AppRes;

public class ChannelOptionsDialog extends BaseAlertDialog {

    private Channel channel;
    private ChannelManager dataManager;

    public ChannelOptionsDialog(Context context, final Channel channel) {
        super(context);
        setTipText(channel.getName());
        this.channel = channel;

        // The lock and favorite states are read once to choose the starting labels and icons.
        dataManager = ChannelManager.getInstance();
        boolean locked = dataManager.isLocked(this.channel);
        boolean favorited = dataManager.isFavorite(this.channel);

        // btn_del_fav is only a starting label; the branch below sets the real text.
        Button btnFavorite = (Button) addButton(AppRes.Strings.btn_del_fav, AppRes.LayoutIds.btn_left_icon_layout, new FavoriteClickListener());
        Drawable drawable;
        if (favorited) {
            btnFavorite.setText(AppRes.Strings.btn_del_fav);
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_delfav);
        } else {
            drawable = context.getResources().getDrawable(AppRes.Drawables.sl_bg_icon_addfav);
            btnFavorite.setText(AppRes.Strings.btn_add_fav);
        }
        // Bounds must be set before setCompoundDrawables, which draws with the drawable's existing
        // bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btnFavorite.setCompoundDrawables(drawable, null, null, null);


        if (Config.getInstance().isSupportLock()) {
        // 服务器未锁定时才显示锁定按钮
        if(!Config.getInstance().getServerLock()){
            // The lock button also starts with the favorite placeholder text, which is replaced
            // just below.
            Button btnLock = (Button) addButton(AppRes.Strings.btn_del_fav, AppRes.LayoutIds.btn_left_icon_layout, new LockClickListener());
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
        }

        }

    }

    /**
     * Adds or removes the favorite based on the channel's status when clicked.
     */
    class FavoriteClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            if (dataManager.isFavorite(channel)) {
                dataManager.removeFavorite(channel);
            } else {
                dataManager.addFavorite(channel);
            }
        }
    }

    class LockClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // While locked channels are hidden, changing a lock first needs the password. On a
            // match, PasswordInputDialog calls setChannelLocked(true, channel), and this click
            // changes nothing else.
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
