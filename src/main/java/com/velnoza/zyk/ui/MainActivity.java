/*
 * Main screen that shows four fragments in a ViewPager with matching tab labels, a search popup
 * with a short history, a silent re-login and an update check. After injection the lists and the
 * window width are prepared. After the views are bound, init re-logs in from stored credentials,
 * wires the tabs, fills the pager and starts the version check. Background methods hand their
 * replies to other methods: loginPerson passes the reply to getResult, and loadNewList passes it
 * to showVersion(String), which can open a dialog that downloads and installs a package. Search
 * history is kept in the cache under "search" as a comma-joined string, written by
 * saveSearchHistory and read by initSearchHistory.
 */
package com.velnoza.zyk.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.util.AbDialogUtil;
import com.ab.view.progress.AbHorizontalProgressBar;
import com.velnoza.SweetAlert.SweetAlertDialog;
import com.velnoza.adapter.base.BasePagerAdapter;
import com.velnoza.fragment.ClassifyFragment_;
import com.velnoza.fragment.FirstFragment_;
import com.velnoza.fragment.LecturerFragment_;
import com.velnoza.fragment.MyLoginFragment_;
import com.velnoza.popwindow.ShareSelect;
import com.velnoza.zyk.R;
import com.velnoza.zyk.bean.SearchAutoData;
import com.velnoza.zyk.bean.Version;
import com.velnoza.zyk.entity.User;
import com.velnoza.zyk.help.BaseActivity;
import com.velnoza.zyk.http.HttpUtil;
import com.velnoza.zyk.http.Urls;
import com.velnoza.zyk.utils.BaseTools;
import com.velnoza.zyk.utils.FontManget;
import com.velnoza.zyk.utils.ShareUtil;
import com.velnoza.zyk.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.firstviewpager)
    protected ViewPager mvPager;
	
	@ViewById(R.id.title_recent)
	protected TextView mTextView;
	
	@ViewById(R.id.first)
	protected TextView mFirst;
	
	@ViewById(R.id.classify)
	protected TextView mClass;
	
	@ViewById(R.id.me)
	protected TextView mMe;
	
	@ViewById(R.id.lecture)
	protected TextView mLecture;
	
	@ViewById(R.id.search)
	protected TextView mSearch;
	
	
	
	/**
	 * Window width from BaseTools, used to make the search popup 100 narrower than the window.
	 */
	private int mScreenWidth=0;
	/**
	 * The search popup currently shown. It is replaced on each open, and onItem and onkey read the
	 * typed query from it.
	 */
	private ShareSelect mSelect;
	
	private List<TextView> mList;
	
	private ArrayList<Fragment> mArrayList;
	private BasePagerAdapter mAdapter;
	private Fragment fragment = null;
	@AfterInject
	void initArray(){
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		mScreenWidth=BaseTools.getWindowsWidth(this);

		mList=new ArrayList<TextView>();
		mArrayList=new ArrayList<Fragment>();
		
	}

  @Background
   void loadNewList(String url){
	  // 获取数据
	 
		try {
			
			// Runs on a background thread because of @Background. A blank reply is dropped, and
			// any exception, including one thrown while the reply is parsed, is only printed, so a
			// failed check shows nothing.
			String result = HttpUtil.getByHttpClient(this, url);
			if(!StringUtils.isEmpty(result)){
				
				showVersion(result);
			}
		
		} catch (Exception e) {
		

			e.printStackTrace();
		}
		
		
	}
  /**
   * AndroidAnnotations posts this to the UI thread. Confirm dismisses the dialog and starts
   * downloading from the version's app URL; cancel only dismisses it.
   */
  @UiThread
  void showVersion(Version version){
	  // Held in a final local so the confirm listener can use it.
	  final String url = version.getAppUrl();
	  new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
	  .setTitleText("提示")
	  .setContentText(version.getContent())
	  .setCancelText("取消")
	  .setConfirmText("确定")
	  .showCancelButton(true)
	  .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		  @Override
		  public void onClick(SweetAlertDialog sDialog) {
			  sDialog.dismiss();
		  }
	  })
	  .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		  @Override
		  public void onClick(SweetAlertDialog sDialog) {
			  sDialog.dismiss();
			  downLoadFile(url);
		  }
	  })
	  .show();
  }
  /**
   * Installs only an archive whose package name equals this app's; an unreadable archive or one
   * from another package is rejected with a toast. The activity finishes before the system
   * installer view is started.
   */
  private void install(File result) {
	    PackageInfo info = getPackageManager().getPackageArchiveInfo(result.getAbsolutePath(), 0);
	    if (info == null || !getPackageName().equals(info.packageName)) {
	    	showShortToast("安装包无效");
	    	return;
	    }
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(result),
	        "application/vnd.android.package-archive");
	    finish();
	    startActivity(intent);
	  }
  /**
   * Downloads through AbHttpUtil while a progress dialog is shown. Success hands the file to
   * install, and onFinish closes the dialog. The callbacks share the fields max, progress,
   * mAlertDialog, mAbProgressBar, numberText and maxText declared below.
   */
  private void downLoadFile(final String androidUrl) {
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.get(androidUrl, new AbFileHttpResponseListener(
				androidUrl) {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, File file) {
				install(file);
			}

			@Override
			public void onStart() {
				View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.progress_bar_horizontal, null, false);
				mAbProgressBar = (AbHorizontalProgressBar) mView.findViewById(R.id.horizontalProgressBar);
				numberText = (TextView) mView.findViewById(R.id.numberText);
				maxText = (TextView) mView.findViewById(R.id.maxText);
				// The label starts at progress/max, which is "0/100" with the initial values.
				maxText.setText(progress+ "/" + String.valueOf(max));
				mAbProgressBar.setMax(max);
				mAbProgressBar.setProgress(progress);
				mAlertDialog = AbDialogUtil.showAlertDialog("正在下载", mView);
				// The dialog can't be dismissed by the user mid-download; only onFinish closes it.
				mAlertDialog.setCancelable(false);
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

				showShortToast(error.getMessage());

			}

			// 下载进度
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Scales the bytes written to the range 0..max. The product is computed as a long
				// because bytes times 100 overflows int for larger files. For example, 30,000,000
				// of 60,000,000 bytes gives 3,000,000,000, which is beyond int, and 50 after the
				// division, shown as "50/100".
				maxText.setText((int) ((long) bytesWritten * max / totalSize) + "/" + max);
				mAbProgressBar
						.setProgress((int) ((long) bytesWritten * max / totalSize));
			}

			// 完成后调用，失败，成功
			@SuppressLint("NewApi")
			@Override
			public void onFinish() {

				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
					mAlertDialog = null;
				}
			}

		});

	}
  /**
   * Scale shared by the progress bar and the "n/max" label.
   */
  private int max = 100;
	private int progress = 0;
	private DialogFragment mAlertDialog = null;
  private AbHorizontalProgressBar mAbProgressBar;
  private TextView numberText;
	private TextView maxText;
  /**
   * This annotation is only a lint marker, not the AndroidAnnotations one, so the method runs on
   * the calling thread, here the background thread of loadNewList. The dialog itself is shown
   * through showVersion(Version), which is posted to the UI thread.
   */
  @android.support.annotation.UiThread
   void showVersion(String result){
	  try {
		  
		 Version mVersion= objectMapper.readValue(result,Version.class);
		 if(mVersion.getVersion()!=null){
			 
			 // The prompt appears only when getVersion() is not the literal checked here and the
			 // server's versionId parses as a larger float than the local version, for example
			 // "1.3" against "1.2". A non-numeric value throws NumberFormatException, which none
			 // of the catch blocks below handles, so it reaches the catch in loadNewList.
			 if(!getVersion().equals("版本号未知")&&Float.parseFloat(mVersion.getVersion().getVersionId())>Float.parseFloat(getVersion())){
				 
				 showVersion(mVersion.getVersion()); 
			 }
		 
		 
		 }
	} catch (JsonParseException e) {
		e.printStackTrace();
	} catch (JsonMappingException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
  }
	@AfterViews
	protected void init() {
		// Resets UserID to the literal "UserID" before any login. Only a successful getResult
		// replaces it, and a failed reply writes the same literal back.
		ShareUtil.putString(this, "UserID","UserID" );
		// A re-login is attempted only when both a stored login name and a stored password are
		// non-blank.
		if(!StringUtils.isBlank(ShareUtil.getString(this, "PersonLogin"))&&!StringUtils.isBlank(ShareUtil.getString(this, "PersonPassword"))){
			
			loadData(getpersonLogin());
		}
		
		
		mTextView.setText(getResources().getString(R.string.app_name));
		
		mSearch.setTypeface(FontManget.type(this));
		mSearch.setVisibility(View.VISIBLE);
		mSearch.setOnClickListener(this);
		
		mMe.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		mFirst.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		mClass.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		mLecture.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		
		mLecture.setOnClickListener(this);
		
		mClass.setOnClickListener(this);
		mFirst.setOnClickListener(this);
		mMe.setOnClickListener(this);
		mList.add(mFirst);
		mList.add(mClass);
		mList.add(mLecture);
		mList.add(mMe);
		mFirst.setSelected(true);
		mSearch.setOnClickListener(this);
	    initViewpager();
	    initFragment();
	    // Starts the update check on a background thread with the URL from getCheckVersion.
	    loadNewList(getCheckVersion());
	}
	protected void loadData(String getpersonLogin) {
		// Without a network the re-login is skipped, and UserID stays at the literal set in init.
		if (hasNetWork()) {
			
			loginPerson(getpersonLogin);
		} 
	}
	
	

	@Background
	protected void loginPerson(String getpersonLogin) {

		// 获取数据
		String loginType="1";
		// A login name shaped like an email is sent as loginType "2", and anything else as "1".
		if(StringUtils.isEmail(ShareUtil.getString(this, "PersonLogin"))){
			loginType="2";
		}else{
			
			loginType="1";
			
		}
		try {
			String result = HttpUtil.postByHttpClient(this,
					getpersonLogin,
					new BasicNameValuePair("userName", ShareUtil.getString(this, "PersonLogin")),
					new BasicNameValuePair("pwd",ShareUtil.getString(this, "PersonPassword")),
					new BasicNameValuePair("loginType",loginType));

			if(!StringUtils.isEmpty(result)){
				// getResult is posted to the UI thread. A blank reply or an exception leaves the
				// stored state unchanged.
				getResult(result);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
 @UiThread
 protected void getResult(String result) {
	 try {
		 User mBasicEntity=objectMapper.readValue(result,User.class);
		 // Status 1 marks a successful login; any other status restores the placeholder UserID.
		 if(objectMapper!=null&&mBasicEntity.getStatus()==1){
		 
			 // Stores the user id and caches the raw reply before the stop date is checked.
			 ShareUtil.putString(this, "UserID",mBasicEntity.getUser().getId());
			 setCacheStr("http://www.velnoza.cn/",result);
			 Urls.writeLogin(0);
			 
		     SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	           
	           try {
				// The stop date must match the pattern above. UserDate becomes true only when that
				// date is later than now, and an unparsable date leaves UserDate as it was.
				java.util.Date d=sdf.parse(mBasicEntity.getUser().getStopDate());
				if (d.after(new Date())){
		        	    
					ShareUtil.putBoolean(this,"UserDate",true);	
					} else{
						ShareUtil.putBoolean(this,"UserDate",false);	
					}
		        
		        
			} catch (ParseException e) {
				e.printStackTrace();
			}
	           
	           
		 }else{
			 
			 
			 ShareUtil.putString(this, "UserID","UserID"); 
		 }
	} catch (JsonParseException e) {
		e.printStackTrace();
	} catch (JsonMappingException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
		
	}

	private void initViewpager() {
		
		mAdapter=new BasePagerAdapter(getSupportFragmentManager());
		// A limit of 4 keeps all four fragments alive whichever page is shown.
		mvPager.setOffscreenPageLimit(4);
		
		mvPager.setAdapter(mAdapter);
		
		mvPager.setOnPageChangeListener(pageListener);
		
		
	}

	/**
	 * The order fixes tab indices 0 to 3, which onClick, selectTab and pageListener use and which
	 * match the order of mList in init.
	 */
	private void initFragment() {
		
		fragment=new FirstFragment_();
		mArrayList.add(fragment);
		fragment=new ClassifyFragment_();
		mArrayList.add(fragment);
		fragment=new LecturerFragment_();
		mArrayList.add(fragment);
		fragment=new MyLoginFragment_();
		mArrayList.add(fragment);
		
		mAdapter.appendList(mArrayList);
		
	}
	/**
	 * Tab taps select the label and the pager page for indices 0 to 3. The search label opens the
	 * popup with the history, sized to mScreenWidth - 100 and anchored at the top centre with a y
	 * offset of getHeight().
	 */
	@Override
	public void onClick(View v) {
		int SwitchOn=0;
		switch (v.getId()){
          
		case R.id.first:
		
			SwitchOn=0;
			selectTab(SwitchOn);
			mvPager.setCurrentItem(SwitchOn);
			break;
		case R.id.classify:
		
			SwitchOn=1;
			selectTab(SwitchOn);
			mvPager.setCurrentItem(SwitchOn);
			break;
		case R.id.lecture:
		
			SwitchOn=2;
			selectTab(SwitchOn);
			mvPager.setCurrentItem(SwitchOn);
			break;
		case R.id.me:
		
			SwitchOn=3;
			selectTab(SwitchOn);
			mvPager.setCurrentItem(SwitchOn);
			break;
		case R.id.search:
			mSelect=new ShareSelect(MainActivity.this,onItem,onkey,initSearchHistory(),(mScreenWidth-100));						
			mSelect.showAtLocation(mSearch, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getHeight());
			break;
		}
		
	}
	
	/**
	 * Handles clicks inside the search popup: the search button, the close button, and the search
	 * label, which rebuilds the popup.
	 */
	private View.OnClickListener onItem =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
          switch (v.getId()) {
		  case R.id.search_button:
			String mQuery=mSelect.getmAuto_edit().getText().toString().trim();
			 // A query needs at least two characters after trimming. A shorter one keeps the popup
			 // open and nothing happens.
			 if(mQuery!=null&&mQuery.length()>1){
				 
				 saveSearchHistory(mQuery);
				 mSelect.dismiss();
		    	Bundle   bundle=new   Bundle();  
		     	bundle.putString("title",  mQuery);  
	    	    // The query is passed to the result screen under the key "title".
	    	    openActivity(ResultActivity_.class, bundle, 0);
			 }
			 break;
		 case R.id.search_error:
			 mSelect.dismiss();
			 break;
		case R.id.search:
			mSelect=new ShareSelect(MainActivity.this,onItem,onkey,initSearchHistory(),(mScreenWidth-100));						
			mSelect.showAtLocation(mSearch, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getHeight());
			 break;
		}
		}
        };
        
        /**
         * Moves query to the front of the stored history, removes an earlier copy of it, and keeps
         * at most five entries, each followed by a comma. For example, stored "a,b," and query "b"
         * give [a,b], then [a], then [b,a], which is saved as "b,a,".
         */
        private void saveSearchHistory(String query) {
    		String longhistory = getCacheStr("search") == null ? "" : getCacheStr("search");
    		// An empty cache splits into one empty string, so the first save gives "q,,". split
    		// drops the trailing empties when the value is read back.
    		String[] tmpHistory = longhistory.split(",");
    		ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));

    		if (history.size() > 0) {
    			int i = 0;
    			for (; i < history.size(); i++) {
    				if (query.equals(history.get(i))) {
    					history.remove(i);
    					break;
    				}
    			}
    			history.add(0, query);
    		}

    		if (history.size() > 0) {
    			StringBuilder sb = new StringBuilder();
    			for (int i = 0, len = history.size() > 5 ? 5 : history.size(); i < len; i++) {
    				sb.append(history.get(i) + ",");
    			}
    			setCacheStr("search",sb.toString());
    		} else {
    			setCacheStr("search",query + ",");
    		}
    	}
        
        /**
         * Turns the cached history into SearchAutoData items in stored order. An empty cache
         * splits into one empty string, and the check below then returns an empty list.
         */
        public ArrayList<SearchAutoData> initSearchHistory() {
    		// 获取搜索历史记录
    		String longhistory = getCacheStr("search") == null ? "" : getCacheStr("search");
    		String[] hisArrays = longhistory.split(",");
    		List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();

    		if (hisArrays[0].length() > 0) {
    			for (int i = 0; i < hisArrays.length; i++) {
    				mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
    			}
    			return (ArrayList<SearchAutoData>) mOriginalValues;
    		}
    		return (ArrayList<SearchAutoData>) mOriginalValues;
    	}
	
	/**
	 * Switching the page this way also triggers pageListener, so the tab highlight and the search
	 * visibility follow.
	 */
	public void viewpagerTab(int position) {
		
		mvPager.setCurrentItem(position);
	}
	

	/**
	 * Pages 2 and 3 hide the search label, and pages 0 and 1 show it. The selected index then
	 * drives the tab highlight.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			
			if(position>1){
			
			 mSearch.setVisibility(View.GONE);
			}else{
				
				mSearch.setVisibility(View.VISIBLE);
				
			}	
			mvPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	/**
	 * Selects only the label at position. For example, position 2 selects mLecture and clears
	 * mFirst, mClass and mMe.
	 */
	private void selectTab(int position){
				
	
		for(int i=0;i<mList.size();i++){
		  if(position==i){
			   
			  mList.get(i).setSelected(true);
			}else{
				 mList.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * 捕获回车键，执行搜索
	 */
	View.OnKeyListener onkey = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
    		switch (keyCode) {
    		case KeyEvent.KEYCODE_ENTER:
    			// The search runs on the key press; the release is consumed too.
    			if (event.getAction() != KeyEvent.ACTION_DOWN) {
    				return true;
    			}
    			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
    					0, InputMethodManager.HIDE_NOT_ALWAYS);
    			String mQuery=mSelect.getmAuto_edit().getText().toString().trim();
    			if(mQuery!=null&&mQuery.length()>1){
    			 saveSearchHistory(mQuery);
    			 mSelect.dismiss();
    	    	Bundle   bundle=new   Bundle();  
    	     	bundle.putString("title",  mQuery);  
    	    	openActivity(ResultActivity_.class, bundle, 0);
    			}
    			// Enter is consumed even when the query is too short to search. Other keys return
    			// false and go on to the default handling.
    			flag = true;
    			break;
    		}
    		return flag;
		}
	};
	/**
	 * Back opens an exit confirmation instead of closing the screen. Returning true consumes the
	 * key, and only the confirm button finishes the activity. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
			.setTitleText("提示")
			.setContentText("确认退出？")
			.setCancelText("取消")
			.setConfirmText("确定")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			})
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					finish();
				}
			})
			.show();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
