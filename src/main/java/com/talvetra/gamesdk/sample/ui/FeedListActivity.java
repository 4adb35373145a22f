/*
 * Downloads the recent shared feeds in the background and shows them in a HandyListView.
 * GetListTask sets a loading title, fetches through MDKInfo and puts the result into
 * FeedListAdapter. The adapter wraps each feed in an ImageFeed and hands its image to ImageLoader
 * together with the list view.
 */
package com.talvetra.gamesdk.sample.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.bean.MDKFeed;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.synctask.BaseTask;
import com.talvetra.gamesdk.sample.synctask.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedListActivity extends Activity {
	
	/**
	 * Also passed to the adapter, which gives it to ImageLoader for each row.
	 */
	HandyListView listView=null;
	MDKInfo mdkInfo=null;
	
	FeedListAdapter adapter=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handylist);
		listView = (HandyListView) findViewById(android.R.id.list);
		adapter = new FeedListAdapter(this, listView);
		listView.setAdapter(adapter);
		// Must be assigned before GetListTask starts, because executeTask reads this field.
		mdkInfo = new MDKInfo();
		new GetListTask(FeedListActivity.this).execute();
	}
	
	private class GetListTask extends BaseTask<Object, Object, List<MDKFeed>>{

		public GetListTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPreTask() {
			super.onPreTask();
			// The title shows the loading state until onTaskFinish replaces it.
			setTitle("列表下载中...");
		}
		
		@Override
		protected List<MDKFeed> executeTask(Object... params)
				throws MDKException {
			return mdkInfo.getFeedList();
		}
		
		@Override
		protected void onTaskFinish() {
			setTitle("最近分享");
		}
		
		@Override
		protected void onTaskSuccess(List<MDKFeed> result) {
			// Clearing first makes a reload replace the rows rather than append; one notify
			// follows after every feed has been added.
			adapter.clear();
			for(MDKFeed feed : result){
				adapter.add(new ImageFeed(feed));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private static class FeedListAdapter extends BaseAdapter{
		
		private List<ImageFeed> feeds=null;
		LayoutInflater inflater=null;
		
		HandyListView listView=null;
		
		public FeedListAdapter(Context context, HandyListView listView) {
			// The capacity of 10 is only an initial size; the list grows as needed.
			feeds=new ArrayList<ImageFeed>(10);
			this.listView=listView;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return feeds.size();
		}
		
		@Override
		public ImageFeed getItem(int position) {
			return feeds.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return feeds.get(position).hashCode();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = inflater.inflate(R.layout.listitem_feed, parent, false);
			}
			ImageFeed feed = getItem(position);
			((TextView) view.findViewById(R.id.content)).setText(feed.getFeed().getContent());
			// Text and image are set on every call, so a recycled row does not keep the previous
			// row's text.
			ImageLoader.loadImage(feed.getImage(), (ImageView) view.findViewById(R.id.image), listView);
			return view;
		}

		/**
		 * Neither clear nor add notifies the list, so callers must call notifyDataSetChanged
		 * afterwards, as onTaskSuccess does.
		 */
		public void clear(){
			feeds.clear();
		}
		
		public void add(ImageFeed f){
			feeds.add(f);
		}
		
	}
}
