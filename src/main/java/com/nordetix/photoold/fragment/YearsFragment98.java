/*
 * Shows one era's photo-effect screen: a square preview of the source image run through an OpenGL
 * filter, above a horizontal gallery of filter thumbnails with download and purchase overlays.
 * onActivityCreated wires the buttons, builds the views and installs ImageAdapter over mList.
 * Tapping a thumbnail, or returning from a picker, calls changeFilterPhoto, which blanks the
 * preview, waits, then queues filterBitmap. That job resolves the scene in changeFilter, scales
 * the cached bitmap with createFilterBitmap, filters it, and sends FILTERFINISH so mHandler shows
 * the result. The cache keys "filterbitmap" and "exaple_bitmap" carry the source image between
 * these steps.
 */
package com.nordetix.photoold.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.nordetix.photoold.zview.JigsawLayout;
import com.nordetix.photoold.zview.MoveView;
import com.nordetix.photoold.zview.NumberCircleProgressBar;
import com.nordetix.photoold.zview.OldPhotoView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the view OnClickListener itself, so the gallery, camera and share buttons all route
 * through onClick, which switches on the view id.
 */
public class YearsFragment98 extends BaseYearsFragment implements OnClickListener {
	private int windowWidth;
	private Context mContext;
	private OldPhotoView oldPhotoView;

	private int frameWidth;

	@Override
	public void setYearsIndex(int yearsIndex) {
		// initView reads yearsIndex for the button icons and the thumbnail list, so a change made
		// after onActivityCreated leaves the icons as they were; the match is reset to filter 0 of
		// the new era.
		this.yearsIndex = yearsIndex;
		mFilterMatch = new FilterMatch(YearsConfig.getYears(this.yearsIndex),
				0);
	}

	private int[] imageResIDs;
	private ImageView blurImageView;
	private Bitmap bgBitmap;
	private OpenGLFilter openGLFilter;
	private ImageView outputImageView;
	private RelativeLayout gallary_root;
	private float angle;

	private int frameHeight;

	/**
	 * Starts at era 0, filter 0; setYearsIndex and changeFilter replace it with a new instance
	 * rather than changing it.
	 */
	private FilterMatch mFilterMatch = new FilterMatch(
			YearsConfig.getYears(0), 0);
	private int yearsIndex = 0;
	private GalleryView gallery;
	private ImageAdapter mAdapter;
	private SceneLevel sceneLevel;

	private Bitmap filterBitmap;
	/**
	 * Message codes that mHandler switches on; any other code is ignored.
	 */
	private final int FILTERFINISH = 1;
	private final int GALLARY_REFLESH = 2;

	private ImageView iv_gallary;
	private ImageView camera;
	private ImageView share;
	private ImageView years_icon;

	private BaseYearsFragment.OnCameraBottonClickListener cameraBottonClickListener;
	private BaseYearsFragment.OnGallaryBottonClickListener gallaryBottonClickListener;

	private MoveView moveview;
	private JigsawLayout jl_jigsaw_98;
	private Animation filterBitmapAnimation;

