/*
 * Lists the member's first-level members that have gone inactive, twenty per page, through the
 * getMyMemberList web service. Pulling down reloads from page 1, and pulling the footer fetches
 * the next page. MemberHandler parses each reply into a SpreadMemberDetailVo; its count and
 * activeRequestTime feed the footer and the notice text, and showMembers merges its member list
 * into memberList. Every request carries startPage as its message number and the handler checks
 * only for that value, so each reply is handled in the order it arrives.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberDetailVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberVo;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadMemberAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 未激活会员列表
 */
public class SpreadUnActMemberList extends BaseAct {
    private RelativeLayout topMenuBg;
    private Button backButton;
    private MemberHandler handler;
    private LoadDataProgress loadProgress;
    private PullDownListView listView;
    private TextView unactTextView;
    private LinearLayout unactLayout;
    private SpreadMemberAdapter adapter;

    private final int startPage = 1;
    private final String methodName = "getMyMemberList";
    private int currPage = 1;
    private String count;

    /**
     * Latest parsed reply, read by showMembers; null until the first good reply.
     */
    private SpreadMemberDetailVo detailVo;
    private ArrayList<SpreadMemberVo> memberList = new ArrayList<>();
    /**
     * Day count shown in the notice and in the dialog; until a reply is parsed it is null, and
     * string concatenation then puts "null" in the text.
     */
    private String activeRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_unact_member_list);
        initView();
    }

    private void initView() {
        topMenuBg = (RelativeLayout) findViewById(R.id.spread_member_unact_list_topmenubg);
        backButton = (Button) findViewById(R.id.spread_member_unact_list_btn_back);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        listView = (PullDownListView) findViewById(R.id.spread_member_unact_listview);
        unactTextView = (TextView) findViewById(R.id.spread_unactmember_list_tv_unactive);
        unactLayout = (LinearLayout) findViewById(R.id.spread_unactmember_list_ll_unactive);
        handler = new MemberHandler();

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog repeats the notice with the activeRequestTime held at the moment of the tap.
        unactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogWithClose.Builder(SpreadUnActMemberList.this).setTitle(R.string.alertTitle)
                        .setMessage("非活跃一级会员超过" + activeRequestTime + "天未登录，即不再获得此用户之后的贡献佣金。")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });

        // currPage is set to 1 before loading, so the reply replaces the list instead of being
        // appended.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                currPage = 1;
                loadData(startPage);
            }
        }, true);

        // Sends the current currPage, which showMembers has already advanced past the last page
        // received.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                loadData(startPage);
            }
        });

        loadData(startPage);
    }

    /**
     * state becomes the message's what value; every caller passes startPage, the only value the
     * handler accepts.
     */
    private void loadData(int state) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", getInfo().getUserId());
        maps.put("memberLevel", "-1");

        maps.put("currPage", currPage);
        maps.put("pageSize", 20);

        WebServicePool pool = new WebServicePool(state, handler, "json", map2Json(maps),
                "http://ws.webservice.example", YYGYContants.APP_SPREAD_BASE, methodName);
        pool.doRequest(pool);
    }

    private void showMembers(final ArrayList<SpreadMemberVo> memberVoList) {
        // count and activeRequestTime are copied before the text is set, so the notice shows this
        // reply's day count.
        if (detailVo != null) {
            count = detailVo.getCount();
            activeRequestTime = detailVo.getActiveRequestTime();
        }
        unactTextView.setText("非活跃一级会员超过" + activeRequestTime + "天未登录，即不再获得此用户之后的贡献佣金。");

        // Worked case: a page-1 reply with 20 members clears the list, adds 20 and sets currPage
        // to 2; an empty reply adds nothing and leaves currPage, so the next footer pull asks for
        // the same page.
        if (currPage == 1) {
            memberList.clear();
        }
        if (memberVoList != null && memberVoList.size() > 0) {
            memberList.addAll(memberVoList);
            currPage++;
        }

        // The adapter is created once and bound to memberList; later replies only notify it.
        if (adapter == null) {
            adapter = new SpreadMemberAdapter(this, memberList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateFooter() {
        // An empty list gives only a toast here; the footer still gets 0 and 0 below.
        if (memberList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }
        if (memberList != null && memberList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(count), memberList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    class MemberHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("soresult");
            // Because every request uses startPage as its message number, this check passes for
            // every reply; a late reply is not filtered out.
            if (msg.what == startPage) {
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // On a failed or rejected reply, the retry button requests the same page again,
                // since currPage is unchanged.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
                        || !YYGYContants.checkResult(result)) {
                    loadProgress.showError(R.string.loadfail, true, false, "255");
                    loadProgress.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            loadProgress.show(R.string.loaddata, true, true, "255");
                            loadData(startPage);
                        }
                    });
                } else {
                    loadProgress.hidden();
                    // The local memberList below hides the field and holds only this page's
                    // members.
                    detailVo = JsonParserUtil.parseJson2Vo(result, SpreadMemberDetailVo.class);
                    ArrayList<SpreadMemberVo> memberList = detailVo.getMemberList();
                    showMembers(memberList);

                    // Runs after showMembers, which has just copied count from this reply.
                    updateFooter();
                }
            }
        }
    }

}
