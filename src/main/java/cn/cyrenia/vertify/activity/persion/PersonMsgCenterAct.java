/*
 * Builds the message-center list from flags in a Dyn5006Vo passed in the launching intent, shows
 * it in a pull-down list, and opens the system, customer-service or forum message screen for the
 * tapped row. onCreate calls initTopMenu, initListView and initMsgList in that order; initListView
 * must come before initMsgList, since initMsgList sets its adapter on the listView found there.
 * MsgCenterHandler reads replies stored under "soresult", and for what 3 puts the parsed unread
 * count on the forum row. lastMsgTime is shared: a forum-row tap stamps and saves the current
 * time, and a successful count reply saves it again.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.MsgCenterVo;
import cn.cyrenia.mcd.vo.dyn.Dyn5006Vo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5006;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.xmpp.XFriendListAct;
import cn.cyrenia.vertify.adapter.PersonMsgCenterAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * @xmpp 涉及到聊天这块
 */
public class PersonMsgCenterAct  extends BaseAct implements View.OnClickListener{
	private Button backButton;
	private MsgCenterHandler handler;
	private PullDownListView listView;
	private PersonMsgCenterAdapter adapter;
	/**
	 * Row kinds stored in MsgCenterVo.linType; the item click listener switches on these values to
	 * choose the target screen.
	 */
	public static final int LINETYPE_MSG = 1;
	public static final int LINETYPE_TIEBA = 2;
	public static final int LINETYPE_SERVICEMSG = 3;
	private final int serviceMsgType = 3; //客服消息
	public static final int LINETYPE_PUSHMSG = 4;
	private final int msgType = 1; //消息
	/**
	 * Rows in display order; this same list instance goes to the adapter, so it is changed in
	 * place and then followed by notifyDataSetChanged.
	 */
	private ArrayList<MsgCenterVo> msgList = new ArrayList<>();
	
	private String lastMsgTime = "2018-11-02 11:09:003";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_msgcenter);
		
		initTopMenu();
		initListView();
		initMsgList();
	}
	
	private void initMsgList(){
		Intent i = getIntent();
		Dyn5006Vo centerVo = (Dyn5006Vo)i.getSerializableExtra(DynPersonCenter5006.PARAM_CENTERVO);
		
		// With jsonVersion 1, each flag equal to 1 adds one row, in the order system, service,
		// forum; haveSystem=1, haveService=0, haveTieba=1 gives [system, forum].
		if(centerVo != null && centerVo.getJsonVersion() == 1){//使用新版本json处理
			if(centerVo.getMsg_haveSystemMsg() == 1){//处理系统消息
				//系统消息
				MsgCenterVo vo = new MsgCenterVo();
				vo.setLinType(LINETYPE_PUSHMSG);
				vo.setLogoResource(R.drawable.icon_msg_sys);
				vo.setTitle("系统消息");
				msgList.add(vo);
			}
			if(centerVo.getMsg_haveService() == 1){//处理客服消息
				MsgCenterVo serviceMsgVo = new MsgCenterVo();
				serviceMsgVo.setLinType(LINETYPE_SERVICEMSG);
				serviceMsgVo.setLogoResource(R.drawable.icon_msg_service);
				serviceMsgVo.setTitle("客服消息");
				msgList.add(serviceMsgVo);
			}
			if(centerVo.getMsg_haveTieba() == 1){//处理贴吧消息
				MsgCenterVo vo2 = new MsgCenterVo();
				vo2.setLinType(LINETYPE_TIEBA);
				vo2.setLogoResource(R.drawable.icon_msg_tieba);
				vo2.setTitle("贴吧消息");
				msgList.add(vo2);
			}
			if(centerVo.getMsg_haveNews() == 1){
			}
		}else{//如果是老版本json，额外添加一个系统消息的选项
			//系统消息
			MsgCenterVo vo = new MsgCenterVo();
			vo.setLinType(LINETYPE_PUSHMSG);
			vo.setLogoResource(R.drawable.icon_msg_sys);
			vo.setTitle("系统消息");
			msgList.add(vo);
		}
		
		adapter = new PersonMsgCenterAdapter(mContext, msgList);
		listView.setAdapter(adapter);
	}
	
	private void initTopMenu(){
		RelativeLayout topBg = (RelativeLayout)findViewById(R.id.topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topBg);
		backButton = (Button)findViewById(R.id.t_topmenu_btn_left);
		backButton.setBackgroundResource(R.drawable.t_back);
		
		TextView titleView = (TextView)findViewById(R.id.t_topmenu_tv_title);
		
		// If StringUtil.isNotNull rejects the title extra, the default heading is shown instead.
		String title = getIntent().getStringExtra(DynPersonCenter5006.PARAM_TITLE); 
		if(StringUtil.isNotNull(title)){
			titleView.setText(title);
		}else{
			titleView.setText("消息中心");
		}
		backButton.setOnClickListener(this);
	}
	
	
	class MsgCenterHandler extends  Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			// The loading dialog is closed before branching, whatever the message code.
			loadDialog.dismiss();
			switch(msg.what){
				case 1:
					listView.onHeadRefreshComplete();
					
					break;
				// Code 3 carries the unread-count JSON; after parsing it falls into the empty
				// default case.
				case 3:
					parseMsgCount(result);
				default:;
			}
			
		}
	}
	
	private void initListView(){
		loadDialog = createLoadingDialog(R.string.loaddata);
		handler = new MsgCenterHandler();
		listView = (PullDownListView)findViewById(R.id.msgcenter_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions reported by the list run one ahead of msgList indices, so row position
				// 1 maps to msgList[0].
				switch(msgList.get(position-1).getLinType()){
					case LINETYPE_PUSHMSG:{//处理系统消息
						//系统消息
						Intent intent = new Intent(mContext,PersonLbsMsg.class);
						startActivity(intent);

						break;
					}
					case LINETYPE_SERVICEMSG://客服消息
						Intent intent = new Intent(mContext,XFriendListAct.class);
						startActivity(intent);
						break;
					case LINETYPE_TIEBA:{//处理贴吧消息
						// Opening forum messages records now as the last-read time for the current
						// user, then clears that row's badge locally.
						lastMsgTime = PublicUtil.getFormatTime();
						getInfo().updateLastMsgTime(getInfo().getUserId(), lastMsgTime);
						Intent intentTieBa = new Intent(mContext,TMsg.class);
						startActivity(intentTieBa);
						msgList.get(position-1).setMsgNumber(0);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				
				
			}
		});
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
		// Both arguments are zero, so the footer reports no data; the refresh listener below does
		// nothing.
		listView.onFootNodata(0, 0);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
			}
		},false);
	}
	
	/**
	 * 解析未读消息数量
	 */
	private void parseMsgCount(String result){
		JSONObject jsonObject;
		try {
			// Missing retFlag or count keys, or malformed JSON, throw JSONException, which is
			// logged, leaving the list as it was.
			jsonObject = new JSONObject(result);
			String retFlag = jsonObject.getString("retFlag");
			int count = jsonObject.getInt("count");
			if("1".equals(retFlag)){
				// On retFlag "1" the stored time is saved even when count is zero.
				getInfo().updateLastMsgTime(getInfo().getUserId(), lastMsgTime);
				// Only the first forum row gets the count; count 5 gives it a badge of 5, and a
				// count of 0 or less changes nothing.
				if(count>0&&msgList.size()>0){
					for(int i =0;i < msgList.size();i++){
						if(msgList.get(i).getLinType() == LINETYPE_TIEBA){
							msgList.get(i).setMsgNumber(count);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.t_topmenu_btn_left:
				finish();
				break;
		}
	}

}
