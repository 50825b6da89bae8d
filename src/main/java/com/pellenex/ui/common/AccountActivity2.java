/*
 * Base screen for a TV settings-style list. onCreate scales the layout to a 1920x1080 design and
 * inflates the base info layout. It then takes the first rows from the subclass's loadItems and
 * binds the ListView to an inner adapter, which reads the shared items field on every refresh.
 * Subclasses can replace the rows with setItems, set the title, show or hide the tip overlay, and
 * receive clicks through onItemChosen together with the matching AccountItem. A separate highlight
 * ImageView follows the selected row: the first selection sizes and places it at once, and later
 * selections slide it there with moveSelect.
 */
package com.pellenex.ui.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.ui.base.widget.TipLayout;

import java.util.List;

public class AccountActivity2 extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private final static String TAG = "Account";

    /**
     * Set to this in onCreate, so it is null until then; the adapter inflates rows with it.
     */
    private Context context;
    //子类可以传入item，然后ListView将数据展示出来
    private List<AccountItem> items;
    ListView listView;
    TipLayout loadingView;
    AccountAdapter adapter;
    TextView titleView;
    /**
     * Stays true until the first selection has sized the highlight to that row; later rows only
     * move it, so its size comes from the first selected row.
     */
    boolean firstSelect = true;
    ImageView selectImage;
    /**
     * Kept so the next move can cancel a slide that is still running.
     */
    ObjectAnimator animator;


    /**
     * Cancels any running slide first so two animators never drive x and y at once. Each
     * single-value ofFloat starts from the image's current position and animates to the target
     * over duration milliseconds.
     */
    private void moveSelect(int toX, int toY, int duration) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", toX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", toY);
        animator = ObjectAnimator.ofPropertyValuesHolder(selectImage, pvhY, pvhX).setDuration(duration);
        animator.start();
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout.
     */
    private void initViews() {
        //对布局文件中inflate好的子view进行findViewById
        titleView = (TextView) (findViewById(AppRes.Ids.tvTitle));
        listView = (ListView) (findViewById(AppRes.Ids.lvData));
        loadingView = (TipLayout) findViewById(AppRes.Ids.lvLoading);

        adapter = new AccountAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);

        selectImage = (ImageView) findViewById(AppRes.Ids.ivSelect);
    }

    //子类获得items集合（需要的实体类）
    protected List<AccountItem> loadItems() {
        // The default null gives an empty list, because getCount returns 0 for a null list.
        return null;
    }

    //被子类调用，获得上下文
    protected Context getContext() {
        return context;
    }

    //ListVIew得点击事件，需要在子类对应的Activity中实现
    protected void onItemChosen(AdapterView<?> parent, View view, int position, AccountItem item, long id) {

    }

    protected void setTitleText(int strId) {
        titleView.setText(strId);
    }

    /**
     * notifyDataSetChanged makes the ListView ask getCount and getView again. Only call this after
     * onCreate, since the adapter is created in initViews.
     */
    public void setItems(List<AccountItem> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    protected void showTip(int strRes) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setTip(strRes);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The design size is set before setContentView so that the layout inflates at the scaled
        // size.
        LayoutScaler.init(this, 1920, 1080);
        setContentView(AppRes.LayoutIds.activity_base_info);
        // Assigned before loadItems runs, so a subclass can already use getContext inside it.
        context = this;
        //子类的数据集合
        items = loadItems();
        //对视图进行初始化
        initViews();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into items, the same index getView used to
        // build the row.
        onItemChosen(parent, view, position, items.get(position), id);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // Row coordinates are relative to the list, so the list's own offset is added. For
        // example, a row at (0,120) in a list at (200,100) puts the highlight at (200,220). The
        // cast requires the highlight's parent to be a RelativeLayout.
        if (firstSelect) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
            layoutParams.width = view.getWidth();
            layoutParams.height = view.getHeight();
            selectImage.setLayoutParams(layoutParams);
            selectImage.setX(view.getX() + listView.getX());
            selectImage.setY(view.getY() + listView.getY());
            selectImage.setVisibility(View.VISIBLE);
            firstSelect = false;
        } else {
            // Later selections slide the highlight over 500 ms instead of jumping.
            moveSelect((int) (view.getX() + listView.getX()), (int) (view.getY() + listView.getY()), 500);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //列表适配器
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can render before any data arrives.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AccountItem item = items.get(i);
            view = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_account_list, null);
            TextView tipView = (TextView) view.findViewById(AppRes.Ids.tvTip);
            ImageView imageView = (ImageView) view.findViewById(AppRes.Ids.ivArrowRight);
            // A row with a tip shows the tip text and hides the arrow. An empty or missing tip
            // hides the tip and shows the arrow instead.
            if (!StringUtils.isEmpty(item.tip)) {
                tipView.setText(item.tip);
                imageView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            TextView nameView = (TextView) view.findViewById(AppRes.Ids.tvName);
            nameView.setText(item.name);
            return view;
        }
    }

    //对应每个Item的数据集合
    protected class AccountItem {
        /**
         * Rows built without a type get type 0.
         */
        public AccountItem(String name, String tip) {
            this.name = name;
            this.tip = tip;
            this.type = 0;
        }

        public AccountItem(String name, String tip, int type) {
            this.name = name;
            this.tip = tip;
            this.type = type;
        }

        int type;
        String name;
        String tip;
    }

}
