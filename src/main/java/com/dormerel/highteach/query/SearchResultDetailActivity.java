/*
 * Shows the lines of one raw text resource as a list, highlights the searched term in each row,
 * and opens a dictionary dialog for words that have more entries. initView reads the intent
 * extras, styles the top bar, sets the adapter and starts a worker thread. That thread runs
 * loadData, which picks loadWord or loadText by isWord, and posts the result to myHandler as
 * message 100. The handler swaps in wordsList and refreshes the adapter, so rows appear only after
 * loading ends. In word mode the loader also fills queryWordsList, yinbiaoList and
 * haveMoreDictBooleanList with one entry per line, and getView reads them at the same position.
 */
package com.dormerel.highteach.query;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.DataBaseHelper;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Dict;
import com.renvonor.englishfour.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SearchResultDetailActivity extends BaseActivity implements OnClickListener {

	private TextView topmenuTv;
	private ImageView topLineIv;
	/**
	 * Rows the adapter shows; it stays empty until myHandler replaces it with the loaded list, so
	 * getCount reports zero before that.
	 */
	private ArrayList<String> wordsList;
	/**
	 * In word mode, the headword parsed from each line, at the same index as its row in wordsList.
	 */
	private ArrayList<String> queryWordsList;
	/**
	 * Bracketed phonetic text for each word entry, or an empty string when the line has none.
	 */
	private ArrayList<String> yinbiaoList;
	private ArrayList<Integer> timeList;//用来存放每一句/每一个单词开始读数的设定值
	
	/**
	 * Whether the database reports more dictionary content for the word at that index; decides if
	 * the row shows its more button.
	 */
	private ArrayList<Boolean> haveMoreDictBooleanList;
	
	
	private ListView mListView;
	private WordsListAdapter listAdapter;
	
	/**
	 * Id of the raw resource that both loaders open and read as UTF-8.
	 */
	private int rawId;
	/**
	 * Chooses both the loader (loadWord or loadText) and how getView splits and fills a row.
	 */
	private boolean isWord;
	
	/**
	 * Term to highlight; getView lowercases it for every row, so it must be set before rows are
	 * drawn.
	 */
	private String searchWord;
	private String termName;
	private String unitName;
	
	private DataBaseHelper dbHelper;
	
	/**
	 * Night flag cached at creation; row backgrounds use it, while showDictDialog asks night()
	 * again on each call.
	 */
	private boolean night;
	
	private Typeface typeface;
	private int fontSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_detail);
		night = night();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		
		// The helper is opened once here and closed in onDestroy; the loader thread and the more
		// buttons both query it.
		if(dbHelper == null) {
			dbHelper = new DataBaseHelper();
			dbHelper.open(getApplicationContext());
		}

		// Fresh lists each time initView runs, because loadWord appends to yinbiaoList and
		// haveMoreDictBooleanList without clearing them.
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		queryWordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();
		haveMoreDictBooleanList = new ArrayList<Boolean>();
		
		Bundle bundle = getIntent().getExtras();
		rawId = bundle.getInt("singleRawId");
		isWord = bundle.getBoolean("singleIsWord");
		termName = bundle.getString("termName");
		unitName = bundle.getString("unitName");
		searchWord = bundle.getString("searchword");
		listAdapter = new WordsListAdapter();
		
		setTopbarTitle(termName);
		
		topmenuTv = (TextView)findViewById(R.id.search_result_detail_topmenu);
		topLineIv = (ImageView)findViewById(R.id.search_result_detail_line);
		topmenuTv.setText(unitName);
		
		topmenuTv.setTextColor(normalTextColor);
		topLineIv.setBackgroundColor(lineResColor);
		
		// Must run before the adapter draws rows, since getView reads typeface and fontSize.
		changeFontAndSize();
		
		mListView = (ListView)findViewById(R.id.search_result_detail_listview);
		mListView.setAdapter(listAdapter);
		
		// File parsing and the per-word database lookups run off the main thread; the result comes
		// back through myHandler, so the list is only touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> dataList = loadData();
				Message msg = new Message();
				msg.what = 100;
				Bundle b = new Bundle();
				b.putStringArrayList("dataList", dataList);
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread. wordsList is
	 * replaced only after loadData returns, which keeps getCount at zero while the parallel word
	 * lists are still being filled.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if(msg.what == 100) {
					Bundle bundle = msg.getData();
					wordsList = bundle.getStringArrayList("dataList");
					listAdapter.notifyDataSetChanged();
				}
			} catch(Exception e) {}
		}
	};
	
	/**
	 * Returns the row strings: in word mode each is a meaning, otherwise each is an English line
	 * and its translation joined by three underscores.
	 */
	public ArrayList<String> loadData() {
		ArrayList<String> dataList = null;
		if(isWord) {
			dataList = loadWord();
		} else {
			dataList = loadText();
		}
		
		return dataList;
	}
	
	public void initListListener(ListView lv) {
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				
			}
		});
	}
	
	/**
	 * Maps the stored font style to a typeface: 1 and 2 load bundled font assets, while 0 and any
	 * other value leave null so the default face is used. The stored size becomes the English text
	 * size; the translation line uses three less.
	 */
	public void changeFontAndSize() {
		
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if(fontStyle == 0) {
			typeface = null;
		} else if(fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if(fontStyle == 2) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
		
	}
	
	/**
	 * Draws each row from wordsList plus, in word mode, the parallel lists at the same position;
	 * getItem and getItemId return placeholders.
	 */
	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if(wordsList == null) {
				return 0;
			} else {
				return wordsList.size();
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new view gets a ViewHolder and its night-mode backgrounds once,
			// while a reused one takes its holder from the tag, so everything below that varies
			// per row must be set again on every bind.
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.item_play_book, parent, false);
				v.setTag(holder);
				holder.textview_en = (TextView) v
						.findViewById(R.id.item_textview);
				holder.textview_ch = (TextView) v
						.findViewById(R.id.item_textview_explain);
				
				holder.moreLayout = (RelativeLayout) v.findViewById(R.id.item_play_layout_more);
				holder.moreIv = (ImageView) v.findViewById(R.id.item_play_iv_more);
				if(night) {
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
				} else {
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_light_selector);
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
				}
				
				holder.lineIv = (ImageView) v
						.findViewById(R.id.item_unit_line);
				holder.lineIv.setVisibility(View.GONE);				
				
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			holder.textview_en.setVisibility(View.VISIBLE);
			holder.textview_ch.setVisibility(View.VISIBLE);
			
			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize-3);
			
			holder.textview_en.setTextColor(normalTextColor);
			holder.textview_ch.setTextColor(explainTextColor);

			String contentData = wordsList.get(position);
			// Translation and more button start hidden for each row and are shown again only by
			// the branches that fill them.
			holder.textview_ch.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.GONE);
			
			if(!isWord) {
				
				// Text mode splits at the joiner loadText adds. For a stored
				// "Hello___[00:01.50]Hi", the English part is "Hello", and the rest after its
				// first ']' ("Hi") becomes the translation.
				int endIndex = contentData.indexOf("___");
				if(endIndex == -1) {
					holder.textview_en.setText(contentData);
				} else {
					String englishSub = contentData.substring(0, endIndex);
					String chineseSub = contentData.substring(endIndex+3);
					int chineseSubEndIndex = chineseSub.indexOf("]");
					if(chineseSubEndIndex != -1) {
						chineseSub = chineseSub.substring(chineseSubEndIndex + 1);
					}
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(chineseSub);
					
					// Case-insensitive match: only the first hit is colored red, and the span
					// length comes from searchWord. Searching "he" in "Hello" gives start 0 and a
					// span from 0 to 2.
					int start = englishSub.toLowerCase().indexOf(searchWord.toLowerCase());
					if(start == -1) {
						holder.textview_en.setText(englishSub);
					} else {
						SpannableStringBuilder spb = new SpannableStringBuilder(englishSub);
						ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
						spb.setSpan(span, start, start+searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.textview_en.setText(spb);
					}
				}
			} else {
				
				int markIndex = -1;
				String contentText = contentData;
				// A meaning that ends with '&' loses that mark before display, and the row's
				// English line is drawn bold; an '&' anywhere else leaves the text unchanged.
				markIndex = contentData.lastIndexOf("&");
				// The fake-bold flag lives on the paint of a recycled view, so each row clears it
				// first and only a marked entry sets it again.
				holder.textview_en.getPaint().setFakeBoldText(false);
				if(markIndex==contentData.length()-1 && markIndex!=-1) {
					contentText = contentData.substring(0, markIndex);
					holder.textview_en.getPaint().setFakeBoldText(true);
				}
				
				// Headword and phonetic are joined by two spaces, as in "apple  [ˈæpl]", and
				// searchWord is highlighted here the same way as in text mode.
				String wordAndYinbiao = queryWordsList.get(position) + "  " + yinbiaoList.get(position);
				int start = wordAndYinbiao.toLowerCase().indexOf(searchWord.toLowerCase());
				if(start == -1) {
					holder.textview_en.setText(wordAndYinbiao);
				} else {
					SpannableStringBuilder spb = new SpannableStringBuilder(wordAndYinbiao);
					ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
					spb.setSpan(span, start, start+searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.textview_en.setText(spb);
				}
				
				holder.textview_ch.setVisibility(View.VISIBLE);
				holder.textview_ch.setText(contentText);
				
				// A new click listener is attached on every bind, so a recycled row always looks
				// up the word at its current position; the dictionary query runs on the main
				// thread when tapped.
				if(haveMoreDictBooleanList.get(position)) {
					holder.moreLayout.setVisibility(View.VISIBLE);
					holder.moreLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dict dict = dbHelper.queryParaphrase(queryWordsList.get(position));
							showDictDialog(dict);
						}
					});
				} else {
					holder.moreLayout.setVisibility(View.GONE);
				}
			}

			return v;
		}

		/**
		 * Disabling every item keeps rows from being selected or clicked; only the more button
		 * inside a row reacts.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
	

	/**
	 * Expects pairs of lines: an odd line "[mm:ss.xx]English" and the even line after it holding
	 * the translation. Each pair becomes one entry, "English___translation", and the time goes to
	 * timeList. If the file ends on an odd line, that English text stays in sb and is not added.
	 */
	public ArrayList<String> loadText() {
		
		ArrayList<String> textList = new ArrayList<String>();
		if(timeList!=null)
			timeList.clear();
		if(queryWordsList!=null)
			queryWordsList.clear();
		
		InputStreamReader isr = null;
		InputStream is = this.getResources().openRawResource(rawId);
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);

		String line,timeText;
		
		try {
			// 奇数行为带时间的英文，偶数行为对应的中文
			int i=0;
			StringBuffer sb = new StringBuffer();		
			while ((line = br.readLine()) != null) {
				i++;
				int startIndex = line.indexOf("[");
				int endIndex = line.indexOf("]");
				if(i%2==1) {
					// Each odd line must hold a bracketed time before its text, since the
					// substring is taken between the first '[' and the first ']'.
					timeText = line.substring(startIndex + 1, endIndex);
					timeList.add(timeToMsec(timeText));
					sb.append(line.substring(endIndex + 1));
				} else {
					sb.append("___");
					sb.append(line);
					textList.add(sb.toString());
					sb = new StringBuffer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The reader is closed after the loop, also when a read error ended it early.
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return textList;
	}
	
	/**
	 * Reads one word entry per line and appends exactly one item to each list, so the lists stay
	 * aligned by index. "[00:03.20]apple [ˈæpl] n. fruit#" gives time 0 + 3000 + 200 - 200 = 3000,
	 * word "apple", phonetic "[ˈæpl]" and meaning " n. fruit".
	 */
	public ArrayList<String> loadWord() {
		
		long time1 = System.currentTimeMillis();
	
		ArrayList<String> textList = new ArrayList<String>();
		if(timeList!=null)
			timeList.clear();
		if(queryWordsList!=null)
			queryWordsList.clear();
		
		yinbiaoList.size();
		
		InputStreamReader isr = null;
		InputStream is = this.getResources().openRawResource(rawId);
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);

		String line,timeText;
		try {

			while ((line = br.readLine()) != null) {
				// Only brackets that open the line hold its time; a phonetic's come after the word.
				int startIndex = line.startsWith("[") ? 0 : -1;
				int endIndex = startIndex == 0 ? line.indexOf("]") : -1;
				
				
				// Lines without a leading time get "00:00.00", which timeToMsec turns into -200.
				if(startIndex ==-1 || endIndex == -1) {
					timeText = "00:00.00";
				} else {
					timeText = line.substring(startIndex + 1, endIndex);
				}
				timeList.add(timeToMsec(timeText));				
				
				// With no time, endIndex is -1, so substring(0) keeps the whole line.
				String tempString = line.substring(endIndex + 1);
				String yinb = "";
				String ch = "";
				int yinbiaoIndex = tempString.indexOf("[");
				int yinbiaoEndIndex = tempString.indexOf("]");
				// With a phonetic, the word is the trimmed text before '[' and the meaning is
				// everything after ']' with every '#' removed.
				if(-1!=yinbiaoIndex) {
					String tempString2 = tempString.substring(0, yinbiaoIndex);
					// This assumes a ']' follows the '['. If it is missing, yinbiaoEndIndex is -1
					// and the substring throws.
					yinb = tempString.substring(yinbiaoIndex, yinbiaoEndIndex+1);
					ch = tempString.substring(yinbiaoEndIndex+1).replace("#", "");
					tempString = tempString2.trim();
				} else {
					// Without a phonetic, the first '#' separates word and meaning; with neither
					// mark, the whole untrimmed remainder is the word and the meaning is empty.
					int biaozhi_index = tempString.indexOf("#");
					if(biaozhi_index!=-1) {
						String tempString2 = tempString.substring(0, biaozhi_index);
						ch = tempString.substring(biaozhi_index+1);
						tempString = tempString2.trim();
					}
				}
				
				queryWordsList.add(tempString);
				yinbiaoList.add(yinb);
				textList.add(ch);
				
				// One database lookup per line; any exception counts as no extra entry, so a
				// failed lookup only hides the more button.
				boolean haveMoreDict = false;
				try {
					haveMoreDict = dbHelper.wordHaveMoreDict(tempString);
				} catch(Exception e) {
					haveMoreDict = false;
				}
				
				haveMoreDictBooleanList.add(haveMoreDict);
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Logs how long the parse and lookups took, in milliseconds.
		long time2 = System.currentTimeMillis();
		long delta = time2-time1;
		Log.e("info", delta+"---------------------------------------");

		return textList;
	}
	
	/**
	 * Holds a row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView textview_en;
		TextView textview_ch;
		
		RelativeLayout moreLayout;
		ImageView moreIv;
		
		ImageView lineIv;
	}
	
	/**
	 * Builds a new dialog on each call from the word's Dict. Each section's text, title and
	 * divider are hidden together when that field is null or shorter than two characters.
	 */
	public void showDictDialog(Dict dict) {
		final View dictView = LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dictdialog_close:
					dialog.cancel();
					break;

				default:
					break;
				}
			}
		};
		Button closebtn = (Button) dictView.findViewById(R.id.dictdialog_close);
		closebtn.setOnClickListener(listener);

		
		TextView englishTv = (TextView) dictView.findViewById(R.id.dialog_english);
		TextView chineseTv = (TextView) dictView.findViewById(R.id.dialog_chinese);
		TextView rememberTv = (TextView) dictView.findViewById(R.id.dialog_remember);
		TextView formTv = (TextView) dictView.findViewById(R.id.dialog_form);
		TextView phraseTv = (TextView) dictView.findViewById(R.id.dialog_phrase);
		TextView exampleTv = (TextView) dictView.findViewById(R.id.dialog_example);
		
		//填充文字
		chineseTv.setTextColor(normalTextColor);
		rememberTv.setTextColor(normalTextColor);
		formTv.setTextColor(normalTextColor);
		phraseTv.setTextColor(normalTextColor);
		exampleTv.setTextColor(normalTextColor);
		
		TextView chineseTitleTv = (TextView) dictView.findViewById(R.id.dialog_chinese_title);
		TextView title01Tv = (TextView) dictView.findViewById(R.id.dialog_title01);
		TextView title02Tv = (TextView) dictView.findViewById(R.id.dialog_title02);
		TextView title03Tv = (TextView) dictView.findViewById(R.id.dialog_title03);
		TextView title04Tv = (TextView) dictView.findViewById(R.id.dialog_title04);
		ImageView line01Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line01);
		ImageView line02Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line02);
		ImageView line03Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line03);
		ImageView line04Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line04);
		
		line01Iv.setBackgroundColor(lineResColor);
		line02Iv.setBackgroundColor(lineResColor);
		line03Iv.setBackgroundColor(lineResColor);
		line04Iv.setBackgroundColor(lineResColor);
		
		//设置标题颜色
		englishTv.setTextColor(dialogTitleColor);
		chineseTitleTv.setTextColor(dialogTitleColor);
		title01Tv.setTextColor(dialogTitleColor);
		title02Tv.setTextColor(dialogTitleColor);
		title03Tv.setTextColor(dialogTitleColor);
		title04Tv.setTextColor(dialogTitleColor);
		
		View dialogContentLayout = dictView.findViewById(R.id.dialog_content_layout);
		RelativeLayout bottomLayout = (RelativeLayout)dictView.findViewById(R.id.dictdialog_bottomlayout);
		bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night)); 
		
		if(night()) {
			dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			closebtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {			
			dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			closebtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		
		//填充内容
		englishTv.setText(dict.getEnglish());
		// A null Chinese field shows as empty instead of being hidden.
		chineseTv.setText(dict.getChinese()==null?"":dict.getChinese());
		String remember = dict.getRemember();
		if(remember!=null && remember.length()>=2) {
			rememberTv.setText(dict.getRemember());
		} else {
			rememberTv.setVisibility(View.GONE);
			title01Tv.setVisibility(View.GONE);
			line01Iv.setVisibility(View.GONE);
		}
		
		String form = dict.getForm();
		if(form!=null && form.length()>1) {
			// Splits on single spaces and joins the pieces without them, breaking the line after
			// every second piece: "pl. apples adj. red" becomes "pl.apples\nadj.red\n".
			String[] formArray = form.split(" ");
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<formArray.length; i++) {
				sb.append(formArray[i]);
				if(i%2 == 1) {
					sb.append("\n");
				}
			}
			formTv.setText(sb.toString());
		} else {
			formTv.setVisibility(View.GONE);
			title02Tv.setVisibility(View.GONE);
			line02Iv.setVisibility(View.GONE);
		}
		
		String phrase = dict.getPhrase();
		if(phrase!=null && phrase.length()>=2) {
			phraseTv.setText(dict.getPhrase());
		} else {
			phraseTv.setVisibility(View.GONE);
			title03Tv.setVisibility(View.GONE);
			line03Iv.setVisibility(View.GONE);
		}
		
		String example = dict.getExample();
		if(example!=null && example.length()>1) {
			int index = example.indexOf(".");
			if(index==-1) {
				exampleTv.setText(example);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(example.substring(0, index+1));
				sb.append("\n");
				sb.append(example.substring(index+1));
				exampleTv.setText(sb.toString());
			}
		} else {
			exampleTv.setVisibility(View.GONE);
			title04Tv.setVisibility(View.GONE);
			line04Iv.setVisibility(View.GONE);
		}
		
		dialog.setContentView(dictView);
		dialog.show();
	}
	
	// 解析读到的时间，以msec为单位
	public int timeToMsec(String time) {
		// Digits after '.' count as hundredths, and the result is shifted 200 ms earlier:
		// "01:02.50" gives 60000 + 2000 + 500 - 200 = 62300. Both ':' and '.' must be present.
		int i1 = time.indexOf(":");
		int i2 = time.indexOf(".");

		int min = Integer.valueOf(time.substring(0, i1));
		int sec = Integer.valueOf(time.substring(i1 + 1, i2));
		int msec = Integer.valueOf(time.substring(i2 + 1));
		return min * 60 * 1000 + sec * 1000 + msec * 10 - 200;
	}

	// 解密音频文本
	public String removeSecret(String text) {

		// Shifts every char down by one code unit, so "b" becomes "a".
		StringBuffer buffer = new StringBuffer();
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			char s = (char) (c - 1);
			buffer.append(s + "");
		}

		return buffer.toString();
	}
	
	public String clipString(String str, int length) {
		String newStr;
		// Shorter strings come back unchanged; otherwise the first length-2 chars get "..."
		// appended, so length 10 on a 12-char string yields 11 chars.
		if(str.length()<length) {
			newStr = str;
		} else {
			newStr = str.substring(0,length-2) + "...";
		}
		return newStr;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in initView.
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
	
}
