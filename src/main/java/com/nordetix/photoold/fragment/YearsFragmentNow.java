/*
 * Shows one photo for a selected years index inside a white square frame that is as wide as the
 * window. The photo is read from BitmapLruCache, under "filterbitmap" for a user-chosen image or
 * "exaple_bitmap" for the bundled default. The gallery and camera buttons hand yearsIndex to
 * listeners obtained from the base class, and the chosen image comes back through
 * onActivityResult, which re-caches it under "filterbitmap" and displays it. A background path
 * (filterBitmap → changeFilter → createFilterBitmap → OpenGL filter) stores its result in a field
 * and posts FILTERFINISH, and the handler then shows that result on the handler's thread.
 * setYearsIndex should run before initView, because initView picks icons by yearsIndex.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordetix.filter.opengl.Filter;
import com.nordetix.filter.opengl.OpenGLFilter;
import com.nordetix.photoold.R;
import com.nordetix.photoold.bean.GallaryInfo;
import com.nordetix.photoold.bean.config.SceneLevel;
import com.nordetix.photoold.controller.FilterManager;
import com.nordetix.photoold.controller.FilterMatch;
import com.nordetix.photoold.controller.YearsConfig;
import com.nordetix.photoold.utils.BitmapLruCache;
import com.nordetix.photoold.utils.DensityUtil;
import com.nordetix.photoold.utils.DrawableUtil;
import com.nordetix.photoold.utils.GallaryImageUtil;
import com.nordetix.photoold.utils.LogUtil;
import com.nordetix.photoold.zview.DownloadProgressBar;
import com.nordetix.photoold.zview.JigsawLayout;
import com.nordetix.photoold.zview.OldPhotoView;

import java.util.ArrayList;
import java.util.Random;

public class YearsFragmentNow extends BaseYearsFragment implements View.OnClickListener {
    private OnCameraBottonClickListener cameraBottonClickListener;
    private OnGallaryBottonClickListener gallaryBottonClickListener;
    private float angle;
    private ImageView outputImageView;
    private Context mContext;
    private Bitmap filterBitmap;
    private Bitmap bgBitmap;
    private RelativeLayout gallary_root;
    private ImageView share;
    /**
     * Starts at years 0, filter 0; setYearsIndex and changeFilter replace it.
     */
    private FilterMatch mFilterMatch = new FilterMatch(YearsConfig.getYears(0), 0);
    private ImageAdapter mAdapter;
    private int yearsIndex = 0;
    private int frameWidth;
    private int frameHeight;
    private OpenGLFilter openGLFilter;
    private ImageView iv_gallary;
    private ImageView camera;
    private ImageView years_icon;
    private int windowWidth;
    private SceneLevel sceneLevel;
    private int[] imageResIDs;
    /**
     * Message codes for mHandler: FILTERFINISH shows filterBitmap, GALLARY_REFLESH refreshes the
     * gallery adapter.
     */
    private final int FILTERFINISH = 1;
    private final int GALLARY_REFLESH = 2;
    private OldPhotoView oldPhotoView;
    private float ui_to_share = (1.0f * 500) / 1024;
    private int filterIndex = 0;
    @Override
    public void setYearsIndex(int index) {
        // The filter match is rebuilt with filter index 0, so changing years resets the filter
        // choice.
        yearsIndex = index;
        mFilterMatch = new FilterMatch(YearsConfig.getYears(yearsIndex), 0);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there and may touch views even when a worker thread posted the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILTERFINISH:

                    // filterBitmap can still be null if the filter returned nothing, and then the
                    // current image stays.
                    if (filterBitmap != null) {
                        outputImageView.setImageBitmap(filterBitmap);
                    }
                    break;
                case GALLARY_REFLESH:
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by createFilterBitmap to centre the scaled image inside a 1000-pixel square.
     */
    private int frameMarginLeft = 0;
    private int frameMarginTop = 0;
    /**
     * Starts empty, so ImageAdapter reports zero items until setAdapterData fills it.
     */
    private ArrayList<GallaryInfo> mList = new ArrayList<GallaryInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_gallary, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setButtonListener();
        // Both listeners are fetched before initView and setListener, so they are in place before
        // any click can arrive.
        cameraBottonClickListener = getCameraBottonClickListener();
        gallaryBottonClickListener = getGallaryBottonClickListener();
        initView(getView());
        setListener();
    }

    private void localTest() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // percent is a field shared with the download bar's click handler, which resets it
                // to 0. From 0, stepping by 5 gives 21 passes (0 through 100), and each pass posts
                // a gallery refresh and then sleeps 0–999 ms.
                while (percent <= 100) {
                    mHandler.sendEmptyMessage(GALLARY_REFLESH);
                    Random random = new Random();
                    // The remainder of nextInt() by 1000 lies in -999..999, so abs keeps the delay
                    // in 0..999 ms.
                    int randomDelay = Math.abs(random.nextInt() % 1000);
                    percent += 5;
                    try {
                        Thread.sleep(randomDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        thread.start();
    }

    private void initView(View v) {
        mContext = getActivity();
        startAnim(v.findViewById(R.id.iv_arrow_up), v.findViewById(R.id.iv_arrow_down));
        gallary_root = (RelativeLayout) v.findViewById(R.id.rl_gallary_root);
        iv_gallary = (ImageView) v.findViewById(R.id.iv_gallary);
        camera = (ImageView) v.findViewById(R.id.iv_camera);
        share = (ImageView) v.findViewById(R.id.iv_share);
        years_icon = (ImageView) v.findViewById(R.id.iv_years_icon);
        iv_gallary.setImageDrawable(DrawableUtil.getGallaryDrawable(mContext, yearsIndex));
        camera.setImageDrawable(DrawableUtil.getCameraDrawable(mContext, yearsIndex));
        share.setImageDrawable(DrawableUtil.getShareDrawable(mContext, yearsIndex));
        years_icon.setImageResource(DrawableUtil.getYearsId(yearsIndex));
        
        // The default image is decoded only when neither a user photo nor the default is cached.
        // Clearing the cache first leaves the default as the only entry.
        if (BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap") == null
                && BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap") == null) {

            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.default3_4);
            BitmapLruCache.getInstance().clearCache();
            BitmapLruCache.getInstance().addBitmapToCache("exaple_bitmap", b);
        }
        windowWidth = DensityUtil.getWindowWidth(mContext);
        // The same square window-width params are shared by the frame root and the JigsawLayout
        // inside it.
        RelativeLayout.LayoutParams gallaryparams = new RelativeLayout.LayoutParams(windowWidth, windowWidth);
        gallary_root.setLayoutParams(gallaryparams);
        // Removing the old children keeps repeated initView calls from stacking frames.
        gallary_root.removeAllViews();
        gallary_root.setBackgroundColor(Color.WHITE);

        JigsawLayout layout = new JigsawLayout(mContext);
        layout.setLayoutParams(gallaryparams);
        gallary_root.addView(layout);

        try {
            // If the lookup throws, openGLFilter keeps its earlier value; changeFilter replaces it
            // later.
            openGLFilter = (OpenGLFilter) Filter.getFilterByIndex(getActivity(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        outputImageView = new ImageView(mContext);

        // The user photo is preferred over the default. Both lookups can miss if the cache has
        // evicted them, and then the image view starts empty.
        Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
        if (bitmap == null) {
            bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap");
        }

        oldPhotoView = new OldPhotoView(getActivity());
        oldPhotoView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        layout.addView(oldPhotoView);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        outputImageView.setLayoutParams(imageParams);
        outputImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        outputImageView.setImageBitmap(bitmap);
        oldPhotoView.setView(outputImageView, 0f, 0, 0);
    }

    private void setListener() {
        iv_gallary.setOnClickListener(this);
        camera.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    // 动态添加Imageview的选择器
    private StateListDrawable addStateDrawable(Context con, int idNormal, int idPressed) {
        // -1 means "no drawable" for that state.
        Drawable normal = idNormal == -1 ? null : con.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : con.getResources().getDrawable(idPressed);
        StateListDrawable sd = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so the selected and
        // pressed entries must come before the enabled one. The empty set matches any state, so it
        // must stay last as the fallback.
        sd.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, pressed);
        sd.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        sd.addState(new int[] { android.R.attr.state_selected }, pressed);
        sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
        sd.addState(new int[] { android.R.attr.state_enabled }, normal);
        sd.addState(new int[] {}, normal);
        return sd;
    }

    private void setAdapterData() {
        // getAdapterData comes from the base class and replaces the list object itself; the
        // adapter reads mList on each call, so it sees the new list.
        mList = getAdapterData(yearsIndex);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private void clearAdapterData() {
        if (mList != null) {
            mList.clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picker is expected to have cached the bitmap under its own path already. If it
            // is not in the cache, nothing changes.
            String path = data.getStringExtra("imagepath");
            Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache(path);
            if (bitmap != null) {
                FilterManager.setSourceUrl(path);
                // Clearing drops the path entry, the default and any earlier photo, so
                // "filterbitmap" becomes the only cached image, which addFilterPhoto then shows.
                BitmapLruCache.getInstance().clearCache();
                BitmapLruCache.getInstance().addBitmapToCache("filterbitmap", bitmap);
                addFilterPhoto();

            }
        }

    }

    /**
     * Returns true whenever a scene level is found, even if the background bitmap fails to load;
     * that case is only logged. It writes sceneLevel, bgBitmap and openGLFilter, which
     * filterBitmap then reads from its worker thread.
     */
    private boolean changeFilter(int index, boolean isDownload) {
        filterIndex = index;
        mFilterMatch = new FilterMatch(YearsConfig.getYears(yearsIndex), index);
        boolean isChanged = false;

        // 获取背景框的信息
        sceneLevel = FilterManager.getInstance().getSceneLevel(mContext, mFilterMatch, isDownload, isEncrypt());
        if (sceneLevel == null) {
            isChanged = false;
        } else {
            bgBitmap = FilterManager.loadBitmap(getActivity(), sceneLevel.getFilter_bg(), mFilterMatch, isDownload);
            if (bgBitmap == null) {
                LogUtil.e("null===========");
            }
            openGLFilter = FilterManager.getInstance().createFilter(mContext, sceneLevel, mFilterMatch, isDownload);

            isChanged = true;
        }

        return isChanged;
    }

    public void changeFilterPhoto(int index, int filTime) {
    }

    @Override
    public void addFilterPhoto() {
        // The null check covers calls made before initView has created the image view.
        if (outputImageView != null) {
            Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");
            if (bitmap == null) {
                bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("exaple_bitmap");
            }
            // The same fallback order as in initView applies: user photo first, then the default.
            outputImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void removeFilterPhoto() {
        if (outputImageView != null) {
            // The slot is blanked with plain white rather than with a null image.
            outputImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Scales the bitmap so its longer side becomes 1000 px, and records margins that centre it in
     * a 1000 px square. Example: 3000×2000 gives f = 1/3 and 1000×666 (truncated), so left = 0 and
     * top = (1000−666)/2 = 167. A 1500×2000 photo gives 750×1000, left 125, top 0. Smaller images
     * are scaled up: 500×400 becomes 1000×800. A square image takes the else branch.
     */
    private Bitmap createFilterBitmap(Bitmap bitmap) {
        int bwidth = bitmap.getWidth();
        int bheight = bitmap.getHeight();

        float f = 1.0f;
        if (bwidth > bheight) {
            f = 1000.0f / bwidth;
        } else {
            f = 1000.0f / bheight;
        }

        int newBwidth = (int) (bwidth * f);
        int newBheight = (int) (bheight * f);

        frameMarginLeft = (1000 - newBwidth) / 2;
        frameMarginTop = (1000 - newBheight) / 2;
        // The scaling runs without bilinear filtering (the last argument is false).
        Bitmap frameBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bwidth * f), (int) (bheight * f), false);

        return frameBitmap;
    }

    /**
     * Filtering happens off the UI thread, and the result arrives via FILTERFINISH. Only a user
     * photo under "filterbitmap" is filtered; the placeholder never is. Loads run one at a time in
     * the order they are asked for, so the last photo is shown last.
     */
    private void filterBitmap(final int index) {
        filterExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // isDownload false asks changeFilter for the non-download path.
                boolean isChanged = changeFilter(index, false);
                if (isChanged) {

                    Bitmap bitmap = BitmapLruCache.getInstance().getBitmapFromMemCache("filterbitmap");

                    if (bitmap != null) {

                        Bitmap frameBitmap = createFilterBitmap(bitmap);

                        if (frameBitmap != null) {
                            filterBitmap = null;
                            // The result goes into a field, not the message, so the handler shows
                            // whatever filterBitmap holds when FILTERFINISH is handled.
                            filterBitmap = openGLFilter.filterBitmap(mContext, frameBitmap, true);
                            mHandler.sendEmptyMessage(FILTERFINISH);
                        }

                    }

                }

            }
        });
    }

    private void setDownloadPb(final DownloadProgressBar downloadProgressView) {

        downloadProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start manual progress animation
                percent = 0;
                downloadProgressView.playManualProgressAnimation();
            }
        });

        downloadProgressView.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float pastAnimationTime) {
                LogUtil.e("currentPlayTime==" + pastAnimationTime);
            }

            @Override
            public void onAnimationStarted() {
                LogUtil.e("aaaaaaaaaaaaaaaaaaaaaaaa");
                // The bar is disabled while its animation runs, so it cannot be tapped again until
                // onAnimationEnded enables it.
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
                // Starting the manual progress also starts the background loop that sends gallery
                // refresh messages.
                localTest();
            }

            @Override
            public void onManualProgressEnded() {
                LogUtil.e("44444444444444444444444444444");
            }
        });

        // The bar starts at 50 before any tap.
        downloadProgressView.setProgress(50);

    }

    int percent = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_gallary:
                // Both the gallery and camera paths set the crop state to "all" before handing
                // yearsIndex to their listener.
                FilterManager.setCropState("all");
                gallaryBottonClickListener.OnGallaryBottonClick(yearsIndex);
                break;
            case R.id.iv_camera:
                FilterManager.setCropState("all");
                cameraBottonClickListener.OnCameraBottonClick(yearsIndex);
                break;
            case R.id.iv_share:
                // The share source is the whole OldPhotoView, frame included, not only the bare
                // bitmap.
                shareImage(oldPhotoView);
                break;

        }

    }

    @Override
    public void clearCache() {
        // The displayed image is blanked first, then the filtered and background bitmaps are
        // released by dropping these references.
        removeFilterPhoto();
        if (filterBitmap != null) {
            filterBitmap = null;
        }
        if (bgBitmap != null) {
            bgBitmap = null;
        }

    }

    @Override
    public int getYearsIndex() {

        return yearsIndex;
    }

    /**
     * Caches the item's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        DownloadProgressBar downloadPb;
        ImageView img;
    }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.gallary_item, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_gallary_img);
                viewHolder.downloadPb = (DownloadProgressBar) convertView.findViewById(R.id.dpb_gallary_downloadpb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GallaryInfo gallaryInfo = mList.get(position);
            float percent = gallaryInfo.getPercent();

            // A bitmap is decoded on each getView call, including for recycled rows.
            Bitmap bitmap = GallaryImageUtil.getImageBitmap(getResources(), gallaryInfo.getPicId());
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setAntiAlias(true);
            viewHolder.img.setImageDrawable(drawable);
            // Rows are 190 dp wide with a 4:3 height. At density 2 that is 380 px wide and
            // (int)(380×4/3) = 506 px high.
            int width = DensityUtil.dip2px(getActivity(), 190.0f);
            Gallery.LayoutParams params = new Gallery.LayoutParams(width, (int) (width * (4.0 / 3)));
            convertView.setLayoutParams(params);
            return convertView;
        }
    }

    @Override
    public void purchaseReflesh() {

    }

}
