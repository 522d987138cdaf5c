/*
 * Runs one era's photo screen: a square stage where the user's photo, or a default sample, is set
 * into a template frame, filtered with OpenGL and shown over the template background, above a
 * gallery of templates that may need buying or downloading. Gallery clicks and crop results call
 * changeFilterPhoto, which empties oldPhotoView and later runs filterBitmap on filterExecutor.
 * There changeFilter loads the template config, background and filter, and createFilterBitmap lays
 * the photo into the frame. A FILTERFINISH message then makes mHandler add the layer under the
 * fragment lock. The photo is read from BitmapLruCache under "filterbitmap" (cropped) or
 * "exaple_bitmap" (sample), and each write here clears the cache first.
 */
package com.nordetix.photoold.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.photoold.Constant;
import com.nordetix.photoold.R;
import com.nordetix.photoold.activitys.StoreActivity;
import com.nordetix.photoold.bean.GallaryInfo;
import com.nordetix.photoold.bean.config.SceneFrame;
import com.nordetix.photoold.bean.config.SceneLevel;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.controller.FilterMatch;
import com.nordetix.photoold.controller.YearsConfig;
import com.nordetix.photoold.gallary.GalleryView;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.utils.DensityUtil;
import com.nordetix.photoold.utils.DrawableUtil;
import com.nordetix.photoold.utils.EventUtil;
import com.nordetix.photoold.utils.GallaryImageUtil;
import com.nordetix.photoold.utils.LogUtil;
import com.nordetix.photoold.zview.DownloadProgressBar;
import com.nordetix.photoold.zview.JigsawLayout;
import com.nordetix.photoold.zview.MoveView;
import com.nordetix.photoold.zview.NumberCircleProgressBar;
import com.nordetix.photoold.zview.OldPhotoView;

import java.util.ArrayList;
import java.util.Random;

/**
 * description:历史模块
 */
public class YearsFragment extends BaseYearsFragment implements View.OnClickListener {
	private MoveView moveview;
	private JigsawLayout jl_jigsaw;
	/**
	 * Filter applied to the framed photo; initView starts it as filter 0 (left null if that lookup
	 * throws) and changeFilter replaces it on each template load.
	 */
	private OpenGLFilter openGLFilter;
	/**
	 * Era and template pair used to look up the scene config; starts at era 0, template 0 and is
	 * rebuilt by setYearsIndex and changeFilter.
	 */
	private FilterMatch mFilterMatch = new FilterMatch(YearsConfig.getYears(0),
			0);
	//年代下标
	private int yearsIndex = 0;
	/**
	 * Created in initView and added to jl_jigsaw; holds the filtered photo layer and the template
	 * background, and is what the share button passes on.
	 */
	private OldPhotoView oldPhotoView;
	private Context mContext;
	private int windowWidth;
	private RelativeLayout gallary_root;
	private GalleryView gallery;
	private SceneLevel sceneLevel;
	private ImageView iv_gallary;
	private ImageView camera;
	private ImageView years_icon;
	private ImageView share;
	/**
	 * Written by the worker in filterBitmap and read by mHandler, both under the fragment's lock.
	 */
	private Bitmap filterBitmap;
	private final int FILTERFINISH = 1;
	private final int GALLARY_REFLESH = 2;
	/**
	 * Frame size in screen pixels, set by createFilterBitmap and used by mHandler as the layer's
	 * layout size.
	 */
	private int frameWidth;
	private int frameHeight;
	/**
	 * Frame rotation from the template, handed with the margins to oldPhotoView.setView.
	 */
	private float angle;
	private OnCameraBottonClickListener cameraBottonClickListener;
	private OnGallaryBottonClickListener gallaryBottonClickListener;
	/**
	 * Template background from changeFilter; it becomes oldPhotoView's background only when a
	 * filtered layer arrives.
	 */
	private Bitmap bgBitmap;
	// 作为UI界面与分享传图时的系数
	private float ui_to_share = (float) 500 / 1024;
	/**
	 * Template whose layer is loaded or loading; gallery clicks skip the reload when it equals the
	 * clicked position, and getCurrentIndex resets it to 0 or 2 from the photo's shape.
	 */
	private int filterIndex = 0;

