/*
 * Runs an offline English-to-Chinese dictionary screen backed by a database file on local storage.
 * On start it checks whether that file has reached the expected size. If it has, the database is
 * opened at once; if not, the user is asked to download it, and it is opened only after the
 * download reports success. The download runs on a worker thread and resumes from bytes already
 * saved by sending an HTTP Range request. Typing runs fuzzy lookups, while the search key, the
 * button or a list tap runs an exact lookup; each lookup runs on its own thread. Worker threads
 * never touch views; they post messages to myHandler, which updates the list, the result text and
 * the progress dialog on the main thread.
 */
package com.dormerel.highteach.query;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyProgressDialog;
import com.renvonor.englishfour.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 离线词典
 */
public class QueryActivity extends BaseActivity {
    private TextView tipTv;
    private TextView resultTv;
    private ScrollView resultScroll;
    private ListView listView;
    private EditText wordEdit;
    private QueryListAdapter listAdapter;

    private DictWordDataHelper mDictWordDataHelper;
    private ArrayList<DictWord> wordList;
    private DictWord detailDictWord;
    private MyProgressDialog progressDialog;
    /**
     * Running byte total shown on the progress bar; both download paths add to it, and only
     * cancelProgressDialog resets it to 0.
     */
    private int loadCount=0;
    /**
     * Last text passed to queryList or queryDetail; worker threads read this field rather than
     * their argument, and showResult prints it as the headword.
     */
    private String searchStr;
    /**
     * True while a fuzzy-query thread is running; only message 11 clears it.
     */
    private boolean querying;
    /**
     * Set when text changes during a running fuzzy query, so one more query is run for the newest
     * text once the current one returns.
     */
    private boolean queryAgain;
    private String dbFilePath=DictWordDataHelper.DICT_ROOT_PATH+DictWordDataHelper.DICT_NAME;
    /**
     * Byte count a complete dictionary file must reach in unitFileExist; it is also the maximum of
     * the download progress bar.
     */
    private int normalDictSize=18588672;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView(){
        setTopbarTitle("离线词典");
        CommonUtil.createFile(dbFilePath);
        findViewById(R.id.query_contentlayout).setBackgroundColor(getResources().getColor(R.color.commonbg_color));

        mDictWordDataHelper = new DictWordDataHelper();
        wordEdit=(EditText)findViewById(R.id.query_edit);
        // The search key hides the keyboard and runs an exact lookup on the trimmed text;
        // returning false leaves the event unconsumed.
        wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
                    queryDetail(wordEdit.getText().toString().trim());
                }
                return false;
            }
        });
        // Every edit, including one that empties the box, starts or queues a fuzzy query.
        wordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                queryList(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tipTv=(TextView)findViewById(R.id.query_tip);
        resultTv=(TextView)findViewById(R.id.query_result_tv);
        resultScroll=(ScrollView)findViewById(R.id.query_result_scroll);
        listView=(ListView)findViewById(R.id.query_listview);
        listAdapter=new QueryListAdapter();
        listView.setAdapter(listAdapter);
        listView.setVisibility(View.GONE);
        // Row positions match wordList because the adapter draws its rows straight from that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchEnglish=wordList.get(position).getEnglish();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
                queryDetail(searchEnglish);
            }
        });

        Button queryBtn=(Button)findViewById(R.id.query_btn);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
                queryDetail(wordEdit.getText().toString().trim());
            }
        });
        // A missing or short file triggers the download prompt; declining it closes the screen,
        // because no lookup can run without the database.
        if(!unitFileExist()){
            new BuilderDialog(QueryActivity.this){
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                    download();
                }
                @Override
                public void negativeDo() {
                    super.negativeDo();
                    QueryActivity.this.finish();
                }
            }.show("提示", "【离线词典】功能可快速查询单词释义等（目前为英文翻译中文），使用该功能，需要提前下载词库文件到手机存储卡，词库文件大小为17M，当前为wifi网络，可放心下载。", "确认下载","以后再说", false, false);
        }else{
            // Opening happens here only when the file is already complete. Otherwise it waits for
            // MSG_DOWNLOAD_RESULT after the download.
            mDictWordDataHelper.open(QueryActivity.this);
            if(mDictWordDataHelper.getmSQLiteDatabase()==null){
                showToast("词库文件打开失败");
                finish();
            }
        }
    }
    public void queryList(String searchStr){
        this.searchStr=searchStr;
        startTime=System.currentTimeMillis();
        // Only one fuzzy query runs at a time, and the flag is cleared only in the handler's case
        // 11. The worker reads the searchStr field when it runs, not the argument, so it uses the
        // newest text set before it starts. Keystrokes made while a query is running start one
        // more query for the newest text when it returns.
        if(!querying){
            querying=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DictWord> dictWordList  = mDictWordDataHelper.queryWordSimilar(QueryActivity.this.searchStr);
                    // The result, which may be null, travels as the message object so that the
                    // list is only updated on the main thread.
                    myHandler.obtainMessage(11, dictWordList).sendToTarget();
                }
            }).start();
        }else{
            queryAgain=true;
        }
    }
    /**
     * Runs an exact lookup unless the text is empty, in which case it only shows a toast; callers
     * trim the edit-box text first, so input made only of spaces counts as empty.
     */
    public void queryDetail(String searchStr){
        this.searchStr=searchStr;
        if(searchStr.length()==0){
            showToast("请输入单词");
            return;
        }
        startTime=System.currentTimeMillis();
        new Thread(new Runnable(){
            @Override
            public void run(){
                // The result goes into the detailDictWord field, and message 12 carries nothing,
                // so the handler reads that field when it runs.
                detailDictWord  = mDictWordDataHelper.queryDictWord(QueryActivity.this.searchStr);
                myHandler.obtainMessage(12).sendToTarget();
            }
        }) .start();
    }
    /**
     * Offers a retry; retrying calls download again, which resumes from the bytes already on disk
     * because an existing file is never overwritten there.
     */
    private void showDownloadFailedDialog(){
        new BuilderDialog(this){
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download();
            }
        }.show("提示", getResources().getString(R.string.download_fail_tip), "继续下载", "取消",
                false);
    }
    /**
     * Builds the result text as the headword with an optional phonetic on the same line, followed
     * by meaning, collocation and example sections, each skipped when null or empty. For example,
     * with an empty phonetic and only a meaning present, the text is the word, a blank line, the
     * meaning heading and the meaning. A null word shows the no-result message instead.
     */
    public void showResult(DictWord dictWord){
        if(dictWord==null){
            resultScroll.setVisibility(View.VISIBLE);
            resultTv.setText("无相关查询结果");
        }else{
            String chinese=dictWord.getChinese(),
                    yinbiao=dictWord.getYinbiao(),
                    cihui=dictWord.getCihui(),
                    example=dictWord.getExample();
            StringBuffer stringBuffer=new StringBuffer();
            stringBuffer.append(searchStr);
            if(yinbiao!=null&&yinbiao.length()>0){
                stringBuffer.append("  ");
                stringBuffer.append(yinbiao);
                stringBuffer.append("\n\n");
            }else{
                stringBuffer.append("\n\n");
            }
            if(chinese!=null&&chinese.length()>0){
                stringBuffer.append("【中文释义】");
                stringBuffer.append("\n");
                stringBuffer.append(chinese);
                stringBuffer.append("\n\n");
            }
            if(cihui!=null&&cihui.length()>0){
                stringBuffer.append("【词汇搭配】");
                stringBuffer.append("\n");
                stringBuffer.append(cihui);
                stringBuffer.append("\n\n");
            }
            if(example!=null&&example.length()>0){
                stringBuffer.append("【例句】");
                stringBuffer.append("\n");
                stringBuffer.append(example);
            }
            resultScroll.setVisibility(View.VISIBLE);
            resultTv.setText(stringBuffer.toString());
        }
    }
    /**
     * Written by the download thread as 0 for success or 1 for failure, read when
     * MSG_DOWNLOAD_RESULT arrives, then reset to 0.
     */
    int failedCount=0;
    long startTime=0;
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constant.MSG_SHOW_DIALOG://开始下载
                    // The bar's scale is the expected file size, and each progress value is the
                    // cumulative loadCount, not the size of one chunk.
                    progressDialog.setMax(normalDictSize);
                    progressDialog.setProgress(0);
                    progressDialog.setTip("服务器连接中，请稍候...");
                    progressDialog.show();
                    break;
                case Constant.MSG_CHANGE_PROGRESS:
                    // The object is the boxed loadCount posted by the download loops.
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case 11://模糊查询结果返回
                    if(msg.obj!=null){
                        wordList=(ArrayList<DictWord>)msg.obj;
                    }else{
                        wordList=null;
                    }
                    // The list is shown even when wordList is null; the adapter then reports zero
                    // rows.
                    listView.setVisibility(View.VISIBLE);
                    resultScroll.setVisibility(View.GONE);
                    tipTv.setVisibility(View.GONE);
                    listAdapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(0);
                    stopProgressDialog();
                    // The flag is cleared before the queued re-query, so that queryList starts a
                    // new thread instead of setting queryAgain again.
                    querying=false;
                    if(queryAgain){
                        queryAgain=false;
                        queryList(wordEdit.getText().toString());
                    }
                    break;
                case 12://精确查询结果返回
                    listView.setVisibility(View.GONE);
                    showResult(detailDictWord);
                    break;
                case Constant.MSG_DOWNLOAD_RESULT:
                    cancelProgressDialog();
                    // On success the database is opened here for the first time; on failure the
                    // retry dialog is shown after CommonUtil.changeUriIp runs.
                    if(failedCount==0){
                        showToast("下载成功");
                        mDictWordDataHelper.open(QueryActivity.this);
                        if(mDictWordDataHelper.getmSQLiteDatabase()==null){
                            showToast("词库文件打开失败");
                            finish();
                        }
                    }else{
                        CommonUtil.changeUriIp(QueryActivity.this);
                        showDownloadFailedDialog();
                    }
                    failedCount=0;
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Zeroing loadCount here means the next download attempt counts from zero rather than from the
     * previous attempt's total.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            loadCount=0;
            progressDialog.cancel();
        }
    }
    /**
     * Posts MSG_SHOW_DIALOG before starting the thread, so the show message sits ahead of every
     * progress message in the handler's queue and the dialog exists before it is updated.
     */
    public void download() {
        progressDialog = new MyProgressDialog(QueryActivity.this);
        myHandler.sendEmptyMessage(Constant.MSG_SHOW_DIALOG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Constant.URL_IP + "/commondict/common_dict.db";
                // isCover is false, so a partly downloaded file is resumed rather than deleted.
                if(!downloadFile(url,dbFilePath,false)){
                    failedCount=1;
                }else{
                    failedCount=0;
                }
                Message message = new Message();
                message.what = Constant.MSG_DOWNLOAD_RESULT;
                myHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Downloads url into storePath and returns true on success. An existing file is handed to
     * downResumeFile unless isCover is set, in which case it is deleted and fetched again from the
     * start.
     */
    public boolean downloadFile(String url, String storePath,boolean isCover) {
        Log.v("info", "url:" + url);
        Log.v("info", "storePath" + storePath);
        File file = new File(storePath);
        if (file.exists()) {
            if(!isCover) {
                /**断点续传**/
                return downResumeFile(url, storePath);
            }else{
                file.delete();
            }
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            URL httpURL = new URL(url);
            URLConnection conn = httpURL.openConnection();
            conn.setConnectTimeout(Constant.CONN_TIME_OUT);
            conn.setReadTimeout(Constant.READ_TIME_OUT);
            InputStream is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(file, false));
            // Reads in 102,400-byte chunks and posts one progress message per chunk read.
            byte[] buffer = new byte[102400];
            int length = -1;
            while ((length = bis.read(buffer, 0, 102400)) != -1) {
                bos.write(buffer, 0, length);
                loadCount = loadCount + length;
                Message message = new Message();
                message.obj = loadCount;
                message.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(message);
            }
            bos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
    /**
     * Appends the rest of the remote file to storePath. It seeks to the current end of the file
     * and asks the server only for the bytes from that offset onward. It returns false on any
     * exception.
     */
    public boolean downResumeFile(String url, String storePath) {
        Log.v("info", "download_resume_url:" + url);
        Log.v("info", "download_resume_storePath" + storePath);
        File f = null;
        HttpURLConnection httpConnection = null;
        RandomAccessFile randomFile = null;
        try {
            f = new File(storePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            randomFile = new RandomAccessFile(new File(
                    storePath), "rw");
            // The current file length is the resume offset; for example, 10,000,000 bytes on disk
            // produce the header value bytes=10000000-.
            long nPos = randomFile.length();
            randomFile.seek(nPos);
            URL httpURL = new URL(url);
            httpConnection = (HttpURLConnection) httpURL.openConnection();
            httpConnection.setConnectTimeout(Constant.CONN_TIME_OUT);
            httpConnection.setReadTimeout(Constant.READ_TIME_OUT);
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            httpConnection.setRequestProperty("RANGE", "bytes=" + nPos + "-");
            byte[] buffer = new byte[102400];
            int length = 0;
            InputStream is = httpConnection.getInputStream();
            // A host that ignores the range sends the whole file, which then replaces the part
            // on disk instead of following it.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                nPos = 0;
                randomFile.setLength(0);
            }
            // The server is asked only for the bytes after nPos, so the full size is what is
            // already on disk plus what it sends back. For example, 10,000,000 bytes on disk and a
            // Content-Length of 8,588,672 give 18,588,672, the size unitFileExist expects. A
            // Content-Length of -1 (none sent, as in a chunked reply) makes totalLength smaller
            // than nPos; the stream is then read to its end like any other.
            long totalLength = httpConnection.getContentLength() + nPos;
            // nothing left to fetch
            if (nPos == totalLength) {
                // When nothing remains, the full size is still added so that the progress bar
                // reaches its end.
                loadCount = (int) (loadCount + totalLength);
                return true;
            }
            // Progress starts from the bytes already saved, so the bar does not drop back to zero
            // on a resume.
            loadCount = (int) (loadCount + nPos);
            while ((length = is.read(buffer)) != -1) {

                randomFile.write(buffer, 0, length);
                loadCount = loadCount + length;
                Message message = new Message();
                message.obj = loadCount;
                message.what = Constant.MSG_CHANGE_PROGRESS;
                myHandler.sendMessage(message);
            }
            is.close();
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return true;
    }
    /**
     * Treats the file as complete only when it holds at least normalDictSize bytes; a partial
     * download, for example 10,000,000 bytes, returns false and brings up the download prompt
     * again.
     */
    public boolean unitFileExist() {
        File file = new File(dbFilePath);//词汇保存文件
        if (!file.exists()) {
            return false;
        } else {
            if (file.length() < normalDictSize) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws rows straight from the activity's wordList; getItem and getItemId return placeholders,
     * and the click listener reads wordList directly instead of using them.
     */
    class QueryListAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // A null list, which message 11 sets when the query returns nothing, shows as an empty
            // list.
            if(wordList==null){
                return 0;
            }else{
                return  wordList.size();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and caches its two text views in
            // the tag for later reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_query, parent, false);
                holder = new ViewHolder();
                holder.chineseTv=(TextView)convertView.findViewById(R.id.item_query_tv_chinese);
                holder.englishTv=(TextView)convertView.findViewById(R.id.item_query_tv_english);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            DictWord dictWord=wordList.get(position);
            holder.englishTv.setText(dictWord.getEnglish());
            holder.chineseTv.setText(dictWord.getChinese());
            return convertView;
        }
    }
    /**
     * Holds a row's two text views so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView chineseTv;
        TextView englishTv;
    }

}
