/*
 * Holds one service order's details for display: contact data, times, the ordered item and shop,
 * price, status fields, the latest progress entry, and the assigned staff member's chat and
 * profile data. Every field is a String that stays null until set. Each setter stores its argument
 * as given with no parsing or checks, so formats and consistency between fields are up to the
 * caller. toString prints all thirty fields in declaration order.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseVo;

public class LiveServiceOrderDetailVo extends BaseVo {
    /**
     * The time fields here (restTime, serviceTime, createTime) are free text. No date format is
     * parsed or enforced, so comparing or sorting them needs parsing by the caller.
     */
    private String restTime;
    private String contactPerson;
    private String contactPhone;
    private String address;
    /**
     * reserverNum is text, not a number, and nothing here checks that it is numeric.
     */
    private String reserverNum;
    private String serviceTime;
    /**
     * orderNum is a separate string from serveId and shopId, and none of the IDs here is checked
     * against or linked to another.
     */
    private String orderNum;
    private String serveName;
    /**
     * isFree is a string flag, so an unset value reads as null rather than false.
     */
    private String isFree;
    private String shopName;
    private String shopId;
    private String servicePicUrl;
    /**
     * serveId and serveName describe the ordered item, while serviceId and serviceName further
     * down belong to the staff member per their comments. The names differ by one syllable, so
     * take care not to swap them.
     */
    private String serveId;
    /**
     * regular is a single string here, unlike the RegularList entries elsewhere in this package;
     * no structure is imposed on it.
     */
    private String regular;
    /**
     * totalPrice is text as set, and no sum over price and quantity is computed in this class.
     */
    private String totalPrice;
    /**
     * status and refundStatus are independent strings. Setting one does not change the other, and
     * no list of allowed values is enforced.
     */
    private String status;//订单状态
    private String refundStatus;
    private String createTime;
    /**
     * The latest progress entry is split over three fields, state, date and time, each set on its
     * own. Callers must set all three together to keep them consistent.
     */
    private String orderLatestState;//订单最新状态
    private String orderLatestDate;//日期
    private String orderLatestTime;//时间
    /**
     * rejectReason is kept whatever the status is; nothing clears it when status changes.
     */
    private String rejectReason;//订单关闭原因
    private String serviceManner;//服务方式
    /**
     * onlinePayType is stored as given and printed by toString. No relation to status or
     * totalPrice is checked.
     */
    private String onlinePayType;
    private String serviceId;//用户服务的人员ID
    /**
     * The chat and profile fields for the staff member (serviceJid through serviceName) are
     * independent strings, and filling serviceId does not fill any of them.
     */
    private String serviceJid;//聊天的时候需要
    private String serviceJIDUserName;
    private String serviceUserNickName;
    private String serviceHeadFace;
    private String serviceName; //服务人员名称

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReserverNum() {
        return reserverNum;
    }

    public void setReserverNum(String reserverNum) {
        this.reserverNum = reserverNum;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getServeName() {
        return serveName;
    }

    public void setServeName(String serveName) {
        this.serveName = serveName;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getServicePicUrl() {
        return servicePicUrl;
    }

    public void setServicePicUrl(String servicePicUrl) {
        this.servicePicUrl = servicePicUrl;
    }

    public String getServeId() {
        return serveId;
    }

    public void setServeId(String serveId) {
        this.serveId = serveId;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderLatestState() {
        return orderLatestState;
    }

    public void setOrderLatestState(String orderLatestState) {
        this.orderLatestState = orderLatestState;
    }

    public String getOrderLatestDate() {
        return orderLatestDate;
    }

    public void setOrderLatestDate(String orderLatestDate) {
        this.orderLatestDate = orderLatestDate;
    }

    public String getOrderLatestTime() {
        return orderLatestTime;
    }

    public void setOrderLatestTime(String orderLatestTime) {
        this.orderLatestTime = orderLatestTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getServiceManner() {
        return serviceManner;
    }

    public void setServiceManner(String serviceManner) {
        this.serviceManner = serviceManner;
    }

    public String getOnlinePayType() {
        return onlinePayType;
    }

    public void setOnlinePayType(String onlinePayType) {
        this.onlinePayType = onlinePayType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceJid() {
        return serviceJid;
    }

    public void setServiceJid(String serviceJid) {
        this.serviceJid = serviceJid;
    }

    public String getServiceJIDUserName() {
        return serviceJIDUserName;
    }

    public void setServiceJIDUserName(String serviceJIDUserName) {
        this.serviceJIDUserName = serviceJIDUserName;
    }

    public String getServiceUserNickName() {
        return serviceUserNickName;
    }

    public void setServiceUserNickName(String serviceUserNickName) {
        this.serviceUserNickName = serviceUserNickName;
    }

    public String getServiceHeadFace() {
        return serviceHeadFace;
    }

    public void setServiceHeadFace(String serviceHeadFace) {
        this.serviceHeadFace = serviceHeadFace;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Values are concatenated directly, so a null field appears as the text null, e.g.
     * status=null.
     */
    @Override
    public String toString() {
        return "LiveServiceOrderDetailVo [restTime=" + restTime + ", contactPerson=" + contactPerson + ", contactPhone="
                + contactPhone + ", address=" + address + ", reserverNum=" + reserverNum + ", serviceTime=" + serviceTime + ","
                + " orderNum=" + orderNum + ", serveName=" + serveName + ", isFree=" + isFree + ", shopName=" + shopName + ","
                + " shopId=" + shopId + ", servicePicUrl=" + servicePicUrl + ", serveId=" + serveId + ", regular=" + regular + ""
                + ", totalPrice=" + totalPrice + ", status=" + status + ", refundStatus=" + refundStatus + ", createTime=" + createTime + ", orderLatestState=" + orderLatestState + ", orderLatestDate=" + orderLatestDate + ", orderLatestTime=" + orderLatestTime + ", rejectReason=" + rejectReason + ", serviceManner=" + serviceManner + ", onlinePayType=" + onlinePayType+ ", serviceId=" + serviceId+ ", serviceJid=" + serviceJid+ ", serviceJIDUserName=" + serviceJIDUserName+ ", serviceUserNickName=" + serviceUserNickName+ ", serviceHeadFace=" + serviceHeadFace+ ", serviceName=" + serviceName+
                "]";
    }

}
