/*
 * Builds a publishing form at runtime from a template fetched for the category and subcategory in
 * the launch intent, then checks and uploads what the user enters. ResponseHandler receives the
 * load response, parses it into template and calls buildFormItems. buildFormItems appends one row
 * per template item to rootLayout and registers most rows in inputViews, each tagged with its
 * template index. Row clicks open child activities, a two-column picker or a date dialog;
 * onActivityResult and the picker callbacks store each answer in a per-type list and write its
 * text back into the row. On publish, onClick checks the rows against those lists and counters and
 * fills submitItems, and submitInfo uploads them with the chosen images; ResponseHandler then
 * either finishes or moves on to InfoOrderPay.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseEditTemplateItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseEditTemplateVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSinglePicVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSubTemplateVo;
import cn.cyrenia.mcd.vo.inforelease.InfoSelectTagVo;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.view.LinkagePicker;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses inherited helpers such as getInfo, initToast, createLoadingDialog, checkResult, map2Json
 * and mContext. Listens itself for the back and publish buttons, while form rows get their own
 * OptionClickListener.
 */
public class InfoReleaseDynamic extends BaseAct implements View.OnClickListener {
    /**
     * Null until the first successful load response. Its item list drives buildFormItems, and its
     * id and release price are read again at submit time and when the submit response arrives.
     */
    private InfoReleaseEditTemplateVo template;
    private LoadDataProgress loadProgress;
    private LinearLayout rootLayout;// 根布局
    private DisplayMetrics displayMetrics;
    /**
     * Same list as template.getTemplateItem(). Every Integer tag set on inputViews and picViews is
     * an index into it, so it must keep its order once the form is built.
     */
    private ArrayList<InfoReleaseEditTemplateItemVo> templateItems;
    private TextView publishButton;
    private TextView priceView;
    private TextView priceLabel;
    /************** 网络请求相关 **************/
    private final String serviceName = "infoReleaseDetail";
    /**
     * Both codes are constant variables, which lets ResponseHandler use them as switch case labels
     * when it matches the response message's what value.
     */
    private final int loadRequestCode = 1;
    private final int submitRequestCode = 11;
    /**
     * Created in initViews without a looper argument, so it handles both the template response and
     * the upload response on the UI thread.
     */
    private ResponseHandler handler;
    /**
     * Shown by submitInfo and hidden when the submit response arrives; the initial load uses
     * loadProgress instead.
     */
    private Dialog loadingDialog;
    /**
     * Category ids come from the launch intent and are sent with the template request.
     */
    private String cateId;
    private String subCateId;
    /**
     * Starts from the application's current area code and is replaced by the address result
     * (request code 7); submitInfo sends whichever value is current.
     */
    private String adCode;

    /**************** 以下是 发布动态的代码 ***********************/
    private GridView picGrid; // 照片选择器
    /**
     * Backing list of the picture grid: the real paths followed by the "000000" placeholder, which
     * renders as the add tile. refreshPics rebuilds it, and submitInfo strips the trailing
     * placeholder before uploading.
     */
    private ArrayList<String> selectedPics = new ArrayList<String>(); // 选中的图片
    private PicGridAdapter picAdapter; // 图片选择的adapater
    /**
     * Scratch copy made in submitInfo so the placeholder can be dropped without touching the
     * grid's list.
     */
    private ArrayList<String> picsToUpload = new ArrayList<String>();
    private RelativeLayout menuLayout;

    private String simpleName = InfoReleaseDynamic.class.getSimpleName();

    private TextView titleView;
    private String title;
    /**
     * Paths of the compressed multi-picture selection. Each selector result replaces the whole
     * list, and tapping a thumbnail removes one entry. Validation of a picture-grid row only
     * checks that this list is non-empty.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();// 选择的图片路径
    /**
     * One entry per single-picture row (item type 4), identified by template item id. A new pick
     * for the same id replaces the older entry, so the list's size can be compared with
     * singlePicCount.
     */
    private ArrayList<InfoReleaseSinglePicVo> picVoList = new ArrayList<InfoReleaseSinglePicVo>();

    /**
     * Reset to today's date each time a date row is clicked, so the dialog always opens on the
     * current date rather than on the last choice.
     */
    private int selectedYear;//选中的年
    private int selectedMonth;//选中的月
    private int selectedDay;//选中的日

