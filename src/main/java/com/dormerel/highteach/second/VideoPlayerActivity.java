/*
 * Keeps the screen on and plays a video with subtitles. initView reads indexes, a unit name, the
 * video path and the subtitle path from the launching intent, then shows a progress dialog. A
 * short worker thread hands the path to a main-thread handler, which builds a GooglePlayVideo,
 * initialises it with both paths and closes the dialog. onPause and onDestroy act on that object
 * only once it exists. A static helper copies a file in 100 KB blocks and lowers each byte of the
 * first block by one.
 */
package com.dormerel.highteach.second;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.GooglePlayVideo;
import com.renvonor.englishfour.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayerActivity extends BaseActivity
{
    /**
     * Null until the handler receives message 100, hence the null checks in onPause and onDestroy.
     */
    private GooglePlayVideo mGooglePlayVideo ;
    private int termIndex;
    private int unitIndex;
    private String unitName;
    private int termAddValue;
    private String pathYinVideo;
    /**
     * Set on the worker thread to the same string as pathYinVideo and read by the handler.
     */
    private String pathYinVideo_jiemi;
    private String subtitlePath;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_google);
        // Any exception from initView, such as a missing extras bundle, is swallowed, leaving the
        // layout shown with no video.
        try
        {
            initView();
        } catch (Exception e)
        {
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void initView()
    {

        // 此窗口常亮
        try
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e)
        {
        }

        Bundle mBundle = getIntent().getExtras();
        termIndex = mBundle.getInt("termIndex");
        unitIndex = mBundle.getInt("unitIndex");
        unitName = mBundle.getString("unitName");
        // 拼音视频路径
        pathYinVideo = mBundle.getString(Constant.EXTRA_WORD_MP4_PATH);
        termAddValue = getIntent().getExtras().getInt("termAddValue");
        subtitlePath = mBundle.getString("subtitlePath");

        // 初始化等待窗口
        showProgressDialog();

        // 直接使用原视频路径，再通知主线程初始化播放器
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Posting to the handler instead of building the player here means GooglePlayVideo
                // is created and initialised on the main thread.
                pathYinVideo_jiemi = pathYinVideo;
                myHandler.sendEmptyMessage(100);

            }
        }).start();

    }


    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper; 100
     * is the only message it handles.
     */
    Handler myHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == 100)
            {
                mGooglePlayVideo = new GooglePlayVideo(mContext);
                mGooglePlayVideo.initGooglePlay_video_full(VideoPlayerActivity.this, pathYinVideo_jiemi,subtitlePath);
                // Closes the dialog opened in initView once the video has been initialised.
                stopProgressDialog();
            }
        };
    };

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mGooglePlayVideo != null)
        mGooglePlayVideo.pause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mGooglePlayVideo != null)
        mGooglePlayVideo.releaseVideo();
    }

    /**
     * 分块复制文件，第一块的每个字节减一后写出
     */
    public static void renameFileMp4_recycle(String backPath, String savePath)
    {
        // If either file cannot be opened, nothing is copied and an existing output is left as it
        // was.
        CommonUtil.createFile(savePath);

        File backFile = new File(backPath);
        File saveFile = new File(savePath);

        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(backFile);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        BufferedOutputStream bos = null;
        try
        {
            // Passing false truncates any existing output, so the result holds only this copy.
            bos = new BufferedOutputStream(new FileOutputStream(saveFile, false));
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            try
            {
                fis.close();
            } catch (IOException e1)
            {
            }
            return;
        }
        // 100 * 1024 = 102400 bytes per read; only the first read's data is altered.
        int bufferSize = 100 * 1024;
        byte[] buffer = new byte[bufferSize];


        try
        {
            int count = -1;
            // 采用分块读取的方法
            int indexCount = 0;
            // A read may return fewer bytes than requested, so count, not bufferSize, sets how
            // many bytes are written.
            while ((count = fis.read(buffer, 0, bufferSize)) != -1)
            {
                if (indexCount == 0)
                {
                    // Byte arithmetic wraps: 0x41 becomes 0x40 and 0x00 becomes 0xFF. For a file
                    // of 102400 bytes or more, exactly the first 102400 bytes change; for a
                    // shorter first read, only count altered bytes reach the output.
                    for (int cut = 0; cut < bufferSize; cut++)
                    {
                        buffer[cut] = (byte) (buffer[cut] - 1);
                    }
                    bos.write(buffer, 0, count);
                } else
                {
                    bos.write(buffer, 0, count);
                }
                // Counts blocks so that only block zero takes the altering path.
                indexCount++;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Read and write errors are caught above, so this still runs and the streams are
            // closed after a partial copy.
            bos.flush();
            bos.close();
            fis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
