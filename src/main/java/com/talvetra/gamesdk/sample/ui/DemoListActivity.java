/*
 * Presents the SDK demos as one list in which unclickable entries act as section headings.
 * onListItemClick sends each tapped entry to a background task, an input dialog, another activity
 * or an intent built by the SDK. Payment, profile editing and image picking report back to
 * onActivityResult, which tells them apart by request code. The activity binds
 * UpdateLocationService while it exists and unbinds in onDestroy. The menu clears authorization
 * and returns to AuthenticationActivity. Each task follows the same order: a progress dialog in
 * onPreTask, the SDK call in executeTask, the result on success, and dismissal in onTaskFinish.
 */
package com.talvetra.gamesdk.sample.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKScorer;
import com.talvetra.gamesdk.api.MDKTrade;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKPayment;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.SdkApplication;
import com.talvetra.gamesdk.sample.service.UpdateLocationService;
import com.talvetra.gamesdk.sample.synctask.ApplyFriendTask;
import com.talvetra.gamesdk.sample.synctask.BaseTask;
import com.talvetra.gamesdk.sample.synctask.BecomeFriendTask;
import com.talvetra.gamesdk.sample.synctask.Callback;
import com.talvetra.gamesdk.sample.synctask.FollowUserTask;
import com.talvetra.gamesdk.sample.util.BaiduLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 原生示例列表页
 *
 */
public class DemoListActivity extends ListActivity {
	
	/**
	 * This and the next two request codes (the third is RESULT_SELECT_PHOTOS) must differ, because
	 * onActivityResult branches on them.
	 */
	static final int REQUESTCODE_PAY=1234;
	static final int REQUESTCODE_EDITPROFILE=1235;
	
	/**
	 * The order of insertion is the display order, and the adapter holds this same list, so a list
	 * position indexes it directly.
	 */
	List<DemoItem> demoList=new ArrayList<DemoItem>();
	
	ListViewAdatper adatper=null;

