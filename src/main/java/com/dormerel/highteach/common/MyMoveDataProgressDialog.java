/*
 * Copies data from one storage folder to another on a background thread while a MyProgressDialog
 * shows a running count of copied files. moveDataToNewStorage opens the dialog, sized to the
 * source folder's top-level entry count, and starts the worker. The worker first copies four fixed
 * files from external storage into the package store path, then copies the source tree. Progress
 * and completion reach the UI through the handler, whose completion branch closes the dialog and
 * calls copySuccess or copyFailed.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyMoveDataProgressDialog {

	/**
	 * Both callbacks run on the thread that built this object, because the handler is created
	 * there.
	 */
	public interface ICopyResultListen{
		void copySuccess();
		void copyFailed();
	}
    
    private Context mContext;
    private ICopyResultListen mICopyResultListen;
    private String fromPath;
    private String toPath;
    
    private  MyProgressDialog progressDialog;
    
    public MyMoveDataProgressDialog(Context context, String fromPath, String toPath, ICopyResultListen iCopyResultListen) {
        this.mContext = context;
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.mICopyResultListen = iCopyResultListen;
    }
    
    /**
     * Returns without a dialog or callback when the source path is missing, so fromPath must be an
     * existing directory for listFiles to give an array.
     */
    public void moveDataToNewStorage(){
        File dirSource = new File(fromPath);
        if(!dirSource.exists()){
            return;
        }
        File[] files = dirSource.listFiles();
        progressDialog = new MyProgressDialog(mContext);
        progressDialog.setGoneSearch();
        // The bar's max is the number of top-level entries, while loadCount counts every file
        // copied in the whole tree. MyProgressDialog.setProgress cancels the dialog once the count
        // equals this max. Example: 3 entries, one of them a folder of 5 files, gives max 3, so
        // the dialog closes after the third counted file.
        progressDialog.setMax(files.length);
    	progressDialog.setProgress(0);
    	progressDialog.setTip("新版课件加载中，请稍候...\n（不消耗流量，请勿中途退出）");
    	progressDialog.show();
    	
    	moveData();
    	
    	
    }
    
  //私有成员。用来存放数据从下载线程到主ui线程
  	private int loadCount;
  	
  	/**
  	 * The what value for the worker's end message; it must differ from
  	 * Constant.MSG_CHANGE_PROGRESS, which the same handler switches on.
  	 */
  	private final int MSG_INSERT_DB_END = 20;

  	/**
  	 * Both copy steps run in order on the new thread, and the end message is sent only after both
  	 * return, so the listener never fires while files are still being copied.
  	 */
  	private void moveData(){
  		new Thread(new Runnable(){
  			public void run() {
  				
  				//转移downloaded.db，temp.txt数据
  				copyDbData();
  				//转移其他数据
  				copyFileFolder(fromPath,toPath);
  				handler.sendEmptyMessage(MSG_INSERT_DB_END);
  			}
  		}).start();
  	}

  	/**
  	 * Copies four fixed files from the root of external storage to the same relative paths under
  	 * the package store path. Each copyFile call catches its own failure and returns false, so the
  	 * next file is still tried. These copies pass delFile false, so they never raise loadCount,
  	 * although each one that succeeds still posts a progress message.
  	 */
  	private void copyDbData(){
  		String newRootPath = CommonUtil.getPackageStorePath(mContext);
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath();
  		String newPathD = newRootPath+"/.sys_renvonor_four/downloaded.db";
  		String newPathT = newRootPath+"/.qqyuefu02/temp.txt";
  		String newPathTe = newRootPath+"/des/temp.txt";
  		String newPathTQQ = newRootPath+"/qqloyuefu/temp.txt";
  		
  		String pathD = path+"/.sys_renvonor_four/downloaded.db";
  		String pathT = path+"/.qqyuefu02/temp.txt";
  		String pathTe = path+"/des/temp.txt";
  		String pathTQQ = path+"/qqloyuefu/temp.txt";
  		
  		try{
  			copyFile(pathD, newPathD, false);
  			copyFile(pathT, newPathT, false);
  			copyFile(pathTe, newPathTe, false);
  			copyFile(pathTQQ, newPathTQQ, false);
  		}catch(Exception e){
  		}
  	}
  	
  	
  	/**
  	 * The handler is built with this object, so handleMessage runs on that thread's looper; the
  	 * worker thread only posts messages to it.
  	 */
  	Handler handler = new Handler(){
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			int count = 0;
  			switch(msg.what){
  			case MSG_INSERT_DB_END:
  				cancelProgressDialog();
  	  			// Success needs at least one counted file from the tree copy. copyFailed is called
  	  			// when every target already existed or nothing in the tree copied. Resetting
  	  			// loadCount lets a second run start from zero.
  	  			if(loadCount>0){
  	  				mICopyResultListen.copySuccess();
	  			} else {
	  				mICopyResultListen.copyFailed();
	  			}
  	  			loadCount = 0;
  				break;
  			case Constant.MSG_CHANGE_PROGRESS:
  				if(msg.obj != null){
  					// msg.obj holds the boxed loadCount posted by copyFile.
  					count = Integer.valueOf(msg.obj.toString());
  					progressDialog.setProgress(count);
  				}
  				break;
  			}
  		}
  	};

  	/**
  	 * Does nothing when no dialog was ever created; exceptions from the dialog are printed and
  	 * dropped.
  	 */
  	public void cancelProgressDialog(){
		try
		{
			if(progressDialog != null) {
				progressDialog.setProgress(0);
				progressDialog.cancel();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
  	
  	
      //复制文件夹
      private boolean copyFileFolder(String sourcePath, String newPath) {
          // Recurses depth first and creates each destination folder before copying its files. A
          // failed file copy stops the current level with false, but the result of a subfolder
          // copy is ignored, so the parent keeps going.
          File oldFile = new File(sourcePath);
          if (!oldFile.exists()){
              return false;
          }
          File[] files = oldFile.listFiles();
          File moved = new File(newPath);
          if (!moved.exists()) {
              moved.mkdirs();
          }
          for (int i = 0; i < files.length; i++) {
              if(files[i].isDirectory()){
                  // The child destination is newPath, a separator, the name and a separator.
                  copyFileFolder(files[i].getPath()+File.separator, newPath+File.separator+files[i].getName()+File.separator);
              } else {
            	  // delFile true only makes this copy count in loadCount; copyFile removes sources
            	  // whose name contains video_ whatever the flag.
            	  boolean flag = copyFile(files[i].getPath(), newPath+File.separator+files[i].getName(), true);
            	  if(!flag){
             		 return flag;
             	 }
              }
          }
          return true;
      }
      //复制文件
      private boolean copyFile(String oldPath, String newPath, boolean delFile){
          InputStream inStream = null;
          FileOutputStream fs = null;
          try{
        	  // An existing target counts as success without copying, counting or posting
        	  // progress, so rerunning a move skips files that are already in place.
        	  if(new File(newPath).exists()){
        		  return true;
        	  }
        	  // createFile only makes the parent folders; FileOutputStream then creates the file
        	  // itself.
        	  createFile(newPath);
              inStream = new FileInputStream(oldPath);
              fs = new FileOutputStream(newPath);
              byte[] buffer = new byte[1024];
              int byteRead = 0;
              while((byteRead = inStream.read(buffer)) > 0){
                  fs.write(buffer, 0, byteRead);
              }
              inStream.close();
              fs.close();
              if(delFile){
                  loadCount++;
              }
              // Posted after every successful copy, including the four fixed files, and carries
              // the running count.
              handler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, loadCount).sendToTarget();
              
              //删除原视频文件，只适用于视频
              File ofile = new File(oldPath);
              // Only sources whose name contains video_ are deleted after copying; all other files
              // stay at the old path.
              if(ofile.exists() && ofile.getName().contains("video_")){
            	  ofile.delete();
              }
              return true;
          } catch(Exception e){
        	  try
				{
				 if(inStream != null) inStream.close();
				 if(fs != null) fs.close();
				 // A partial target is removed so that a later run does not skip it as already
				 // copied.
				 File ofile = new File(newPath);
	              if(ofile.exists()){
	            	  ofile.delete();
	              }
				}
				catch(Exception e2)
				{
				}
              return false;
          }
      }
      
      private void createFile(String path){
    	  File file = new File(path);
    	  if(file.exists()){
    		  return;
    	  }
    	  // Splits at the last "/", so the path must contain one; File.separator is "/" on
    	  // Android, which matches the paths built above.
    	  String parentFolderPath = path.substring(0, path.lastIndexOf("/"));
    	  File parentFolder = new File(parentFolderPath);
    	  if(!parentFolder.exists()){
    		  parentFolder.mkdirs();
    	  }
      }

}
