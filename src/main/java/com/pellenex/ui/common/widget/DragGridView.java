/*
 * Lets a user reorder the items of a DragGridAdapter-backed grid with the D-pad. A long press
 * enters drag mode. In that mode each direction key-down posts a message, delayed 100 ms, that
 * carries the position selected at that moment, while the key still goes to GridView and moves the
 * selection. When the message arrives, onItemSelected has recorded the new position, so the
 * handler asks the adapter to move the item from the old position to the new one. Escape returns
 * to normal mode.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pellenex.common.activity.BaseHandler;
import com.pellenex.ui.common.R;
import com.pellenex.ui.common.adapter.DragGridAdapter;

public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
    private static final int MODE_DRAG = 1;
    private static final int MODE_NORMAL = 2;

    /**
     * Entered by a long press and left only by Escape; it decides both the key handling and which
     * selector background items get.
     */
    private int mode = MODE_NORMAL;
    private View selectedView;
    /**
     * Updated on every selection change; the delayed handler reads it as the move's destination.
     */
    private int selectedPosition;

    /**
     * The grid holding the long-pressed item, used to find the child view to highlight after a
     * move.
     */
    DragGridView sourceGrid = null;

    /*
     * 事件处理者
     *
     */
    private BaseHandler keyHandler = new BaseHandler(getContext()) {

        @Override
        protected void onMessage(Message msg) {
            super.onMessage(msg);
            switch (msg.what) {
                // Local up
                case KeyEvent.KEYCODE_DPAD_UP:

                    // Local down
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    // Local left
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // Local right
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // obj holds the position captured when the key went down; selectedPosition is
                    // read now, after the delay.
                    int newindex = (Integer) (msg.obj);
                    moveItem(newindex, selectedPosition);
                    break;
                default:
                    break;
            }
        }

    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(this);
        setOnItemSelectedListener(this);
    }

    /**
     * Description 被拖动item发生了位置的移动
     */
    private void moveItem(int currentPosition, int nextPosition) {
        // -1 is AdapterView.INVALID_POSITION, meaning no item was selected, so nothing moves;
        // other negative values are clamped to 0.
        if (currentPosition == -1) {
            return;
        } else if (currentPosition < 0) {
            currentPosition = 0;
        }
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null && listAdapter instanceof DragGridAdapter) {
            ((DragGridAdapter) listAdapter).moveItem(currentPosition, nextPosition, false);
        }
        mode = MODE_DRAG;
        // After a move, the destination item's view gets the drag background and becomes
        // selectedView.
        if (null != sourceGrid) {
            View view1 = (View) sourceGrid.getChildAt(nextPosition);
            view1.setBackgroundResource(R.drawable.sort_drag_select);
            Log.i("MODE_DRAG", "currentPosition:" + currentPosition + "\t" + "nextPosition:" + nextPosition
                    + " view1:" + view1);
            selectedView = view1;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mode == MODE_DRAG) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int currentPosition = selectedPosition;
                int keyCode = event.getKeyCode();
                // 方向键的移动延迟交给keyHandler处理
                Message message = Message.obtain();
                message.obj = currentPosition;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        message.what = KeyEvent.KEYCODE_DPAD_UP;
                        keyHandler.sendMessageDelayed(message, 100L);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        message.what = KeyEvent.KEYCODE_DPAD_DOWN;
                        keyHandler.sendMessageDelayed(message, 100L);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        message.what = KeyEvent.KEYCODE_DPAD_LEFT;
                        keyHandler.sendMessageDelayed(message, 100L);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        message.what = KeyEvent.KEYCODE_DPAD_RIGHT;
                        keyHandler.sendMessageDelayed(message, 100L);
                        break;
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Returning true consumes Escape, so it does not also reach the grid.
                        mode = MODE_NORMAL;
                        View view = selectedView;
                        return true;
                    default:
                        break;
                }

            }
        }
        // Direction keys fall through to here as well, and this is what moves the selection that
        // the delayed move uses.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored while already dragging, so a second long press changes neither the source grid
        // nor the highlight.
        if (mode != MODE_DRAG) {
            mode = MODE_DRAG;
            DragGridView sourceGrid = (DragGridView) view.getParent();
            this.sourceGrid = sourceGrid;
            View viewfr = sourceGrid.getChildAt(position);
            view.setBackgroundResource(R.drawable.sort_drag_select);
            selectedView = viewfr;
        }
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // 拖动模式
        if (MODE_DRAG == mode) {
            view.setBackgroundResource(R.drawable.sort_drag_select);
            selectedView = view;
        } // 普通模式
        else {
            if (view != null) {
                view.setBackgroundResource(R.drawable.sort_normal_select);
            }
        }
        // Recorded in both modes, so the value is current whenever a delayed move runs.
        selectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size that fits in a MeasureSpec's size bits lets the grid
        // report the full height of all its rows instead of a bounded height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
