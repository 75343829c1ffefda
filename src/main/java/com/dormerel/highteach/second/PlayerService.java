/*
 * Plays one audio source in a background service that is driven by broadcasts. A start intent with
 * a "dataSource" extra loads and prepares a fresh MediaPlayer. A receiver registered in onCreate
 * then handles seek-and-play, source switching, pause and resume, all against the same shared
 * player field. Once a source has been supplied, a background thread broadcasts the current
 * position as "media.cur" every 500 ms, and each player passed through registerMediaPlayerComplete
 * broadcasts "complete.mediaplay" when it finishes. onDestroy clears the thread flag, stops and
 * releases the player and unregisters the receiver.
 */
package com.dormerel.highteach.second;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class PlayerService extends Service
{
    /**
     * Shared by the receiver, onStart and the polling thread. It is swapped for a new instance
     * whenever a source is loaded, and is null after onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    private PlayerReceiver receiver;
    /**
     * Set true by the first onStart that carries a source and false in onDestroy; volatile so the
     * polling thread sees the change and leaves its loop.
     */
    private volatile boolean threadRun;
    private PowerManager.WakeLock mWakeLock;

    public PlayerService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind, so the service is controlled only through
        // start intents and the broadcasts registered below.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // This first player has no data source and no completion listener; onStart releases it and
        // builds a new one.
        mMediaPlayer = new MediaPlayer();
        receiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();

        //service启动时的广播（开始播放还是暂停，还是改变播放源）
        filter.addAction("click.item.player");
        filter.addAction("btn.change.source");
        filter.addAction("click.pause");
        filter.addAction("click.player");
        Log.v("info", "start service");
        // Registered here and unregistered in onDestroy, so the four actions reach the service
        // only while it exists.
        registerReceiver(receiver, filter);
    }

    /**
     * Dispatches on the intent action. The checks are separate ifs, but each action string matches
     * at most one of them, so one branch runs per intent.
     */
    class PlayerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            //点击当前列表，播放相应的项
            if (intent.getAction().equals("click.item.player"))
            {
                if (mMediaPlayer == null)
                    return;

                // When not playing, playback starts and then jumps to "clickPlayTime", which
                // seekTo takes in milliseconds; when already playing, only the seek is done. For
                // example, an extra of 15000 moves playback to 15 s in either case.
                if (!mMediaPlayer.isPlaying())
                {
                    try
                    {
                        mMediaPlayer.start();
                        mMediaPlayer.seekTo(intent.getExtras().getInt("clickPlayTime"));
                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else
                    mMediaPlayer.seekTo(intent.getExtras().getInt("clickPlayTime"));
            }

            //改变播放源，切换item项
            if (intent.getAction().equals("btn.change.source"))
            {
                try
                {
                    // The old player is stopped only if it is playing, then released. The new one
                    // gets the completion listener so the finish broadcast still fires for the new
                    // source.
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mMediaPlayer = new MediaPlayer();

                    registerMediaPlayerComplete(mMediaPlayer);

                    Log.v("info", "player source:" + intent.getExtras().getString("dataSource"));
                    mMediaPlayer.setDataSource(intent.getExtras().getString("dataSource"));
                    // prepare() is synchronous, so this receiver waits until the new source is
                    // ready; any failure is only printed, and the new, unprepared player stays in
                    // the field.
                    mMediaPlayer.prepare();
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //暂停播放
            if (intent.getAction().equals("click.pause"))
            {
                // Pausing keeps the position, so a later "click.player" resumes from the same
                // point.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.pause();
                }
            }

            //继续播放
            if (intent.getAction().equals("click.player") )
            {
                try
                {
                    // Resumes only a player that is not already playing; any exception from start
                    // is dropped without a trace.
                    if (mMediaPlayer != null && (!mMediaPlayer.isPlaying()))
                        {
                            mMediaPlayer.start();
                        }
                } catch (Exception e)
                {
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        try
        {
            // Each start releases the previous player (the one made in onCreate, or the last
            // start's) and creates a fresh one.
            if (mMediaPlayer != null)
            {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            registerMediaPlayerComplete(mMediaPlayer);

            // Without a "dataSource" extra, the fresh player stays empty and the position thread
            // is not started.
            if(intent.getExtras() != null && intent.getExtras().getString("dataSource") != null)
            {
                String dataSource = intent.getExtras().getString("dataSource");
                try
                {
                    mMediaPlayer.setDataSource(dataSource);
                    mMediaPlayer.prepare();
                } catch (Exception e)
                {
                    // After a failed first attempt, the player is discarded and the same source is
                    // tried once more on another new instance. If that also fails, both errors are
                    // printed and the field keeps the unprepared player.
                    Log.v("info", "set data exception");
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                    mMediaPlayer = new MediaPlayer();
                    registerMediaPlayerComplete(mMediaPlayer);
                    try{
                        mMediaPlayer.setDataSource(dataSource);
                        mMediaPlayer.prepare();
                    }
                    catch (IllegalArgumentException e1)
                    {
                        e1.printStackTrace();
                    }
                    catch (IllegalStateException e1)
                    {
                        e1.printStackTrace();
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                // The position thread starts only when a "dataSource" extra was present, even if
                // both load attempts failed, and only once: it reads whichever player is current.
                if (!threadRun)
                {
                    threadRun = true;
                    startListenerMove();
                }
            }



        }

        catch (Exception e)
        {
        }
    }

    //每500毫秒广播一次当前播放位置
    public void startListenerMove()
    {
        // Polls every 500 ms until threadRun becomes false; onStart launches it only while none
        // runs.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Each pass sleeps first, so the first position broadcast comes about 500 ms after
                // the thread starts; an interrupt only cuts one sleep short.
                while (threadRun == true)
                {

                    try
                    {
                        Thread.sleep(500);
                    } catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }


                    try
                    {
                        // The flag is checked again after the sleep, so no broadcast goes out once
                        // onDestroy has cleared it. mMediaPlayer is read without locking and may
                        // be an instance that onStart or the receiver has just replaced;
                        // exceptions are printed and the loop continues.
                        if (threadRun == true && mMediaPlayer != null )
                            sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    //发送播放到的时间点
    public void sendCurMediaPositionMessage(int curPlayTime)
    {
        Intent intent = new Intent();
        // The position is in milliseconds, as MediaPlayer.getCurrentPosition returns it.
        intent.putExtra("mediaCurPosition", curPlayTime);
        intent.setAction("media.cur");
        sendBroadcast(intent);
    }

    public void sendCompletePlayMessage()
    {
        Intent intent = new Intent();
        intent.setAction("complete.mediaplay");
        sendBroadcast(intent);
    }

    public void sendCompleteStartMessage()
    {
        Intent intent = new Intent();
        intent.setAction("complete.start.service");
        sendBroadcast(intent);
    }

    public void registerMediaPlayerComplete(MediaPlayer mMediaPlayer)
    {
        // The listener is attached only to the player passed in, so every new instance must pass
        // through here to report completion. The parameter shadows the field of the same name.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                Log.v("info", "send complete play msg");
                sendCompletePlayMessage();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Cleared first, so the polling thread stops broadcasting before the player is released.
        threadRun = false;
        try
        {
            if (mMediaPlayer != null)
            {
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            unregisterReceiver(receiver);

            Log.v("info", "service stop");
        } catch (Exception e)
        {
        }
        super.onDestroy();
    }
}