    /**
     * The field initializer captures the activity itself, which then serves as the Context for
     * every view built at runtime.
     */
    private Context context = this;
    /**
     * Set back to true at the start of each row check and to false only when a row fails, so after
     * the loop it tells whether the last row examined passed.
     */
    private boolean canSubmit = true; // 是否可以提交，check内容是否符合规则
    /**
     * Gson serialization of submitItems, sent as the templateItems form field.
     */
    private String itemsJson;// 发布内容的json串
    /**
     * Tag containers for item types 5 and 9, each tagged with its template item id (a String). The
     * request code 5 and 6 handlers compare that tag with the cateId they get back.
     */
    private ArrayList<View> tagContainers = new ArrayList<View>();// 标签类型的容器
    /**
     * One view per built row except spacer rows, each tagged with its Integer template index.
     * Validation, submission and the result handlers walk this list and reach templateItems
     * through the tag.
     */
    private ArrayList<TextView> inputViews = new ArrayList<TextView>();// 输入项
    /**
     * Photo buttons of single-picture rows, tagged with their template index so the request code
     * 22 result can show the new image on the matching button.
     */
    private ArrayList<RemoteImageView> picViews = new ArrayList<RemoteImageView>();// 图片类型的容器
    /**
     * Results of plain option rows (request code 3). A new result first removes earlier entries
     * with the same cateId, so the list keeps at most one answer per row.
     */
    private ArrayList<ItemOptions> optionVos = new ArrayList<ItemOptions>();// 需要提交的选项
    /**
     * Rebuilt from scratch on every publish click and serialized by submitInfo.
     */
    private ArrayList<InfoReleaseSubTemplateVo> submitItems = new ArrayList<InfoReleaseSubTemplateVo>();// 需要提交
    // 的子模板
    private Gson gson = new Gson();
    private String picPath;// 选择图片的路径
    private String infoReleaseId;// 发布信息后返回的ID
    /**
     * Pixel sizes converted once from dp. smallPadding spaces tag chips and padding pads rows.
     * margin is both the per-chip allowance and the side margin in the multi-tag line-wrapping
     * sum.
     */
    private int smallPadding = PublicUtil.dip2px(5);// 内边距
    private int padding = PublicUtil.dip2px(10);// 内边距
    private int margin = PublicUtil.dip2px(30);// 外边距
    /**
     * Temporary line layouts used while wrapping tag chips. Each result handler fills them, adds
     * them to one container, then clears the list.
     */
    private ArrayList<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();// 多选容器根据文字字数的换行容器
    /**
     * These counters are incremented while the form is built and compared with the sizes of the
     * selection lists at publish time; nothing decrements them.
     */
    private int singlePicCount = 0;// 单图上传的数目
    private int multiTagCount = 0;// 多选标签的数目
    private int secondTagCount = 0;// 第2类标签的数目
    private int optionCount = 0;// 选项的数目
    /**
     * Name of the chosen position. It is seeded from the application and replaced by the address
     * result, and when non-empty it overrides the street name shown in location rows.
     */
    private String posName;
    /**
     * Coordinates start from the application's current location and are replaced by the address
     * result. On submit they are attached only to location rows (item type 6).
     */
    private String lat;// 纬度
    private String lng; // 经度
    /**
     * Template item id returned with the address result; it identifies which row shows the chosen
     * position name.
     */
    private String addressTemplateId;// 地址模板ID
    /**
     * Blocks a second upload while one is in flight. submitInfo sets it, and handling the submit
     * response clears it whether the upload succeeded or not.
     */
    private boolean submitting = false;// 是否正在提交
    /**
     * Multi-tag results (request code 5), one entry per container id, each holding the full list
     * of chosen options.
     */
    private ArrayList<InfoSelectTagVo> tagSelections = new ArrayList<InfoSelectTagVo>();// 标签类型的选择结果集合(多选)
    /**
     * Single-tag results with pictures (request code 6), kept one per container id in the same
     * way.
     */
    private ArrayList<InfoSelectTagVo> secondTagSelections = new ArrayList<InfoSelectTagVo>();// (单选)
    /**
     * Two-level picks whose second column depends on the first choice ("2_2" rows, isLinkage "1").
     */
    private ArrayList<InfoReleaseSubTemplateVo> linkageSelections = new ArrayList<InfoReleaseSubTemplateVo>();// 选项的选择结果集合
    // 1是有联动的
    private ArrayList<InfoReleaseSubTemplateVo> secondLinkageSelections = new ArrayList<InfoReleaseSubTemplateVo>();// 0是无联动的
    /**
     * Number of date rows. It is added to the selection side of the option check at publish time,
     * because date answers live only in the row text and never enter a selection list.
     */
    private int dateCount = 0;// "日期选择"的选项数目

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_release_dyn);

        displayMetrics = this.getResources().getDisplayMetrics();

        // The launching activity must supply these extras: title is shown in the header, and the
        // two ids select which template the service returns.
        cateId = getIntent().getStringExtra("cateId");
        subCateId = getIntent().getStringExtra("subCateId");
        title = getIntent().getStringExtra("title");
        // Location defaults are copied from the application before any row exists, so location
        // rows built later already see posName.
        adCode = HQCHApplication.adCode;
        lat = HQCHApplication.currentLat;
        lng = HQCHApplication.currentLng;
        posName = HQCHApplication.currentPosName;
        // initViews starts the template request, so form rows appear only once ResponseHandler
        // handles the response. The upload folder is then emptied of compressed pictures from
        // earlier visits; onActivityResult writes new ones into the same folder.
        initViews();
        // 清空upload文件夹
        SDFileUtils.clearFoldeFile(HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD));
    }

    private void initViews() {
        menuLayout = (RelativeLayout) findViewById(R.id.info_release_dyn_menu);
        // Header background follows the application's configured top color.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, menuLayout);
        priceLabel = (TextView) findViewById(R.id.info_release_dyn_price_txt);
        rootLayout = (LinearLayout) findViewById(R.id.info_release_dyn_rootview);
        priceView = (TextView) findViewById(R.id.info_release_dyn_price);
        publishButton = (TextView) findViewById(R.id.info_release_dyn_publish);
        titleView = (TextView) findViewById(R.id.info_release_dyn_tv_title);

        findViewById(R.id.info_release_dyn_btn_back).setOnClickListener(this);
        // The header shows the intent title followed by a fixed suffix; a missing title extra
        // shows as the text null.
        titleView.setText(title + "发布");
        publishButton.setOnClickListener(this);


        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        handler = new ResponseHandler();
        // Created once here and reused for every submit attempt.
        loadingDialog = this.createLoadingDialog(R.string.loaddata);

        // Runs last, after handler exists, because the request reports its result to handler.
        loadData(loadRequestCode);
    }

    /**
     * Sets the column count and tap behaviour of the multi-picture grid and installs its first
     * adapter, which holds only the add tile.
     */
    private void setupGridView(GridView gridView) {
        int screenWidth;
        int densityDpi;
        int columnsNumber;

        // 获取分辨率相关
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        densityDpi = getResources().getDisplayMetrics().densityDpi;

        // Integer division gives the screen width in whole inches, with a floor of three columns.
        // 1080 px at 480 dpi gives 2, which is raised to 3; 1440 px at 320 dpi gives 4.
        columnsNumber = screenWidth / densityDpi;

        if (columnsNumber < 3) {
            columnsNumber = 3;
        }
        gridView.setNumColumns(columnsNumber);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Items are the adapter's path strings, so the placeholder value marks the add
                // tile.
                String value = (String) parent.getItemAtPosition(position);

                if ("000000".equals(value)) {// 添加图片
                    // Opens the selector with the camera and max_select_count 6. This limit
                    // matches the adapter's trimming, which hides the add tile once six pictures
                    // are shown.
                    Intent intent = new Intent(InfoReleaseDynamic.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);

                    intent.putExtra("max_select_count", 6);
                    intent.putExtra("select_count_mode", 1);

                    // A placeholder at the end of picPaths is dropped here so the selector's
                    // "default_list" holds only real paths.
                    if (picPaths.size() >= 1 && "000000".equals(picPaths.get(picPaths.size() - 1))) {
                        picPaths.remove(picPaths.size() - 1);
                    }
                    if (picPaths != null && picPaths.size() > 0) {
                        // Current picks are passed back so the selector starts with them chosen;
                        // its result then replaces picPaths entirely.
                        intent.putExtra("default_list", picPaths);
                    }

                    // Request code 2 is handled first in onActivityResult.
                    startActivityForResult(intent, 2);
                } else {// 点击某张照片，将其移除
                    // Grid positions line up with picPaths because selectedPics is picPaths plus
                    // the trailing placeholder, so the tapped picture is removed and the grid
                    // rebuilt.
                    picPaths.remove(position);
                    refreshPics(picPaths, gridView);
                }

            }
        });
        // The first adapter shows only the add tile.
        selectedPics.add("000000");
        picAdapter = new PicGridAdapter(selectedPics);
        gridView.setAdapter(picAdapter);
    }

    /**
     * 数据请求
     */
    private void loadData(int requestCode) {
        // Sends the member id and both category ids. ResponseHandler matches the reply under
        // loadRequestCode, both on the first load and on a retry.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", this.getInfo().getUserId());
        map.put("categoryId", cateId);
        map.put("categorySubId", subCateId);
        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map),
                "http://ws.release.example",
                YYGYContants.INFO_RELEASE_BASE, serviceName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 解析并构造表单页面内容
     */
    private void buildFormItems() {

        LinearLayout.LayoutParams params;
        View childView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Nothing is built when the template has no item list. Rows are appended to rootLayout in
        // template order. Most register one view in inputViews tagged with the loop index i, which
        // is how later code finds a view's template item.
        if (template.getTemplateItem() != null) {
            templateItems = this.template.getTemplateItem();
            for (int i = 0; i < templateItems.size(); i++) {
                // 类型为1，文本类型
                if ("1".equals(templateItems.get(i).getItemType())) {
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    // 文本类型为1时，只有一个居中的输入框，标题作为提示
                    if ("1".equals(templateItems.get(i).getTextType())) {
                        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                PublicUtil.dip2px(60));
                        EditText textView = new EditText(context);
                        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        textView.setLayoutParams(editParams);
                        textView.setHint(templateItems.get(i).getTitle() + "");
                        textView.setTextColor(FunctionPublic.convertColor("#666666"));
                        textView.setBackgroundResource(R.drawable.white);
                        // The maximum length comes from the template through
                        // FunctionPublic.str2int.
                        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                FunctionPublic.str2int(templateItems.get(i).getMaxTextLength()))});
                        itemLayout.addView(textView);
                        itemLayout.setGravity(Gravity.CENTER);
                        textView.setGravity(Gravity.CENTER);

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("18"));
                        //设置光标颜色
                        textView.setFocusable(true);
                        textView.setCursorVisible(true);
                        textView.setFocusableInTouchMode(true);
                        textView.requestFocus();
                        fixTextCursor(textView);

                        // The field itself is registered, so its typed text is what validation and
                        // submission read.
                        textView.setTag(i);
                        inputViews.add(textView);
                    } else {
                        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                PublicUtil.dip2px(44));
                        TextView textView = new TextView(context);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                        textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setBackgroundResource(R.color.white);
                        textView.setText(templateItems.get(i).getTitle());
                        itemLayout.addView(textView, textParams);

                        EditText editText = new EditText(context);
                        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        editText.setLayoutParams(editParams);
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("14"));
                        editText.setTextColor(FunctionPublic.convertColor("#666666"));
                        editText.setBackgroundResource(R.drawable.white);
                        editText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                FunctionPublic.str2int(templateItems.get(i).getMaxTextLength()))});
                        // The tip appears as a hint only on required fields.
                        if ("1".equals(templateItems.get(i).getIsRequired())) {
                            editText.setHint(templateItems.get(i).getTextTip() + "");
                        }
                        itemLayout.addView(editText);
                        // Text types 2, 3, 4 and 6 switch the keyboard to decimal numbers; other
                        // types keep free text.
                        if ("2".equals(templateItems.get(i).getTextType()) || "3".equals(templateItems.get(i).getTextType())
                                || "4".equals(templateItems.get(i).getTextType()) || "6".equals(templateItems.get(i).getTextType())) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }

                        fixTextCursor(editText);

                        editText.setTag(i);
                        inputViews.add(editText);

                        TextView textView2 = new TextView(context);
                        LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FunctionPublic.setTextStyle(textView2, "14", "#999999", "0");
                        textView2.setPadding(PublicUtil.dip2px(5), 0, 0, 0);
                        textView2.setGravity(Gravity.CENTER_VERTICAL);
                        textView2.setBackgroundResource(R.color.white);
                        // The trailing label shows the template's right content next to the value.
                        textView2.setText(templateItems.get(i).getRightContent());
                        itemLayout.addView(textView2, textParams2);
                    }

                    rootLayout.addView(itemLayout, params);
                    // A divider follows unless this is the last item or the next item is a spacer
                    // or picture grid.
                    addDivider(i);
                }
                // 类型为2，选项类型
                else if ("2".equals(templateItems.get(i).getItemType())) {
                    // Every option row counts toward optionCount, including date rows and rows
                    // that end up without a listener.
                    optionCount++;
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                    textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundResource(R.color.white);
                    textView.setText(templateItems.get(i).getTitle());
                    itemLayout.addView(textView, textParams);

                    // A plain TextView rather than an EditText, because only a picker or a child
                    // activity result sets the value.
                    TextView editText = new TextView(context);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    FunctionPublic.setTextStyle(editText, "15", "#666666", "0");
                    editText.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    editText.setGravity(Gravity.RIGHT);
                    if ("1".equals(templateItems.get(i).getIsRequired())) {
                        editText.setHint(templateItems.get(i).getTextTip() + "");
                    }
                    editText.setBackgroundResource(R.color.white);
                    itemLayout.addView(editText, editParams);

                    ImageView linkView = new ImageView(context);
                    LinearLayout.LayoutParams linkViewParams = new LayoutParams(
                            PublicUtil.dip2px(16), PublicUtil.dip2px(16));
                    linkView.setImageResource(R.drawable.buy_img_arrow);
                    itemLayout.addView(linkView, linkViewParams);

                    LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PublicUtil.dip2px(44));
                    itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                    rootLayout.addView(itemLayout, itemParams);

                    editText.setTag(i);
                    // The value view is registered, so a required option row left untouched has
                    // empty text and fails validation.
                    inputViews.add(editText);

                    // The date row (2_5) uses its inputViews position, so it must be registered
                    // right after its view is added; the two-level rows use the template index.
                    if ("5".equals(templateItems.get(i).getSelectType())) {
                        itemLayout.setOnClickListener(new OptionClickListener(inputViews.size()-1, "2_5"));

                        dateCount++;
                    } else if ("2".equals(templateItems.get(i).getSelectType())) {
                        if ("1".equals(templateItems.get(i).getIsLinkage())) {
                            itemLayout.setOnClickListener(new OptionClickListener(i, "2_2"));
                        } else if ("0".equals(templateItems.get(i).getIsLinkage())) {
                            itemLayout.setOnClickListener(new OptionClickListener(i, "2_2_1"));
                        } else {
                            this.initToast("暂无可选择数据");
                        }
                    } else {
                        // Any other select type opens InfoCategorySelect for a single option list.
                        itemLayout.setOnClickListener(new OptionClickListener(i,"2_1"));
                    }
                    addDivider(i);
                }
                // 类型为3，长文本
                else if ("3".equals(templateItems.get(i).getItemType())) {
                    // Long text is a 140 dp field capped at 500 characters; no divider follows it.
                    EditText editText = new EditText(context);
                    params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PublicUtil.dip2px(140));
                    editText.setGravity(Gravity.CENTER);
                    editText.setHint(templateItems.get(i).getTextTip());
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FunctionPublic.scaleNumber("15"));
                    editText.setTextColor(FunctionPublic.convertColor("#666666"));
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    fixTextCursor(editText);
                    editText.setBackgroundResource(R.drawable.white);
                    rootLayout.addView(editText, params);
                    editText.setTag(i);
                    inputViews.add(editText);
                }
                // 类型为4，上传图片
                else if ("4".equals(templateItems.get(i).getItemType())) {
                    // Counted so validation can require one stored picture per single-picture row.
                    singlePicCount++;
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                    textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundResource(R.color.white);
                    textView.setText(templateItems.get(i).getTitle());
                    itemLayout.addView(textView, textParams);

                    TextView tipText = new TextView(context);
                    LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    FunctionPublic.setTextStyle(tipText, "15", "#666666", "0");
                    tipText.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    tipText.setBackgroundResource(R.color.white);
                    tipText.setGravity(Gravity.RIGHT);
                    tipText.setText(templateItems.get(i).getTextTip());
                    itemLayout.addView(tipText, textParams2);

                    RemoteImageView photoButton = new RemoteImageView(context);
                    LinearLayout.LayoutParams photoParams = new LayoutParams(PublicUtil.dip2px(40),
                            PublicUtil.dip2px(40));
                    photoButton.setImageResource(R.drawable.icon_picture);
                    itemLayout.addView(photoButton, photoParams);

                    LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PublicUtil.dip2px(44));
                    rootLayout.addView(itemLayout, itemParams);

                    textView.setTag(i);
                    // The title label is registered, not the tip or the image. For these rows
                    // completeness is therefore decided by picVoList against singlePicCount rather
                    // than by any typed text.
                    inputViews.add(textView);
                    photoButton.setTag(i);
                    picViews.add(photoButton);
                    // 针对整个线性布局进行点击事件监听
                    itemLayout.setOnClickListener(new OptionClickListener(i, "4"));
                    addDivider(i);
                }
                // 类型为5，多项标签选择
                else if ("5".equals(templateItems.get(i).getItemType())) {
                    multiTagCount++;
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setPadding(padding, 0, padding, 0);
                    // 字段部分
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                    textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundResource(R.color.white);
                    // Title and tip are shown together in one label.
                    textView.setText(templateItems.get(i).getTitle() + templateItems.get(i).getTextTip());
                    itemLayout.addView(textView, textParams);
                    // This params object is already attached to textView, so margins set
                    // afterwards still apply at the next layout.
                    textParams.setMargins(0, padding, 0, padding);

                    // 选项内容展现的容器
                    LinearLayout contentLayout = new LinearLayout(context);
                    // Chips chosen for this row are drawn into this container, in lines built by
                    // the request code 5 handler.
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setBackgroundResource(R.drawable.white);
                    contentLayout.setGravity(Gravity.CENTER);
                    contentLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    itemLayout.addView(contentLayout, valueParams);

                    ImageView linkView = new ImageView(context);
                    LinearLayout.LayoutParams linkViewParams = new LayoutParams(
                            PublicUtil.dip2px(16), PublicUtil.dip2px(16));
                    linkView.setImageResource(R.drawable.buy_img_arrow);
                    itemLayout.addView(linkView, linkViewParams);

                    LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootLayout.addView(itemLayout, itemParams);
                    textView.setTag(i);
                    inputViews.add(textView);
                    // The request code 5 handler matches this template item id tag against the
                    // returned cateId.
                    contentLayout.setTag(templateItems.get(i).getId());
                    tagContainers.add(contentLayout);
                    addDivider(i);
                    itemLayout.setOnClickListener(new OptionClickListener(i, "5"));
                }
                // 类型为6，位置
                else if ("6".equals(templateItems.get(i).getItemType())) {
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                    textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundResource(R.color.white);
                    textView.setText(templateItems.get(i).getTitle());
                    itemLayout.addView(textView, textParams);

                    TextView editText = new TextView(context);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    FunctionPublic.setTextStyle(editText, "15", "#666666", "0");
                    editText.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    editText.setBackgroundResource(R.color.white);
                    editText.setText(templateItems.get(i).getTextTip());
                    // The shown position name is chosen in this order: posName when non-empty,
                    // then the street from YYGYContants.LOCATION_DETAIL, else a fixed failure
                    // text.
                    String currentPosName = "定位失败";
                    if (YYGYContants.LOCATION_DETAIL != null) {
                        if (!StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())) {
                            currentPosName = YYGYContants.LOCATION_DETAIL.getStreet();
                        } else {
                            currentPosName = "定位失败";
                        }
                    }
                    if (!StringUtil.isNull(posName)) {
                        currentPosName = posName;
                    }
                    editText.setText(currentPosName);
                    editText.setGravity(Gravity.RIGHT);
                    itemLayout.addView(editText, editParams);

                    ImageView linkView = new ImageView(context);
                    LinearLayout.LayoutParams linkViewParams = new LayoutParams(
                            PublicUtil.dip2px(16), PublicUtil.dip2px(16));
                    linkView.setImageResource(R.drawable.icon_address_);
                    itemLayout.addView(linkView, linkViewParams);

                    LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PublicUtil.dip2px(44));
                    rootLayout.addView(itemLayout, itemParams);

                    editText.setTag(i);
                    inputViews.add(editText);
                    itemLayout.setOnClickListener(new OptionClickListener(i, "6"));
                    addDivider(i);
                }
                // 类型为7，分割线
                else if ("7".equals(templateItems.get(i).getItemType())) {
                    // Spacer rows register nothing in inputViews, so validation never visits them.
                    childView = new View(context);
                    ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(15));
                    childView.setBackgroundResource(R.drawable.background_gray2);
                    rootLayout.addView(childView, vParams);
                }
                // 类型为8，预览上传图片
                else if ("8".equals(templateItems.get(i).getItemType())) {
                    // Picture-grid row. setupGridView wires the grid and its add tile, and the tip
                    // label is registered so validation visits this row and checks picPaths.
                    View selectorView = inflater.inflate(
                            R.layout.info_release_dyn_pic_selector, null);
                    picGrid = (GridView) selectorView
                            .findViewById(R.id.info_release_dyn_gridview);
                    TextView textView = (TextView) selectorView.findViewById(R.id.info_release_dyn_tv_tip);
                    setupGridView(picGrid);
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(300));
                    rootLayout.addView(selectorView, gridParams);
                    textView.setTag(i);
                    this.inputViews.add(textView);
                }
                // 类型为9，第二类标签类型(单选)
                else if ("9".equals(templateItems.get(i).getItemType())) {
                    // Single-tag row. Below the header row it adds a full-width line and an empty
                    // vertical container, which the request code 6 handler fills with
                    // picture-and-text labels.
                    secondTagCount++;
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.setBackgroundResource(R.drawable.white);
                    itemLayout.setGravity(Gravity.CENTER);
                    itemLayout.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FunctionPublic.setTextStyle(textView, "14", "#999999", "0");
                    textView.setPadding(0, 0, PublicUtil.dip2px(5), 0);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setBackgroundResource(R.color.white);
                    textView.setText(templateItems.get(i).getTitle());
                    itemLayout.addView(textView, textParams);

                    TextView editText = new TextView(context);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    FunctionPublic.setTextStyle(editText, "15", "#666666", "0");
                    editText.setPadding(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                    editText.setBackgroundResource(R.color.white);
                    editText.setHint(templateItems.get(i).getTextTip());
                    editText.setGravity(Gravity.RIGHT);
                    itemLayout.addView(editText, editParams);

                    ImageView linkView = new ImageView(context);
                    LinearLayout.LayoutParams linkViewParams = new LayoutParams(
                            PublicUtil.dip2px(16), PublicUtil.dip2px(16));
                    linkView.setImageResource(R.drawable.buy_img_arrow);
                    itemLayout.addView(linkView, linkViewParams);

                    LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            PublicUtil.dip2px(44));
                    rootLayout.addView(itemLayout, itemParams);

                    View lineView = new View(context);
                    lineView.setBackgroundResource(R.drawable.line_color2);
                    ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(1));
                    rootLayout.addView(lineView, vParams);

                    LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineView
                            .getLayoutParams();
                    lineParams.setMargins(PublicUtil.dip2px(10), 0, 0, 0);
                    lineView.setLayoutParams(lineParams);
                    // 选项内容展现的容器
                    LinearLayout linearLayout = new LinearLayout(context);
                    ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.white);
                    rootLayout.addView(linearLayout, lParams);

                    itemLayout.setOnClickListener(new OptionClickListener(i, "9"));

                    // Matched by id against the cateId returned with request code 6.
                    linearLayout.setTag(templateItems.get(i).getId());
                    tagContainers.add(linearLayout);
                    textView.setTag(i);
                    inputViews.add(textView);
                    addDivider(i);
                }
            }
        }
    }

    /**
     * 提交
     */
    private void submitInfo() {
        // Returns at once while an upload is pending; ResponseHandler clears the flag when the
        // submit response arrives.
        if (submitting) {// 正在提交
            return;
        }
        submitting = true;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", this.getInfo().getUserId());
        map.put("templateId", template.getId()); // 模板ID
        map.put("areaCode", adCode);
        // Serialized at send time, so the field carries exactly what the last publish click placed
        // in submitItems.
        itemsJson = gson.toJson(submitItems);// 将submitItems数组转成json串
        map.put("templateItems", itemsJson);
        map.put("checkFlag", PublicUtil.getAESCode());
        if (HQCHApplication.DEBUG) {
            map.put("requestType", "1");
        } else {
            map.put("requestType", "0");
        }
        map.put("deviceType", "1");
        map.put("token", this.getInfo().getUserToken());
        map.put("imei", YYGYContants.IMEI);

        // 上传图片的处理
        picsToUpload.clear();
        picsToUpload.addAll(selectedPics);
        if (picsToUpload.size() >= 1 && "000000".equals(picsToUpload.get(picsToUpload.size() - 1))) {
            picsToUpload.remove(picsToUpload.size() - 1);
        }
        // Insertion order is kept: grid pictures first, keyed by their own path. Single pictures
        // follow, keyed by their path joined to the template item id with "##", which ties each
        // file to its row in the key. Two entries with the same key collapse into one.
        Map<String, File> lstFiles = new LinkedHashMap<String, File>();
        for (int i = 0; i < picsToUpload.size(); i++) {
            lstFiles.put(picsToUpload.get(i).toString(), new File(picsToUpload.get(i)));
        }
        for (int i = 0; i < this.picVoList.size(); i++) {
            lstFiles.put(this.picVoList.get(i).getPicUrl() + "##" + this.picVoList.get(i).getId(), new File(this.picVoList.get(i).getPicUrl()));
        }
        // The upload result reaches handler under submitRequestCode.
        HttpUploadFileRequestPool requestPool = new HttpUploadFileRequestPool(
                submitRequestCode, YYGYContants.INFO_RELEASE_SUBMIT,
                handler, map, lstFiles);
        requestPool.doRequest(requestPool);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片的返回
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            picPaths.clear();
            for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++) {
                Bitmap bitmap = ImgUtil.compressBywidth(data.getStringArrayListExtra("select_result").get(i), 640, 100);
                try {
                    String imgPath = ImgUtil.saveMyBitmap(bitmap,
                            HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str(System.currentTimeMillis() + "") + ".jpg", ".jpg");
                    picPaths.add(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // picGrid exists only when the template has a picture-grid row, which is the only row
            // that starts this request.
            refreshPics(picPaths, picGrid);
        }
        // 选项的返回
        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            ItemOptions tempVo = (ItemOptions) data.getSerializableExtra("tempVo");
            for (int i = 0; i < optionVos.size(); i++) {
                if (tempVo.getCateId().equals(optionVos.get(i).getCateId())) {
                    optionVos.remove(i);
                    // Stepping the index back keeps the element that slid into slot i from being
                    // skipped.
                    i--;
                }
            }
            optionVos.add(tempVo);
            // Every registered view whose template item id equals the returned cateId gets the
            // option text.
            for (int i = 0; i < inputViews.size(); i++) {
                int itemId = (int) inputViews.get(i).getTag();
                if (templateItems.get(itemId).getId().equals(tempVo.getCateId())) {
                    inputViews.get(i).setText(tempVo.getContent() + "");
                }
            }
        }

        // 图片选择器
        if (requestCode == 22) {
            if (data == null) {
                return;
            }
            picPath = data.getStringArrayListExtra("select_result").get(0);

            // Only an existing file is compressed; if saving the copy throws, picPath keeps the
            // selected original.
            if (this.fileIsExists(picPath)) {
                Bitmap bitmap = ImgUtil.compressBywidth(picPath, 640, 100);
                try {
                    picPath = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str(System.currentTimeMillis() + "") + ".jpg", ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InfoReleaseSinglePicVo vo = new InfoReleaseSinglePicVo();
                // The row's template item id comes from the result's templateId extra.
                vo.setId(data.getStringExtra("templateId"));
                vo.setPicUrl(picPath);
                // Earlier pictures for the same row are dropped, so picVoList holds one per row
                // and can match singlePicCount at validation.
                for (int i = 0; i < this.picVoList.size(); i++) {
                    if (this.picVoList.get(i).getId().equals(vo.getId())) {
                        this.picVoList.remove(i);
                        i--;
                    }
                }
                for (int i = 0; i < picViews.size(); i++) {
                    int itemId = (int) picViews.get(i).getTag();
                    if (data.getStringExtra("templateId").equals(templateItems.get(itemId).getId())) {
                        picViews.get(i).setImageWithFile(picPath);
                    }
                }
                this.picVoList.add(vo);
            } else {
                this.initToast("该图片不存在，请重新选择");
            }
        }

        // Request code 5, multi-tag result. The stored selection for this cateId is replaced, even
        // by an empty list, which still counts as an answer at publish time. The chips are then
        // redrawn in the matching container.
        if (requestCode == 5 && data != null) {
            ArrayList<ItemOptions> tempList = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
            String cateId = data.getStringExtra("cateId");
            for (int i = 0; i < tagSelections.size(); i++) {
                if (cateId.equals(tagSelections.get(i).getCateId())) {// 如果包含cateId，就清除之前的选中ID
                    tagSelections.remove(i);
                    i--;// 防止删除后位数不准而少删了
                }
            }
            InfoSelectTagVo vo = new InfoSelectTagVo();
            vo.setCateId(cateId);
            vo.setItemOptionsList(tempList);
            tagSelections.add(vo);
            // Each chip adds its text width at the fixed measuring size plus margin, and a new
            // line starts once the sum reaches the screen width less two margins. With margin 90
            // px, a 1080 px screen and 200 px chips, the sums run 290, 580, 870, then 1160 wraps,
            // giving three chips per line.
            float totalWidth = 0;// 全部内容加起来的宽度
            int count = 0;// 记录rowLayouts索引用
            for (int a = 0; a < tagContainers.size(); a++) {
                if (cateId.equals(tagContainers.get(a).getTag())) {
                    LinearLayout layout = (LinearLayout) tagContainers.get(a);
                    // Old chips are removed first, so the container shows only the latest
                    // selection.
                    layout.removeAllViews();
                    for (int i = 0; i < tempList.size(); i++) {// 循环结果，加进去
                        float labelWidth = getTextWidth(mContext, tempList.get(i).getContent(), 10);
                        totalWidth += labelWidth + margin;// 所有内容横向宽度累加，用来处理换行和不换行的判断
                        if (totalWidth >= YYGYContants.screenWidth - margin * 2) {// 判断如果超出了屏幕外边距，就换行，行数加1
                            count++;// 获取新的rowLayout存储换行后的内容
                            LinearLayout rowLayout = new LinearLayout(mContext);
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rowLayouts.add(rowLayout);
                            // The running width restarts with the chip that moved to the new line.
                            totalWidth = labelWidth + margin;// 处理刚刚超出屏幕换行的最后一个不在当前行的文字
                        } else if (count == 0 && rowLayouts.size() == 0) {
                            LinearLayout rowLayout = new LinearLayout(mContext);
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rowLayouts.add(rowLayout);
                        }
                        TextView textView = new TextView(mContext);
                        textView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(params);
                        textView.setBackgroundResource(R.drawable.goods_attr_selected_shape);
                        FunctionPublic.setTextStyle(textView, tempList.get(i).getContent(), "10", "#ffffff", "0");
                        rowLayouts.get(count).addView(textView);
                        ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, smallPadding, smallPadding, 0);
                    }
                    // Lines are attached only after every chip is placed. rowLayouts is then
                    // emptied so the next result starts with no lines.
                    for (int i = 0; i < rowLayouts.size(); i++) {
                        layout.addView(rowLayouts.get(i));
                    }
                    rowLayouts.clear();
                }
            }
        }

        // Request code 7, address choice. The returned area code and coordinates replace the
        // values used at submit. Without data, the earlier values are kept and still written to
        // the row.
        if (requestCode == 7) {
            if (data != null) {
                addressTemplateId = data.getStringExtra("templateId");
                adCode = data.getStringExtra("adCode");
                lng = data.getStringExtra("lng");
                lat = data.getStringExtra("lat");
                posName = data.getStringExtra("posName");
            }
            for (int i = 0; i < inputViews.size(); i++) {
                int itemId = (int) inputViews.get(i).getTag();
                if (templateItems.get(itemId).getId().equals(addressTemplateId)) {
                    inputViews.get(i).setText(posName + "");
                }
            }
        }
        // Request code 6, single-tag result. It is stored and drawn like request code 5, but with
        // fixed-width labels made of a picture and single-line text.
        if (requestCode == 6 && data != null) {// 第2类标签类型(单选)
            ArrayList<ItemOptions> tempList = (ArrayList<ItemOptions>) data.getSerializableExtra("tagList");
            String cateId = data.getStringExtra("cateId");
            for (int i = 0; i < secondTagSelections.size(); i++) {
                if (cateId.equals(secondTagSelections.get(i).getCateId())) {// 如果包含cateId，就清除之前的选中ID
                    secondTagSelections.remove(i);
                    i--;// 防止删除后位数不准而少删了
                }
            }
            InfoSelectTagVo vo = new InfoSelectTagVo();
            vo.setCateId(cateId);
            vo.setItemOptionsList(tempList);
            secondTagSelections.add(vo);

            int count = 0;// 记录rowLayouts索引用
            float totalWidth = 0;// 全部内容加起来的宽度
            for (int a = 0; a < tagContainers.size(); a++) {
                if (cateId.equals(tagContainers.get(a).getTag())) {
                    LinearLayout layout = (LinearLayout) tagContainers.get(a);
                    layout.removeAllViews();
                    for (int i = 0; i < tempList.size(); i++) {// 循环结果，加进去
                        // Every label is counted at the same width: a 23 dp picture, 57 dp of text
                        // and smallPadding. At density 3 that is 69 + 171 + 15 = 255 px. On a 1080
                        // px screen the sums run 255, 510, 765, 1020, then 1275 wraps, giving four
                        // labels per line.
                        float labelWidth = PublicUtil.dip2px(23) + PublicUtil.dip2px(57) + smallPadding;
                        totalWidth += labelWidth;// 所有内容横向宽度累加，用来处理换行和不换行的判断
                        // Unlike the multi-tag case, no side margins are taken off the limit.
                        if (totalWidth >= YYGYContants.screenWidth) {// 判断如果超出了屏幕宽度，就换行，行数加1
                            count++;// 获取新的rowLayout存储换行后的内容
                            LinearLayout rowLayout = new LinearLayout(mContext);
                            LayoutParams rowLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
                            rowLayout.setLayoutParams(rowLayoutParams);
                            rowLayout.setPadding(padding, 0, padding, 0);
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rowLayouts.add(rowLayout);
                            // Lines after the first are padded, so the restart adds padding to the
                            // moved label's width.
                            totalWidth = labelWidth + padding;// 处理刚刚超出屏幕换行的最后一个不在当前行的文字
                        } else if (count == 0 && rowLayouts.size() == 0) {
                            LinearLayout rowLayout = new LinearLayout(mContext);
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            LayoutParams rowLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
                            rowLayout.setLayoutParams(rowLayoutParams);
                            rowLayouts.add(rowLayout);
                        }

                        LinearLayout labelLayout = new LinearLayout(context);
                        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LayoutParams labelLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(44));
                        labelLayout.setLayoutParams(labelLayoutParams);
                        labelLayout.setBackgroundResource(R.drawable.white);
                        labelLayout.setGravity(Gravity.CENTER);
                        labelLayout.setPadding(0, 0, 0, 0);

                        RemoteImageView itemPicView = new RemoteImageView(context);
                        android.view.ViewGroup.LayoutParams itemPicParams = new ViewGroup.LayoutParams(
                                PublicUtil.dip2px(23), PublicUtil.dip2px(23));
                        // Each label's picture loads from its option's URL through
                        // RemoteImageView.
                        itemPicView.setImageUrl(tempList.get(i).getPicUrl());
                        itemPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                        labelLayout.addView(itemPicView, itemPicParams);

                        TextView textView2 = new TextView(mContext);
                        android.view.ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(
                                PublicUtil.dip2px(57), ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView2.setLayoutParams(textViewParams);
                        textView2.setBackgroundResource(R.drawable.white);
                        textView2.setText(tempList.get(i).getContent() + "");
                        textView2.setSingleLine();
                        FunctionPublic.setTextStyle(textView2, tempList.get(i).getContent(), "10", "#666666", "0");
                        labelLayout.addView(textView2);

                        rowLayouts.get(count).addView(labelLayout);
                        ((LinearLayout.LayoutParams) textView2.getLayoutParams()).setMargins(0, smallPadding, smallPadding, 0);
                    }
                    for (int i = 0; i < rowLayouts.size(); i++) {
                        layout.addView(rowLayouts.get(i));
                    }
                    rowLayouts.clear();

                }
            }
        }
    }

    /**
     * 根据获取的图片刷新缩略图
     *
     * @param list 图片路径集合
     * @param gv   显示缩略图的GridView
     */
    private void refreshPics(ArrayList<String> list, GridView gv) {
        // Rebuilds the grid from the given paths. Any placeholder already in the list is removed,
        // then exactly one is appended to selectedPics, so the add tile always comes last and the
        // caller's list keeps only real paths. For example, ["a","000000","b"] becomes ["a","b"]
        // in the caller's list and ["a","b","000000"] in selectedPics.
        if (selectedPics != null && selectedPics.size() > 0) {
            selectedPics.clear();
        }
        if (list.contains("000000")) {
            list.remove("000000");
        }
        selectedPics.addAll(list);
        selectedPics.add("000000");
        // A new adapter is made each time. Its constructor drops the placeholder when the list
        // reaches seven, so with six pictures no add tile is shown.
        picAdapter = new PicGridAdapter(selectedPics);
        gv.setAdapter(picAdapter);
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 返回
        if (viewId == R.id.info_release_dyn_btn_back) {
            this.finish();
        }
        // 提交
        else if (viewId == R.id.info_release_dyn_publish) {
            // Rebuilt on every click, so a failed check never leaves stale entries for the next
            // attempt.
            submitItems.clear();
            for (int i = 0; i < inputViews.size(); i++) {
                canSubmit = true;// 判断每轮循环是否可提交
                // The tag gives the template index, which supplies the row's type, required flag
                // and id.
                int itemId = (int) inputViews.get(i).getTag();
                // Because && binds tighter than ||, an optional row always passes; a required row
                // passes only when its text is non-empty and the count check for its own type
                // holds. The counts are form-wide. A required option row passes only if the stored
                // answers across all option rows plus dateCount equal optionCount; three option
                // rows including one date row need two stored answers.
                String templateType = templateItems.get(itemId).getItemType();
                // 非必填，或必填且已填写完整
                if (!"1".equals(templateItems.get(itemId).getIsRequired())
                        || !StringUtil.isNull(inputViews.get(i).getText().toString().trim())
                        && (!"4".equals(templateType) || picVoList.size() == singlePicCount)
                        && (!"5".equals(templateType) || tagSelections.size() == multiTagCount)
                        && (!"9".equals(templateType) || secondTagSelections.size() == secondTagCount)// 单选标签
                        && (!"8".equals(templateType) || picPaths.size() != 0)
                        && (!"2".equals(templateType) || optionVos.size() + linkageSelections.size()
                        + secondLinkageSelections.size() + dateCount == optionCount)) {// 选项(日期选择的也算一种选项)
                    // Each passing row becomes one submit entry carrying its template item id,
                    // type and trimmed text.
                    InfoReleaseSubTemplateVo vo = new InfoReleaseSubTemplateVo();
                    vo.setTemplateItemId(templateItems.get(itemId).getId());
                    vo.setItemType(templateItems.get(itemId).getItemType());
                    vo.setSubmitText(inputViews.get(i).getText().toString().trim());
                    // For a plain option row, the stored option whose cateId equals the row id
                    // supplies optionId; when several match, the last one wins.
                    if (templateItems.get(itemId).getItemOptions() != null && optionVos != null) {
                        for (int j = 0; j < optionVos.size(); j++) {
                            if (templateItems.get(itemId).getId().equals(optionVos.get(j).getCateId())) {
                                vo.setOptionId(optionVos.get(j).getId());
                            }
                        }
                    }
                    // 有联动的二级选项
                    if ("2".equals(templateItems.get(itemId).getItemType()) && "2".equals(templateItems.get(itemId).getSelectType())
                            && linkageSelections.size() > 0 && "1".equals(templateItems.get(itemId).getIsLinkage())) {
                        // Copies both level ids from the stored linked pick for this row; the next
                        // block does the same for picks from a fixed second list.
                        for (int j = 0; j < linkageSelections.size(); j++) {
                            if (linkageSelections.get(j).getTemplateItemId().equals(templateItems.get(itemId).getId())) {
                                vo.setOptionId(linkageSelections.get(j).getOptionId());
                                vo.setOptionId1(linkageSelections.get(j).getOptionId1());
                            }
                        }
                    }
                    // 无联动的二级选项
                    if ("2".equals(templateItems.get(itemId).getItemType()) && "2".equals(templateItems.get(itemId).getSelectType())
                            && secondLinkageSelections.size() > 0 && "0".equals(templateItems.get(itemId).getIsLinkage())) {
                        for (int j = 0; j < secondLinkageSelections.size(); j++) {
                            if (secondLinkageSelections.get(j).getTemplateItemId().equals(templateItems.get(itemId).getId())) {
                                vo.setOptionId(secondLinkageSelections.get(j).getOptionId());
                                vo.setOptionId1(secondLinkageSelections.get(j).getOptionId1());
                            }
                        }
                    }
                    // Only location rows carry the current coordinates.
                    if ("6".equals(templateItems.get(itemId).getItemType())) {
                        vo.setLat(lat);
                        vo.setLng(lng);
                    }
                    // 多选标签的选项ID，以逗号分隔
                    if ("5".equals(templateItems.get(itemId).getItemType()) && tagSelections.size() != 0) {
                        // The option ids of the row's chips are joined with commas and the
                        // trailing comma is cut, so ids 3 and 7 give "3,7". With no chips the
                        // string stays empty.
                        String optionIds = "";
                        for (int j = 0; j < tagSelections.size(); j++) {
                            if (tagSelections.get(j).getCateId().equals(templateItems.get(itemId).getId())) {
                                for (int k = 0; k < tagSelections.get(j).getItemOptionsList().size(); k++) {
                                    optionIds = optionIds + tagSelections.get(j).getItemOptionsList().get(k).getId() + ",";
                                }
                            }
                        }
                        if (StringUtil.isNotNull(optionIds)) {
                            optionIds = optionIds.substring(0, optionIds.length() - 1);
                        }
                        vo.setConfigOptionIds(optionIds);
                    }
                    if ("9".equals(templateItems.get(itemId).getItemType()) && secondTagSelections.size() != 0) {
                        // Single-tag rows are joined the same way, but the trailing comma is kept,
                        // so ids 3 and 7 give "3,7,".
                        String optionIds = "";
                        for (int j = 0; j < secondTagSelections.size(); j++) {
                            if (secondTagSelections.get(j).getCateId().equals(templateItems.get(itemId).getId())) {
                                for (int k = 0; k < secondTagSelections.get(j).getItemOptionsList().size(); k++) {
                                    optionIds = optionIds + secondTagSelections.get(j).getItemOptionsList().get(k).getId() + ",";
                                }
                            }
                        }
                        vo.setConfigOptionIds(optionIds);
                    }
                    submitItems.add(vo);
                    // continue skips the failure handling below, so a passing row never stops the
                    // loop.
                    continue;
                }
                // The first failing row ends the check. Its toast names the first matching case in
                // this order: picture grid, single tags, options, single pictures, multi tags,
                // then empty text.
                canSubmit = false;
                if ("8".equals(templateType) && picPaths.size() == 0) {
                    this.initToast("请选择图片");
                } else if ("9".equals(templateType) && secondTagSelections.size() != secondTagCount) {// 第二类标签(单选)
                    this.initToast("请选择" + templateItems.get(itemId).getTitle());
                } else if ("2".equals(templateType) && optionVos.size() + linkageSelections.size()
                        + secondLinkageSelections.size() + dateCount != optionCount) {
                    this.initToast("请选择" + templateItems.get(itemId).getTitle());
                } else if ("4".equals(templateType) && picVoList.size() != singlePicCount) {
                    this.initToast("请选择" + templateItems.get(itemId).getTitle());
                } else if ("5".equals(templateType) && tagSelections.size() != multiTagCount) {
                    this.initToast("请选择" + templateItems.get(itemId).getTitle());
                } else if (StringUtil.isNull(inputViews.get(i).getText().toString().trim())) {
                    Toast.makeText(this, "请填写" + templateItems.get(itemId).getTitle(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            for (int i = 0; i < templateItems.size(); i++) {
                if ("1".equals(templateItems.get(i).getIsRequired())) {

                }
            }
            // A failure, or a form that produced no entries, shows a general incomplete message on
            // top of any per-row toast; otherwise submitInfo sends submitItems.
            if (submitItems.size() == 0 || !canSubmit) {
                this.initToast("尚未填写完整");
            } else {
                submitInfo();
            }
        }
    }

    /**
     * Adapter for the multi-picture grid over a list whose last entry is normally the "000000" add
     * tile. It holds a reference to that list rather than a copy of it.
     */
    private class PicGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> paths;

        /**
         * @param paths 图片路径集合，最后一项是添加按钮
         */
        public PicGridAdapter(ArrayList<String> paths) {

            this.paths = paths;
            // 达到7项时去掉最后一项
            if (paths.size() == 7) {
                paths.remove(paths.size() - 1);
            }

            inflater = LayoutInflater.from(InfoReleaseDynamic.this);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the path string, which the grid's click listener reads to recognise the
            // placeholder.
            return getPath(position);
        }

        public String getPath(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int gvPosition, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Cells are recycled through the ViewHolder kept as the view tag, so findViewById runs
            // only for newly inflated cells.
            if (convertView == null) {

                holder = new ViewHolder();

                view = inflater.inflate(R.layout.info_pic_select_gridview_item, parent, false);

                holder.picture = (RemoteImageView) view
                        .findViewById(R.id.info_pic_select_iv);
                holder.cover = (ImageView) view
                        .findViewById(R.id.info_pic_cover);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // 设置照片显示
            String path = paths.get(gvPosition);
            // The placeholder shows the add icon without the cover. Real entries show the cover
            // and load from the network when the path starts with http, or from a local file
            // otherwise.
            if (path.equals("000000")) {
                holder.picture.setImageResource(R.drawable.pick_photo_small);
                holder.cover.setVisibility(View.GONE);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                if (path.startsWith("http")) {
                    holder.picture.setImageUrl(path);
                } else {
                    holder.picture.setImageWithFile(path);
                }
            }

            return view;
        }

        class ViewHolder {

            RemoteImageView picture;
            ImageView cover;
        }
    }

    /**
     * Dispatches on the request code carried in what and reads the result text from the soresult
     * entry of the message data.
     */
    class ResponseHandler extends Handler {

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            Bundle b = m.getData();
            String soResult = b.getString("soresult");

            switch (m.what) {

                /***************加载动态表单数据 *************************/
                case loadRequestCode:

                    // The load fails on either fixed marker from WebServiceRequest or when
                    // YYGYContants.checkResult rejects the text. The error view then offers a
                    // retry, which shows the loading state and sends the same request again.
                    if (WebServiceRequest.NO_DATA.equals(soResult)
                            || WebServiceRequest.WEB_ERROR.equals(soResult)
                            || !YYGYContants.checkResult(soResult)) {
                        loadProgress.showError(R.string.loadfail, true, false,
                                "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {// 重试
                                loadProgress.show(R.string.loaddata, true,
                                        true, "255");
                                loadData(loadRequestCode);
                            }
                        });
                    } else {

                        loadProgress.hidden();
                        new TypeToken<ArrayList<InfoReleaseEditTemplateVo>>() {
                        }.getType();
                        // The whole response is parsed into template. A release price of exactly
                        // "0" hides both price views; any other value is shown after the currency
                        // sign.
                        template = JsonParserUtil
                                .parseJson2Vo(soResult, InfoReleaseEditTemplateVo.class);
                        if ("0".equals(template.getReleasePrice())) {//发布价格为0时，隐藏价格显示
                            priceLabel.setVisibility(View.INVISIBLE);
                            priceView.setVisibility(View.INVISIBLE);
                        } else {
                            priceView.setText(YYGYContants.moneyFlag + template.getReleasePrice());
                        }

                        // Rows are built only after template is set, because buildFormItems reads
                        // its item list.
                        buildFormItems();
                    }

                    break;
                case submitRequestCode:
                    // The dialog is hidden and the guard cleared before the result is examined, so
                    // a failed submit can be tried again.
                    loadingDialog.hide();
                    submitting = false;
                    // The inherited checkResult, given failure and success messages, decides
                    // whether the upload succeeded; only then is infoReleaseId read from the
                    // response JSON.
                    if (checkResult(soResult, "提交失败", "提交成功")) {
                        try {
                            JSONObject object = new JSONObject(soResult);
                            infoReleaseId = object.getString("infoReleaseId");
                            // A free release shows a waiting-for-review toast and closes the page.
                            // A priced one opens InfoOrderPay with the new id and type "1", then
                            // closes the page.
                            if("0".equals(template.getReleasePrice())){//发布价格为0时，提示请等待审核并关闭页面
                                initToast("信息已提交请等待审核");
                                loadingDialog.dismiss();
                                finish();
                            }else {
                                Intent intent = new Intent(InfoReleaseDynamic.this, InfoOrderPay.class);
                                intent.putExtra("infoReleaseId", infoReleaseId);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                                loadingDialog.dismiss();
                                finish();
                            }

                        } catch (JSONException e) {
                            // When the response has no infoReleaseId, the exception is only
                            // printed and the page stays open.
                            e.printStackTrace();
                        }

                    }

                    break;
            }
        }

    }

    /**
     * 多选TAG用测量文字宽度的方法
     *
     * @param context
     * @param text    要去量的文本
     * @param dp      字号（未使用，固定按14计算）
     * @return 返回宽度
     */
    public float getTextWidth(Context context, String text, int dp) {
        // Measures with a new TextPaint sized by FunctionPublic.scaleNumber(14) on every call,
        // whatever dp is passed; this is the width the multi-tag wrapping adds up.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(FunctionPublic.scaleNumber(14));
        return textPaint.measureText(text);
    }

    /**
     * 添加分割线
     *
     * @param currentPos
     */
    private void addDivider(int currentPos) {
        // Adds a 1 dp line inset 10 dp from the left after the row at currentPos, except after the
        // last item or before a spacer (type 7) or picture grid (type 8). The last-item test runs
        // first, which keeps the lookahead at currentPos + 1 inside the list.
        if (currentPos != templateItems.size() - 1 && !"7".equals(templateItems.get(currentPos + 1).getItemType()) && !"8".equals(templateItems.get(currentPos + 1).getItemType())) {
            // 手动模拟的分割线
            View lineView = new View(context);
            lineView.setBackgroundResource(R.drawable.line_color2);
            ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(1));
            rootLayout.addView(lineView, vParams);

            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineView
                    .getLayoutParams();
            lineParams.setMargins(PublicUtil.dip2px(10), 0, 0, 0);
            lineView.setLayoutParams(lineParams);
        }
    }

    /**
     * 点选内容相关的点击监听器
     */
    class OptionClickListener implements View.OnClickListener {
        /**
         * position is a template index for every type except "2_5", where it is the row's index in
         * inputViews. type names the action chosen in buildFormItems.
         */
        private int position;
        private String type;

        public OptionClickListener(int position, String type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View view) {

            // 点击选择，选项跳转
            if ("2_1".equals(type)) {
                Intent intent = new Intent(InfoReleaseDynamic.this, InfoCategorySelect.class);
                intent.putExtra("array", templateItems.get(position).getItemOptions());
                intent.putExtra("cateId", templateItems.get(position).getId());
                intent.putExtra("title", templateItems.get(position).getTitle());
                startActivityForResult(intent, 3);
            }
            // 4是添加图片
            if ("4".equals(type)) {
                // Opens the selector for one picture and passes the row id; the result arrives
                // under request code 22.
                Intent intent = new Intent(InfoReleaseDynamic.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 0);
                intent.putExtra("id", templateItems.get(position).getId());
                startActivityForResult(intent, 22);
            }
            // 5是带边框的标签选择
            if ("5".equals(type)) {
                // Multi-tag rows open InfoSelectMuti with shwoPic "0" under request code 5;
                // single-tag rows below use "1" and request code 6.
                Intent intent = new Intent(InfoReleaseDynamic.this, InfoSelectMuti.class);
                intent.putExtra("array", templateItems.get(position).getItemOptions());
                intent.putExtra("cateId", templateItems.get(position).getId());
                intent.putExtra("shwoPic", "0");
                intent.putExtra("title", templateItems.get(position).getTitle());
                startActivityForResult(intent, 5);
            }

            // 6是地址选择
            if ("6".equals(type)) {
                // The address screen replies under request code 7 with coordinates, area code,
                // position name and the row's template id.
                Intent intent = new Intent(InfoReleaseDynamic.this, InfoAddressSelect.class);
                intent.putExtra("isSecond", "1");
                intent.putExtra("id", templateItems.get(position).getId());
                intent.putExtra("isInfoRelease", "1");
                startActivityForResult(intent, 7);
            }

            // 9是无边框的标签选择
            if ("9".equals(type)) {
                Intent intent = new Intent(InfoReleaseDynamic.this, InfoSelectMuti.class);
                intent.putExtra("array", templateItems.get(position).getItemOptions());
                intent.putExtra("cateId", templateItems.get(position).getId());
                intent.putExtra("shwoPic", "1");
                intent.putExtra("title", templateItems.get(position).getTitle());
                startActivityForResult(intent, 6);
            }

            // 2_2是有关联的
            if ("2_2".equals(type)) {
                // Linked two-level picker: column one lists the row's options, and column two
                // lists the linkage options of whichever option is chosen in column one.
                LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                    @Override
                    public List<String> provideFirstData() {
                        ArrayList<String> firstList = new ArrayList<String>();
                        for (int i = 0; i < templateItems.get(position).getItemOptions().size(); i++) {
                            firstList.add(templateItems.get(position).getItemOptions().get(i).getContent() + "");
                        }
                        return firstList;
                    }

                    @Override
                    public List<String> provideSecondData(int selectedFirstIndex) {
                        ArrayList<String> list = new ArrayList<String>();
                        // The second column's entries depend on selectedFirstIndex.
                        for (int i = 0; i < templateItems.get(position).getItemOptions().get(selectedFirstIndex).getLinkageItemOptions().size(); i++) {
                            list.add(templateItems.get(position).getItemOptions().get(selectedFirstIndex).getLinkageItemOptions().get(i).getContent());
                        }
                        return list;
                    }

                    @Override
                    public List<String> provideThirdData(int selectedFirstIndex, int selectedSecondIndex) {
                        return null;
                    }

                    @Override
                    public boolean isOnlyTwo() {
                        // Only two columns are used, so provideThirdData returns null.
                        return true;
                    }
                };
                LinkagePicker picker = new LinkagePicker(InfoReleaseDynamic.this, provider);
                picker.setCanLoop(true);
                // Both columns start at their first entry.
                picker.setSelectedIndex(0, 0);
                picker.setOnMoreItemPickListener(new OnMoreItemPickListener() {

                    @Override
                    public void onItemPicked(Object firstItem, Object secondItem,
                                             Object thirdItem) {
                        // The picker reports indexes as Objects, which are cast to Integer; the
                        // third one goes unused.
                        handlePick((Integer) firstItem, (Integer) secondItem, (Integer) thirdItem);
                    }

                    public void handlePick(Integer index1, Integer index2, Integer index3) {
                        // Builds a submit entry from the two chosen indexes. Its text joins both
                        // contents with a slash, and the same text is written into the row below.
                        InfoReleaseSubTemplateVo vo = new InfoReleaseSubTemplateVo();
                        vo.setOptionId(templateItems.get(position).getItemOptions().get(index1).getId());// 1级分组的ID
                        vo.setOptionId1(templateItems.get(position).getItemOptions().get(index1).getLinkageItemOptions().get(index2).getId());// 2级分组的ID
                        vo.setTemplateItemId(templateItems.get(position).getId());
                        vo.setSubmitText(templateItems.get(position).getItemOptions().get(index1).getContent() + "/"
                                + templateItems.get(position).getItemOptions().get(index1).getLinkageItemOptions().get(index2).getContent());

                        if (linkageSelections.size() > 0) {
                            for (int i = 0; i < linkageSelections.size(); i++) {
                                if (linkageSelections.get(i).getTemplateItemId() == templateItems.get(position).getId()) {
                                    linkageSelections.remove(i);
                                    i--;// 防止位数不对而删多了
                                }
                            }
                        }

                        // Stored for publish, where its two option ids are copied into the row's
                        // submit entry.
                        linkageSelections.add(vo);
                        for (int i = 0; i < inputViews.size(); i++) {
                            int itemId = (int) inputViews.get(i).getTag();
                            if (templateItems.get(itemId).getId().equals(vo.getTemplateItemId())) {
                                inputViews.get(i).setText(vo.getSubmitText() + "");
                            }
                        }
                    }
                });
                picker.show();
            }

            // 2_2_1是2级无联动
            if ("2_2_1".equals(type)) {
                // Fixed two-level picker: column two is always the row's itemOptions1 list,
                // whatever is chosen in column one.
                LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                    @Override
                    public List<String> provideFirstData() {
                        ArrayList<String> firstList = new ArrayList<String>();
                        for (int i = 0; i < templateItems.get(position).getItemOptions().size(); i++) {
                            firstList.add(templateItems.get(position).getItemOptions().get(i).getContent() + "");
                        }
                        return firstList;
                    }

                    @Override
                    public List<String> provideSecondData(int selectedFirstIndex) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < templateItems.get(position).getItemOptions1().size(); i++) {
                            list.add(templateItems.get(position).getItemOptions1().get(i).getContent());
                        }
                        return list;
                    }

                    @Override
                    public List<String> provideThirdData(int selectedFirstIndex, int selectedSecondIndex) {
                        return null;
                    }

                    @Override
                    public boolean isOnlyTwo() {
                        return true;
                    }
                };
                LinkagePicker picker = new LinkagePicker(InfoReleaseDynamic.this, provider);
                picker.setCanLoop(true);
                picker.setSelectedIndex(0, 0);
                picker.setOnMoreItemPickListener(new OnMoreItemPickListener() {

                    @Override
                    public void onItemPicked(Object firstItem, Object secondItem,
                                             Object thirdItem) {
                        handlePick((Integer) firstItem, (Integer) secondItem, (Integer) thirdItem);
                    }

                    public void handlePick(Integer index1, Integer index2, Integer index3) {
                        InfoReleaseSubTemplateVo vo = new InfoReleaseSubTemplateVo();
                        vo.setOptionId(templateItems.get(position).getItemOptions().get(index1).getId());// 1级分组的ID
                        // The second id comes from itemOptions1 at index2 and does not depend on
                        // index1.
                        vo.setOptionId1(templateItems.get(position).getItemOptions1().get(index2).getId());// 2级分组的ID
                        vo.setTemplateItemId(templateItems.get(position).getId());
                        vo.setSubmitText(templateItems.get(position).getItemOptions().get(index1).getContent() + "/"
                                + templateItems.get(position).getItemOptions1().get(index2).getContent());

                        if (secondLinkageSelections.size() > 0) {
                            for (int i = 0; i < secondLinkageSelections.size(); i++) {
                                if (secondLinkageSelections.get(i).getTemplateItemId() == templateItems.get(position).getId()) {
                                    secondLinkageSelections.remove(i);
                                    i--;// 防止位数不对而删多了
                                }
                            }
                        }

                        // Stored in secondLinkageSelections, which publish reads for rows with
                        // isLinkage "0".
                        secondLinkageSelections.add(vo);
                        for (int i = 0; i < inputViews.size(); i++) {
                            int itemId = (int) inputViews.get(i).getTag();
                            if (templateItems.get(itemId).getId().equals(vo.getTemplateItemId())) {
                                inputViews.get(i).setText(vo.getSubmitText() + "");
                            }
                        }
                    }
                });
                picker.show();
            }


            // 日期选择
            if ("2_5".equals(type)) {
                // The chosen date is written only as row text. It has the form year/month/day with
                // a trailing space, and the month is raised by one because the picker counts
                // months from zero.
                Calendar cal = Calendar.getInstance();

                selectedYear = cal.get(Calendar.YEAR);
                selectedMonth = cal.get(Calendar.MONTH);
                selectedDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(year).append("/")
                                        .append((monthOfYear + 1)).append("/").append(dayOfMonth)
                                        .append(" ");

                                // position indexes inputViews directly here, as set up for "2_5"
                                // rows in buildFormItems.
                                inputViews.get(position).setText(sb);
                                initToast("" + sb);
                            }
                        }, selectedYear, selectedMonth, selectedDay);
                datePickerDialog.show();
            }
        }

    }

	/**
	 * 判断指定路径的图片文件是否存在
	 *
	 * @param strFile
	 * @return
	 */
	public boolean fileIsExists(String strFile) {
		// Returns false when the file is missing or when building or checking it throws, as new
		// File does on a null path; otherwise returns true.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static String fillZero(int number) {
		// Values below 10 get one leading zero: 7 gives "07", while 12 stays "12".
		return number < 10 ? "0" + number : "" + number;
	}

	/**
	 * 修改光标颜色
	 * @param editText
	 */
	public void fixTextCursor(EditText editText) {
		try {
			// Sets the cursor drawable by writing TextView's private mCursorDrawableRes field
			// through reflection. If the field can't be found or set, the exception is ignored and
			// the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(editText, R.drawable.text_cursor);
		} catch (Exception ignored) {
		}
	}

}
