/*
 * A ListView that owns its adapter: each constructor creates an EpgPopupAdapter and sets it on the
 * list, so callers never set an adapter themselves.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pellenex.common.entity.Epg;
import com.pellenex.ui.common.adapter.EpgPopupAdapter;

import java.util.List;

/**
 * List of the coming programmes of a channel, "HH:mm-HH:mm name" a row, at most seven rows.
 */
public class BaseEpgList extends ListView {

    private EpgPopupAdapter adapter;

    public BaseEpgList(Context context) {
        super(context);
        initAdapter(context);
    }

    public BaseEpgList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    public BaseEpgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        adapter = new EpgPopupAdapter(context);
        setAdapter(adapter);
    }

    public void setEpg(List<Epg.Programs> programs) {
        // Row text and the row limit come from EpgPopupAdapter. This view only forwards the list
        // to it.
        adapter.setPrograms(programs);
    }
}