	/**
	 * filterIndex is the filter last passed to changeFilter, and item clicks skip refiltering when
	 * it matches; galleryCurrentIndex is the thumbnail reported by onItemSelected and is what the
	 * buttons and onActivityResult act on.
	 */
	private int filterIndex = 0;
	private int galleryCurrentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_gallary, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setListener must run after initView, because it attaches listeners to views that
		// initView looks up.
		setButtonListener();
		cameraBottonClickListener = getCameraBottonClickListener();
		gallaryBottonClickListener = getGallaryBottonClickListener();
		initView(getView());
		setListener();
	}

	private float ui_to_share = 1000f / 2048;
	/**
	 * Centering offsets inside the 1000-pixel square, rewritten by every createFilterBitmap call.
	 */
	private int frameMarginLeft = 0;
	private int frameMarginTop = 0;

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that creates the
	 * fragment; the filter worker posts FILTERFINISH here so the ImageView is touched only on that
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILTERFINISH:
				// The message can arrive after clearCache has set filterBitmap to null, so both
				// references are checked before use.
				if (outputImageView != null && filterBitmap != null) {
					outputImageView.setImageBitmap(filterBitmap);
					outputImageView.startAnimation(filterBitmapAnimation);
				}
				break;
			case GALLARY_REFLESH:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Raises the shared percent field by 5 per pass and refreshes the gallery each time; from 0
	 * that is 21 passes, ending once percent passes 100.
	 */
	private void localTest() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				while (percent <= 100) {
					mHandler.sendEmptyMessage(GALLARY_REFLESH);
					Random rand = new Random();
					// The remainder lies in -999..999, so the absolute value gives a pause of 0 to
					// 999 ms.
					int temp = Math.abs(rand.nextInt() % 1000);
					percent += 5;
					try {
						Thread.sleep(temp);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		});
		t.start();

	}

	/**
	 * Looks up the views, themes the buttons for the current era, sizes the preview area, and
	 * shows a first, unfiltered image.
	 */
	private void initView(View view) {
		mContext = getActivity();
		startAnim(view.findViewById(R.id.iv_arrow_up),
				view.findViewById(R.id.iv_arrow_down));
		gallary_root = (RelativeLayout) view
				.findViewById(R.id.rl_gallary_root);
		gallery = (GalleryView) view.findViewById(R.id.mygallery);
		moveview = (MoveView) view.findViewById(R.id.mv_moveview);

		jl_jigsaw_98 = (JigsawLayout) view.findViewById(R.id.jl_jigsaw_98);

		iv_gallary = (ImageView) view.findViewById(R.id.iv_gallary);
		camera = (ImageView) view.findViewById(R.id.iv_camera);
		share = (ImageView) view.findViewById(R.id.iv_share);
		years_icon = (ImageView) view.findViewById(R.id.iv_years_icon);

		iv_gallary.setImageDrawable(DrawableUtil.getGallaryDrawable(mContext,
				yearsIndex));

		camera.setImageDrawable(DrawableUtil.getCameraDrawable(mContext,
				yearsIndex));

		share.setImageDrawable(DrawableUtil.getShareDrawable(mContext,
				yearsIndex));

		years_icon.setImageResource(DrawableUtil.getYearsId(yearsIndex));

		filterBitmapAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.filterbitmap_alpha_anim);

		// Seeds the cache with the bundled default photo only when no source image and no default
		// are cached, so later lookups always have something to fall back to.
		if (BitmapLruCache.getInstance()
				.getBitmapFromMemCache("filterbitmap") == null
				&& BitmapLruCache.getInstance().getBitmapFromMemCache(
						"exaple_bitmap") == null) {
			Bitmap defbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default3_4);
			BitmapLruCache.getInstance().clearCache();
			BitmapLruCache.getInstance().addBitmapToCache("exaple_bitmap",
					defbitmap);
		}

		windowWidth = DensityUtil.getWindowWidth(mContext);

		// A single windowWidth × windowWidth params object makes the root, the move view and the
		// jigsaw the same full-width square.
		RelativeLayout.LayoutParams fillPa = new RelativeLayout.LayoutParams(
				windowWidth, windowWidth);
		gallary_root.setLayoutParams(fillPa);

		moveview.setLayoutParams(fillPa);
		moveview.setYearsIndex(yearsIndex);

		jl_jigsaw_98.setLayoutParams(fillPa);

		oldPhotoView = new OldPhotoView(getActivity());

		try {
			// If this throws, openGLFilter stays null until changeFilter assigns a filter from
			// FilterManager.
			openGLFilter = (OpenGLFilter) Filter.getFilterByIndex(
					getActivity(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		outputImageView = new ImageView(mContext);
		blurImageView = new ImageView(mContext);
		ViewGroup.LayoutParams blurImageParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		blurImageView.setLayoutParams(blurImageParams);
		blurImageView.setScaleType(ScaleType.CENTER_CROP);
		oldPhotoView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		jl_jigsaw_98.addView(oldPhotoView);
		ViewGroup.LayoutParams outImageParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		outputImageView.setLayoutParams(outImageParams);
		outputImageView.setScaleType(ScaleType.FIT_CENTER);
		// The output view lives inside oldPhotoView, which onClick passes to shareImage, so
		// sharing captures whatever that view shows.
		oldPhotoView.setView(outputImageView, 0, 0, 0);
		blurImageView.setBackgroundColor(Color.WHITE);

		Bitmap filterbitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
		if(filterbitmap == null){
			filterbitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap");
		}
		if(filterbitmap != null){
			// The first image is only scaled, not filtered; the OpenGL pass happens only through
			// filterBitmap.
			filterbitmap = createFilterBitmap(filterbitmap);
			outputImageView.setImageBitmap(filterbitmap);
		}

		// mAdapter is still null here, so no notify happens; the new adapter reads mList directly
		// when it is set.
		setAdapterData();

		mAdapter = new ImageAdapter();

		gallery.setAdapter(mAdapter);

	}

	private void setListener() {
		iv_gallary.setOnClickListener(this);
		camera.setOnClickListener(this);
		share.setOnClickListener(this);

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only records the position; selecting a thumbnail does not refilter, a click
				// does.
				galleryCurrentIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				LogUtil.e("onNothingSelected======");

			}
		});

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A null scene level makes the click do nothing at all.
				boolean isDownload = isDownload(position);
				SceneLevel sceneLevel = getSceneLevel(position, isDownload);
				if (sceneLevel != null) {
					SceneFrame scene_frame = sceneLevel.getScene_frame();
					if (scene_frame != null) {
						// 判断当前比例是否一致
						boolean compareShape = compareShape(
								scene_frame.getImageWidth(),
								scene_frame.getImageHeight());

						// When the filter's image width and height don't fit the current shape and
						// a source image path is known, the crop shape is stored and the crop
						// screen is opened instead of filtering; without a source path the filter
						// is applied as is.
						if (!compareShape
								&& !TextUtils.isEmpty(FilterManager
										.getSourceUrl())) {
							FilterManager.setCropState(getCropState(
									scene_frame.getImageWidth(),
									scene_frame.getImageHeight()));
							openCropActivity(FilterManager.getSourceUrl());
						} else {
							moveview.pageIn();

							// The new filter waits for the move view's getFilTime delay; clicking
							// the already shown filter only pages the view in.
							if (filterIndex != position) {
								int filTime = moveview.getFilTime();
								changeFilterPhoto(position, filTime);
							}
						}
					} else {

						moveview.pageIn();
						if (filterIndex != position) {
							changeFilterPhoto(position, moveview.getFilTime());
						}

					}
				}
			}
		});

	}

	/**
	 * setAdapterData replaces this list rather than filling it, and both adapters read the field
	 * on each call, so they always see the latest list.
	 */
	private ArrayList<GallaryInfo> mList = new ArrayList<GallaryInfo>();

	/**
	 * Download progress counter raised by localTest; bound views read progress from each
	 * GallaryInfo instead.
	 */
	int percent = 0;

	/**
	 * Set when a button is pressed while the selected filter has no scene level; getView then
	 * shakes that item's download overlay once.
	 */
	private boolean isStartEnableAnim = false;

	private void setAdapterData() {
		// Rebuilds the list for the current era, which is how purchaseReflesh picks up new
		// purchase states.
		mList = getAdapterData(yearsIndex);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unused")
	private void clearAdapterData() {
		if (mList != null) {
			mList.clear();

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned "imagepath" is a cache key; nothing changes unless a bitmap is cached under
		// it.
		if (resultCode == Activity.RESULT_OK && data != null) {

			String path = data.getStringExtra("imagepath");
			Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(
					path);
			if (bitmap != null) {
				FilterManager.setSourceUrl(path);
				// Clearing first leaves the new image as the only entry, so filterBitmap finds it
				// under "filterbitmap" and never falls back to the default; the local reference
				// keeps the bitmap while the cache is cleared.
				BitmapLruCache.getInstance().clearCache();
				BitmapLruCache.getInstance().addBitmapToCache("filterbitmap",
						bitmap);
				if (moveview.isPageOut()) {
					moveview.pageIn();
				}
				// Filters the highlighted thumbnail at once, with zero delay.
				changeFilterPhoto(galleryCurrentIndex, 0);
			}
		}
	}

	// 如果change成功的话，返回true，else返回false；
	private boolean changeFilter(int filIndex, boolean isDownload) {
		// Runs on the filterExecutor worker. filterIndex changes before the lookup, so even a
		// failed lookup (null scene level, returning false) becomes the index that item clicks
		// compare against.
		boolean result = false;
		filterIndex = filIndex;
		mFilterMatch = new FilterMatch(YearsConfig.getYears(yearsIndex),
				filIndex);
		sceneLevel = FilterManager.getInstance().getSceneLevel(mContext,
				mFilterMatch, isDownload, isEncrypt());
		// openGLFilter and sceneLevel are replaced only on success; on failure the previous filter
		// object is kept.
		if (sceneLevel != null) {
			openGLFilter = FilterManager.getInstance().createFilter(mContext,
					sceneLevel, mFilterMatch, isDownload);
			SceneFrame scene_frame = sceneLevel.getScene_frame();
			if (scene_frame != null) {
				// The photo area decides the shape, as on the click and button paths.
				if (!compareShape(scene_frame.getImageWidth(),
						scene_frame.getImageHeight())) {
					setCurrentShape(scene_frame.getImageWidth(),
							scene_frame.getImageHeight());
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Shows a white placeholder at once, then starts the filter job after filTime milliseconds on
	 * mHandler; the job itself runs off that thread.
	 */
	public void changeFilterPhoto(final int filIndex, int filTime) {

		isShowRateDialog();

		if (outputImageView != null) {
			outputImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				filterBitmap(filIndex);

			}
		}, filTime);
	}

	@Override
	public void addFilterPhoto() {
		filterBitmap(filterIndex);
	}

	@Override
	public void removeFilterPhoto() {
		// Shows plain white instead of the filtered image; the bitmap field itself is left alone.
		if (outputImageView != null) {
			outputImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
		}

	}

	// Scales the longer side to 1000 and records the margins that center it
	private Bitmap createFilterBitmap(Bitmap bitmap) {

		// For 4000×3000 the ratio is 1000/4000 = 0.25, giving 1000×750 with margins 0 left and 125
		// top; for 3000×4000 the result is 750×1000 with margins 125 and 0. A square image takes
		// the else branch and comes out 1000×1000.
		int orgHeight = bitmap.getHeight();
		int orgWidth = bitmap.getWidth();
		float width = 1000;
		float scaledWidth = width;
		float scaledHeight = width;
		float scaledRatio = width;
		if (orgWidth > orgHeight) {
			scaledRatio = width / orgWidth;
		} else {
			scaledRatio = width / orgHeight;
		}

		scaledWidth = (int) (scaledRatio * orgWidth);
		scaledHeight = (int) (scaledRatio * orgHeight);
		frameMarginLeft = (int) ((1000 - scaledWidth) / 2);
		frameMarginTop = (int) ((1000 - scaledHeight) / 2);
		return Bitmap.createScaledBitmap(bitmap, (int) scaledWidth,
				(int) scaledHeight, false);

	}

	/**
	 * The parameter hides the field of the same name. The field is set inside changeFilter. Loads
	 * run one at a time in the order they are asked for, so the last one asked is shown last.
	 */
	private void filterBitmap(final int filterIndex) {
		filterExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean isSuc = changeFilter(filterIndex,isDownload(filterIndex));
				if (isSuc) {
					// Prefers the user's image and falls back to the bundled default; with neither
					// cached, nothing is shown.
					Bitmap effectBitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(
							"filterbitmap");
					if (effectBitmap == null) {
						effectBitmap = BitmapLruCache.getInstance()
								.getBitmapFromMemCache("exaple_bitmap");
					}
					if (effectBitmap != null) {
						effectBitmap = createFilterBitmap(effectBitmap);
						if (effectBitmap != null && openGLFilter != null) {

							// The field is reassigned from the worker and read by mHandler when
							// FILTERFINISH arrives, so the message is sent only after assignment.
							filterBitmap = null;
							filterBitmap = openGLFilter.filterBitmap(mContext,
									effectBitmap, true);
							mHandler.sendEmptyMessage(FILTERFINISH);
						}
					}
				}
			}
		});
	}

	public boolean isDownload(int position) {
		// A position at or past the end of the list counts as not needing a download.
		boolean isDownload = false;
		if (mList != null && position < mList.size()) {
			isDownload = mList.get(position).isNeedDownload();
		}
		return isDownload;
	}

	/**
	 * Callback used only by GalleryAdapter, giving the tapped item view and its position.
	 */
	public interface OnItemClickLitener {

		void onItemClick(View view, int position);

	}

	/**
	 * RecyclerView variant of the thumbnail adapter over the same mList: each item is sized from
	 * its thumbnail's aspect ratio, with the progress bar pinned to the bottom-right corner.
	 */
	public class GalleryAdapter extends
			RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

		private LayoutInflater mInflater;
		private OnItemClickLitener mOnItemClickLitener;

		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}

		public GalleryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder,
				final int position) {
			final GallaryInfo gallaryInfo = mList.get(position);
			@SuppressWarnings("unused")
			float percent = gallaryInfo.getPercent();
			int resId = gallaryInfo.getPicId();
			Bitmap scaledbitmap = GallaryImageUtil.getImageBitmap(
					getResources(), resId);
			BitmapDrawable bd = new BitmapDrawable(scaledbitmap);
			bd.setAntiAlias(true);
			viewHolder.img.setImageDrawable(bd);

			float ratio = (float) scaledbitmap.getHeight()
					/ (float) scaledbitmap.getWidth();
			int width = getGallaryWidth(ratio);
			Gallery.LayoutParams scaledParams = new Gallery.LayoutParams(width,
					(int) (width * ratio));
			viewHolder.itemView.setLayoutParams(scaledParams);

			RelativeLayout.LayoutParams scaledPbParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			scaledPbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			scaledPbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The bottom margin is 20% of the item height (0.8 × 0.25); for width 200 and ratio
			// 1.5 the item is 200×300 and the margin is 60.
			scaledPbParams.setMargins(0, 0, 0,
					(int) (width * ratio * 0.8f * 0.25f));
			viewHolder.downloadPb.setLayoutParams(scaledPbParams);

			// 如果设置了回调，则设置点击事件
			if (mOnItemClickLitener != null) {
				// The listener captures the position passed at bind time, so it reports that index
				// until the holder is bound again.
				viewHolder.itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.itemView,
								position);
					}
				});

			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
			View view = View.inflate(mContext, R.layout.gallary_item, null);

			ViewHolder viewHolder = new ViewHolder(view);

			viewHolder.img = (ImageView) view
					.findViewById(R.id.iv_gallary_img);
			viewHolder.downloadPb = (NumberCircleProgressBar) view
					.findViewById(R.id.npb_download_pb);
			return viewHolder;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView img;
			NumberCircleProgressBar downloadPb;

			public ViewHolder(View view) {
				super(view);
			}
		}

	}

	/**
	 * Holder for ImageAdapter rows, stored as the row's tag so recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		ImageView img;
		RelativeLayout download_root;
		ImageButton download_starticon;
		ImageButton purchase_starticon;
		NumberCircleProgressBar download_Pb;
	}

	/**
	 * The adapter actually set on the Gallery; each row shows a thumbnail plus one of three
	 * overlays: start download, download progress, or purchase.
	 */
	public class ImageAdapter extends BaseAdapter {

		public ImageAdapter() {

		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its old holder, so every visibility and listener below is set
			// again on each call to clear state left by another position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.gallary_item,
						null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.iv_gallary_img);
				viewHolder.download_root = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_download_root);
				viewHolder.download_starticon = (ImageButton) convertView
						.findViewById(R.id.iv_item_download_starticon);
				viewHolder.purchase_starticon = (ImageButton) convertView
						.findViewById(R.id.iv_item_purchase_starticon);
				viewHolder.download_Pb = (NumberCircleProgressBar) convertView
						.findViewById(R.id.npb_download_pb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Without an activity the row is returned unbound, possibly still showing another
			// position's content.
			if (!isActivityEmpty()) {
				final GallaryInfo gallaryInfo = mList.get(position);
				int percent = gallaryInfo.getPercent();

				viewHolder.download_root.setClickable(true);

				// The overlay appears only for items that need downloading and have not finished;
				// all other items hide it entirely.
				if (gallaryInfo.isNeedDownload()
						&& !gallaryInfo.isDownloadFinish()) {
					viewHolder.download_root.setVisibility(View.VISIBLE);
					// Positions below Constant.STARTPURCAHSE, or items already bought, may be
					// downloaded; the rest show the purchase icon.
					if (position < Constant.STARTPURCAHSE
							|| gallaryInfo.isIsPurchase()) {
						viewHolder.purchase_starticon
								.setVisibility(View.GONE);
						if (gallaryInfo.isStartDownload()) {
							viewHolder.download_starticon
									.setVisibility(View.GONE);
							viewHolder.download_Pb.setVisibility(View.VISIBLE);
							viewHolder.download_Pb.setProgress(percent);
						} else {
							viewHolder.download_starticon
									.setVisibility(View.VISIBLE);
							viewHolder.download_Pb.setVisibility(View.GONE);
							viewHolder.download_starticon
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Looks the item up again at click time, so the
											// download uses whatever GallaryInfo sits at that
											// position in the current list.
											starDownLoad(mHandler, getUrl(
													yearsIndex, position),
													mList.get(position));
										}
									});
						}
					} else {
						viewHolder.purchase_starticon
								.setVisibility(View.VISIBLE);
						viewHolder.download_starticon
								.setVisibility(View.GONE);
						viewHolder.download_Pb.setVisibility(View.GONE);

						viewHolder.purchase_starticon
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the store with the era index under
										// "tostore_which".
										Intent intent = new Intent(
												getActivity(),
												StoreActivity.class);
										intent.putExtra(
												"tostore_which",
												yearsIndex);
										startActivity(intent);
									}
								});

					}
				} else {
					viewHolder.download_root.setVisibility(View.GONE);
				}

				int resId = gallaryInfo.getPicId();
				Bitmap scaledbitmap = GallaryImageUtil.getImageBitmap(
						getResources(), resId);
				BitmapDrawable bd = new BitmapDrawable(scaledbitmap);
				bd.setAntiAlias(true);
				viewHolder.img.setImageDrawable(bd);

				float ratio = (float) scaledbitmap.getHeight()
						/ (float) scaledbitmap.getWidth();
				int width = getGallaryWidth(ratio);
				Gallery.LayoutParams scaledParams = new Gallery.LayoutParams(
						width, (int) (width * ratio));
				convertView.setLayoutParams(scaledParams);

				int smallPbLengh = mContext.getResources()
						.getDimensionPixelSize(R.dimen.item_download_view_lengh);
				RelativeLayout.LayoutParams scaledPbParams = new RelativeLayout.LayoutParams(
						smallPbLengh, smallPbLengh);
				scaledPbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				// The overlay sits centered, lifted by 20% of the item height plus 5 pixels; for a
				// 200×300 item that is 65.
				scaledPbParams.setMargins(0, 0, 0,
						(int) (width * ratio * 0.8f * 0.25f + 5));

				viewHolder.download_root.setLayoutParams(scaledPbParams);

				// The flag is cleared 100 ms later, so only the rows bound right after the button
				// press shake; later rebinds of the same row don't.
				if (galleryCurrentIndex == position && isStartEnableAnim) {
					startLRAnim(viewHolder.download_root);

					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isStartEnableAnim = false;
						}
					}, 100);
				}
				return convertView;
			}
			return convertView;
		}
	}

	private void startLRAnim(View mAnimView) {
		// Moves 8 pixels left and back; 50 ms with 3 reverse repeats gives four legs, about 200 ms
		// in all.
		final TranslateAnimation translateAni = new TranslateAnimation(0, -8,
				0, 0);
		translateAni.setInterpolator(new OvershootInterpolator());
		translateAni.setDuration(50); // 设置动画执行时间
		translateAni.setRepeatCount(3);//设置重复次数
		translateAni.setRepeatMode(Animation.REVERSE);
		mAnimView.startAnimation(translateAni);
	}

	@Override
	public void onClick(@SuppressWarnings("hiding") View v) {

		// Every button first checks the highlighted filter; without a scene level, the refresh
		// plus isStartEnableAnim shakes that item's overlay instead of acting.
		SceneLevel sceneLevel = null;

		switch (v.getId()) {
		case R.id.iv_gallary:
			sceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));
			if (sceneLevel == null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			} else {
				EventUtil.Home.Gallery(mContext, yearsIndex);
				SceneFrame scene_frame = sceneLevel.getScene_frame();
				if (scene_frame != null) {
					// Stores the crop shape before handing off, so the picker crops to the
					// filter's frame; with no frame the earlier crop state is kept.
					FilterManager.setCropState(getCropState(
							scene_frame.getImageWidth(),
							scene_frame.getImageHeight()));
				}

				// The listener is fetched in onActivityCreated, so a click before that point would
				// find it unset.
				gallaryBottonClickListener.OnGallaryBottonClick(yearsIndex);
			}
			break;
		case R.id.iv_camera:
			sceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));

			if (sceneLevel == null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			} else {
				EventUtil.Home.Camera(mContext, yearsIndex);
				SceneFrame scene_frame = sceneLevel.getScene_frame();
				if (scene_frame != null) {
					FilterManager.setCropState(getCropState(
							scene_frame.getImageWidth(),
							scene_frame.getImageHeight()));
				}
				cameraBottonClickListener.OnCameraBottonClick(yearsIndex);
			}
			break;
		case R.id.iv_share:
			sceneLevel = getSceneLevel(galleryCurrentIndex,
					isDownload(galleryCurrentIndex));

			if (sceneLevel == null) {
				isStartEnableAnim = true;
				mHandler.sendEmptyMessage(GALLARY_REFLESH);
			} else {
				EventUtil.Home.Share(mContext, yearsIndex);
				shareImage(oldPhotoView);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void clearCache() {
		// Blanks the preview and drops the bitmap references so they can be collected, then asks
		// the VM to run a collection.
		removeFilterPhoto();
		filterBitmap = null;
		bgBitmap = null;
		System.gc();
	}

	@Override
	public int getYearsIndex() {
		return yearsIndex;
	}

	@Override
	public void purchaseReflesh() {
		// Reloads the list so purchased items lose their purchase icon on the next bind.
		setAdapterData();

	}
}
