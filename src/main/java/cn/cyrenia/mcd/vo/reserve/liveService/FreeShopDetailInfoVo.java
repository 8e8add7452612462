/*
 * Holds the detail data for one service item and its shop as a mutable bean: string prices, flags
 * and identifiers, a float comment score, an int comment count, and ArrayList fields for comments,
 * spec entries and gallery pictures. No value is computed or checked. Each setter stores its
 * argument as given and each getter hands back the field, so callers may fill the object in any
 * order. Until set, reference fields are null, commScore is 0.0 and commCount is 0. toString
 * flattens most of the fields into a single bracketed line.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

import java.util.ArrayList;

/**
 * 上门服务店铺详情信息
 *
 */
public class FreeShopDetailInfoVo extends BaseReturnVo {

    /**
     * The default prices are kept as text exactly as set. This class never parses, rounds or
     * validates them, so a non-numeric value passes through unchanged.
     */
    private String defaultHomePrice;
    private String defaultShopPrice;
    private String defaultServePicUrl;


    private String shareUrl;
    /**
     * The is* flags in this class are strings, not booleans, so an unset flag reads as null rather
     * than false, and the allowed values are not enforced here.
     */
    private String isFree;//是否是免费
    private String isVisit;//是否上门
    private String isStandard;
    private String name;//商品名称
    private String shopId;
    /* 价格*/
    private String priceRange;
    /**
     * price is stored independently of priceRange. Setting one never updates the other, so both
     * must be filled if both are shown.
     */
    private String price;
    /*优惠率*/
    private String favorableRate;
    /*已售数量*/
    private String soldNumber;
    private String shopName;//店铺名称
    private String shopPicUrl;
    /*公告*/
    private String notice;
    /*店铺类型*/
    private String shopType;

    /*评论得分*/
    private float commScore;


    /**
     * commCount is set on its own and is not derived from serviceCommentList, so nothing here
     * keeps them equal; a count of 12 beside a list of 3 entries is accepted.
     */
    private int commCount;    //回复数量
    /**
     * List fields start as null, not empty. Getters return the very list that was set, not a copy,
     * so later changes a caller makes to that list show up in this object and in toString.
     */
    private ArrayList<ServiceCommentList> serviceCommentList;    //回复内容
    private ArrayList<RegularList> regularList;    //规格列表
    private String isCollection;

    private String mainPara;
    private String notes;

    private String regularName;
    /**
     * Written by both setGalleryPic and setGalleryPicList, and whichever runs last wins.
     */
    private ArrayList<PicListVo> galleryPic;

    /*服务编号*/
    private String serviceId;

    /*管理员聊天JID*/
    private String serviceJid;
    private String serviceJIDUserName;
    private String serviceUserNickName;
    private String serviceHeadFace;
    private String serviceName; //服务人员名称

    /**
     * Kept apart from serviceJid; the two are set and printed independently, with no check that
     * they match or differ.
     */
    private String shopServiceJid;//预约时的
    /** 是否开启评论 */
    private String isShowComment;
    private String serviceManner;//服务方式

    public String getIsShowComment() {
        return isShowComment;
    }

    public void setIsShowComment(String isShowComment) {
        this.isShowComment = isShowComment;
    }

    public String getServiceJid() {
        return serviceJid;
    }

