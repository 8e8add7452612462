/*
 * Holds a shop's detail fields, including summary data, introduction, address, phone, opening
 * hours, location and two picture lists, as a bean with plain getters and setters. Every scalar
 * field is a String, including commScore and isCompany, which LiveServiceDetailHomeVo holds as
 * float and int, so copying between the two needs explicit conversion. Unset fields stay null, the
 * two lists included.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

import java.util.ArrayList;

/**
 * 店铺详情信息
 *
 */
public class ShopDetaiInfoVo extends BaseVo {
    private String isCollect;
    private String shareUrl;
    private String iconUrl;
    /**
     * sellCount is stored as text and is not derived from any order data here.
     */
    private String sellCount;
    private String isCompany;
    /**
     * commScore is text here, so a score such as 4.5 must be formatted before setCommScore and
     * parsed by any reader that needs a number.
     */
    private String commScore;
    private String name;
    private String picUrl;
    private String notice;
    private String introShop;
    private String address;
    private String contactPhone;
    private String shopHour;
    /**
     * location is free text. No coordinate or format is checked, and toString does not print it.
     */
    private String location;
    /**
     * shopPicList and picList are two separate lists of the same element type. Each getter returns
     * the list that was set, not a copy, and each is null until set.
     */
    private ArrayList<PicListVo> shopPicList;
    private ArrayList<PicListVo> picList;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIsCollect() {
        return isCollect;
    }
    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getIsCompany() {
        return isCompany;
    }
    public void setIsCompany(String isCompany) {
        this.isCompany = isCompany;
    }
    public String getCommScore() {
        return commScore;
    }
    public void setCommScore(String commScore) {
        this.commScore = commScore;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
    public String getNotice() {
        return notice;
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
    public String getIntroShop() {
        return introShop;
    }
    public void setIntroShop(String introShop) {
        this.introShop = introShop;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getContactPhone() {
        return contactPhone;
    }
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
    public String getShopHour() {
        return shopHour;
    }
    public void setShopHour(String shopHour) {
        this.shopHour = shopHour;
    }
    public ArrayList<PicListVo> getShopPicList() {
        return shopPicList;
    }
    public void setShopPicList(ArrayList<PicListVo> shopPicList) {
        this.shopPicList = shopPicList;
    }
    public ArrayList<PicListVo> getPicList() {
        return picList;
    }
    public void setPicList(ArrayList<PicListVo> picList) {
        this.picList = picList;
    }
    public String getSellCount() {
        return sellCount;
    }
    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }
    /**
     * Nulls print as the text null, and each list prints through ArrayList.toString using its
     * elements' own toString, e.g. shopPicList=[a, b].
     */
    @Override
    public String toString() {
        return "ShopDetaiInfoVo [isCollect=" + isCollect + ", shareUrl=" + shareUrl + ", iconUrl=" + iconUrl + ", sellCount=" + sellCount + ","
                + " isCompany=" + isCompany + ", commScore=" + commScore + ", name=" + name + ", picUrl=" + picUrl + ", notice=" + notice + ", introShop=" + introShop
                + ", address=" + address + ", contactPhone=" + contactPhone + ", shopHour=" + shopHour + ", shopPicList=" + shopPicList + ", picList=" + picList + "]";
    }

}
