/*
 * Holds a user's profile and session data: id and account, sex and certification codes, phone and
 * ID card number, session id, two head pictures both as Image objects and as URL strings, and a
 * personal signature, all through plain accessors.
 */
package com.mitavex.tv.user.bean;

public class User {

    /**
     * 用户id
     */
    private String user_id;
    /**
     * 用户账户
     */
    private String name;
    /**
     * 性别：0-保密,1-男,2-女
     */
    private int sex;
    private String account;
    /**
     * 电话号码
     */
    private String mobile;

    private String idcard_no;

    /**
     * Kept as a plain string, stored and returned exactly as set.
     */
    private String session_id;

    /**
     * sns_head_img
     */
    private Image sns_head_img;

    /**
     * idcard_head_img
     */
    private Image idcard_head_img;

    /**
     * 第三方网站头像url
     */
    private String sns_head_img_url;
    /**
     * 身份证照片地址
     */
    private String idcard_head_img_url;
    /**
     * 个人签名
     */
    private String personal_signature;
    /**
     * 认证状态,1-已认证，2-待认证
     */
    private int certification;

    /**
     * Per the field note, 0, 1 and 2 are the defined codes; the setter stores any int, so other
     * values are not rejected.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Per the field note, 1 is certified and 2 is pending; an unset field reads 0, which matches
     * neither code.
     */
    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public String getPersonal_signature() {
        return personal_signature;
    }

    public void setPersonal_signature(String personal_signature) {
        this.personal_signature = personal_signature;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getSns_head_img_url() {
        return sns_head_img_url;
    }

    public void setSns_head_img_url(String sns_head_img_url) {
        this.sns_head_img_url = sns_head_img_url;
    }

    public String getIdcard_head_img_url() {
        return idcard_head_img_url;
    }

    public void setIdcard_head_img_url(String idcard_head_img_url) {
        this.idcard_head_img_url = idcard_head_img_url;
    }

    /**
     * The head picture is held twice, as an Image and as a URL string; each setter updates only
     * its own field, so the two can disagree.
     */
    public Image getSns_head_img() {
        return sns_head_img;
    }

    public void setSns_head_img(Image sns_head_img) {
        this.sns_head_img = sns_head_img;
    }

    public Image getIdcard_head_img() {
        return idcard_head_img;
    }

    public void setIdcard_head_img(Image idcard_head_img) {
        this.idcard_head_img = idcard_head_img;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order; string fields are quoted and the Image
        // fields use their own toString.
        return "User{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", account='" + account + '\'' +
                ", mobile='" + mobile + '\'' +
                ", idcard_no='" + idcard_no + '\'' +
                ", session_id='" + session_id + '\'' +
                ", sns_head_img=" + sns_head_img +
                ", idcard_head_img=" + idcard_head_img +
                ", sns_head_img_url='" + sns_head_img_url + '\'' +
                ", idcard_head_img_url='" + idcard_head_img_url + '\'' +
                ", personal_signature='" + personal_signature + '\'' +
                ", certification=" + certification +
                '}';
    }
}
