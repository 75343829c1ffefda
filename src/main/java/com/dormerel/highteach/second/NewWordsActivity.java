/*
 * Shows the saved vocabulary words for one term and unit. The words are read from the local
 * database on a background thread and handed back to the main thread through a Handler. onCreate
 * reads termIndex and unitIndex from the intent extras, sets day or night colors, attaches the
 * adapter and then calls loadData. The handler replaces wordsModelList and refreshes the adapter,
 * which renders that same list. A long press offers to remove a word from both the database and
 * the list, and tapping a row's "more" area opens a dialog with that word's dictionary entry.
 */
package com.dormerel.highteach.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.DataBaseHelper;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Dict;
import com.dormerel.highteach.model.NewWord;
import com.renvonor.englishfour.R;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity{
	/**
	 * Term and unit whose words are queried; both are read from the intent extras in onCreate.
	 */
	private int termIndex,unitIndex;
	private ListView mListView;
	private NewWordsListAdapter listAdapter;
	private DataBaseHelper dbHelper;
	/**
	 * Shared by the handler, the adapter and the delete dialog; it is null until the first load
	 * message arrives.
	 */
	private ArrayList<NewWord> wordsModelList;
	
	/**
	 * Divider color for rows, chosen in setChangeNightStyle by the night flag.
	 */
	int lineResColor;
	private int fontSize;
	private int normalTextColor,dialogTitleColor   ;//普通文字颜色,弹出框标题的颜色
	private boolean night;
	
	/**
	 * Receives message 0 from loadData, with the query result as obj, and runs on the main thread
	 * because it is created there; this is where the list may safely be swapped and the views
	 * touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				stopProgressDialog();
				// A null result and an empty list both show the empty tip; only a non-empty list
				// hides it.
				if(msg.obj != null){
					wordsModelList = (ArrayList<NewWord>) msg.obj;
					listAdapter.notifyDataSetChanged();
					if(wordsModelList == null || wordsModelList.size() == 0){
						findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.newword_tip).setVisibility(View.GONE);
						// The move tip appears only the first time the screen opens with data,
						// because the flag is cleared right after showing it.
						if(PrefUtil.get_FIRST_OPEN_NEWWORD_HAVEDATA(mContext)){
							showTipDialog(getResources().getString(R.string.newword_move_tip), "我知道了");
							PrefUtil.save_FIRST_OPEN_NEWWORD_HAVEDATA(mContext, false);
						}
					}
				}else{
					findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newword);
		// One helper is opened with the application context and reused for loading, deleting and
		// dictionary lookups.
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper();
			dbHelper.open(getApplicationContext());
		}
		
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
		
		// Runs before the adapter is created, so the colors and the night flag it caches are ready
		// when the first rows are inflated.
		setChangeNightStyle();
		setTopbarTitle("生词本");
		mContext = this;
		// Bundle.getInt returns 0 for a missing key, so absent extras fall back to term 0 and unit
		// 0.
		Bundle b = getIntent().getExtras();
		termIndex = b.getInt("termIndex");
		unitIndex = b.getInt("unitIndex");
		
		mListView = (ListView) findViewById(R.id.newword_listview);
		initListListener();
		listAdapter = new NewWordsListAdapter();
		mListView.setAdapter(listAdapter);
		
		loadData();
	}
	
	private void setChangeNightStyle() {
		night = night();
		View content_layout = findViewById(R.id.content_layout);
		
		if(night){//如果是黑夜模式，则设置黑夜模式效果
			lineResColor = getResources().getColor(R.color.line_grey_color_night);
			
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			content_layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			
			dialogTitleColor = getResources().getColor(R.color.dark_select_text_color);
		}else{
			lineResColor = getResources().getColor(R.color.line_grey_color);
			
			normalTextColor = getResources().getColor(R.color.text_color_common);
			content_layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
			
			dialogTitleColor = getResources().getColor(R.color.black);
		}
	}

	public void loadData(){
		// The progress dialog stays up until handleMessage receives message 0 and calls
		// stopProgressDialog.
		showProgressDialog("数据查询中，请稍候...");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query runs off the main thread, and obtainMessage(0, result) carries its
				// list to myHandler.
				myHandler.obtainMessage(0, dbHelper.queryNewwordsUnit(termIndex, unitIndex)).sendToTarget();
			}
		}).start();
	}
	
	public void initListListener(){
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int pos, long id) {
				// pos is used directly as an index into wordsModelList, matching the adapter's
				// positions one to one.
				createDeleteTipDialog(wordsModelList.get(pos).getWord(),pos);
				return false;
			}
		});
	}
	
	public void createDeleteTipDialog(String word,final int pos){
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				// The database row is deleted by key before the item is removed from the list.
				// Reversing the order would read the key of the next word at that index.
				dbHelper.deleteNewwordsData(wordsModelList.get(pos).getKey());
				wordsModelList.remove(pos);
				listAdapter.notifyDataSetChanged();
				// Removing the last remaining word brings back the empty tip.
				if(wordsModelList.size() == 0){
					findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				}
				dialog.cancel();
				Toast.makeText(mContext, "移除成功", Toast.LENGTH_SHORT).show();
			}
		}.show("提示", "确定要移除吗？", "确定", "取消", true);
	}
	
	class NewWordsListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns zero rows until data arrives, so the ListView can be attached before loading
			// finishes.
			return wordsModelList == null ? 0 : wordsModelList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Colors, text size and the night icon are applied only when a row is inflated.
			// Recycled rows keep them and only get new text below.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_newword, parent, false);
				holder = new ViewHolder();
				holder.lineIv = (ImageView) convertView.findViewById(R.id.item_newword_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				
				holder.wordTv = (TextView) convertView.findViewById(R.id.item_newword_textview);
				holder.wordTv.setTextColor(normalTextColor);
				holder.wordTv.setTextSize(fontSize);
				
				holder.wordTv_chinese = (TextView) convertView.findViewById(R.id.item_newword_textview_chinese);
				holder.wordTv_chinese.setTextColor(explainTextColor);
				// The explanation is three size units smaller than the word; for example, a font
				// size of 18 gives 15.
				holder.wordTv_chinese.setTextSize(fontSize -3);
				
				holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.item_newword_layout_more);
				holder.moreIv = (ImageView) convertView.findViewById(R.id.item_play_iv_more);
				if(night){
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
				}else{
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final NewWord model = wordsModelList.get(position);
			holder.wordTv.setText(model.getWord());
			holder.wordTv_chinese.setText(model.getExplain());
			// A havemore value of "0" shows the more area and opens the dictionary dialog on tap;
			// any other value hides it.
			if (model.getHavemore().equals("0")) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				// The listener is bound again on every call, so a recycled row always refers to
				// its current model.
				holder.moreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//查询词典表:dict
						showDictDialog(model);
					}
				});
			}else{
				holder.moreLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	
	/**
	 * Row views are looked up once and kept through setTag, so getView avoids repeated
	 * findViewById calls.
	 */
	static class ViewHolder{
		ImageView lineIv;
		TextView wordTv,wordTv_chinese;
		RelativeLayout moreLayout;
		ImageView moreIv;
	}

	
	public void showDictDialog(NewWord model) {
		// The dictionary entry is found by the word's text, and this query runs on the main
		// thread.
		Dict dict = dbHelper.queryParaphrase(model.getWord());
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_dict, null);
		
		final Dialog d = new Dialog(mContext, R.style.commondialog);
		 Button dictclose = (Button) view
				.findViewById(R.id.dictdialog_close);
		dictclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.cancel();
			}
		});

		TextView dialog_english_tv = (TextView) view
				.findViewById(R.id.dialog_english);
		TextView dialog_chinese_tv = (TextView) view
				.findViewById(R.id.dialog_chinese);
		TextView dialog_remember_tv = (TextView) view
				.findViewById(R.id.dialog_remember);
		TextView dialog_form_tv = (TextView) view
				.findViewById(R.id.dialog_form);
		TextView dialog_phrase_tv = (TextView) view
				.findViewById(R.id.dialog_phrase);
		TextView dialog_example_tv = (TextView) view
				.findViewById(R.id.dialog_example);
		
		
		dialog_chinese_tv.setTextColor(normalTextColor);
		dialog_remember_tv.setTextColor(normalTextColor);
		dialog_form_tv.setTextColor(normalTextColor);
		dialog_phrase_tv.setTextColor(normalTextColor);
		dialog_example_tv.setTextColor(normalTextColor);
		
		TextView dialog_chinese_title_tv = (TextView) view
				.findViewById(R.id.dialog_chinese_title);
		
		TextView dialog_title01_tv = (TextView) view
				.findViewById(R.id.dialog_title01);
		TextView dialog_title02_tv = (TextView) view
				.findViewById(R.id.dialog_title02);
		TextView dialog_title03_tv = (TextView) view
				.findViewById(R.id.dialog_title03);
		TextView dialog_title04_tv = (TextView) view
				.findViewById(R.id.dialog_title04);

		dialog_english_tv.setTextColor(dialogTitleColor);
		dialog_chinese_title_tv.setTextColor(dialogTitleColor);
		dialog_title01_tv.setTextColor(dialogTitleColor);
		dialog_title02_tv.setTextColor(dialogTitleColor);
		dialog_title03_tv.setTextColor(dialogTitleColor);
		dialog_title04_tv.setTextColor(dialogTitleColor);

		ImageView dialog_line01 = (ImageView) view
				.findViewById(R.id.dialog_dict_line01);
		ImageView dialog_line02 = (ImageView) view
				.findViewById(R.id.dialog_dict_line02);
		ImageView dialog_line03 = (ImageView) view
				.findViewById(R.id.dialog_dict_line03);
		ImageView dialog_line04 = (ImageView) view
				.findViewById(R.id.dialog_dict_line04);
		
		View dialog_content_layout = view.findViewById(R.id.dialog_content_layout);
		
		RelativeLayout dictdialog_bottomlayout = (RelativeLayout) view.findViewById(R.id.dictdialog_bottomlayout);
		// The bottom bar gets the night color first, then both branches below set its final color.
		dictdialog_bottomlayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
		
		if(night()){
			dialog_content_layout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			
			dictdialog_bottomlayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			dictclose.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else{
			dialog_content_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
			dictdialog_bottomlayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			dictclose.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		
		dialog_english_tv.setText(dict.getEnglish());
		dialog_chinese_tv.setText(dict.getChinese() == null ? "":dict.getChinese());
		
		String remember = dict.getRemember();
		// A remember text shorter than 2 characters counts as absent and hides the text, its title
		// and its divider together.
		if(remember == null || remember.length() < 2){
			dialog_remember_tv.setVisibility(View.GONE);
			dialog_title01_tv.setVisibility(View.GONE);
			dialog_line01.setVisibility(View.GONE);
		}else{
			dialog_remember_tv.setText(dict.getRemember());
		}
		
		String form = dict.getForm();
		if(form!=null && form.length() > 1){
			
			// Tokens are split on single spaces and joined without a separator, with a newline
			// after each odd index. For example, "a b c d" gives "ab\ncd\n", so tokens pair up per
			// line.
			String[] arr = form.split(" ");
			StringBuffer sb = new StringBuffer();
			
			for(int i=0; i<arr.length; i++){
				sb.append(arr[i]);
				
				//end应该是奇数
				if(i%2 == 1){
					sb.append("\n");
				}
			}
			
			dialog_form_tv.setText(sb.toString());
		}else{
			dialog_form_tv.setVisibility(View.GONE);
			dialog_title02_tv.setVisibility(View.GONE);
			dialog_line02.setVisibility(View.GONE);
		}
		
		String phrase = dict.getPhrase();
		// The same under-2-characters rule as remember decides whether the phrase section is
		// shown.
		if(phrase==null || phrase.length()<2){
			dialog_phrase_tv.setVisibility(View.GONE);
			dialog_title03_tv.setVisibility(View.GONE);
			dialog_line03.setVisibility(View.GONE);
		}else{
			dialog_phrase_tv.setText(dict.getPhrase());
		}
		
		String example = dict.getExample();
		if(example!=null && example.length()>1){
			
			int index = example.indexOf(".");
			
			if(index == -1){
				dialog_example_tv.setText(example);
			}else{
				StringBuffer sbExample = new StringBuffer();
				dialog_example_tv.setText(sbExample.append(example.substring(0, index+1)).append("\n").append(example.substring(index+1)).toString());
			}
		}else{
			dialog_example_tv.setVisibility(View.GONE);
			dialog_title04_tv.setVisibility(View.GONE);
			dialog_line04.setVisibility(View.GONE);
		}
		
		// The view is attached only after every field and visibility has been set, so the dialog
		// opens fully filled.
		d.setContentView(view);
		d.show();

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