	@Override
	public void setYearsIndex(int yearsIndex) {
		// The template falls back to 0 for the new era; icons and moveview take the era only in
		// initView, so the index must be set before the view is built to theme them.
		this.yearsIndex = yearsIndex;
		mFilterMatch = new FilterMatch(YearsConfig.getYears(yearsIndex), 0);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public YearsFragment(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up later, in onActivityCreated via initView, not here.
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_gallary, container, false);
		
		return rootView;
		
		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setButtonListener();
		//为属性cameraBottonClickListener和gallaryBottonClickListener赋值
		cameraBottonClickListener = getCameraBottonClickListener();
		gallaryBottonClickListener = getGallaryBottonClickListener();
		// initView must come before setListener, which attaches handlers to the views initView
		// finds.
		initView(getView());
		setListener();

	}
	//本地测试下载动画显示
	private void localTest(){
		// Simulates download progress: each step sends GALLARY_REFLESH, adds 5 to percent and
		// sleeps 0 to 999 ms, so from 0 it sends 21 refreshes (0 through 100) and stops once
		// percent reaches 105.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				while(percent<=100){
					mHandler.sendEmptyMessage(GALLARY_REFLESH);
					Random random = new Random();
					// The remainder lies in -999..999, and abs folds it into 0..999.
					int time = Math.abs(random.nextInt()%1000);//0~999
					percent+=5;
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		t.start();
		
	}
	
