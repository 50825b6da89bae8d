/*
 * Lists installed activities that declare ACTION_MAIN with the sample-code category, arranged as a
 * tree by splitting each label on "/". Each screen shows one level. A label with no deeper part
 * opens its activity, while a shared prefix opens this activity again with that prefix as the path
 * extra. Entries are sorted by title using the locale Collator.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivetvTestActivity extends Activity{

	private final static String TAG = "LiveDemo";
	private final static String EXTRA_PATH = "com.pellenex.tv.test";
	ListView listView;

	protected Intent buildComponentIntent(String pkg, String cls) {
		Intent result = new Intent();
		result.setClassName(pkg, cls);
		return (result);
	}
	/**
	 * Builds the intent for a folder entry. It relaunches this activity with the deeper path in
	 * EXTRA_PATH, which onCreate reads back.
	 */
	protected Intent buildPathIntent(String path) {
		Intent result = new Intent();
		result.setClass(this, LivetvTestActivity.class);
		result.putExtra(EXTRA_PATH, path);
		return (result);
	}
	/**
	 * Example with labels "Live/Play", "Live/Rec" and "Demo". At path "" the result is a "Demo"
	 * leaf plus one "Live" folder, added once through labelSet. At path "Live", pathParts is
	 * ["Live"] and "Play" gives labelParts ["Live","Play"], so depth 1 equals 2 minus 1 and it
	 * becomes a leaf.
	 */
	protected List loadActivities(String path) {
		List<Map> list = new ArrayList<Map>();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_SAMPLE_CODE);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(mainIntent, 0);
		if (matches == null){
			return list;
		}

		String pathParts[] = null;
		if (!path.equals(""))
			pathParts = path.split("/");
		int clsNum = matches.size();
		HashMap<String, Boolean> labelSet = new HashMap<String, Boolean>();

		for (int i = 0; i < clsNum; i++) {
			ResolveInfo resolveInfo = matches.get(i);
			CharSequence raw = resolveInfo.loadLabel(pm);
			// A null label falls back to the activity's class name, which is then split on "/"
			// like any other label.
			String label = (raw != null ? raw.toString() : resolveInfo.activityInfo.name);
			// The prefix test includes the following slash, so path "a" does not match a label "ab/…".
			if(path.length()!=0 && !label.startsWith(path + "/"))
				continue;

			String labelParts[] = label.split("/");
			// With no path the top-level part is used. Otherwise the part that comes just after
			// the current path's depth is used.
			String nextLabel = (pathParts == null ? labelParts[0] : labelParts[pathParts.length]);
			Log.i(TAG,"nextLabel:"+nextLabel);
			int depthPathParts = pathParts != null ? pathParts.length : 0;
			if (depthPathParts == labelParts.length - 1) {
				//add leaf node
				addItem(list, nextLabel, buildComponentIntent(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name));
			}
			else {
				//add non-leaf_node
				if (labelSet.get(nextLabel) == null) {
					String nextPath = (path.equals("") ? nextLabel : path + "/" + nextLabel);
					addItem(list, nextLabel, buildPathIntent(nextPath));
					labelSet.put(nextLabel, true);
				}
			}
		}

		// Sorting happens after all entries are added, so leaves and folders are mixed in title
		// order.
		Collections.sort(list, TITLE_COMPARATOR);
		return (list);
	}

	protected void addItem(List<Map> data, String title, Intent intent) {
		Map temp = new HashMap();
		temp.put("title", title);
		temp.put("intent", intent);
		data.add(temp);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livetv_test);
		listView = (ListView)findViewById(R.id.lvDatas);
		// A launch without the extra is treated as the root path "".
		String path = getIntent().getStringExtra(EXTRA_PATH);
		if (path == null)
			path = "";
		Log.i(TAG,"path : "+path);
		listView.setAdapter(new SimpleAdapter(this, loadActivities(path),
				android.R.layout.simple_list_item_1,
				new String[] { "title" }, new int[] { android.R.id.text1 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Map item = (Map) listView.getItemAtPosition(position);
				Log.e(TAG,"onListItemClick:"+position);
				final Intent intent = (Intent) item.get("intent");
				startActivity(intent);
			}
		});
	}

	/**
	 * Compares the "title" values of two entry maps with the default-locale Collator.
	 */
	private static final Comparator<Map> TITLE_COMPARATOR = new Comparator() {
		private final Collator collator = Collator.getInstance();
		public int compareTitles(Map m1, Map m2) {
			return (collator.compare(m1.get("title"), m2.get("title")));
		}
		public int compare(Object o1, Object o2) {
			return compareTitles((Map) o1, (Map) o2);
		}
	};
}
