/*
 * Feeds HomeDetail entries to a list, rendering each as a FeatureView whose id, title, description
 * and image come from the entry, and which is enabled or disabled by that entry's id. The backing
 * list can grow at the front (InsertData) or the end (AddMoreData), or lose one entry by id
 * (RemoveData). Each of these calls the overridden notifyDataSetChanged, which logs before
 * refreshing the list.
 */
package com.gs.easylinemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gs.common.MyUtil;
import com.gs.easylinemanage.modle.HomeDetail;
import com.gs.easylinemanage.view.FeatureView;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	private Context currentContext;
	private ListView listView;
	private List<HomeDetail> list;
	private LayoutInflater mInflater;
	public HomeListAdapter(Context context, List<HomeDetail> list, ListView listView) {
		this.currentContext = context;
		this.listView = listView;
		this.list = list;
		if(this.list == null)
		{
			this.list = new ArrayList<HomeDetail>();
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeatureView currentView = null;
        // Only a FeatureView is reused. Any other convertView is replaced by a new FeatureView
        // built from the context, so the stored inflater plays no part here.
        if(convertView instanceof FeatureView){
            currentView = (FeatureView)convertView;
        }
        else
        {
            currentView = new FeatureView(this.currentContext);
        }
        MyUtil.display("getView:" + position);
        HomeDetail entity = (HomeDetail)this.getItem(position);
        currentView.setId(entity.getId());
        // An empty or null title string falls back to the title resource id; otherwise the title
        // text is used.
        if(MyUtil.IsEmptyOrNullString(entity.getTitle())){
            currentView.setTitleId(entity.getTitleId());
        }
        else
        {
            currentView.setTitle(entity.getTitle());
        }
        currentView.setDescriptionId(entity.getDescriptionId(), entity.getDescriptionArgs(), entity.getDescription());
        currentView.setImageViewId(entity.getImageViewId());
        // Only entries with an id below 6 are enabled
        if(entity.getId() < 6){
            currentView.setEnabled(true);
        }
        else
        {
            currentView.setEnabled(false);
        }
		return currentView;
	}

	public List<HomeDetail> GetData()
	{
		// Returns the live list, so changes made through it skip notifyDataSetChanged.
		return this.list;
	}

	public void InsertData(List<HomeDetail> data)
	{
        // Inserting at index 0 puts the batch at the front in its own order: [a,b] added to [c]
        // gives [a,b,c].
        this.list.addAll(0,data);
        this.notifyDataSetChanged();
	}

	public void AddMoreData(List<HomeDetail> data)
	{
        this.list.addAll(data);
        this.notifyDataSetChanged();
	}

	public void RemoveData(HomeDetail entity){
        int len = this.list.size();
        for(int i = 0 ;i <len;i++){
            // Entries are matched by id. Only the first match is removed, and the loop breaks at
            // once, so it never indexes past the shortened list. When nothing matches, no
            // notification is sent.
            if(this.list.get(i).getId() == entity.getId()){
                this.list.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
	    MyUtil.display("notifyDataSetChanged");
        super.notifyDataSetChanged();
    }
}