	/**
	 * Gallery entries for the current era, read by ImageAdapter and isDownload; setAdapterData
	 * replaces the whole list.
	 */
	private ArrayList<GallaryInfo> mList = new ArrayList<GallaryInfo>();
	private ImageAdapter mAdapter;
	private void initView(View view) {
		mContext = getActivity();
		//箭头动画
		startAnim(view.findViewById(R.id.iv_arrow_up), view.findViewById(R.id.iv_arrow_down));
		gallary_root = (RelativeLayout) view
				.findViewById(R.id.rl_gallary_root);
		gallery = (GalleryView) view.findViewById(R.id.mygallery);
		moveview = (MoveView) view.findViewById(R.id.mv_moveview);
		jl_jigsaw = (JigsawLayout) view.findViewById(R.id.jl_jigsaw);
		iv_gallary = (ImageView) view.findViewById(R.id.iv_gallary);
		camera = (ImageView) view.findViewById(R.id.iv_camera);
		share = (ImageView) view.findViewById(R.id.iv_share);
		years_icon = (ImageView) view.findViewById(R.id.iv_years_icon);
		//根据当前年代设置各个ImageView的Icon及背景
		iv_gallary.setImageDrawable(DrawableUtil.getGallaryDrawable(mContext, yearsIndex));
		camera.setImageDrawable(DrawableUtil.getCameraDrawable(mContext, yearsIndex));
		share.setImageDrawable(DrawableUtil.getShareDrawable(mContext, yearsIndex));
		years_icon.setImageResource(DrawableUtil.getYearsId(yearsIndex));
		
		// 初始化图片加载动画效果
		filterBitmapAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.filterbitmap_alpha_anim);
		// The 3:4 sample is seeded only when neither cached photo exists, so a crop or sample kept
		// from before survives; clearing first makes the sample the only entry written here.
		if (BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap") == null&&BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap") == null) {
			Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.default3_4);
			BitmapLruCache.getInstance().clearCache();
			BitmapLruCache.getInstance().addBitmapToCache("exaple_bitmap",
					decodeResource);
		}
		// The stage is square, the window width on both sides, and all three layers share these
		// params.
		windowWidth = DensityUtil.getWindowWidth(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				windowWidth, windowWidth);
		// 统一设置RootView的LayoutParams
		gallary_root.setLayoutParams(params);
		moveview.setLayoutParams(params);
		//设置MoveView滑出/滑入图片时加载的背景图片 年代上有变化需要设置
		moveview.setYearsIndex(yearsIndex);
		jl_jigsaw.setLayoutParams(params);
		jl_jigsaw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		oldPhotoView = new OldPhotoView(getActivity());
		// On failure openGLFilter stays null, and filterBitmap then sends no result until
		// changeFilter supplies a filter.
		try {
			openGLFilter = (OpenGLFilter) Filter.getFilterByIndex(
					getActivity(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//将OldPhotoView添加进JigsawLayout中显示加载的图片
		jl_jigsaw.addView(oldPhotoView);
		
		// mAdapter is still null here, so this only fills mList; the adapter is built next and
		// getCurrentIndex picks the starting template.
		setAdapterData();

		mAdapter = new ImageAdapter();
		gallery.setAdapter(mAdapter);
		getCurrentIndex();
	}
	/**
	 * description:根据当前图片的宽高比设置选中的下标
	 */
	private void getCurrentIndex(){
		//取出图片 如果有裁剪的图片 用裁剪的图片，如果没裁剪用默认的图片
		Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
		// A cropped photo wins over the sample; when neither is cached, galleryCurrentIndex and
		// filterIndex keep their values.
		if (bitmap==null) {
			bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap");
		}
		if (bitmap!=null) {
			//获取图片宽高
			float filterBitmapWidth = bitmap.getWidth();
			float filterBitmapHeight = bitmap.getHeight();
			float rate = filterBitmapWidth/ filterBitmapHeight;
			// Example: 1600x1200 gives 1.33 and selects template 2; a square 1000x1000 gives
			// exactly 1 and falls to template 0, like a portrait photo.
			if (rate>1) {
				//4:3，图片宽>高
				
				//选中下标的图标
				galleryCurrentIndex = 2;
				filterIndex = 2;
			}else{
				//3:4，图片高>宽
				
				//选中下标的图标
				galleryCurrentIndex = 0;
				filterIndex = 0;
			}
			
		}
	}
	
	/**
	 * Gallery position the three buttons and crop results act on; set by selection, by clicks on
	 * items with a frame, and by getCurrentIndex.
	 */
	private int galleryCurrentIndex = 0;
	

	private void setListener() {
		iv_gallary.setOnClickListener(this);
		camera.setOnClickListener(this);
		share.setOnClickListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			 public void onItemSelected(AdapterView<?> parent, View view,
			// 当图片被选中时，获取选中的图片
			 int position, long id) {
				// Tracks the centred item while scrolling, so the buttons act on it even without a
				// click.
				galleryCurrentIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {

				// When no config comes back for the item, the click is ignored.
				SceneLevel config = getSceneLevel(itemPosition, isDownload(itemPosition));
				if (config!=null) {
					SceneFrame scene_frame = config.getScene_frame();
					if (scene_frame != null) {
						//如果用户选中已经下载的框
						galleryCurrentIndex = itemPosition;
						//如果点击了已经下载好的 判断照片是不是你选中的 同一种规格
						boolean isCompare = compareShape(scene_frame.getImageWidth(), scene_frame.getImageHeight());
						
						// Photo and template shapes differ: without a crop only the default sample
						// is swapped, while with a crop the crop screen is reopened.
						if (!isCompare) {
							Bitmap bmp = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
							//没有过度裁剪地时候 处于压缩状态
							if (bmp==null) {
								//如果没有启动过裁剪图片就只切换蒙版不裁剪
								Shape mShape = getCurrentShape();
								// The sample depends on getCurrentShape: FOUR_THREE caches
								// default3_4 and any other shape caches default4_3.
								if (mShape==Shape.FOUR_THREE) {
									//获取图片bitmap 当界面改变图片宽度的时候这里也要改变
									Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.default3_4);
									//获取图片宽高  默认图片也显示的图片要和裁剪出来的图片同样规则
									BitmapLruCache.getInstance().clearCache();
									//缓存图片
									BitmapLruCache.getInstance().addBitmapToCache("exaple_bitmap", decodeResource);
								}else {
									//获取图片bitmap
									Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.default4_3);
									BitmapLruCache.getInstance().clearCache();
									//缓存图片
									BitmapLruCache.getInstance().addBitmapToCache("exaple_bitmap", decodeResource);
								}
								// The stage slides in and the new layer is built after getFilTime
								// ms, so it appears once the slide has played; the same template
								// is not rebuilt.
								moveview.pageIn();
								//说明这个规则的模板已经添加 不需要继续添加
								if (filterIndex!=itemPosition) {
									int filTime = moveview.getFilTime();
									changeFilterPhoto(itemPosition,filTime);
								}
							}else{
								// Only with a stored source path: the crop screen reopens on it
								// with the clicked template's crop shape, and its result returns
								// through onActivityResult, which redraws with
								// galleryCurrentIndex.
								if (!TextUtils.isEmpty(FilterManager.getSourceUrl())) {
									//如果你选中了不同规则的蒙版 但是你已经裁剪过了图片。
									//这里不能使用之前的那个规则，要先给设置裁剪传入的参数，然后在裁剪图片
									FilterManager.setCropState(getCropState(scene_frame.getImageWidth(), scene_frame.getImageHeight()));
									//根据选择的规则重新设置裁剪
									openCropActivity(FilterManager.getSourceUrl());
								}
							}
						}else{
							//如果是第一次点击已经下载好的  而当前的是默认比例图片和当前选中规格一样
							moveview.pageIn();
							//说明这个规则的模板已经添加 不需要继续添加
							if (filterIndex!=itemPosition) {
								int filTime = moveview.getFilTime();
								changeFilterPhoto(itemPosition,filTime);
							}
						}
						
					}else{
						// A template with no frame only slides the stage in; no layer is built.
						moveview.pageIn();
					}
				}
			}});
	}
	
	
	

	/**
	 * description:获取Gallary中的数据，如果没下载就读取Url
	 */
	private void setAdapterData(){
		mList = getAdapterData(yearsIndex);
		// Before initView builds the adapter there is nothing to notify.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
			
	}
	/**
	 * description:加载失败 清除数据
	 */
	private void clearAdapterData(){
		// Empties the list in place, so the adapter keeps its reference and shows no items.
		if (mList!=null) {
			mList.clear();
			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with data counts, and the returned path must already be a cache
		// key; otherwise nothing changes.
		if (resultCode == Activity.RESULT_OK&&data!=null) {
			//拿到可用图片的路径
			String filePath = data.getStringExtra("imagepath");
			Bitmap cutBitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(filePath);
			if (cutBitmap!=null) {
				//路径存入FilterManager
				FilterManager.setSourceUrl(filePath);
				//将裁剪的图片放入LruCache,声明为filterbitmap
				BitmapLruCache.getInstance().clearCache();
				BitmapLruCache.getInstance().addBitmapToCache("filterbitmap", cutBitmap);
				if (moveview.isPageOut()) {
					moveview.pageIn();
				}
				// Delay 0, as no slide-out has to finish first.
				changeFilterPhoto(galleryCurrentIndex,0);
			}
		}

	}
	
	
	
	/**
	 * Runs on the worker inside filterBitmap's lock. filterIndex is recorded before the lookup, so
	 * it changes even when false is returned; in that case bgBitmap, openGLFilter and sceneLevel's
	 * frame data from the last template stay.
	 */
	private boolean changeFilter(int index,boolean isDownload) {
		//设置change过来的蒙版index
		filterIndex = index;
		mFilterMatch = new FilterMatch(YearsConfig.getYears(yearsIndex), index);
		sceneLevel = FilterManager.getInstance().getSceneLevel(mContext,
				mFilterMatch,isDownload,isEncrypt());
		
		if (sceneLevel != null) {
			bgBitmap = FilterManager.loadBitmap(getActivity(), sceneLevel
						.getFilter_bg(), mFilterMatch,isDownload);
			
			openGLFilter = FilterManager.getInstance().createFilter(mContext,
					sceneLevel, mFilterMatch,isDownload);
			SceneFrame scene_frame = sceneLevel.getScene_frame();
			//如果切换蒙版时该蒙版不是当前规格 就说明裁剪时失败了 或者是用户裁剪时退出了 这时候改变蒙版就可能改变规格
			if (scene_frame!=null) {
				boolean compareShape = compareShape(scene_frame.getImageWidth(), scene_frame.getImageHeight());
				// The stored shape follows the template's photo area when the two differ.
				if (!compareShape) {
					setCurrentShape(scene_frame.getImageWidth(), scene_frame.getImageHeight());
				} 
			}
			
			return true;

		}
		return false;

	}

	/**
	 * 修改模板
	 * 
	 * @param index
	 */
	public void changeFilterPhoto(final int index,int filTime) {
		// Nothing happens without oldPhotoView; otherwise the old layer and background go at once
		// and the new one is requested after filTime ms.
		if (oldPhotoView != null) {
			//弹出评分对话框
			isShowRateDialog();
			oldPhotoView.removeAllViewAndClearCache();
			oldPhotoView.setBackgroundDrawable(null);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					//延迟filTime毫秒，等滑出的动画结束后再加载模板
					filterBitmap(index);
				}
			}, filTime);
		}

	}
	/**
	 * //当用户更新照片的时候需要调用这个方法将这个图片加蒙版
	 */
	@Override
	public void addFilterPhoto() {
		//特殊处理 如果自己点击的框已经下载好了，但是当前加载图片比例不一样 就开始选择照片，选完之后发现上面背景是默认比例图
		//而下次在点击相同的获得滑出相应的蒙版  
		getCurrentIndex();
		if (oldPhotoView != null) {
			oldPhotoView.removeAllViewAndClearCache();
			oldPhotoView.setBackgroundDrawable(null);
			filterBitmap(filterIndex);
		}
			
	}
	
	/**
	 * description:清除散景该年代已经加好了的蒙版，原因是因为用户更换了图片
	 * 这样会和之前加载的蒙版不同
	 */
	@Override
	public void removeFilterPhoto() {
		// Unlike addFilterPhoto and changeFilterPhoto, this keeps the background.
		if (oldPhotoView != null) {
			oldPhotoView.removeAllViewAndClearCache();
		}
			
	}

	/**
	 * Returns null when there is no sceneLevel or frame. frameMarginLeft and frameMarginTop are
	 * set only when frame_center has two values, otherwise the last template's margins stay.
	 */
	private Bitmap createFilterBitmap(Bitmap b) {
		Bitmap bitmap = null;
		if (sceneLevel != null) {
			SceneFrame scene_frame = sceneLevel.getScene_frame();
			if (scene_frame != null) {
				frameWidth = (int) (scene_frame.getWidth()*ui_to_share);
				frameHeight = (int) (scene_frame.getHeight()*ui_to_share);
				
				angle = scene_frame.getAngle();
				// 设置图片层的margin
				ArrayList<Double> frame_center = scene_frame.getFrame_center();
				if (frame_center != null && frame_center.size()>1) {
					// The centre is a fraction of a 1000-unit stage: x 0.5 with frameWidth 400
					// gives 500 - 200 = 300.
					frameMarginLeft = (int) (1000.0 * frame_center.get(0))-frameWidth/2;
					frameMarginTop = (int) (1000.0 * frame_center.get(1))-frameHeight/2;
				}

				// 设置图片在图层中的margin
				ArrayList<Double> image_center = scene_frame.getImage_center();
				int picWidth=(int) (scene_frame.getImageWidth()*ui_to_share);
				int picHeight=(int) (scene_frame.getImageHeight()*ui_to_share);
				int picMarginLeft = 0;
				int picMarginTop = 0;
				if (image_center != null&&image_center.size()>1) {
					// The image centre is a fraction of the frame: 0.5 of 400 minus half a 300
					// picWidth gives 50.
					picMarginLeft = (int)(frameWidth * image_center.get(0))-picWidth/2;
					picMarginTop = (int) (frameHeight * image_center.get(1))-picHeight/2;
				}
				
				bitmap = Bitmap.createBitmap(frameWidth, frameHeight,
						Bitmap.Config.ARGB_8888);
				Canvas temCanvas = new Canvas(bitmap);
				Matrix matrix = new Matrix();
				int bw = b.getWidth();
		        int bh = b.getHeight();
		        //此处只按宽比例，因为已经裁剪好了高和宽的比例了
		        //第一加载相机的时候裁剪的图可能会出现不是正方形 就是比例不对 这里可能会出现图片放大 又或则图片缩小一点 很少少出现出界 但是如果遇到出界情况可以在此处注意
				float pw = (float)picWidth/bw;
				float ph = pw;
				matrix.postScale(pw, ph);
				matrix.postTranslate(picMarginLeft, picMarginTop);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// White shows wherever the scaled photo does not cover the frame.
				temCanvas.drawColor(Color.WHITE);
				temCanvas.drawBitmap(b, matrix, paint);
			}

		}
		return bitmap;
	}
	
	/**
	 * Template config and bitmaps are loaded and filtered off the UI thread. The result is handed
	 * back through FILTERFINISH, so the views are only touched inside mHandler. Loads run one at a
	 * time in the order they are asked for, and mHandler reads their fields under the same lock,
	 * so the last one asked is shown whole.
	 */
	private void filterBitmap(final int index) {

		filterExecutor.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (YearsFragment.this) {
					//先更改蒙版为用户选中的那份，如果失败就什么都不用做
					boolean isChanged = changeFilter(index,isDownload(index));
					if (isChanged) {
						Bitmap b = BitmapLruCache.getInstance()
								.getBitmapFromMemCache("filterbitmap");
						//如果没经过裁剪 图片就是默认大小
						if (b == null) {
							b = BitmapLruCache.getInstance().getBitmapFromMemCache(
									"exaple_bitmap");
						}
						if (b != null) {
							//返回创建的蒙版图层
							Bitmap fb = createFilterBitmap(b);
							if (fb != null&&openGLFilter!=null) {
								//将用户选中的图片进行修改
								filterBitmap = null;
								filterBitmap = openGLFilter.filterBitmap(mContext,fb, true);
								mHandler.sendEmptyMessage(FILTERFINISH);
							}
						}
					}
				}
			}


		});
	}
	
	private void setDownloadPb(final DownloadProgressBar downloadProgressView){
		// 设置监听事件
		downloadProgressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting percent makes localTest count again from 0.
				percent = 0;
				// 模拟0%-100%的过程
				downloadProgressView.playManualProgressAnimation();
			}
		});
		downloadProgressView
				.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
					@Override
					public void onProgressUpdate(float currentPlayTime) {
						LogUtil.e("currentPlayTime=="
								+ currentPlayTime);
					}

					@Override
					public void onAnimationStarted() {
						LogUtil.e("aaaaaaaaaaaaaaaaaaaaaaaa");
						// The bar is disabled while its animation plays and enabled again at its
						// end, so repeat clicks are ignored.
						downloadProgressView.setEnabled(false);
					}

					@Override
					public void onAnimationEnded() {
						LogUtil.e("qqqqqqqqqqqqqqqqqqqqqqqqqq");
						downloadProgressView.setEnabled(true);
					}

					@Override
					public void onAnimationSuccess() {
						LogUtil.e("11111111111111111111111");
					}

					@Override
					public void onAnimationError() {
						LogUtil.e("2222222222222222222222");
					}

					@Override
					public void onManualProgressStarted() {
						LogUtil.e("33333333333333333333");
						// Manual progress drives localTest's thread, whose refreshes redraw the
						// gallery.
						localTest();
					}

					@Override
					public void onManualProgressEnded() {
						LogUtil.e("44444444444444444444444444444");
					}
				});
		// The bar shows 50 before any click.
		downloadProgressView.setProgress(50);
	}

	/**
	 * description:判断选中的第几个需不需要下载
	 * @param index 选中的第几个
	 * @return true需要下载 false不需要下载
	 */
	public boolean isDownload(int index){
		// An index at or past the end of mList gives false.
		boolean isDownload = false;
		if (mList!=null&&index<mList.size()) {
			isDownload = mList.get(index).isNeedDownload();
		}
		return isDownload;
	}

	/**
	 * Set by the buttons when the current template has no config; getView shakes the current item
	 * while it is true, and it is cleared 100 ms after a shake.
	 */
	private boolean isStartEnableAnim = false;
	
	/**
	 * Shared by localTest's thread and the progress bar's click listener.
	 */
	int percent = 0;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//相册
		case R.id.iv_gallary:
			// Each button first needs a config for the current template; without one the gallery
			// redraws so the current item shakes.
			SceneLevel mSceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));
			if (mSceneLevel==null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}else{
				EventUtil.Home.Gallery(mContext,yearsIndex);
				SceneFrame scene_frame = mSceneLevel.getScene_frame();
				if (scene_frame != null) {
					//将裁剪规格存入FilterManager
					FilterManager.setCropState(getCropState(scene_frame.getImageWidth(), scene_frame.getImageHeight()));
				}
				
				//年代上的gallary按钮传入当前页面表示哪个年代
				gallaryBottonClickListener.OnGallaryBottonClick(yearsIndex);
			}
			
			break;
		//相机
		case R.id.iv_camera:
			mSceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));
			if (mSceneLevel==null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}else{
				EventUtil.Home.Camera(mContext,yearsIndex);
				SceneFrame scene_frame = mSceneLevel.getScene_frame();
				if (scene_frame != null) {
					//将裁剪规格存入FilterManager
					FilterManager.setCropState(getCropState(scene_frame.getImageWidth(), scene_frame.getImageHeight()));
				}
				//年代上的camera按钮传入当前页面表示哪个年代
				cameraBottonClickListener.OnCameraBottonClick(yearsIndex);
			}
			break;
		//分享
		case R.id.iv_share:
			mSceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));
			if (mSceneLevel==null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			}else{
				EventUtil.Home.Share(mContext,yearsIndex);
				//弹出分享对话框  需要传当前图层过去
				shareImage(oldPhotoView);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Made with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment.
	 */
	Handler mHandler = new Handler(){
		/*
		 *对应常量加注释
		 *FILTERFINISH = 1;
		 *GALLARY_REFLESH = 2;
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//如果蒙版加载完毕
			case FILTERFINISH:
				// Same lock as the worker, so the bitmap, frame size, angle and margins come from
				// one finished load.
				synchronized (YearsFragment.this) {
				if (oldPhotoView != null) {
				if (filterBitmap != null) {
					// A new ImageView each time; earlier layers were removed by
					// removeAllViewAndClearCache in changeFilterPhoto or addFilterPhoto.
					ImageView img = new ImageView(mContext);
					img.setImageBitmap(filterBitmap);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							frameWidth, frameHeight);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					oldPhotoView.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
					//int left,int top 这里为加载的蒙版的左上顶点 注意这里需要设置正确点否者无法正确的添加蒙版图
					oldPhotoView.setView(img, angle,frameMarginLeft,frameMarginTop);
					
					// The fade animation is loaded in initView.
					oldPhotoView.startAnimation(filterBitmapAnimation);
				}
			}
				}
				break;
			//加载List数据完成后，更新Adapter中的显示数据
			case GALLARY_REFLESH:
				// Sent by localTest, by the buttons to start a shake, and handed to starDownLoad
				// for progress.
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	private int frameMarginLeft = 0;
	private int frameMarginTop = 0;
	Animation filterBitmapAnimation;

	
	@Override
	public void clearCache() {
		removeFilterPhoto();
		// Only the fragment's references are dropped; BitmapLruCache entries stay.
		filterBitmap = null;
		bgBitmap = null;
		System.gc();
	}

	@Override
	public int getYearsIndex() {
		return this.yearsIndex;
	}

	@Override
	public void purchaseReflesh() {
		// After a purchase the list is reloaded so items lose their buy button.
		setAdapterData();
		
	}
	
	 /**
	  * Binds each GallaryInfo to a gallery item: thumbnail, size from its aspect ratio, and a buy,
	  * start-download or progress overlay.
	  */
	 public class ImageAdapter extends BaseAdapter {
		    
		    @Override
		    public int getCount() {
		        return mList.size();
		    }

		    @Override
		    public Object getItem(int position) {
		        return mList.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }

		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		    	 ViewHolder viewHolder;
		    	 if (convertView == null) {
		    		 viewHolder = new ViewHolder();
		    		 convertView = 	View.inflate(mContext, R.layout.gallary_item, null);
		    		 viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_gallary_img);
		    		 viewHolder.download_root = (RelativeLayout) convertView.findViewById(R.id.rl_item_download_root);
		    		 viewHolder.download_starticon = (ImageButton) convertView.findViewById(R.id.iv_item_download_starticon);
		    		 viewHolder.purchase_starticon = (ImageButton) convertView.findViewById(R.id.iv_item_purchase_starticon);
		    		 viewHolder.download_Pb = (NumberCircleProgressBar) convertView.findViewById(R.id.npb_download_pb);
		    		 convertView.setTag(viewHolder);
		    	 }else viewHolder = (ViewHolder) convertView.getTag();
		    	 // With no activity the view is returned unbound.
		    	 if (isActivityEmpty()) {
		             return convertView;
		 		}
		    	 GallaryInfo gallaryInfo = mList.get(position);
		    	 int progress = gallaryInfo.getPercent();
		    	 viewHolder.download_root.setClickable(true);
		    	 // The overlay appears only for items that need downloading and have not finished.
		    	 if (gallaryInfo.isNeedDownload()&&!gallaryInfo.isDownloadFinish()) {
		    		viewHolder.download_root.setVisibility(View.VISIBLE);
		    		//位置达到收费起始位置且未购买时显示购买
					if (position>=Constant.STARTPURCAHSE) {
						if (!gallaryInfo.isIsPurchase()) {
			    			viewHolder.purchase_starticon.setVisibility(View.VISIBLE);
			    			viewHolder.download_starticon.setVisibility(View.GONE);
			    			viewHolder.download_Pb.setVisibility(View.GONE);
			    			//跳转去商城购买
			    			viewHolder.purchase_starticon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(),StoreActivity.class);
									intent.putExtra("tostore_which", yearsIndex);
									startActivity(intent);
								}
							});
			    		}else{
			    			viewHolder.purchase_starticon.setVisibility(View.GONE);
			    			// A started download shows its stored percent; otherwise the start
			    			// icon begins one for this position.
			    			if (gallaryInfo.isStartDownload()) {
								viewHolder.download_starticon.setVisibility(View.GONE);
								viewHolder.download_Pb.setVisibility(View.VISIBLE);
								viewHolder.download_Pb.setProgress(progress);
							}else{
								viewHolder.download_starticon.setVisibility(View.VISIBLE);
				    			viewHolder.download_Pb.setVisibility(View.GONE);
								viewHolder.download_starticon.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										//下载图片包，进度条显示和百分比显示都由dowload模块弄
										starDownLoad(mHandler, getUrl(yearsIndex, position), mList.get(position));
									}
								});
								
							}
			    		}
					}else{
						viewHolder.purchase_starticon.setVisibility(View.GONE);
						
						if (gallaryInfo.isStartDownload()) {
							viewHolder.download_starticon.setVisibility(View.GONE);
							viewHolder.download_Pb.setVisibility(View.VISIBLE);
							viewHolder.download_Pb.setProgress(progress);
						}else{
							viewHolder.download_starticon.setVisibility(View.VISIBLE);
							viewHolder.download_Pb.setVisibility(View.GONE);
							//下载图片包，进度条显示和百分比显示都由dowload模块弄
							viewHolder.download_starticon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//下载图片包，进度条显示和百分比显示都由dowload模块弄
									starDownLoad(mHandler, getUrl(yearsIndex, position), mList.get(position));
								}
							});
						}
						
					}
		    	}else{
		    		viewHolder.download_root.setVisibility(View.GONE);
		    	}
		    	
		    	Bitmap bitmap = GallaryImageUtil.getImageBitmap(mContext.getResources(),
						gallaryInfo.getPicId());
				//封装成BitmapDrawable并设置到ImageView中
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				drawable.setAntiAlias(true);
				viewHolder.img.setImageDrawable(drawable);
				// rate is height over width: a 300x400 thumbnail gives 1.33, so a 200-wide item is
				// 266 high.
				float rate = (float) bitmap.getHeight() / bitmap.getWidth();
				int ivWidth = getGallaryWidth(rate);
				
				Gallery.LayoutParams params = new Gallery.LayoutParams(ivWidth,(int)(ivWidth*rate));
				convertView.setLayoutParams(params);
				int lengh = mContext.getResources().getDimensionPixelSize(R.dimen.item_download_view_lengh);
				RelativeLayout.LayoutParams Pamams = new RelativeLayout.LayoutParams(lengh,lengh);
				Pamams.addRule(RelativeLayout.CENTER_IN_PARENT);
				// Bottom margin is a fifth of the item height plus 5: a 266 height gives 58.
				Pamams.setMargins(0, 0, 0, (int)(ivWidth*rate*0.8f*0.25f+5));
				viewHolder.download_root.setLayoutParams(Pamams);
				//当前选中项需要提示时播放左右抖动动画
				if (galleryCurrentIndex==position&&isStartEnableAnim) {
					startLRAnim(viewHolder.download_root);
					//延迟100毫秒给它回复正常 允许重新播放
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							isStartEnableAnim = false;
						}
					}, 100);
				}
		    	
		        return convertView;
		    }
		   
		   
		}
	 /**
	  * description:item左右抖动动画
	 * @param iv 操作的控件
	 */
	private void startLRAnim(View iv){
			// Moves 8 px left in 50 ms with 3 reverse repeats, four legs over 200 ms in all,
			// ending where it began.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,-8,0,0);
		 	Interpolator interpolator = new OvershootInterpolator(); 
		 	translateAnimation.setInterpolator(interpolator);
		 	translateAnimation.setDuration(50L);
		 	translateAnimation.setRepeatCount(3);
		 	translateAnimation.setRepeatMode(Animation.REVERSE);
		 	iv.startAnimation(translateAnimation);
	}


/**
 * Child views of one gallery item, stored in its tag so a recycled view skips findViewById.
 */
class ViewHolder{
	 ImageView img;
	 RelativeLayout download_root;
	 ImageButton download_starticon;
	 ImageButton purchase_starticon;
	 NumberCircleProgressBar download_Pb;
}

}
