/*
 * Shows a scrollable list of pictures whose URLs arrive as the "business" string-list extra of the
 * starting intent. onCreate reads that list, and initViews sets up the header and back button and
 * then calls loadData. loadData wraps each URL in a PicVo and gives the resulting list to a
 * HotelGalleryAdapter on the pull-down list. Nothing is fetched over the network, and the back
 * button only finishes the activity.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.hotel.PicVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelGalleryAdapter;

import java.util.ArrayList;

/**
 * @ClassName: BusinessActivity
 * @Description: 商圈详情页
 */
public class BusinessActivity extends BaseAct implements View.OnClickListener {

    private ArrayList<PicVo> picList = new ArrayList<PicVo>();

    private LoadDataProgress loadProgress;
    private Button backButton;
    private RelativeLayout topMenu;
    private PullDownListView listView;
    private HotelGalleryAdapter adapter;
    ArrayList<String> businessList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_businerss);
        HQCHApplication.addActivity(this);
        // This must be read before initViews, because loadData iterates this list. The starting
        // intent is expected to carry extras with the "business" key.
        businessList = this.getIntent().getExtras().getStringArrayList("business");
        this.initViews();
    }

    private void initViews() {
        topMenu = (RelativeLayout) this.findViewById(R.id.liveservice_shop_business_topmenu);
        backButton = (Button) this.findViewById(R.id.liveservice_shop_business_btn_back);
        listView = (PullDownListView) this.findViewById(R.id.liveservice_shop_business_listview);


        loadProgress = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);
        // The loading widget is hidden at once, since every URL is already in hand and no request
        // is made.
        loadProgress.hidden();

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
        backButton.setOnClickListener(this);

        loadData();

    }

    private void loadData() {
        // An empty list only raises a toast; the method still goes on to attach an adapter over
        // the empty picList.
        if (businessList.size() == 0) {
            initToast("暂无数据");
        }
        // Builds one PicVo per URL in the same order, so row i of the list shows element i of
        // businessList.
        for (int i = 0; i < businessList.size(); i++) {
            PicVo picVo = new PicVo();
            picVo.setPicUrl(businessList.get(i));
            picList.add(picVo);
        }
        adapter = new HotelGalleryAdapter(picList, BusinessActivity.this);
        listView.setAdapter(adapter);
        // The footer is told zero total and zero loaded, since the whole list is present from the
        // start and there is nothing further to page in.
        listView.onFootNodata(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.liveservice_shop_business_btn_back:
                finish();
                break;
        }
    }

}
