/*
 * Shows a set of pictures one at a time. onCreate starts an ImagePlayerTask for the set's details,
 * and refresh takes the result: it builds the gallery adapter, records in statusMap which pictures
 * are already in the SD cache, and starts one DownAllImageTask for every url. Each gallery
 * selection loads its cached file into the ImageSwitcher, reusing a soft-referenced Bitmap from
 * dataCache when one survives, or shows a spinner until a download result arrives through refresh.
 * Swipes and taps move between pictures or toggle full-screen mode, and a Timer slideshow posts
 * positions to autoGalleryHandler on the main thread.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lordanix.util2.FileTools;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.db.ImageDetailDao;
import com.lordanix.xhxw.entity.Image;
import com.lordanix.xhxw.entity.ImageDetail;
import com.lordanix.xhxw.logic.BaseActivity;
import com.lordanix.xhxw.logic.DownAllImageHandler;
import com.lordanix.xhxw.logic.MainHandler;
import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.logic.task.CommentTask;
import com.lordanix.xhxw.logic.task.DownAllImageTask;
import com.lordanix.xhxw.logic.task.ImagePlayerTask;
import com.lordanix.xhxw.logic.task.Task;
import com.lordanix.xhxw.logic.task.TaskType;
import com.lordanix.xhxw.ui.adapter.BottomAdapter;
import com.lordanix.xhxw.ui.adapter.HeadAdapter;
import com.lordanix.xhxw.ui.adapter.ImagePlayerAdapter;
import com.lordanix.xhxw.ui.adapter.ShareDialogAdapter;
import com.lordanix.xhxw.util.BitmapDecoder;
import com.lordanix.xhxw.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As the ViewFactory it builds the two child views the ImageSwitcher alternates between, and as
 * the item listener it loads a picture whenever the gallery selection changes. Background task
 * results reach refresh, with a TaskType id in the first argument and task-specific values after
 * it.
 */
