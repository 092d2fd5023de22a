/*
 * Screen that publishes one saved recording. It is started with a news id and title, looks that id
 * up in the locally saved radio list, and prefills the name field with the matching item's title.
 * On confirm it stores the item under the station chosen on another screen. The chosen station
 * passes through the static DataUtils.selectReleaseTypeId and selectReleaseTypeName fields:
 * onCreate and onDestroy clear them, and onResume reads them when the station picker returns.
 * Publishing sets the item's local state to true, saves it as released and closes the screen.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.BaseActivity;
import com.lordanix.xhxw.ui.util.CommonUtils;
import com.lordanix.xhxw.ui.util.FontUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 * Description:我的录音发布
 */
public class MyRecordReleaseActivity extends BaseActivity {
    @InjectView(R.id.comment_reply_back_ben)
    ImageView mBackBtn;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.ll_add_station)
    LinearLayout llAddStation;
    @InjectView(R.id.tv_select_typename)
    TextView tvSelectTypeName;
    @InjectView(R.id.tv_release_ok)
    TextView tvReleaseOk;

    private Context con;

    /**
     * The entry from the saved list whose DocID equals id. It stays null when nothing matches, and
     * then the publish button does nothing.
     */
    DataRadioBroadcaseNew curItem;
    String id = "";
    String title = "";

    /**
     * 语音id，语音title 传入
     */
    public static void startIntent(Context context, String newsid, String title) {
        Intent intent = new Intent(context, MyRecordReleaseActivity.class);

        Bundle bundle = new Bundle();
        // These extras keys, "newsid" and "title", must match the keys read back in onCreate.
        bundle.putString("newsid", newsid);
        bundle.putString("title", title);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_release);
        ButterKnife.inject(this);
        // Clears any station choice left over from an earlier visit, so publishing needs a fresh
        // choice made from this screen.
        DataUtils.selectReleaseTypeId = null;
        DataUtils.selectReleaseTypeName = null;

        con = this;
        FontUtil.setText(tvTitle, "发布");

        //获取根据id获取当前语音内容
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("newsid");
            title = bundle.getString("title");
            FontUtil.setText(tvTitle, title);
        }

        // The saved list is only searched when an id was passed; with no extras, id stays empty
        // and curItem stays null.
        if (!TextUtils.isEmpty(id)) {
            String content = DataUtils.getSaveRadio(con);
            Gson gson = new Gson();
            RadioListNewResponse fdj = gson.fromJson(content,
                    RadioListNewResponse.class);
            RadioListNewResponse.RadioListNewData list = fdj.getList();
            List<DataRadioBroadcaseNew> dataList;
            if (list != null) {
                dataList = list.getData();

                // A linear scan that stops at the first entry whose DocID equals id, so with
                // duplicate ids the earliest entry wins.
                A:
                for (DataRadioBroadcaseNew dataRadioBroadcaseNew : dataList) {
                    if (dataRadioBroadcaseNew.getDocID().equals(id)) {
                        curItem = dataRadioBroadcaseNew;
                        break A;
                    }
                }

            }

            if (curItem != null) {
                FontUtil.setText(etName, curItem.getTitle());
            }
        }

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();
                }
            }
        });

        llAddStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    SelectStationActivity.startIntent(con);
                }
            }
        });

        tvReleaseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on a rapid repeat tap or when no saved item matched; with no
                // station chosen, only the prompt toast is shown. The node id and the edited name
                // are written onto curItem before it is saved, so the saved copy carries both.
                if (!CommonUtils.isFastDoubleClick() && curItem != null) {
                    if (!TextUtils.isEmpty(DataUtils.selectReleaseTypeId)) {
                        curItem.setNodeId(DataUtils.selectReleaseTypeId);
                        curItem.setTitle(etName.getText().toString());
                        DataUtils.setLocalStateRadio(con, curItem.getDocID(), true);
                        DataUtils.saveReleaseRadio(con, curItem);
                        finish();
                        showToast("发布成功");
                    } else {
                        showToast("请添加所属电台");
                    }
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs again when the station picker returns, so the label shows the name chosen
        // there, or the prompt text when no station has been chosen yet.
        String id = DataUtils.selectReleaseTypeId;
        if (!TextUtils.isEmpty(id)) {
            String name = DataUtils.selectReleaseTypeName;
            FontUtil.setText(tvSelectTypeName, name);
        } else {
            FontUtil.setText(tvSelectTypeName, "请添加所属电台");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUtils.selectReleaseTypeId = null;
        DataUtils.selectReleaseTypeName = null;

        ButterKnife.reset(this);
    }
}
