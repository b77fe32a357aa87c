/*
 * Lazily created singleton that keeps the game and channel ids passed to init and builds the
 * support-chat URL from them. init must run before startChatPage; otherwise string concatenation
 * puts the text null in place of both ids. The page itself opens in ProtocolView.
 */
package com.obvifen.sdk.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.feature.protocol.ProtocolView;

/**
 * 客服服务：SDK 初始化成功后记下游戏和渠道，打开本游戏的客服页面
 */
public class QdServiceSdk {

    /**
     * 客服页面在后台域名下的路径
     */
    private static final String CHAT_PAGE_PATH = "service/index.php";

    private static QdServiceSdk sQdServiceSdk;

    private String mGameId;
    private String mChannelId;

    private QdServiceSdk() {
    }

    public static QdServiceSdk getInstance() {
        if (sQdServiceSdk == null) {
            sQdServiceSdk = new QdServiceSdk();
        }
        return sQdServiceSdk;
    }

    public void init(Context context, String gameId, String channelId) {
        mGameId = gameId;
        mChannelId = channelId;
        Logger.d("QdServiceSdk init gameId = " + gameId + ", channelId = " + channelId);
    }

    /**
     * 在 SDK 的网页界面（ProtocolView）中打开客服页面
     */
    public void startChatPage(Context context) {
        // For example, game id 12 and channel id 3 give CONSTANT_DOMAIN followed by
        // service/index.php?game_id=12&channel_id=3.
        String url = HttpConfig.CONSTANT_DOMAIN + CHAT_PAGE_PATH + "?game_id=" + mGameId + "&channel_id=" + mChannelId;
        Logger.d("QdServiceSdk startChatPage url = " + url);
        ProtocolView.start(context, url, "在线客服");
    }
}
