/*
 * Reuses the article detail page for videos. The id comes from the "payReadContentId" extra, which
 * DynPaySourceBase sets for videos, and bought content plays the "videoUrl" instead of showing
 * text.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

/**
 * 付费阅读的视频：免费或已购买时播放视频
 */
public class DynPaySourceVideoDetail extends DynPaySourceTxtDetail {

    @Override
    protected String idExtra() {
        return "payReadContentId";
    }

    @Override
    protected void showContent(JSONObject json) {
        contentText.setText("");
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(json.optString("videoUrl")));
        videoView.start();
    }
}
