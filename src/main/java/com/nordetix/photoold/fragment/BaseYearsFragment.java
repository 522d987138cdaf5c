/*
 * Shared base for fragments that list filter styles for a years index. Subclasses supply that
 * index through getYearsIndex, which keys the saved gallery position, the style lookup in
 * getSceneLevel, and (via YearsConfig) the download URL and cached config path. getAdapterData
 * builds the gallery list and marks packs already unpacked; starDownLoad fetches and unzips a pack
 * and reports progress by posting GALLARY_REFLESH to the caller's Handler. onDestroy runs tasks
 * queued by addTaskOnDestroy, drops the waiting dialog and calls the subclass's clearCache.
 */
package com.nordetix.photoold.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.bean.GallaryInfo;
import com.nordetix.photoold.bean.config.SceneLevel;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.controller.FilterMatch;
import com.nordetix.photoold.controller.YearsConfig;
import com.nordetix.photoold.ratedialog.CommentRateDialog;
import com.nordetix.photoold.ratedialog.SendPreference;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.utils.DrawableUtil;
import com.nordetix.photoold.utils.ImageUtils;
import com.nordetix.photoold.utils.LogUtil;
import com.nordetix.photoold.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public abstract class BaseYearsFragment extends BaseFragment{
	/**显示图片比例*/
	protected enum Shape{
		/**
		 * FOUR_THREE marks images wider than tall (width/height above 1); THREE_FOUR marks taller
		 * or square ones and is the default.
		 */
		THREE_FOUR,FOUR_THREE
	}
	
	/**
	 * Built on the first showWaitingDialog and reused; onDestroy sets it to null so a later show
	 * builds one for the current activity.
	 */
	private Dialog mWaitingDialog;
	/**
	 * Runs a page's style loads one at a time, in the order they are asked for, so the last one
	 * asked is shown last. Its one thread ends after 30 s without work.
	 */
	protected final ThreadPoolExecutor filterExecutor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	
	/**
	 * The message what value posted on every download state change; the Handler passed to
	 * starDownLoad must handle 2 to redraw the gallery.
	 */
	private final int GALLARY_REFLESH =2;//刷新gallary
	protected Shape getCurrentShape() {
		return currentShape;
	}

	protected void setCurrentShape(Shape currentShape) {
		this.currentShape = currentShape;
	}
	
	/**
	 * 800x600 gives 1.33 and FOUR_THREE; 600x800 or a square gives THREE_FOUR. Float division
	 * means a zero height does not throw: 800x0 is infinity and gives FOUR_THREE.
	 */
	protected void setCurrentShape(int width, int height){
		float shape = (float)width/height;
		if (shape > 1) {
			currentShape = Shape.FOUR_THREE;
		}else{
			currentShape = Shape.THREE_FOUR;
		}
	}
	
	/**
	 * A size that is too small to judge always matches: either side under 10 px, or an exact
	 * square. Example: 800x600 while currentShape is THREE_FOUR gives false. The small-side check
	 * returns before the ratio is used, so a zero height never reaches the comparison.
	 */
	protected boolean compareShape(int width,int height){
		float shape = (float)width/height;
		boolean result = true;
		if (width <10 || height <10 || shape == 1) {
			return result;
		}
		if (shape > 1) {
			//four_three
			if (getCurrentShape() != Shape.FOUR_THREE) {
				result = false;
			}
		}else{
			//three_four
			if (getCurrentShape() != Shape.THREE_FOUR) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Uses the same cut-offs as compareShape: 600x800 gives threetofour, 1200x900 gives
	 * fourtothree, and a square or a side under 10 px gives all.
	 */
	protected String getCropState(int width,int height){
		float shape = (float)width/height;
		String result = "all";
		if (width <10 || height <10 || shape == 1) {
			return result;
		}
		if (shape > 1) {
			result = "fourtothree";
		}else{
			result = "threetofour";
		}
		return result;		
	}
	/**
	 * Each listener is taken from the activity only if the activity implements that interface;
	 * otherwise the field keeps its old value, which starts as null.
	 */
	protected void setButtonListener() {
		if (getActivity() instanceof OnCameraBottonClickListener) {
			cameraBottonClickListener = (OnCameraBottonClickListener) getActivity();
		}
		if (getActivity() instanceof OnGallaryBottonClickListener) {
			gallaryBottonClickListener = (OnGallaryBottonClickListener) getActivity();
		}
		setTurnToCropListener();
	}
	
	protected void setTurnToCropListener(){
		if (getActivity() instanceof OnTurnToCropClickListener) {
			turnToCropClickListener = (OnTurnToCropClickListener) getActivity();
		}		
	}
	protected OnCameraBottonClickListener getCameraBottonClickListener() {
		return cameraBottonClickListener;
	}
	protected OnGallaryBottonClickListener getGallaryBottonClickListener() {
		return gallaryBottonClickListener;
	}

	private OnTurnToCropClickListener turnToCropClickListener;
	private OnCameraBottonClickListener cameraBottonClickListener;
	private OnGallaryBottonClickListener gallaryBottonClickListener;
	/**
	 * Every access locks on the queue itself, so tasks can be added from any thread; onDestroy
	 * drains it in the order added.
	 */
	private Queue<Runnable> onDestroyTask = new LinkedList<Runnable>();

	protected Shape currentShape = Shape.THREE_FOUR;

	public abstract void addFilterPhoto();	
	public abstract void removeFilterPhoto();
	public abstract int getYearsIndex();
	public abstract void setYearsIndex(int YearsIndex);
	public abstract void clearCache();
	public abstract void purchaseReflesh();
	
	/**
	 * Gives one purchased, idle GallaryInfo per preview drawable id, or an empty list if the
	 * fragment is detached or there are no ids. Entries from Constant.STARTDOWNLOAD onward need a
	 * download unless the index is Constant.LOCALINDEX. Those entries count as finished when
	 * checkFile finds their config.
	 */
	protected ArrayList<GallaryInfo> getAdapterData(int yearsIndex){
		ArrayList<GallaryInfo> mList =null;
		if (isActivityEmpty()) {
			 mList = new ArrayList<GallaryInfo>();
			 return mList;
		}else{
			mList = new ArrayList<GallaryInfo>();
		}						
		int[] preDrawableId = DrawableUtil.getPreDrawableId_nopay(yearsIndex);
        if (preDrawableId == null || preDrawableId.length <=0) {
			return mList;
		}
        for (int i = 0; i < preDrawableId.length; i++) {
			GallaryInfo gallaryInfo = new GallaryInfo();
			gallaryInfo.setPicId(preDrawableId[i]);
			gallaryInfo.setPercent(0);
			gallaryInfo.setStartDownload(false);
			gallaryInfo.setDownloadFinish(false);
			if (i >= Constant.STARTDOWNLOAD) {
				if (yearsIndex == Constant.LOCALINDEX) {
					gallaryInfo.setNeedDownload(false);
				}else{
					gallaryInfo.setNeedDownload(true);
				}
				boolean isDownload = checkFile(yearsIndex, i);
				if (isDownload) {
					gallaryInfo.setDownloadFinish(true);
				}else{
					gallaryInfo.setDownloadFinish(false);
				}
			}else{
				gallaryInfo.setNeedDownload(false);
			}
			gallaryInfo.setIsPurchase(true);
			mList.add(gallaryInfo);
        }
        
        return mList;
	}
	
	
	/**
	 * For index 5 it checks ZIP_CACHE_DIR/<years>_5/ for the config file named with the fixed
	 * prefix plus <years>_5 and .cfg. Only whether the file exists is tested.
	 */
	private boolean checkFile(int yearsIndex,int index){
		boolean isExit = false;
		String zipSaveDirectory = Constant.ZIP_CACHE_DIR;	
		String years = YearsConfig.getYears(yearsIndex);
		String name = years +"_" + index;
		String configName = "com_nordetix_filter_config_oldphoto_"+name;
		String dir = zipSaveDirectory +"/"+name+"/";
		String FileName =dir+configName+".cfg";
		File file = new File(FileName);
		if (file.exists()) {
			isExit = true;
		}
		return isExit;
	}
	
	
	/**
	 * Only a rate above 1.33 picks the wide size: 4:3 (1.333) passes, while 1:1 and 3:4 keep the
	 * one_one width.
	 */
	protected int getGallaryWidth(float rate){
		int width = getResources().getDimensionPixelSize(R.dimen.one_one_width);
		if (rate > 1.33) {
			width = getResources().getDimensionPixelSize(R.dimen.four_three_width);
		}
		return width;
	}
	
	protected int getLastPosition(){
		return FilterManager.getlastPosition(getYearsIndex());
	}
	
	protected void setCurrentPosition(int position){
		FilterManager.setcurrentPosition(getYearsIndex(), position);
	}
	public void addTaskOnDestroy(Runnable task) {
		synchronized (onDestroyTask) {
			onDestroyTask.add(task);
		}
	}
	public interface OnCameraBottonClickListener{
		public void OnCameraBottonClick(int index);
	}
	public interface OnGallaryBottonClickListener{
		public void OnGallaryBottonClick(int GallaryIndex);
	}
	
	public interface OnTurnToCropClickListener{
		public void OnTurnToCropClick(String imagePath);
	}
	
	/**
	 * Needs setTurnToCropListener to have found an activity that implements
	 * OnTurnToCropClickListener; otherwise the field is still null here.
	 */
	protected void openCropActivity(String imagePath){
		turnToCropClickListener.OnTurnToCropClick(imagePath);
	}
	protected boolean isEncrypt(){
		return true;
	}
	/**
	 * Looks up the style for the gallery index under the current years name, passing iscrop and
	 * isEncrypt through to FilterManager; needs an attached activity as context.
	 */
	protected SceneLevel getSceneLevel(int index,boolean iscrop){
		FilterMatch tempFilterMatch = new FilterMatch(YearsConfig.getYears(getYearsIndex()), index);
		SceneLevel sceneLevel = FilterManager.getInstance().getSceneLevel(
				getActivity(), tempFilterMatch,iscrop,isEncrypt());
		return sceneLevel;
	}
	/**
	 * Used before UI work in this class: true if there is no activity, the activity is finishing,
	 * or the fragment is not added.
	 */
	public boolean isActivityEmpty() {
		return getActivity() == null || getActivity().isFinishing() || !isAdded();
	}
	
	/**
	 * Loops until the views' animations are cleared. When upIv's fade ends, DownIv fades and upIv
	 * plays the follow-up; when DownIv's fade ends, upIv fades again. Each view gets its own
	 * Animation objects because each carries its own listener.
	 */
	protected void startAnim(final View upIv,final View DownIv){
		final Animation animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.arrowup_alpha_anim);
		final Animation animationDown = AnimationUtils.loadAnimation(getActivity(), R.anim.arrowup_alpha_anim);
		final Animation animationUp_next = AnimationUtils.loadAnimation(getActivity(), R.anim.arrowup_alpha_next_anim);
		final Animation animationDown_next = AnimationUtils.loadAnimation(getActivity(), R.anim.arrowup_alpha_next_anim);
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				DownIv.startAnimation(animationDown);
				upIv.startAnimation(animationUp_next);
			}
		});
		animationDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				upIv.startAnimation(animationUp);
				DownIv.startAnimation(animationDown_next);
			}
		});
		upIv.clearAnimation();
		upIv.startAnimation(animationUp);		
		
	}
	/**
	 * Returns null when there is no view. An ImageView is scaled so its longer side fills 1000 px:
	 * a 500x400 view gives ratio 2.0 and covers 1000x800, leaving the rest transparent. Other
	 * views are drawn unscaled from the top-left corner.
	 */
	private Uri getSaveBitmapUri(View saveView){
		Uri uri = null;
		if (saveView !=null) {
			if (saveView instanceof ImageView) {
				ImageView saveIv = (ImageView) saveView;
				Bitmap dstBitmap = Bitmap.createBitmap(1000, 1000,Bitmap.Config.ARGB_8888);
				Matrix matrix = new Matrix();  
				
				int width = saveView.getWidth();
				int height =saveView.getHeight();
				float ratio =0.0f;
				if (width > height) 
				{
					ratio = (float)1000/width;			
				}
				else{
					ratio = (float)1000/height;
				}
				matrix.postScale(ratio, ratio);
				Canvas canvas = new Canvas(dstBitmap);
				canvas.concat(matrix);
				canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);  
		       
		        saveView.draw(canvas);
				uri = ImageUtils.saveBitmap2Album(saveView.getContext(),dstBitmap);
			}else{
				Bitmap dstBitmap = Bitmap.createBitmap(1000, 1000,Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(dstBitmap);
		       
		        saveView.draw(canvas);
				uri = ImageUtils.saveBitmap2Album(saveView.getContext(),dstBitmap);
			}		
		}		
		return uri;
	}
	
	
	/**
	 * Renders and saves off the main thread while the non-cancelable dialog is up. Sharing happens
	 * only if a Uri came back and the fragment is still attached. THREAD_POOL_EXECUTOR lets this
	 * run alongside other AsyncTasks instead of queueing behind them.
	 */
	protected void shareImage(final View saveView){
		AsyncTask<Void, Void, Uri> task = new AsyncTask<Void, Void, Uri>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showWaitingDialog();
			}
			
			@Override
			protected Uri doInBackground(Void... params) {
				return getSaveBitmapUri(saveView);
			}

			@Override
			protected void onPostExecute(Uri result) {
				super.onPostExecute(result);
				dismissWaitingDialog();
				if(result != null && !isActivityEmpty()){
					showSavedTig();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, result);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, getActivity().getTitle()));
				}
			}			
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	 /**
	  * True for any language code ending in zh; getUrl then picks the second host.
	  */
	 private boolean  isChina(){
		 boolean isChina = false;
		 Locale locale = getResources().getConfiguration().locale;
		 String language = locale.getLanguage();
		 if (language.endsWith("zh"))
		  isChina = true; 
		 return isChina;
	 }

	 
	 /**
	  * The base URL chosen by isChina plus <years>_<position>.zip; position 4 gives <years>_4.zip.
	  */
	 protected String getUrl(int yearsIndex,int positoin){
	 	String url = null;
	 	String baseUrl = "http://mimage.example/oldpic/";
	 	if (isChina()) {
	 		baseUrl = "http://mimage-cn.example/oldpic/";
		}
	 	String zipName = YearsConfig.getYears(yearsIndex)+"_"+positoin+".zip";
	 	url = baseUrl + zipName;
	 	return url;
	 }
	 
	 /**
	  * Names the file after the last URL segment, falling back to the current time in ms, and
	  * deletes any old file with that name first. Each callback updates gallaryInfo and then posts
	  * GALLARY_REFLESH to mHandler.
	  */
	 protected void starDownLoad(final Handler mHandler,final String url,final GallaryInfo gallaryInfo){
		 File file = new File(Constant.BASE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		String[] split = url.split("/");
		String zipName = System.currentTimeMillis()+"";
		if (split !=null && split.length >0) {
			zipName = split[split.length-1];
		}
		final String savePath = Constant.BASE_PATH+zipName;
		File destFile = new File(savePath);
		if (destFile.exists()) {
			destFile.delete();
		}
		final String zipSaveDirectory = Constant.ZIP_CACHE_DIR;
		FinalHttp fh = new FinalHttp();
		fh.download(url, savePath, true, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				LogUtil.e("onStart----"+url);
				super.onStart();
				gallaryInfo.setStartDownload(true);
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}

			@Override
			public void onLoading(long count, long current) {
				// Long division runs before rounding: 512 of 2048 gives 25.
				LogUtil.e("onLoading=="+Math.round(current*100/count));
				gallaryInfo.setPercent(Math.round(current*100/count));				
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}

			@Override
			public void onSuccess(File t) {
				// Marked finished before unzipping; either exception clears the flag again, so the
				// refresh reports whether the unpack succeeded, not just the download.
				gallaryInfo.setStartDownload(false);
				gallaryInfo.setDownloadFinish(true);
				try {
					ZipUtil.unzip(savePath, zipSaveDirectory);
				} catch (ZipException e) {
					e.printStackTrace();
					gallaryInfo.setDownloadFinish(false);
				} catch (IOException e) {
					e.printStackTrace();
					gallaryInfo.setDownloadFinish(false);
				}
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
				// The zip is deleted whether or not unpacking worked; only what was unpacked into
				// ZIP_CACHE_DIR remains.
				t.delete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				gallaryInfo.setStartDownload(false);
				gallaryInfo.setDownloadFinish(false);
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}

		});
	 }
	 /**
	  * The waiting layout is set after show(), because showing runs the ProgressDialog's own
	  * onCreate, which installs its standard layout.
	  */
	 public void showWaitingDialog() {
			if (!isActivityEmpty()) {
				if (mWaitingDialog == null) {
					ProgressDialog progressDialog = new ProgressDialog(
							getActivity(), R.style.Theme_Dialog_Transparent);
					progressDialog.setCancelable(false);
					mWaitingDialog = progressDialog;
					mWaitingDialog.show();
					mWaitingDialog.setContentView(getActivity().getLayoutInflater()
							.inflate(R.layout.dialog_waiting, null));
				} else {
					mWaitingDialog.show();
				}
			}
		}

		public void dismissWaitingDialog() {
			if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}

		}
		
		public void showSavedTig() {
			if (!isActivityEmpty()) {
				String savedText = getString(R.string.photo_saved);
				Toast.makeText(getActivity(), savedText, Toast.LENGTH_SHORT)
						.show();
			}
		}	

		/**
		 * Shown only once a filtered bitmap is cached under filterbitmap. While the stored start
		 * count is below 3, each call adds one and shows the dialog if SendPreference allows. Once
		 * the count reaches 3, this method no longer shows it.
		 */
		public void isShowRateDialog(){
			Bitmap bitmapFromMemCache = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
			if (bitmapFromMemCache == null) {
				return ;
			}
			if (!isActivityEmpty()) {
				if (SendPreference.getStartTime(getActivity())<3) {
					SendPreference.addStartTime(getActivity());
					boolean isCoundShowDialog = SendPreference.isCoundShowDialog(getActivity());
					if (isCoundShowDialog) {
						CommentRateDialog commentRateDialog = new CommentRateDialog(getActivity(), true);
						commentRateDialog.show();
					}
				}				
			}
		}
	 
	 /**
	  * Queued tasks run first and leave the queue empty; then the dialog is dismissed and dropped
	  * so it does not outlive the activity; the subclass cache is cleared last.
	  */
	 public void onDestroy() {
		super.onDestroy();
		synchronized (onDestroyTask) {
			while (!onDestroyTask.isEmpty()) {
				onDestroyTask.poll().run();
			}
		}
		dismissWaitingDialog();
		mWaitingDialog = null;
		clearCache();
	}

}
