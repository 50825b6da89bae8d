/*
 * Backs a grid in which the user reorders channels by moving one selected item. selectedIndex
 * marks the item being moved, and moveSelectedTo shifts that item to a new index inside the shared
 * items list. It then redraws and stores the new order through ChannelManager. getView draws each
 * item as a Channel and highlights the selected one.
 */
package com.pellenex.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.AppRes.Drawables;
import com.pellenex.ui.common.AppRes.Ids;
import com.pellenex.ui.common.AppRes.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public abstract class DragGridAdapter<T> extends BaseAdapter {

    private final static String TAG = "DragGridAdapter";

    /**
     * The list passed to the constructor is reordered in place, so the caller sees every move.
     */
    private final List<T> items;
    /**
     * -1 means no item is selected.
     */
    private int selectedIndex = -1;

    public DragGridAdapter(List items) {
        this.items = items;
    }

    /**
     * Collects the ids of the Channel items in their current order; items of other types are
     * skipped.
     */
    private void saveChannelOrder(){
        List<String> names = new ArrayList<>();
        for (T item : items) {
            if (item instanceof Channel) {
                names.add(((Channel)item).getId());
            }
        }
        ChannelManager.getInstance().setChannelNames(names);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Example: with items [A,B,C] and selectedIndex 0, moveSelectedTo(2) removes A to give [B,C],
     * then inserts it at 2 to give [B,C,A], with selectedIndex 2. The target index refers to the
     * list after the removal. With nothing selected the list is unchanged, but the index still
     * becomes the new selection.
     */
    public void moveSelectedTo(int index) {
        if (selectedIndex > -1) {
            T selectedItem = items.get(selectedIndex);
            items.remove(selectedIndex);
            items.add(index, selectedItem);
        }
        selectedIndex = index;
        notifyDataSetChanged();
        saveChannelOrder();
    }

    /**
     * Moves one item without touching selectedIndex and without saving the order through
     * ChannelManager.
     */
    public void moveItem(int formIndex, int toIndex, boolean isSelectItem){
        T fromItem = items.get(formIndex);
        items.remove(formIndex);
        items.add(toIndex, fromItem);
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Because selectedIndex is already -1, moveSelectedTo moves nothing, but it still redraws and
     * saves the order.
     */
    public void clearSelection() {
        selectedIndex = -1;
        moveSelectedTo(selectedIndex);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a Channel here, or the cast throws.
        Channel channel = (Channel) items.get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call, so convertView is not reused.
        View view = inflater.inflate(LayoutIds.sort_drag_item, null);
        TextView textView = (TextView) view.findViewById(Ids.tv_text);
        textView.setText(String.format("%03d", channel.getSort())  + "\t" + channel.getName());
        view.setBackgroundResource(selectedIndex == position ? Drawables.selector_item_drag_sort : Drawables.selector_item_normal_sort);
        return view;
    }
}
