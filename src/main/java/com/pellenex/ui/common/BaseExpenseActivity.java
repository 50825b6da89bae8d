/*
 * Base screen for a TV expense-history list. onCreate scales the layout to a 1920x1080 design,
 * inflates the expense layout, takes the first records from the subclass's provideHistory, and
 * binds the ListView to an inner adapter. The adapter reads the shared history field every time
 * the list refreshes. Subclasses replace the records with setHistory, set the title, and show or
 * hide the tip overlay. Each row shows type, amount, balance, spending time and description as
 * text. This class registers itself for item clicks and selections, but its handlers for both have
 * empty bodies.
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
import android.widget.TextView;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.entity.ExpenseHistoryResp;
import com.pellenex.ui.base.widget.TipLayout;

import java.util.List;

public class BaseExpenseActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
    private final static String TAG = "BaseExpenseActivity";

    /**
     * Set to this in onCreate, so it is null until then; the adapter inflates rows with it.
     */
    private Context context;
    ListView listView;
    TipLayout loadingView;
    ExpenseAdapter adapter;
    private List<ExpenseHistoryResp.ExpenseHistory> history;
    TextView titleView;
    boolean firstSelect = true;
    ImageView selectImage;
    ObjectAnimator animator;


    /**
     * Cancels any running slide first, then animates the image's x and y from where it is now to
     * the target over duration milliseconds.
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
        titleView = (TextView)(findViewById(AppRes.Ids.tvTitle));
        listView = (ListView)(findViewById(AppRes.Ids.lvData));
        loadingView = (TipLayout)findViewById(AppRes.Ids.lvLoading);

        adapter = new ExpenseAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
    }
    //被子类调用，获得上下文
    protected Context getContext(){
        return context;
    }

    protected void setTitleText(int strId){
        titleView.setText(strId);
    }

    /**
     * The default null gives an empty list, because getCount returns 0 for a null list.
     */
    protected List<ExpenseHistoryResp.ExpenseHistory> provideHistory(){return null;}
    //需要设置列表点击事件，对应的点击事件在子类中实现

    protected void onHistoryItemClick(AdapterView<?> adapterView, View view, int i, ExpenseHistoryResp.ExpenseHistory item, long l){

    }

    private class ExpenseAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null history counts as zero rows, so the screen can show before records arrive.
            return history!=null ? history.size() : 0;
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
            // The position is used directly as an index into the current history list.
            ExpenseHistoryResp.ExpenseHistory eHistory = history.get(i);
            view = LayoutInflater.from(context).inflate(AppRes.LayoutIds.item_expense_detail,null);

            TextView type = (TextView)view.findViewById(AppRes.Ids.tvType);
            TextView amount = (TextView)view.findViewById(AppRes.Ids.tvAmount);
            TextView balance = (TextView)view.findViewById(AppRes.Ids.tvBalance);
            TextView spendingTime = (TextView)view.findViewById(AppRes.Ids.tvSpendingTime);
            TextView description = (TextView)view.findViewById(AppRes.Ids.tvDesc);

            // Joining each value onto an empty string turns it into text whatever its type. This
            // makes setText take the CharSequence form; passing a bare int would select the
            // overload that reads it as a resource id.
            type.setText(""+eHistory.getType());
            amount.setText(""+eHistory.getAmount());
            balance.setText(""+eHistory.getBalance());
            spendingTime.setText(""+eHistory.getSpendingTime());
            description.setText(""+eHistory.getDescription());

            return view;

        }
    }

    /**
     * notifyDataSetChanged makes the ListView rebuild its rows from the new list. Only call this
     * after onCreate, since the adapter is created in initViews.
     */
    public void setHistory(List<ExpenseHistoryResp.ExpenseHistory> history){
        this.history = history;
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
        setContentView(AppRes.LayoutIds.activity_base_expense);
        // Assigned before provideHistory runs, so a subclass can already use getContext inside it.
        context = this;
        //子类的数据集合
        history = provideHistory();
        //对视图进行初始化
        initViews();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
