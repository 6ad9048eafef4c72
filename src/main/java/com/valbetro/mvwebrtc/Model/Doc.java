/*
 * Describes one document: its id, name and category, its page count, a conversion status code and
 * the id of its cover file.
 */
package com.valbetro.mvwebrtc.Model;

public class Doc {
    private String docUuid;
    private String docName;
    private String docCategory;
    /**
     * Boxed Integer, null when the page count was never set.
     */
    private Integer pageAmt;
    private String convertStatusCode;
    private String coverFileUuid;

    public String getDocUuid() {
        return docUuid;
    }

    public void setDocUuid(String docUuid) {
        this.docUuid = docUuid;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocCategory() {
        return docCategory;
    }

    public void setDocCategory(String docCategory) {
        this.docCategory = docCategory;
    }

    public Integer getPageAmt() {
        return pageAmt;
    }

    public void setPageAmt(Integer pageAmt) {
        this.pageAmt = pageAmt;
    }

    public String getConvertStatusCode() {
        return convertStatusCode;
    }

    public void setConvertStatusCode(String convertStatusCode) {
        this.convertStatusCode = convertStatusCode;
    }

    public String getCoverFileUuid() {
        return coverFileUuid;
    }

    public void setCoverFileUuid(String coverFileUuid) {
        this.coverFileUuid = coverFileUuid;
    }

    /**
     * Quotes every string field and leaves pageAmt unquoted, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "Doc{" +
                "docUuid='" + docUuid + '\'' +
                ", docName='" + docName + '\'' +
                ", docCategory='" + docCategory + '\'' +
                ", pageAmt=" + pageAmt +
                ", convertStatusCode='" + convertStatusCode + '\'' +
                ", coverFileUuid='" + coverFileUuid + '\'' +
                '}';
    }
}
