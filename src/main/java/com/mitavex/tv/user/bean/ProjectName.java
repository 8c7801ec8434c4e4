/*
 * Describes one project: numeric id, name, picture, address, introduction and developer company
 * name, with plain accessors and a toString that lists all six.
 */
package com.mitavex.tv.user.bean;

public class ProjectName {

    /**
     * The id is an int here, while EntranceInfo keeps project_id as a String.
     */
    private int project_id;
    /*
     * 项目名称
     */
    private String project_name;
    /**
     * 项目图片
     */
    private Image project_picture;

    /*
     * 地址
     */
    private String project_addr;
    /*
     *项目简介
     */
    private String project_intro;
    /*
     *项目方名称
     */
    private String project_dev_company;

    /**
     * Output form: ProjectName [project_id=1, project_name=..., ...], where any unset object field
     * prints as null.
     */
    @Override
    public String toString() {
        return "ProjectName [project_id=" + project_id + ", project_name="
                + project_name + ", project_picture=" + project_picture
                + ", project_addr=" + project_addr + ", project_intro="
                + project_intro + ", project_dev_company="
                + project_dev_company + "]";
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public Image getProject_picture() {
        return project_picture;
    }

    public void setProject_picture(Image project_picture) {
        this.project_picture = project_picture;
    }

    public String getProject_addr() {
        return project_addr;
    }

    public void setProject_addr(String project_addr) {
        this.project_addr = project_addr;
    }

    public String getProject_intro() {
        return project_intro;
    }

    public void setProject_intro(String project_intro) {
        this.project_intro = project_intro;
    }

    public String getProject_dev_company() {
        return project_dev_company;
    }

    public void setProject_dev_company(String project_dev_company) {
        this.project_dev_company = project_dev_company;
    }
}
