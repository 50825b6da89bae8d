/*
 * Builds a popup menu from an array of key strings, mapping each key to a label and an icon.
 * setMenuItems installs the keys and resets the mode to MODE_DEFAULT. setMode then changes how the
 * Upgrade entry alone is drawn. getView sends each row to one of three builders, and each builder
 * inflates a fresh view, so convertView is never reused.
 */
package com.pellenex.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.ui.common.AppRes.Drawables;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;
import com.pellenex.ui.common.AppRes.Strings;

public class MenuAdapter extends BaseAdapter {

    /**
     * These modes affect only the Upgrade row. In the default mode it is drawn like any other
     * entry, MODE_UPDATING swaps in a progress layout, and MODE_UPGRADE_LAST shows a different
     * label.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_UPDATING = 1;
    public static final int MODE_UPGRADE_LAST = 2;

    /**
     * These are the keys the menu array may hold. getMenuItemView matches them exactly, case
     * included.
     */
    public interface MenuKeys {
        String ACCOUNT = "Account";
        String PASSWORD = "Password";
        String RECHARGE = "Recharge";
        String PROBLEM = "Problem";
        String ORDER = "Order";
        String UPGRADE = "Upgrade";
        String GENERAL = "General";
        String EXPENSE = "Expense";
    }

    private Context context;
    /**
     * The order of this array is the order of the rows.
     */
    private String[] menuItems;
    private int mode;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Uses the same row layout as a normal entry, with the upgrade icon and the
     * popup_menu_upgrade_last text.
     */
    private View getUpgradeLastView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_pop_menu_list, parent, false);
        ImageView icView = (ImageView) view.findViewById(Ids.imgIcon);
        TextView textView = (TextView) view.findViewById(Ids.tvItemName);
        icView.setImageResource(Drawables.ic_menu_upgrade);
        textView.setText(Strings.popup_menu_upgrade_last);
        return view;
    }

    /**
     * Uses its own layout and sets nothing in it.
     */
    private View getUpdatingView(int position, View convertView, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(LayoutIds.item_pop_menu_updating, parent, false);
    }

    private View getMenuItemView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_pop_menu_list, parent, false);
        ImageView icView = (ImageView) view.findViewById(Ids.imgIcon);
        TextView textView = (TextView) view.findViewById(Ids.tvItemName);
        // Example: the key "Account" gives the popup_menu_accout text with ic_menu_account. A key
        // that matches no branch leaves the inflated row as it is. "Problem" sets only the text,
        // so its icon stays as the layout defines it.
        int resId = 0;
        if (menuItems[position].equals(MenuKeys.ACCOUNT)) {
            resId = Strings.popup_menu_accout;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_account);
        } else if (menuItems[position].equals(MenuKeys.PASSWORD)) {
            resId = Strings.popup_menu_password;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_lock);
        } else if (menuItems[position].equals(MenuKeys.RECHARGE)) {
            resId = Strings.popup_menu_recharge;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_recharge);
        } else if (menuItems[position].equals(MenuKeys.PROBLEM)) {
            resId = Strings.popup_menu_problem;
            textView.setText(resId);
        }   else if (menuItems[position].equals(MenuKeys.ORDER)) {
            resId = Strings.popup_menu_order;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_order);
        } else if (menuItems[position].equals(MenuKeys.UPGRADE)) {
            resId = Strings.popup_menu_upgrade;
            icView.setImageResource(Drawables.ic_menu_upgrade);
            textView.setText(resId);
        } else if (menuItems[position].equals(MenuKeys.GENERAL)) {
            resId = Strings.popup_menu_general;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_general);
        } else if (menuItems[position].equals(MenuKeys.EXPENSE)) {
            resId = Strings.popup_menu_Expense;
            textView.setText(resId);
            icView.setImageResource(Drawables.ic_menu_expense);
        }
        return view;
    }

    /**
     * Only the row keyed Upgrade reacts to the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setMenuItems(String[] menuItems) {
        this.menuItems = menuItems;
        // The mode goes back to default, so a new list never starts in an upgrade state.
        this.mode = MODE_DEFAULT;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (menuItems == null) {
            return 0;
        }
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < menuItems.length) {
            return menuItems[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the upgrade entry shows its progress state when a mode is set
        if (mode != MODE_DEFAULT && menuItems[position].equals(MenuKeys.UPGRADE)) {
            if (mode == MODE_UPDATING) {
                return getUpdatingView(position, convertView, parent);
            } else if (mode == MODE_UPGRADE_LAST) {
                return getUpgradeLastView(position, convertView, parent);
            }
            return null;
        } else {
            return getMenuItemView(position, convertView, parent);
        }
    }
}