    public void setServiceJid(String serviceJid) {
        this.serviceJid = serviceJid;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsFree() {
        return isFree;
    }


    public String getIsVisit() {
        return isVisit;
    }


    public String getName() {
        return name;
    }


    public String getShopId() {
        return shopId;
    }


    public String getPrice() {
        return price;
    }


    public String getPriceRange() {
        return priceRange;
    }


    public String getFavorableRate() {
        return favorableRate;
    }


    public String getSoldNumber() {
        return soldNumber;
    }


    public String getShopName() {
        return shopName;
    }


    public String getShopPicUrl() {
        return shopPicUrl;
    }


    public String getNotice() {
        return notice;
    }


    public String getShopType() {
        return shopType;
    }


    public float getCommScore() {
        return commScore;
    }


    /**
     * Float overload. A literal such as 4.5 is a double and fits neither this nor the int overload
     * without a cast or an f suffix, so setCommScore(4.5) does not compile while
     * setCommScore(4.5f) stores 4.5.
     */
    public void setCommScore(float commScore) {
        this.commScore = commScore;
    }


    public String getShopServiceJid() {
        return shopServiceJid;
    }


    public String getServiceId() {
        return serviceId;
    }

    public String getServiceJIDUserName() {
        return serviceJIDUserName;
    }

    public String getServiceUserNickName() {
        return serviceUserNickName;
    }

    public String getServiceHeadFace() {
        return serviceHeadFace;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getMainPara() {
        return mainPara;
    }


    public String getNotes() {
        return notes;
    }


    public int getCommCount() {
        return commCount;
    }


    public  ArrayList<ServiceCommentList> getServiceCommentList() {
        return serviceCommentList;
    }



    public ArrayList<RegularList> getRegularList() {
        return regularList;
    }

    public String getRegularName() {
        return regularName;
    }


    public String getIsStandard() {
        return isStandard;
    }

    public String getDefaultShopPrice() {
        return defaultShopPrice;
    }

    public String getDefaultHomePrice() {
        return defaultHomePrice;
    }

    public String getDefaultServePicUrl() {
        return defaultServePicUrl;
    }


    public String getServiceManner() {
        return serviceManner;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    /**
     * Alias of setGalleryPic that writes the same field. With no getGalleryPicList,
     * JavaBeans-style tools see galleryPicList as a write-only property, while galleryPic has both
     * accessors.
     */
    public void setGalleryPicList(ArrayList<PicListVo> galleryPic) {
        this.galleryPic = galleryPic;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }


    public void setIsVisit(String isVisit) {
        this.isVisit = isVisit;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setShopId(String shopId) {
        this.shopId = shopId;
    }


    public void setPrice(String price) {
        this.price = price;
    }


    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }


    public void setFavorableRate(String favorableRate) {
        this.favorableRate = favorableRate;
    }


    public void setSoldNumber(String soldNumber) {
        this.soldNumber = soldNumber;
    }


    public void setShopName(String shopName) {
        this.shopName = shopName;
    }


    public void setShopPicUrl(String shopPicUrl) {
        this.shopPicUrl = shopPicUrl;
    }


    public void setNotice(String notice) {
        this.notice = notice;
    }


    public void setShopType(String shopType) {
        this.shopType = shopType;
    }


    /**
     * Int overload: the score is widened to float, so setCommScore(4) stores 4.0. Values above
     * 16777216 (2^24) may round to the nearest representable float.
     */
    public void setCommScore(int score) {
        this.commScore = score;
    }


    public void setShopServiceJid(String shopServiceJid) {
        this.shopServiceJid = shopServiceJid;
    }


    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceJIDUserName(String serviceJIDUserName) {
        this.serviceJIDUserName = serviceJIDUserName;
    }

    public void setServiceUserNickName(String serviceUserNickName) {
        this.serviceUserNickName = serviceUserNickName;
    }

    public void setServiceHeadFace(String serviceHeadFace) {
        this.serviceHeadFace = serviceHeadFace;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }


    public void setMainPara(String mainPara) {
        this.mainPara = mainPara;
    }


    public void setNotes(String notes) {
        this.notes = notes;
    }


    public void setCommCount(int commCount) {
        this.commCount = commCount;
    }


    public void setServiceCommentList( ArrayList<ServiceCommentList> serviceCommentList) {
        this.serviceCommentList = serviceCommentList;
    }


    public void setRegularList(ArrayList<RegularList> regularList) {
        this.regularList = regularList;
    }

    public void setRegularName(String regularName) {
        this.regularName = regularName;
    }

    public void setIsStandard(String isStandard) {
        this.isStandard = isStandard;
    }

    public void setDefaultShopPrice(String defaultShopPrice) {
        this.defaultShopPrice = defaultShopPrice;
    }

    public void setDefaultHomePrice(String defaultHomePrice) {
        this.defaultHomePrice = defaultHomePrice;
    }

    public void setDefaultServePicUrl(String defaultServePicUrl) {
        this.defaultServePicUrl = defaultServePicUrl;
    }

    public void setServiceManner(String serviceManner) {
        this.serviceManner = serviceManner;
    }


    /**
     * Null fields print as the text null, and lists print through ArrayList.toString as [a, b]
     * using each element's toString. commScore prints in float form such as 4.5 or 0.0.
     * isShowComment, mainPara and notes are left out of the output.
     */
    @Override
    public String toString() {
        return "FreeShopDetailInfoVo [shareUrl=" + shareUrl + ", galleryPic=" + galleryPic + ", isFree=" + isFree + ", isVisit="
                + isVisit + ", name=" + name + ", shopId=" + shopId + ", price=" + price + ", priceRange=" + priceRange + ", "
                + "favorableRate=" + favorableRate + ", soldNumber=" + soldNumber + ", shopName=" + shopName + ", shopPicUrl=" + shopPicUrl + ""
                + ", notice=" + notice + ", shopType=" + shopType + ", commScore=" + commScore + ", shopServiceJid=" + shopServiceJid + ", "
                + "serviceId=" + serviceId + ", serviceJid=" + serviceJid + ", serviceJIDUserName=" + serviceJIDUserName + ","
                + " serviceUserNickName=" + serviceUserNickName + ", serviceHeadFace=" + serviceHeadFace + ", serviceName=" + serviceName +
                ", isCollection=" + isCollection + ", commCount=" + commCount +
                ", " + "serviceCommentList=" + serviceCommentList + ", "
                + "regularList=" + regularList + ", regularName=" + regularName + ", isStandard=" + isStandard +
                ", defaultShopPrice=" + defaultShopPrice + ", defaultHomePrice=" + defaultHomePrice + ", defaultServePicUrl=" +
                defaultServePicUrl + ", serviceManner=" + serviceManner +"]";
    }

    /**
     * Returns the stored list itself. It is null until either gallery setter has run with a
     * non-null list.
     */
    public ArrayList<PicListVo> getGalleryPic() {
        return galleryPic;
    }

    public void setGalleryPic(ArrayList<PicListVo> galleryPic) {
        this.galleryPic = galleryPic;
    }


}