	/**
	 * Kept so onDestroy unbinds with the same connection object that was bound.
	 */
	ServiceConnection serviceConnection=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entries built with clickable false are headings: the adapter gives them the title layout
		// and onListItemClick ignores them.
		demoList.add(new DemoItem(this, DemoItem.ID_PROFILE, "资料", false));
		demoList.add(new DemoItem(this, DemoItem.ID_PROFILE_ME, "我的资料", true));
		demoList.add(new DemoItem(this, DemoItem.ID_PROFILE_OTHER, "查看其他玩家资料", true));
		demoList.add(new DemoItem(this, DemoItem.ID_LIST_NEARBY, "附近的玩家", true));
		demoList.add(new DemoItem(this, DemoItem.ID_LIST_FRIEND, "好友列表", true));
		demoList.add(new DemoItem(this, DemoItem.ID_PROFILE_SAVETOMOMO, "保存扩展信息", true));
		demoList.add(new DemoItem(this, DemoItem.ID_PROFILE_GETTOMOMO, "读取扩展信息", true));
		demoList.add(new DemoItem(this, DemoItem.ID_SHARE, "分享", false));
		demoList.add(new DemoItem(this, DemoItem.ID_SHARE_FEED, "通过客户端分享图片", true));
		demoList.add(new DemoItem(this, DemoItem.ID_SHARE_FRIEND, "分享给好友", true));
		demoList.add(new DemoItem(this, DemoItem.ID_SHARE_MOMO, "分享到留言板", true));
		demoList.add(new DemoItem(this, DemoItem.ID_SHARE_LIST, "最近分享", true));
		demoList.add(new DemoItem(this, DemoItem.ID_TRADE, "支付", false));
		demoList.add(new DemoItem(this, DemoItem.ID_TRADE_, "购买商品", true));
		demoList.add(new DemoItem(this, DemoItem.ID_LAUNCH, "客户端页面", false));
		demoList.add(new DemoItem(this, DemoItem.ID_LAUNCH_EDITPROFILE, "修改资料", true));
		demoList.add(new DemoItem(this, DemoItem.ID_LAUNCH_FEEDBACK, "意见反馈", true));
		demoList.add(new DemoItem(this, DemoItem.ID_LAUNCH_MOMOBA, "社区", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RELATION, "关系", false));
		demoList.add(new DemoItem(this, DemoItem.ID_RELATION_APPLY, "申请加为好友", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RELATION_BECOME, "成为好友", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RELATION_FLLOW, "关注", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RANK, "排行", false));
		demoList.add(new DemoItem(this, DemoItem.ID_RANK_UPDATE, "上传分数", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RANK_FRIENDLIST, "好友排名", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RANK_NEARBYLIST, "附近排名", true));
		demoList.add(new DemoItem(this, DemoItem.ID_RANK_AREALIST, "地区排名", true));
		adatper=new ListViewAdatper(this, demoList);
		setListAdapter(adatper);
		serviceConnection=new LocationServiceConnected();
		// BIND_AUTO_CREATE starts the service if needed; the connection callbacks are empty, so
		// the binding only ties the service to this activity's lifetime.
		bindService(new Intent(getApplicationContext(), UpdateLocationService.class), serviceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final DemoItem item=demoList.get(position);
		if(!item.clickable){
			return;
		}
		// Catches MDKSupportException only from calls made directly in this switch; askInput
		// callbacks run later, after this method has returned, which is why the purchase callback
		// has its own catch.
		try{
			switch(item.id){
			case DemoItem.ID_PROFILE_ME:
				new GetMineProfileTask(this).execute();
				break;
			case DemoItem.ID_PROFILE_OTHER:
				// Several entries reuse askInput; the callback gets the entered text only when it
				// is non-empty after trimming.
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String momoid) {
						new GetOtherProfileTask(DemoListActivity.this, momoid).execute();
					}
				});
				break;
			case DemoItem.ID_LIST_NEARBY:
				openUserList(UserListActivity.TYPE_NEARBY);
				break;
			case DemoItem.ID_LIST_FRIEND:
				openUserList(UserListActivity.TYPE_FRIEND);
				break;
			case DemoItem.ID_PROFILE_SAVETOMOMO:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String extendInfo) {
						new SaveToMomoTask(DemoListActivity.this, extendInfo).execute();
					}
				});
				break;
			case DemoItem.ID_PROFILE_GETTOMOMO:
				new GetMomoExtendTask(this).execute();
				break;
			case DemoItem.ID_SHARE_FRIEND:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String remoteId) {
						startActivity(new Intent(getApplicationContext(), ShareActivity.class)
								.putExtra(ShareActivity.KEY_TYPE, ShareActivity.TYPE_FRIEND)
								.putExtra(ShareActivity.KEY_REMOTEID, remoteId));
					}
				});
				break;
			case DemoItem.ID_SHARE_MOMO:
				startActivity(new Intent(getApplicationContext(), ShareActivity.class)
						.putExtra(ShareActivity.KEY_TYPE, ShareActivity.TYPE_FEED));
				break;
			case DemoItem.ID_SHARE_LIST:
				startActivity(new Intent(getApplicationContext(), FeedListActivity.class));
				break;
			case DemoItem.ID_TRADE_:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String productId) {
						try{
							// This runs when the dialog's OK button is pressed, outside the outer
							// try, so an unsupported client must be caught here.
							startActivityForResult(new MDKTrade().getPayActivityIntent(DemoListActivity.this, new MDKPayment(productId)), REQUESTCODE_PAY);
						}catch(MDKSupportException e){
							Toast.makeText(getApplicationContext(), "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG).show();
						}
					}
				});
				break;
			case DemoItem.ID_LAUNCH_EDITPROFILE:
				// Started for a result so a successful edit can reload and show the profile.
				startActivityForResult(new MDKLaunch().getEditProfileActivityIntent(this), REQUESTCODE_EDITPROFILE);
				break;
			case DemoItem.ID_LAUNCH_FEEDBACK:
				startActivity(new MDKLaunch().getFeedbackActivityIntent(this));
				break;
			case DemoItem.ID_LAUNCH_MOMOBA:
				startActivity(new MDKLaunch().getCommunityActivityIntent(this));
				break;
			case DemoItem.ID_RELATION_APPLY:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String remoteId) {
						new ApplyFriendTask(DemoListActivity.this, remoteId).execute();
					}
				});
				break;
			case DemoItem.ID_RELATION_BECOME:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String remoteId) {
						new BecomeFriendTask(DemoListActivity.this, remoteId).execute();
					}
				});
				break;
			case DemoItem.ID_RELATION_FLLOW:
				askInput(item.title, InputType.TYPE_CLASS_TEXT, new Callback<String>() {
					public void callback(String remoteId) {
						new FollowUserTask(DemoListActivity.this, remoteId).execute();
					}
				});
				break;
			case DemoItem.ID_RANK_UPDATE:
				// The number input type only affects the keyboard; parsing still happens in the
				// callback.
				askInput(item.title, InputType.TYPE_CLASS_NUMBER, new Callback<String>() {
					public void callback(String score) {
						try{
							new UpdateScoreTask(DemoListActivity.this, Integer.parseInt(score)).execute();
						}catch(NumberFormatException e){
							// A score too long for an int starts nothing, as a blank one does.
						}
					}
				});
				break;
			case DemoItem.ID_RANK_FRIENDLIST:
				openUserList(UserListActivity.TYPE_RANK_FRIEND);
				break;
			case DemoItem.ID_RANK_NEARBYLIST:
				openUserList(UserListActivity.TYPE_RANK_NEARBY);
				break;
			case DemoItem.ID_RANK_AREALIST:
				openUserList(UserListActivity.TYPE_RANK_AREA);
				break;
			default:
				// Among the clickable entries, only ID_SHARE_FEED has no case above and reaches
				// DemoItem.onClick.
				item.onClick(v);
				break;
			}
		}catch(MDKSupportException e){
			Toast.makeText(getApplicationContext(), "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG).show();
		}
	}
	
	private void openUserList(int type){
		// The type extra selects which list or ranking UserListActivity shows.
		startActivity(new Intent(getApplicationContext(), UserListActivity.class).putExtra(UserListActivity.KEY_TYPE, type));
	}
	
	/**
	 * The one input dialog that every demo needing a user id, a text, a score or a product id
	 * shares. The callback gets the trimmed text, and an empty text is ignored.
	 */
	private void askInput(String title, int inputType, final Callback<String> callback){
		final EditText edit=new EditText(this);
		edit.setInputType(inputType);
		// The negative button has no listener, so cancelling or dismissing the dialog calls
		// nothing.
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String text=edit.getText().toString().trim();
						if(text.length()>0){
							callback.callback(text);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu has a single entry, so onMenuItemSelected treats any selection as clearing
		// authorization.
		menu.add("清除授权");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The order is: drop saved auth, log out of the SDK, then reopen authorization and finish
		// so Back cannot return to this list.
		getApp().clearAuth();
		MDKMomo.defaultMDKMomo().logout();
		startActivity(new Intent(getApplicationContext(), AuthenticationActivity.class));
		finish();
		return true;
	}
	
	SdkApplication getApp(){
		return (SdkApplication) this.getApplication();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unbinding is only printed, so destruction continues.
		try{
			unbindService(serviceConnection);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==REQUESTCODE_PAY){
			// On success the trade number and signature are shown.
			if(resultCode==RESULT_OK){
				String sign=data.getStringExtra("trade_sign");
				String tradeNumber=data.getStringExtra("trade_number");
				Toast.makeText(getApplicationContext(), "支付成功, 交易流水号: "+tradeNumber+", 签名:"+sign, Toast.LENGTH_LONG).show();
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(getApplicationContext(), "用户主动放弃", Toast.LENGTH_SHORT).show();
			}else if(resultCode==30210){
				String productId=data.getStringExtra("product_id");
				String tradeNumber=data.getStringExtra("trade_number");
				String tradeSign=data.getStringExtra("trade_sign");
				Toast.makeText(getApplicationContext(), "交易进行中, 流水号: "+tradeNumber+", 签名:"+tradeSign, Toast.LENGTH_LONG).show();
				String extendNumber=data.getStringExtra("trade_extendnumber");
			}else{
				// For other codes, the "emsg" extra is shown when an intent came back; otherwise a
				// fixed failure text is shown.
				if(data!=null){
					String emsg=data.getStringExtra("emsg");
					Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(requestCode==REQUESTCODE_EDITPROFILE){
			if(resultCode==RESULT_OK){
				Toast.makeText(getApplicationContext(), "资料修改成功", Toast.LENGTH_SHORT).show();
				// Reloads the profile so the edit can be seen.
				new GetMineProfileTask(this).execute();
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(getApplicationContext(), "用户放弃修改资料", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "资料修改失败", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==RESULT_SELECT_PHOTOS){
			if(resultCode==RESULT_OK){
				// Resolves the picked content URI to a file path through the DATA column, then
				// shares that file through the client.
				Uri u=data.getData();
				ContentResolver cr=getContentResolver();
				String []projection={MediaStore.Images.ImageColumns.DATA};
				Cursor c=cr.query(u, projection, null, null, null);
				
				// The cursor is closed on every path that opens one; a null or empty cursor ends
				// the branch without a message.
				if(c != null && c.moveToFirst()){
			        String path = c.getString(0);
			        c.close();
			        File imagefile=new File(path);
			        // A path whose file is missing shows a read-error toast instead of sharing.
			        if(imagefile.exists()){
			        	try {
			        		MDKShareParams shareParams=new MDKShareParams(3);
			        		shareParams.setCallbackScheme("sdkdemo");
			        		// Uri.fromFile turns the resolved path into a file URI for the share
			        		// parameters.
			        		shareParams.setImageUri(Uri.fromFile(imagefile));
			        		shareParams.setText("这是来自MDK示例程序的分享");
			        		Intent intent=new MDKOperate().getShareActivityIntent(shareParams, getApplicationContext());
							startActivity(intent);
						} catch (MDKSupportException e) {
							Toast.makeText(getApplicationContext(), "陌陌客户端版本过低或未安装", Toast.LENGTH_LONG).show();
						}
			        }else{
			        	Toast.makeText(getApplicationContext(), "图片读取错误", Toast.LENGTH_SHORT).show();
			        }
				}else if(c != null){
					c.close();
				}
			}
		}
	}
	
	/**
	 * Heading ids are multiples of 1000 and their entries use the same thousand, for example 2000
	 * with 2001, 2002, 2003 and 2006; ids only need to stay distinct for the switch statements.
	 */
	static class DemoItem{
		static final int ID_PROFILE=1000;
		static final int ID_PROFILE_OTHER=1001;
		static final int ID_LIST_NEARBY=1002;
		static final int ID_LIST_FRIEND=1003;
		static final int ID_PROFILE_ME=1004;
		static final int ID_PROFILE_SAVETOMOMO=1005;
		static final int ID_PROFILE_GETTOMOMO=1006;
		static final int ID_SHARE=2000;
		static final int ID_SHARE_FEED=2001;
		static final int ID_SHARE_FRIEND=2002;
		static final int ID_SHARE_LIST=2003;
		static final int ID_SHARE_MOMO=2006;
		static final int ID_LAUNCH=4000;
		static final int ID_LAUNCH_EDITPROFILE=4001;
		static final int ID_LAUNCH_FEEDBACK=4002;
		static final int ID_LAUNCH_MOMOBA=4003;
		static final int ID_RELATION=5000;
		static final int ID_RELATION_APPLY=5001;
		static final int ID_RELATION_BECOME=5002;
		static final int ID_RELATION_FLLOW=5003;
		static final int ID_RANK=6000;
		static final int ID_RANK_UPDATE=6001;
		static final int ID_RANK_FRIENDLIST=6003;
		static final int ID_RANK_NEARBYLIST=6004;
		static final int ID_RANK_AREALIST=6005;
		static final int ID_TRADE=3000;
		static final int ID_TRADE_=3001;
		String title;
		boolean clickable;
		int id;
		/**
		 * Cast to Activity in onClick, so items that reach it must be built with an Activity.
		 */
		Context context;
		/**
		 * Leaves title null and clickable false, which the list would show as an empty heading.
		 */
		public DemoItem(Context context, int id){
			this.context=context;
			this.id=id;
		}
		public DemoItem(Context context, int id, String title, boolean isClickable){
			this(context, id);
			this.title=title;
			clickable=isClickable;
		}
		
		/**
		 * Acts only for ID_SHARE_FEED; every other id does nothing.
		 */
		public void onClick(View v){
			switch(id){
			case ID_SHARE_FEED:{
				// pick an image from the gallery; the result is shared in onActivityResult
				Intent publish =new Intent(
			    Intent.ACTION_PICK,
			    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
			    ((Activity)context).startActivityForResult(publish, RESULT_SELECT_PHOTOS);
				break;
			}
			}
		}
	}
	
	
	/**
	 * Uses two view types so the list recycles heading views only for headings and item views only
	 * for items.
	 */
	public static class ListViewAdatper extends BaseAdapter{

		static final int TYPE_TITLE=0;
		static final int TYPE_ITEM=1;
		List<DemoItem> list=null;
		LayoutInflater inflater=null;
		
		public ListViewAdatper(Context context, List<DemoItem> demoItemList) {
			list=demoItemList;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// DemoItem does not override hashCode, so each entry's id is its identity hash.
			return list.get(position).hashCode();
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Clickability alone decides the type, in line with how getView chooses a layout.
			return list.get(position).clickable?TYPE_ITEM:TYPE_TITLE;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DemoItem item=list.get(position);
			// Both row layouts must have a TextView as their root for this cast to work.
			TextView view=(TextView) convertView;
			if(view==null){
				// The layout is chosen only when inflating; a recycled view already matches thanks
				// to getItemViewType.
				view=(TextView) inflater.inflate(item.clickable?R.layout.listitem_demo:R.layout.listitem_demo_title, parent, false);
			}
			view.setText(item.title);
			return view;
		}
	}
	
	/**
	 * Static, so it reaches the activity only through the context handed to BaseTask.
	 */
	private static class GetMineProfileTask extends BaseTask<Object, Object, MDKPersional>{

		ProgressDialog dialog=null;
		
		public GetMineProfileTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), GetMineProfileTask.this);
			dialog.show();

		}
		
		@Override
		protected MDKPersional executeTask(Object... params) throws MDKException {
			//获取当前用户资料
			MDKPersional persional=new MDKPersional();
			// An empty object is passed to the SDK and then returned as the result, so the profile
			// is whatever the call wrote into it.
			new MDKInfo().getPersonalInfo(persional);
			return persional;
		}
		
		@Override
		protected void onTaskSuccess(MDKPersional user) {
			// The dialog shows the object's toString output.
			new AlertDialog.Builder(getContext()).setTitle("个人资料").setMessage(user.toString()).show();
		}
		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}
	}
	
	private static class UpdateScoreTask extends BaseTask<Object, Object, Object>{
		
		ProgressDialog dialog=null;
		int score=0;
		
		public UpdateScoreTask(Context context, int score) {
			super(context);
			this.score=score;
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), this);
			dialog.show();

		}
		
		@Override
		protected Object executeTask(Object... params) throws MDKException {
			BaiduLocator baiduLocator=new BaiduLocator(getContext());
			// Scores are uploaded only with a location; a failed locate turns into an
			// MDKException, so onTaskSuccess is skipped.
			MDKLocation location=baiduLocator.locate();
			if(location==null){
				throw new MDKException(40201, "定位失败，请重试");
			}
			new MDKScorer().updateScore(UserListActivity.TestScoreType, score, location);
			return null;
		}
		
		@Override
		protected void onTaskSuccess(Object user) {
			Toast.makeText(getContext(), "更新成功", Toast.LENGTH_SHORT).show();
		}
		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}
	}
	
	private static class SaveToMomoTask extends BaseTask<Object, Object, Object>{

		ProgressDialog dialog=null;
		String extendInfo=null;
		
		public SaveToMomoTask(Context context, String extendInfo) {
			super(context);
			this.extendInfo=extendInfo;
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), this);
			dialog.show();

		}
		
		@Override
		protected Object executeTask(Object... params) throws MDKException {
			// Stores the text entered in the dialog; GetMomoExtendTask reads it back.
			new MDKInfo().saveExtendInfo(extendInfo);
			return null;
		}
		
		@Override
		protected void onTaskSuccess(Object user) {
			Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
		}
		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}
	}
	
	private static class GetMomoExtendTask extends BaseTask<Object, Object, String>{

		ProgressDialog dialog=null;
		
		public GetMomoExtendTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), this);
			dialog.show();

		}
		
		@Override
		protected String executeTask(Object... params) throws MDKException {
			return new MDKInfo().getExtendInfo();
		}
		
		@Override
		protected void onTaskSuccess(String extendInfo) {
			// Concatenating with "" turns a null result into the text "null", so the dialog always
			// has a message.
			new AlertDialog.Builder(getContext()).setMessage(extendInfo+"").show();
		}
		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}
	}
	
	public static class GetOtherProfileTask extends BaseTask<Object, Object, MDKUser>{
		
		String momoid=null;
		ProgressDialog dialog=null;
		
		public GetOtherProfileTask(Context context, String momoid) {
			super(context);
			this.momoid=momoid;
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), this);
			dialog.show();

		}
		
		@Override
		protected MDKUser executeTask(Object... params) throws MDKException {
			// The user object starts with only the entered id and is returned after getUserInfo
			// has been given it.
			MDKUser persional=new MDKUser(momoid);
			new MDKInfo().getUserInfo(persional);
			return persional;
		}
		
		@Override
		protected void onTaskSuccess(MDKUser user) {
			new AlertDialog.Builder(getContext()).setTitle("个人资料").setMessage(user.toString()).show();
		}
		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}
	}
	
	/**
	 * Both callbacks are empty; the binding is used only for its effect on the service's lifetime.
	 */
	private static class LocationServiceConnected implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
	}
	
	/**
	 * Request code shared by DemoItem.onClick, which starts the gallery pick, and
	 * onActivityResult, which receives it.
	 */
	private static final int RESULT_SELECT_PHOTOS=236;
	File newPicFile;
}