public class ImagePlayerActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    private GridView bottomGridView;
    private FocusImageGallery gallery;
    View headView;
    View galleryView;
    /**
     * Slideshow timer, null until play is first pressed. A cancelled Timer cannot be scheduled
     * again, so each press of play creates a new one.
     */
    Timer autoGallery = null;

    /**
     * Runs on the main thread for messages posted from the slideshow Timer thread, which must not
     * touch views itself. Message what 1 carries "pos", the index to show, and "playStatus", 0 for
     * stopped and 1 for playing.
     */
    final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(final Message arg0) {
            super.handleMessage(arg0);
            switch (arg0.what) {
            case 1:
                int position = arg0.getData().getInt("pos");
                // The last timer tick sends the index that is already selected, so this condition
                // blocks any selection change on that tick and only the stopped branch below acts.
                if (gallery.getAdapter() != null && position < gallery.getCount() && position != gallery.getSelectedItemPosition()) {
                    gallery.setSelection(position, true);
                    ((ImagePlayerAdapter) gallery.getAdapter()).notifyDataSetChanged(arg0.getData().getInt("pos"));
                }
                int playStatus = arg0.getData().getInt("playStatus");
                if (playView != null) {
                    // A playStatus of 0 here means the timer reached the last picture and
                    // cancelled itself. Full-screen mode is left so the controls come back, the
                    // play icon returns, and a last-picture toast is shown.
                    if (playStatus == 0) {
                        String tag = (String) imageSwitcher.getTag();
                        if ("full".equals(tag)) {
                            imageSwitcher.setTag("initial");
                            headView.setVisibility(View.VISIBLE);
                            operateView.setVisibility(View.VISIBLE);
                            imagerandombarView.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            galleryView.setVisibility(View.VISIBLE);
                        }
                        playView.setBackgroundResource(R.drawable.pic_arrow);
                        Toast toast = Toast.makeText(ImagePlayerActivity.this, "当前已经是最后一张图片.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        playView.setBackgroundResource(R.drawable.pic_pause);
                    }
                }
                break;

            default:
                break;
            }

        }
    };

    private ImageSwitcher imageSwitcher;

    private BitmapDecoder bitmapDecoder;

    /**
     * Decoded bitmaps keyed by gallery index. The GC may clear soft references under memory
     * pressure, so every reader checks get() for null and isRecycled() before reuse. The same map
     * goes to ImagePlayerAdapter and is released through bitmapDecoder in onDestroy.
     */
    private HashMap<Integer, SoftReference<Bitmap>> dataCache = new HashMap<Integer, SoftReference<Bitmap>>();

    /**
     * Together with wCount, limits the network-error toast and the offline alert to one each per
     * activity, however many download results fail.
     */
    private int eCount = 0;
    /**
     * 0 when the slideshow is stopped, 1 while it runs; written both on the main thread and on the
     * Timer thread.
     */
    private int playStatus = 0;
    /**
     * Index last passed to onItemSelected. Download results in refresh are compared with it to
     * decide whether to redraw.
     */
    private int position = 0;
    /**
     * Gallery index to 1 when the cache file exists or the url is empty, and to 0 while the
     * picture still has to be downloaded. It is filled in refresh, and this same map object is
     * also given to the adapter and to the download task.
     */
    private Map<Integer, Integer> statusMap = new HashMap<Integer, Integer>();

    View bottomView;
    /**
     * Current download task. Setting its isRun to false asks it to stop; the refresh button and
     * onDestroy both do this.
     */
    DownAllImageTask downImageTask;
    /**
     * Spinner shown in place of the switcher while the selected picture is not yet on disk.
     */
    View process;
    private Button refreshButton;

    private ImageView playView;

    private View replayView;

    private EditText messageEditText;

    private Button doPost;

    private ImageView descPowerView;

    private TextView textView;

    private View operateView;

    private View imagerandombarView;

    private ImageView downloadView;

    private ImageView shareView;
    /**
     * Longest comment accepted, in chars: 140 passes and 141 is rejected.
     */
    private int textCount = 140;
    private int wCount = 0;

    /**
     * X coordinates of the touch down and up on the switcher, used to tell a tap from a swipe.
     */
    private int downX;
    private int upX;

    /**
     * 初始化界面UI*
     */
    @Override
    public void init() {
        // Every view is found by id, so this must run after setContentView. imageSwitcher, gallery
        // and textView are assigned later in onCreate, and the listeners set up here read them
        // only when clicked.
        process = findViewById(R.id.progress);
        TextView progressMessage = (TextView) process.findViewById(R.id.progress_tv);
        progressMessage.setTextColor(getResources().getColor(R.color.orange));
        headView = findViewById(R.id.home_head);
        Button homeButton = (Button) headView.findViewById(R.id.head2_bt_left);
        Intent intent = this.getIntent();
        // categoryKey from the launching intent goes to HeadAdapter together with the head view.
        String channelId = intent.getStringExtra("categoryKey");
        HeadAdapter headAdapter = new HeadAdapter(this, headView, channelId);
        headAdapter.initHome(homeButton, 0);
        refreshButton = (Button) headView.findViewById(R.id.head2_bt_right);
        refreshButton.setVisibility(View.VISIBLE);
        // Reload hides the picture, shows the spinner, reruns the detail task with isRefresh "1"
        // and asks the running download to stop. When the new result reaches refresh, a new
        // download starts and receives the stopped task as "previous".
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                process.setVisibility(View.VISIBLE);
                imageSwitcher.setVisibility(View.GONE);
                Map<String, Object> param = new HashMap<String, Object>();
                long imageId = ImagePlayerActivity.this.getIntent().getLongExtra("imageId", 0L);
                param.put("imageId", imageId);
                param.put("imageDetailDao", new ImageDetailDao(ImagePlayerActivity.this));
                param.put("context", ImagePlayerActivity.this);
                param.put("isRefresh", "1");
                Task task = new ImagePlayerTask(TaskType.TASK_GET_IMAGE_DETAIL, new MainHandler(), param);
                task.start();
                if (downImageTask != null) {
                    downImageTask.isRun = false;
                }
            }
        });

        // 底部
        bottomView = findViewById(R.id.home_bottom);
        bottomGridView = (GridView) bottomView.findViewById(R.id.bottom_grid);
        // The position extra defaults to -1 when the launcher did not set it, and is handed to
        // BottomAdapter.
        int clickBtnTag = getIntent().getIntExtra("position", -1);
        BottomAdapter bottomAdapter = new BottomAdapter(this, bottomGridView, clickBtnTag, bottomView);
        bottomAdapter.init();

        operateView = findViewById(R.id.operate_view);
        imagerandombarView = findViewById(R.id.imagerandombar);
        galleryView = findViewById(R.id.gallery_view);
        playView = (ImageView) findViewById(R.id.play_view);
        descPowerView = (ImageView) findViewById(R.id.desc_power);
        // Toggles the description text; the arrow points down while the text is shown and up while
        // it is hidden.
        descPowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                int status = textView.getVisibility();
                if (status == View.GONE) {
                    descPowerView.setBackgroundResource(R.drawable.arrowdown);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    descPowerView.setBackgroundResource(R.drawable.arrowup);
                    textView.setVisibility(View.GONE);
                }
            }
        });
        downloadView = (ImageView) findViewById(R.id.img_download_view);
        downloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                // The adapter is null until the details have loaded, so there is nothing to save
                // yet.
                ImagePlayerAdapter adapter = (ImagePlayerAdapter) gallery.getAdapter();
                if (adapter == null) {
                    return;
                }
                int position = gallery.getSelectedItemPosition();
                ImageDetail imageDetail = (ImageDetail) adapter.getItem(position);
                String imgUrl = imageDetail.getImageUrl();
                try {
                    // The file name is the text after the last '/': "a/b/c.jpg" gives "c.jpg", and
                    // a url with no '/' is used whole. onItemSelected and refresh use the same
                    // rule, so the copy reads the file the download wrote into the cache.
                    String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    String fromPath = Constants.SD_CACHE_IMAGE_PATH + fileName;
                    String toPath = Constants.SD_ALBUM_PATH + fileName;
                    FileTools.copy(fromPath, toPath);

                    Toast toast = Toast.makeText(ImagePlayerActivity.this, "图片已经保存，位置在" + toPath, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    Toast toast2 = Toast.makeText(ImagePlayerActivity.this, "保存图片失败，请在图片显示后重新尝试", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    e.printStackTrace();
                }

            }
        });

        shareView = (ImageView) findViewById(R.id.img_share_view);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Sharing uses the Image extra from the intent rather than the selected detail, so
                // the payload is the same whichever picture is shown.
                Image image = (Image) getIntent().getSerializableExtra("image");
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("key", "image");
                param.put("image", image);
                ShareDialogAdapter sharedAdapter = new ShareDialogAdapter(ImagePlayerActivity.this, param);
                sharedAdapter.initDialog().show();

            }
        });

        replayView = findViewById(R.id.replay_view);
        messageEditText = (EditText) findViewById(R.id.edit_postmessage);
        doPost = (Button) findViewById(R.id.do_postmicroblog_button);
        ImageView commentView = (ImageView) findViewById(R.id.img_writecomment_view);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The comment button toggles the reply panel. Opening it makes the field focusable
                // in touch mode so requestFocus succeeds, then raises the soft keyboard for it.
                if (replayView.getVisibility() == View.GONE) {
                    replayView.setVisibility(View.VISIBLE);
                    messageEditText.setFocusable(true);
                    messageEditText.setFocusableInTouchMode(true);
                    messageEditText.requestFocus();
                    messageEditText.requestFocusFromTouch();
                    messageEditText.setFocusable(true);
                    InputMethodManager m = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.showSoftInput(messageEditText, 0);
                } else {
                    initReplyView();
                }
            }
        });

        doPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // An empty message and one longer than textCount are rejected with a toast before
                // any request is made.
                String message = messageEditText.getText().toString();
                if (message == null || "".equals(message)) {
                    Toast toast = Toast.makeText(ImagePlayerActivity.this, "跟帖内容不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                   
                } else {
                    if (message.length() > textCount) {
                        Toast toast = Toast.makeText(ImagePlayerActivity.this, "跟帖内容已超出字数限制,最多可为" + textCount + "字", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }

                Toast toast = Toast.makeText(ImagePlayerActivity.this, "请求已发送", 100);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The image id is posted as entityId and the long "type" extra as type, defaulting
                // to 0 when absent. The text stays in the box until the TASK_POST_COMMENT branch
                // of refresh clears it on success.
                Intent intent = ImagePlayerActivity.this.getIntent();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("context", ImagePlayerActivity.this);
                param.put("callBackId", 0);
                param.put("entityId", intent.getLongExtra("imageId", 0L));
                param.put("type", intent.getLongExtra("type", 0L));
                param.put("content", message);
                param.put("activityName", "CommentActivity");
                Task task = new CommentTask(TaskType.TASK_POST_COMMENT, new MainHandler(), param);
                task.start();
            }
        });

        ImageView goReply = (ImageView) findViewById(R.id.img_gocomment_view);
        goReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Opens the comment list for this image; the type here is passed as the string
                // "0", unlike the long type sent when posting.
                Intent intent = new Intent(ImagePlayerActivity.this, CommentListActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("pid", getIntent().getLongExtra("imageId", 0L));
                ImagePlayerActivity.this.startActivity(intent);

            }
        });

    }
    
    
    
    /**
     * Hides the soft keyboard (flag 2 is InputMethodManager.HIDE_NOT_ALWAYS) and collapses the
     * reply panel. It is called by the back key, a tap into full-screen mode, a second press of
     * the comment button and a successful post.
     */
    public void initReplyView(){
        InputMethodManager m = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(messageEditText.getWindowToken(), 2);
        replayView.setVisibility(View.GONE);
    }

    /**
     * viewFactory
     * 
     * @see android.widget.ViewSwitcher.ViewFactory#makeView()
     */
    @Override
    public View makeView() {
        // The ImageSwitcher calls this for each of its two children; FIT_CENTER inside a
        // match-parent frame scales the whole picture to fit without cropping.
        ImageView i = new ImageView(this);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be turned off before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.img_player);
        this.init();
        bitmapDecoder = new BitmapDecoder(this);
        Map<String, Object> param = new HashMap<String, Object>();
        TextView title = (TextView) findViewById(R.id.image_title);
        Intent intent = ImagePlayerActivity.this.getIntent();
        // The "image" extra must be present, since its title is read without a null check.
        Image image = (Image) intent.getSerializableExtra("image");
        param.put("imageId", intent.getLongExtra("imageId", 0L));
        title.setText(image.getImageTitle());
        param.put("imageDetailDao", new ImageDetailDao(this));
        param.put("context", this);
        // The detail task is started before imageSwitcher and gallery are assigned; refresh skips
        // the result while gallery is still null.
        Task task = new ImagePlayerTask(TaskType.TASK_GET_IMAGE_DETAIL, new MainHandler(), param);
        task.start();
        imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        imageSwitcher.setFactory(this);
        // Each new picture fades in while the old one fades out.
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        // DOWN records x and returns true so that UP is delivered. On UP, a move of at most 10 px
        // is a tap that toggles full-screen mode, and more than 100 px is a swipe. For example,
        // down at 300 and up at 450 gives +150, which selects the previous picture unless the
        // first is shown. A move of 11 to 100 px keeps the current picture selected.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    flag = true;
                    
                    

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();
                    int position = gallery.getSelectedItemPosition();
                    if (Math.abs(upX - downX) <= 10) {
                        String tag = (String) imageSwitcher.getTag();
                        // The tag holds the mode: null, "" or "initial" means controls shown, and
                        // "full" means they are hidden. Entering full screen also closes the reply
                        // panel.
                        if (tag == null || "".equals(tag) || "initial".equals(tag)) {
                            imageSwitcher.setTag("full");
                            headView.setVisibility(View.GONE);
                            operateView.setVisibility(View.GONE);
                            imagerandombarView.setVisibility(View.GONE);
                            bottomView.setVisibility(View.GONE);
                            galleryView.setVisibility(View.GONE); 
                            initReplyView();
                        } else if ("full".equals(tag)) {
                            imageSwitcher.setTag("initial");
                            headView.setVisibility(View.VISIBLE);
                            operateView.setVisibility(View.VISIBLE);
                            imagerandombarView.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.VISIBLE);
                            galleryView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (upX - downX > 100) {
                            // At either end, a toast is shown and false is returned without
                            // moving.
                            if (gallery.getSelectedItemPosition() == 0) {
                                Toast toast = Toast.makeText(ImagePlayerActivity.this, "当前已经是第一张图片.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return false;
                            } else {
                                position = gallery.getSelectedItemPosition() - 1;
                            }
                        }
                        if (downX - upX > 100) {
                            if (gallery.getSelectedItemPosition() == (gallery.getCount() - 1)) {
                                Toast toast = Toast.makeText(ImagePlayerActivity.this, "当前已经是最后一张图片.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return false;
                            } else {
                                position = gallery.getSelectedItemPosition() + 1;
                            }
                        }

                        // A change of selection makes the gallery call onItemSelected, which loads
                        // the picture or shows the spinner.
                        gallery.setSelection(position, true);
                        if (gallery.getAdapter() != null) {
                            ((ImagePlayerAdapter) gallery.getAdapter()).notifyDataSetChanged(position);
                        }
                        flag = true;
                    }
                } else {
                    // Other actions such as MOVE are not consumed.
                    flag = false;
                }
                return flag;
            }
        };
        imageSwitcher.setOnTouchListener(onTouchListener);
        // The same listener sits on the spinner, so swipes still work while a picture is loading.
        process.setOnTouchListener(onTouchListener);
        gallery = (FocusImageGallery) findViewById(R.id.img_gallery);
        gallery.setOnItemSelectedListener(this);

        textView = (TextView) findViewById(R.id.imgplayer_desc);
    }

    @Override
    protected void onDestroy() {
        // Cached bitmaps are released through the decoder. The timer is cancelled here only while
        // playStatus is 1, because onPause has normally already cancelled it and reset playStatus
        // to 0.
        this.bitmapDecoder.releaseBitmap(this.dataCache);
        if (autoGallery != null) {
            if(playStatus == 1){
                autoGallery.cancel();
                autoGallery = null;
            }
        }
        // Asks the download to stop and drops the reference so no later call reaches it.
        if (downImageTask != null) {
            downImageTask.isRun = false;
            downImageTask = null;
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * 选择GalleryItem触发*
     * 
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView
     *      , android.view.View, int, long)
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            this.position = position;
            // Status 0 means the file is not downloaded yet, so the spinner replaces the picture
            // and the method returns. The picture appears later through the TASK_GET_IMAGE branch
            // of refresh, which compares against this.position; that is why position is stored
            // before this check.
            if (statusMap.get(position) == 0) {
                imageSwitcher.setVisibility(View.GONE);
                process.setVisibility(View.VISIBLE);
                return;
            }
            ImagePlayerAdapter adapter = (ImagePlayerAdapter) parent.getAdapter();
            adapter.notifyDataSetChanged(position);
            ImageDetail imageDetail = (ImageDetail) adapter.getItem(position);
            String imgUrl = imageDetail.getImageUrl();
            String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
            String filePath = Constants.SD_CACHE_IMAGE_PATH + fileName;
            // A live, unrecycled cached bitmap is shown directly; otherwise the file is decoded
            // and a new soft reference is stored. If the file is absent, for example when the url
            // was empty and the status was set to 1, the default picture is shown.
            SoftReference<Bitmap> softReference = dataCache.get(position);
            Bitmap bitmap = null;
            if (softReference != null) {
                bitmap = softReference.get();
            }
            if (FileUtils.isFileExist(filePath)) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    this.imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                } else {
                    bitmap = this.bitmapDecoder.getPhotoItem(filePath, 480, 800);
                    this.imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                    this.dataCache.put(position, new SoftReference<Bitmap>(bitmap));
                }
            } else {
                imageSwitcher.setImageResource(R.drawable.picture_default_big);
            }

            String str = imageDetail.getImageDesc();
            String text = "";
            // A null description leaves the text empty.
            if (str != null) {
                // Strips newlines, tabs, spaces and "&nbsp;" before measuring the length.
                str = str.replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "").replaceAll("&nbsp;", "").replaceAll(" ", "");
                // A length of 150 shows the first 100 chars plus "...". A length of exactly 100
                // also exceeds 99, so all 100 chars are shown with "..." appended, and 99 chars
                // are shown as they are.
                if (str.length() > 99) {
                    text = str.substring(0, 100) + "...";
                } else {
                    text = str;
                }
            }
            textView.setText(text);
            // The switcher is shown and the spinner hidden only at the end; an exception skips
            // both and is printed.
            imageSwitcher.setVisibility(View.VISIBLE);
            process.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes an open reply panel and consumes the event; otherwise default
            // handling runs and leaves the activity.
            if (replayView.getVisibility() == View.VISIBLE) {
                initReplyView();
                isDeal = true;
            }
        }  
        if (isDeal) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the slideshow so the timer stops posting while the activity is hidden; the
        // play icon is reset and the user must press play again.
        if (autoGallery != null) {
            if(playStatus == 1){
            this.playStatus = 0;
            autoGallery.cancel();
            playView.setBackgroundResource(R.drawable.pic_arrow);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 刷新页面*
     */
    @Override
    public void refresh(final Object... param) {
        // The first argument is the Integer task id, and the values after it depend on that id.
        final Integer taskId = (Integer) param[0];
        if (TaskType.TASK_GET_IMAGE_DETAIL == taskId) {
            if (gallery != null) {
                process.setVisibility(View.GONE);
                imageSwitcher.setVisibility(View.VISIBLE);
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) param[1];
                // An error of "net" shows a toast and "notline" shows the offline alert from
                // MainService; anything else is a success carrying "imgList".
                if ("net".equals(resultMap.get("error"))) {
                    Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if ("notline".equals(resultMap.get("error"))) {
                    MainService.alertNetError(ImagePlayerActivity.this);
                } else {
                    @SuppressWarnings("unchecked")
                    final List<ImageDetail> list = (List<ImageDetail>) resultMap.get("imgList");
                    // Each successful result, including one after reload, gets a new adapter that
                    // shares dataCache and statusMap with this activity.
                    gallery.setAdapter(new ImagePlayerAdapter(this, list, bitmapDecoder, dataCache, gallery, statusMap));
                    List<String> urlList = new ArrayList<String>();
                    if (list != null) {
                        // Indices follow list order, so statusMap and urlList line up with gallery
                        // positions; null and empty urls are still added. For example, a list of
                        // three where only the second file is cached gives {0:0, 1:1, 2:0}. A null
                        // or empty url gets 1, so selecting it shows the default picture instead
                        // of waiting for a download.
                        int index = 0;
                        for (ImageDetail detail : list) {
                            String imgUrl = detail.getImageUrl();
                            urlList.add(imgUrl);
                            if (imgUrl != null && !"".equals(imgUrl)) {
                                String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                                String filePath = Constants.SD_CACHE_IMAGE_PATH + fileName;
                                if (!FileUtils.isFileExist(filePath)) {
                                    statusMap.put(index, 0);
                                } else {
                                    statusMap.put(index, 1);
                                }
                            } else {
                                statusMap.put(index, 1);
                            }
                            index++;
                        }
                    }
                    // Every image url is handed to one download task. Its results arrive as
                    // TASK_GET_IMAGE. A task that replaces a running one waits for it on its own
                    // thread.
                    startDownloadTask(urlList);
                    // The play listener is set only here, so play does nothing before the first
                    // successful load, and each later success rebinds it to the new list.
                    playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View arg0) {
                            if (playStatus == 0) {
                                int galleryPosition = gallery.getSelectedItemPosition();
                                // Play is refused at the last picture or when there is no list.
                                if (list == null || galleryPosition >= (list.size() - 1)) {
                                    Toast toast = Toast.makeText(ImagePlayerActivity.this, "当前已经是最后一张图片.", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }

                                playStatus = 1;
                                // Each start creates a fresh Timer; the first tick comes after
                                // 1000 ms, then one every 2000 ms.
                                autoGallery = new Timer();
                                playView.setBackgroundResource(R.drawable.pic_pause);
                                autoGallery.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Each tick reads the current selection, so a manual swipe
                                        // during play continues from there. In a list of four at
                                        // index 2, one tick sends 3; the next tick, at 3, cancels
                                        // the timer and sends 3 with playStatus 0.
                                        int galleryPosition = gallery.getSelectedItemPosition();
                                        if (galleryPosition < (list.size() - 1)) {
                                            galleryPosition++;
                                        } else {
                                            playStatus = 0;
                                            autoGallery.cancel();
                                        }
                                        Message msg = new Message();
                                        Bundle date = new Bundle();
                                        date.putInt("pos", galleryPosition);
                                        date.putInt("playStatus", playStatus);
                                        msg.setData(date);
                                        msg.what = 1;
                                        autoGalleryHandler.sendMessage(msg);
                                    }
                                }, 1000, 2000);
                            } else {
                                // Pressing while playing stops the timer and restores the play
                                // icon.
                                playStatus = 0;
                                autoGallery.cancel();
                                playView.setBackgroundResource(R.drawable.pic_arrow);
                            }
                        }
                    });
                }
            }
        } else if (TaskType.TASK_GET_IMAGE == taskId) {
            // The arguments are the error string, the picture index as a string and the cached
            // file path; results are ignored until the adapter exists.
            if (gallery != null && gallery.getAdapter() != null) {
                String error = (String) param[1];
                String position = (String) param[2];
                String filePath = (String) param[3];
                // The adapter is notified for each finished index, whether or not that picture is
                // selected.
                if (position != null && !"".equals(position)) {
                    ((ImagePlayerAdapter) gallery.getAdapter()).notifyDataSetChanged(Integer.valueOf(position));
                }
                if ("net".equals(error)) {
                    if (eCount == 0) {
                        ++eCount;
                        Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else if ("notline".equals(error)) {
                    if (wCount == 0) {
                        ++wCount;
                        MainService.alertNetError(ImagePlayerActivity.this);
                    }
                } else {
                    // Only a result for the selected picture is drawn; the index is compared as
                    // text, for example "3" with 3 turned into "3". A bitmap decoded here is not
                    // put into dataCache, so selecting the picture again decodes the file once
                    // more.
                    if ((this.position + "").equals(position)) {
                        SoftReference<Bitmap> softReference = dataCache.get(Integer.valueOf(position));
                        Bitmap bitmap = null;
                        if (softReference != null) {
                            bitmap = softReference.get();
                        }
                        if (FileUtils.isFileExist(filePath)) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                this.imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                            } else {
                                bitmap = this.bitmapDecoder.getPhotoItem(filePath, 480, 800);
                                this.imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                            }
                        } else {
                            imageSwitcher.setImageResource(R.drawable.picture_default_big);
                        }
                        // Hides the spinner that onItemSelected showed while this file was
                        // missing.
                        process.setVisibility(View.GONE);
                        imageSwitcher.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (TaskType.TASK_POST_COMMENT == taskId) {
            @SuppressWarnings("unchecked")
            Map<String, Object> resultMap = (Map<String, Object>) param[1];
            if ("net".equals(resultMap.get("error"))) {
                Toast toast = Toast.makeText(this, "网络请求发生异常", 1000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if ("notline".equals(resultMap.get("error"))) {
                MainService.alertNetError(ImagePlayerActivity.this);
            } else {
                initReplyView();
                messageEditText.setText("");
                Toast toast = Toast.makeText(this, (String) resultMap.get("json"), 1000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    /**
     * 开启下载图片任务*
     * 
     * @param urlList
     */
    public void startDownloadTask(final List<String> urlList) {
        // Passes the shared statusMap and the previous task along with the urls. The field is
        // replaced before start, so later stop requests from reload or onDestroy reach the new
        // task.
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("context", this);
        paraMap.put("urlList", urlList);
        paraMap.put("statusMap", statusMap);
        paraMap.put("previous", this.downImageTask);
        this.downImageTask = new DownAllImageTask(TaskType.TASK_GET_IMAGE, new DownAllImageHandler(), paraMap);
        this.downImageTask.start();
    }
}
