/*
 * Lets the user reorder the favorite channels in a grid and saves the favorites when the screen
 * stops. The grid is filled from ChannelManager's favorite type through a DragGridAdapter. A long
 * click calls moveSelectedTo, and so does selecting another cell while an item is picked. Back or
 * Escape with an item picked clears the pick and saves; onStop saves, sets result 1 and finishes.
 */
package com.pellenex.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.db.FavoriteManager;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.adapter.DragGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortFavActivity extends BaseHandlerActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener{

    private GridView gridView;

    private List<Channel> channels = new ArrayList<Channel>();

    ChannelAdapter adapter;


    private void saveFavorites() {
        List<String> names = ChannelManager.getInstance().getChannelNames();
        // With no names, the store is left as it is instead of being emptied.
        if (names == null || names.isEmpty())
            return;

        FavoriteManager favStore = ChannelManager.getInstance().favoriteStore;
        // The store is cleared and refilled in the order of names, then refreshTypes runs so
        // ChannelManager's types reflect the new favorites.
        favStore.clearFavorites();
        for(String name : names) {

            favStore.addFavorite(name);
        }

        ChannelManager.getInstance().refreshTypes();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutScaler.init(this, 1920, 1080);
        setContentView(R.layout.activity_sort_fav);

        Type todayType = ChannelManager.getInstance().getFavoriteType();
        if (todayType != null)
            channels = todayType.getChannelList();
        // With no favorite channels, the grid gets no adapter or listeners and adapter stays null,
        // which onKeyDown checks for.
        if (channels == null || channels.isEmpty())
            return;

        adapter = new ChannelAdapter(channels);

        //初始化GridView
        gridView = (GridView) findViewById(R.id.otherGridView);

        gridView.setAdapter(adapter);

        gridView.setOnItemLongClickListener(this);

        gridView.setOnItemSelectedListener(this);

    }

    class ChannelAdapter extends DragGridAdapter<Channel> {

        public ChannelAdapter(List<Channel> list) {
            super(list);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.moveSelectedTo(position);
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An index above -1 means an item is picked, so selecting another cell calls
        // moveSelectedTo with that position; otherwise selection only moves focus.
        if (adapter.getSelectedIndex() > -1) {
            adapter.moveSelectedTo(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter != null && adapter.getSelectedIndex() > -1) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                adapter.clearSelection();
                saveFavorites();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saving here covers every way of leaving, and finish below ends the screen whenever it
        // stops.
        saveFavorites();
        setResult(1, new Intent());
        super.onStop();

        finish();
    }
}
