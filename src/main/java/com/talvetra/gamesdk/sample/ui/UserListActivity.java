/*
 * Shows a list of players in one of five modes chosen by the intent's type extra, which defaults
 * to friends: friends, nearby players, or a nearby, friend or area ranking. onCreate starts
 * exactly one background task. Each task fetches MDKUser values and then, on success, clears the
 * adapter, wraps each user in an ImageUser and notifies the list. Its onTaskFinish then nulls its
 * own task field and sets the final title. onDestroy cancels whichever task field is still set.
 * The adapter draws names and loads avatars through ImageLoader using the HandyListView.
 */
package com.talvetra.gamesdk.sample.ui;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKScorer;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.synctask.BaseTask;
import com.talvetra.gamesdk.sample.synctask.ImageLoader;
import com.talvetra.gamesdk.sample.synctask.RemoveFriendTask;
import com.talvetra.gamesdk.sample.util.BaiduLocator;
import com.talvetra.gamesdk.util.MDKFriendType;
import com.talvetra.gamesdk.util.MDKGender;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKTime;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends ListActivity{
	public static final String KEY_TYPE = "type";
	public static final int TYPE_FRIEND = 1;
	public static final int TYPE_NEARBY = 2;
	public static final int TYPE_RANK_NEARBY = 3;//附近排名
	public static final int TYPE_RANK_FRIEND = 4;//好友排名
	public static final int TYPE_RANK_AREA = 5;//地区排名
	/**
	 * Score type id passed to every ranking query.
	 */
	public static final int TestScoreType = 111;
	/**
	 * Page size for the nearby list and all rankings, and the adapter list's starting capacity.
	 */
	public static final int PAGECOUNT = 20;
	HandyListView listView = null;
	UserListAdapter adapter = null;
	BaiduLocator baiduLocator = null;
	GetNearbyPlayesTask nearbyPlayesTask = null;
	GetFriendsTask friendsTask = null;
	GetRankTask getRankTask = null;
	MDKInfo mdkInfo = null;
	int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handylist);
		type = getIntent().getIntExtra(KEY_TYPE, TYPE_FRIEND);
		// The cast requires the handylist layout's list view to be a HandyListView.
		listView = (HandyListView) getListView();
		adapter = new UserListAdapter(this, listView, type);
		setListAdapter(adapter);
		mdkInfo = new MDKInfo();
		// Only friend mode removes on long press; returning true consumes the event so no click
		// follows.
		if(type == TYPE_FRIEND){
			// A long press on a friend removes that friend.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					new RemoveFriendTask(UserListActivity.this, adapter.getItem(position).getUser().getUserId()).execute();
					return true;
				}
			});
			friendsTask = new GetFriendsTask(this);
			friendsTask.execute();
		}else if(type == TYPE_NEARBY){
			nearbyPlayesTask = new GetNearbyPlayesTask(this);
			nearbyPlayesTask.execute();
		}else{
			getRankTask = new GetRankTask(this);
			getRankTask.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each task nulls its field in onTaskFinish, so only tasks that have not finished are
		// cancelled here.
		if(nearbyPlayesTask != null){
			nearbyPlayesTask.cancel(true);
		}
		if(friendsTask != null){
			friendsTask.cancel(true);
		}
		if(getRankTask != null){
			getRankTask.cancel(true);
		}
	}
	
	private class GetNearbyPlayesTask extends BaseTask<Object, Object, List<MDKUser>>{

		public GetNearbyPlayesTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			setTitle("定位中...");
		}

		@Override
		protected List<MDKUser> executeTask(Object... params) throws MDKException {
			BaiduLocator baiduLocator = new BaiduLocator(getContext());
			MDKLocation loc = baiduLocator.locate();
			if(loc == null){
				throw new MDKException(40201,"定位失败，请重试");
			}
			// executeTask runs off the UI thread, so the title change is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle("列表下载中...");
				}
			});
			// Nearby query: any gender, a window of DAY_3, offset 0 and up to PAGECOUNT players.
			return mdkInfo.getNearbyPlayerList(loc, MDKGender.Unknown, MDKTime.DAY_3, 0, PAGECOUNT);
		}

		@Override
		protected void onTaskSuccess(List<MDKUser> result) {
			adapter.clear();
			// Expects a non-null list; an empty one just leaves the list cleared.
			for(MDKUser u : result){
				adapter.add(new ImageUser(u));
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onTaskFinish() {
			nearbyPlayesTask = null;
			setTitle("附近的玩家");
		}
	}
	
	private class GetFriendsTask extends BaseTask<Object, Object, List<MDKUser>>{

		public GetFriendsTask(Context context) {
			super(context);
		}

		@Override
		protected List<MDKUser> executeTask(Object... params) throws MDKException {
			return mdkInfo.getFriendList(MDKFriendType.All);
		}

		@Override
		protected void onPreTask() {
			setTitle("列表下载中...");
		}

		@Override
		protected void onTaskSuccess(List<MDKUser> result) {
			adapter.clear();
			for(MDKUser u : result){
				adapter.add(new ImageUser(u));
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onTaskFinish() {
			friendsTask = null;
			setTitle("好友列表");
		}
	}
	
	private class GetRankTask extends BaseTask<Object, Object, MDKRankList>{

		public GetRankTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
		}

		@Override
		protected MDKRankList executeTask(Object... params) throws MDKException {
			// The area and nearby rankings locate first, and a failed fix throws code 40201 before
			// any query runs.
			if(type == TYPE_RANK_AREA){
				return new MDKScorer().getRankListOfArea(TestScoreType, getLocation(), PAGECOUNT);
			}else if(type == TYPE_RANK_NEARBY){
				return new MDKScorer().getRankListOfNearby(TestScoreType, getLocation(), PAGECOUNT);
			}else if(type == TYPE_RANK_FRIEND){
				return new MDKScorer().getRankListOfFriend(TestScoreType, PAGECOUNT);
			}
			// Types outside 3 to 5 have no query.
			return null;
		}
		
		/**
		 * Runs on the worker thread, so it posts the title changes: one before locating and one
		 * after a fix is found.
		 */
		private MDKLocation getLocation() throws MDKException{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle("定位中...");
				}
			});
			BaiduLocator baiduLocator = new BaiduLocator(getContext());
			MDKLocation loc = baiduLocator.locate();
			if(loc == null){
				throw new MDKException(40201,"定位失败，请重试");
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTitle("列表下载中...");
				}
			});
			return loc;
		}

		@Override
		protected void onTaskSuccess(MDKRankList result) {
			adapter.clear();
			// The rank list is iterated directly as MDKUser values.
			for(MDKUser u : result){
				adapter.add(new ImageUser(u));
			}
			adapter.notifyDataSetChanged();
			if(type == TYPE_RANK_AREA){
				// Only the area ranking adds the area name to the score message.
				Toast.makeText(getApplicationContext(), "你的分数:"+result.getScore()+",地区:"+result.getAreaName(), Toast.LENGTH_LONG).show();
			}else if(type == TYPE_RANK_NEARBY){
				Toast.makeText(getApplicationContext(), "你的分数:"+result.getScore(), Toast.LENGTH_LONG).show();
			}else if(type == TYPE_RANK_FRIEND){
				Toast.makeText(getApplicationContext(), "你的分数:"+result.getScore(), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onTaskFinish() {
			getRankTask = null;
			// For a type outside 3 to 5, the title set in onCreate's layout stays.
			if(type == TYPE_RANK_AREA){
				setTitle("地区排名");
			}else if(type == TYPE_RANK_NEARBY){
				setTitle("附近排名");
			}else if(type == TYPE_RANK_FRIEND){
				setTitle("好友排名");
			}
		}
	}
	
	private static class UserListAdapter extends BaseAdapter{
		private List<ImageUser> users = null;
		LayoutInflater inflater = null;
		HandyListView handyListView = null;
		int type;
		
		public UserListAdapter(Context context,HandyListView listView,int type){
			users = new ArrayList<ImageUser>(PAGECOUNT);
			this.handyListView = listView;
			inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
			this.type = type;
		}
		
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public ImageUser getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// ImageUser does not override hashCode, so ids are identity hashes and change whenever
			// the list is reloaded with new wrappers.
			return users.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused, and only its name and avatar are rebound.
			if(view == null){
				view = inflater.inflate(R.layout.listitem_user, parent, false);
			}
			ImageUser user = getItem(position);
			((TextView) view.findViewById(R.id.name)).setText(user.getUser().getName());
			// The list view is handed to the loader along with the target ImageView.
			ImageLoader.loadImage(user.getImage(), (ImageView) view.findViewById(R.id.avatar), handyListView);
			return view;
		}
		
		/**
		 * clear and add do not notify, so callers must call notifyDataSetChanged after they
		 * finish.
		 */
		public void clear(){
			users.clear();
		}
		
		public void add(ImageUser u){
			users.add(u);
		}
	}
}
