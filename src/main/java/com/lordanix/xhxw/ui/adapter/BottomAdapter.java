/*
 * Builds the shared bottom navigation bar inside an already inflated parent view, and gives each
 * tab its click behaviour. init() first connects the horizontal scroll view to its left and right
 * arrow images and hides the left arrow when the scroll view reports it is at its start. It then
 * makes the topic label open TopicActivity and asks BottomGridAdapter to highlight the tab at the
 * stored position. Finally it walks BottomGridAdapter.buttons in list order and gives each label a
 * listener. The list index chosen in the switch decides which screen that label opens. The
 * constructor only stores its arguments, so nothing is touched until init() runs.
 */
package com.lordanix.xhxw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.xhxw.logic.MainService;
import com.lordanix.xhxw.ui.EntityListActivity;
import com.lordanix.xhxw.ui.ImageListActivity;
import com.lordanix.xhxw.ui.MvListActivity;
import com.lordanix.xhxw.ui.MyHorizontalScrollView;
import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.RankListActivity;
import com.lordanix.xhxw.ui.TopicActivity;
import com.lordanix.xhxw.ui.VoteListActivity;
import com.lordanix.xhxw.ui.WeiboActivity;
import com.lordanix.xhxw.util.NetUtil;

/**
 * 
 * Title: BottomAdapter.java Description:显示底部通用
 * 
 */
public class BottomAdapter {

    /**
     * Used both as the source of the Intents and to start them, so it must be able to start
     * activities.
     */
    private Context context;

    private GridView gridView;

    /**
     * Index into BottomGridAdapter.buttons of the tab to highlight; a negative value leaves every
     * tab unhighlighted.
     */
    private int position;

    /**
     * Root view that must contain the scroll view, both arrow images, the topic label and every id
     * in BottomGridAdapter.buttons, or the casts and calls below fail.
     */
    private View parentView;
    
    public BottomAdapter(Context context, GridView gridView, int position, View parentView){
        this.context = context;
        this.gridView = gridView;
        this.position = position;
        this.parentView = parentView;
    }

    /**
     * 底部页面的初始化
     */
    public void init(){
        // 实例化滚动条组件
        MyHorizontalScrollView scrollView = (MyHorizontalScrollView) parentView.findViewById(R.id.horizontalScrollView);
        // The arrows are handed to the scroll view before the visibility check so that the scroll
        // view has them from the start.
        ImageView leftView = (ImageView) parentView.findViewById(R.id.bottom_left);
        ImageView rightView = (ImageView) parentView.findViewById(R.id.bottom_right);
        scrollView.setLeftView(leftView);
        scrollView.setRightView(rightView);
        // Only the left arrow is hidden here; the right arrow keeps whatever visibility the layout
        // gives it.
        if (scrollView.isFirst()) {
            leftView.setVisibility(View.GONE);
        }
        
        // 设置话题
        TextView topicView = (TextView) parentView.findViewById(R.id.bottom_topic);
        // Unlike tab 0 below, this opens TopicActivity with no position or categoryKey extras.
        topicView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳到当前点击频道首页
                Intent tempIntent = new Intent(context, TopicActivity.class);
                context.startActivity(tempIntent);
            }
        });
        // Highlighting happens before the loop, and the loop does not change backgrounds, so the
        // selected tab keeps its highlight.
        BottomGridAdapter.notifyDataSetChanged(parentView, position, context);
        // Counts the list position of the current id; it is the value the switch matches, so it
        // must advance once per id (see the end of the loop).
        int index = 0;
        for (Integer integer : BottomGridAdapter.buttons) {
            int id = integer;
            TextView textView = (TextView) parentView.findViewById(id);
            // Every label gets the same text colour that BottomGridAdapter uses for the selected
            // one, so selected and unselected tabs differ only by background.
            textView.setTextColor(0xfffdfbfa);
            // The case numbers are indexes into BottomGridAdapter.buttons, in its order: news,
            // image, video, opinion, ranking, voting, microblogging and wap. Each launched Intent
            // carries a "position" extra equal to that index. An id past index 7 matches no case
            // and gets no listener.
            switch (index) {
                case 0:
                    // 设置new头条
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent tempIntent = new Intent(context, TopicActivity.class);
                            // Tabs 0 to 3 also pass a categoryKey that names the category whose
                            // list the target screen shows.
                            tempIntent.putExtra("position", 0);
                            tempIntent.putExtra("categoryKey", "category_25");
                            context.startActivity(tempIntent);
                        }
                    });
                    break;
                case 1:
                    // 设置图谱
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, ImageListActivity.class);
                            intent.putExtra("position", 1);
                            intent.putExtra("categoryKey", "category_12");
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    // 设置视频
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, MvListActivity.class);
                            intent.putExtra("position", 2);
                            intent.putExtra("categoryKey", "category_15");
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    // 设置观点
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, EntityListActivity.class);
                            intent.putExtra("position", 3);
                            intent.putExtra("categoryKey", "category_17");
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    // 设置新华排行榜
                    textView.setOnClickListener(new OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, RankListActivity.class);
                            // The ranking, voting and microblogging tabs pass only the position,
                            // with no categoryKey.
                            intent.putExtra("position", 4);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 5:
                    // 设置新华投票
                    textView.setOnClickListener(new OnClickListener() {
    
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, VoteListActivity.class);
                            intent.putExtra("position", 5);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 6:
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳到当前点击频道首页
                            Intent intent = new Intent(context, WeiboActivity.class);
                            intent.putExtra("position", 6);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 7:
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the alert is shown and no Intent is started.
                            if (!NetUtil.checkNet(context)) {// 网络检查
                                MainService.alertNetError(context);
                            } else {
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.portal.example"));
                                // The intent names this browser component when it is present, so no
                                // app chooser is shown; otherwise any browser may open the page.
                                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                // If nothing matches the named browser component, startActivity
                                // would throw ActivityNotFoundException. Clearing the component
                                // turns the Intent back into a plain ACTION_VIEW that the system
                                // resolves.
                                if (it.resolveActivity(context.getPackageManager()) == null) {
                                    it.setComponent(null);
                                }
                                context.startActivity(it);
                            }
                        }
                    });
                    break;
            }
            // Incremented after the switch, so the first id is handled as case 0.
            index++;
        }
        
    }
}
