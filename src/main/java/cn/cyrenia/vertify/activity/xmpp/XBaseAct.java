/*
 * Base screen for chat activities that tracks the chat service's connection and login state. A
 * subclass calls connnectXmppService to start XChatService and regisConnectBroadcast to receive
 * its status broadcasts. Each status code is turned into a message in tv_tipMsg, and login success
 * is also passed to onLoginSuccess. The receiver is unregistered in onDestroy, so a subclass must
 * register it during its lifetime.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.service.XChatService;

/**
 * xmpp聊天基类
 *
 */
public abstract class XBaseAct extends BaseAct {

    /**
     * Set by the subclass to the view that shows status text; while it is null, status broadcasts
     * change no text.
     */
    protected TextView tv_tipMsg;//显示提示信息

    private BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "status" extra reads as -1 and, like any code without a case, leaves msg
            // empty, so the tip text is cleared.
            int status = intent.getIntExtra("status", -1);
            String msg = "";
            switch (status) {
                case 1:
                    msg = "服务器连接成功";
                    break;
                case 2:
                    msg = "服务器连接失败";
                    break;
                case 3:
                    msg = "服务器连接中";
                    break;
                case 4:
                    msg = "服务器连接失败,服务器异常";
                    break;
                // Only status 5 calls into the subclass; every other code just changes the text.
                case 5:
                    onLoginSuccess();
                    msg = "登录成功";
                    break;
                case 8:
                    msg = "登录失败,账户或者密码错误";
                    break;
                case 9:
                    msg = "服务器连接失败";
                    break;
                case 10:
                    msg = "未知异常";
                    break;
            }
            if (tv_tipMsg != null) {
                tv_tipMsg.setText(msg);
            }
        }
    };

    /*
     * 功能：连接xmpp服务器
     */
    protected void connnectXmppService() {
        // startService on a service that is already running delivers one more start request rather
        // than creating a second instance.
        Intent serviceIntent = new Intent(XBaseAct.this, XChatService.class);
        startService(serviceIntent);
    }

    protected void disConnnectXmppService() {
        Intent serviceIntent = new Intent(XBaseAct.this, XChatService.class);
        stopService(serviceIntent);

    }

    /*
     * 功能：监听服务器连接广播
     */
    protected void regisConnectBroadcast() {
        // Connection progress and login results share one receiver, so both actions arrive at the
        // same status switch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("xmpp_connecting");
        filter.addAction("xmpp_login");
        registerReceiver(connectStatusReceiver, filter);
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onLoginSuccess();//登录成功调用

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is why regisConnectBroadcast must have run before this point.
        if (connectStatusReceiver != null) {
            unregisterReceiver(connectStatusReceiver);
        }
    }

}
